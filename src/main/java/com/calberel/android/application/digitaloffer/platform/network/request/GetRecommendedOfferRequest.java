/*
 * Request body for the "getRecommendOffer" operation, which asks for recommended offers by
 * category, page index and size, zip code, location and offer source. The constructor sets every
 * field except the redeemable flag, which stays "yes". toJson writes the fields with Gson under
 * their @SerializedName keys, together with what BaseRequest serializes.
 */
package com.calberel.android.application.digitaloffer.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GetRecommendedOfferRequest extends BaseRequest{
	
	@SerializedName("wasTktId")
	private String wasTktId;
	
	@SerializedName("loyaltyMemberId")
	private String loyaltyMemberId;
	
	@SerializedName("numOfRecords")
	private String numOfRecords;
	
	@SerializedName("index")
	private String index;
	
	@SerializedName("category")
	private String category;
	
	/**
	 * The empty default is replaced by the constructor argument, even when that argument is null.
	 */
	@SerializedName("offerSource")
	private String offerSourceTypes = "";
	
	/**
	 * Always "yes": there is no accessor.
	 */
	@SerializedName("isRedeemable")
	private String isRedeemable = "yes";
	
	@SerializedName("zipcode")
	private String zipcode;
	
	
	@SerializedName("location")
	private String location;

	
	/**
	 * The arguments come in the order category, numOfRecords, index, and all are Strings, so
	 * mixing up that order compiles and sends wrong values.
	 */
	public GetRecommendedOfferRequest(String wasTktId,
			String loyaltyMemberId, String category, String numOfRecords, String index,
			String appver, String zipcode, String offerSourceTypes, String location) throws SignatureException {
		// The operation name is fixed here, and the app version goes to BaseRequest.
		super("getRecommendOffer", appver);
		this.wasTktId = wasTktId;
		this.loyaltyMemberId = loyaltyMemberId;
		this.numOfRecords = numOfRecords;
		this.category = category;
		this.wasTktId = wasTktId;
		this.index = index;
		this.zipcode = zipcode;
		this.offerSourceTypes = offerSourceTypes;
		this.location = location;
	}

	public void setLoyaltyMemberId(String loyaltyMemberId) {
		this.loyaltyMemberId = loyaltyMemberId;
	}

	public void setNumOfRecords(String numOfRecords) {
		this.numOfRecords = numOfRecords;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setWasTktId(String wasTktId) {
		this.wasTktId = wasTktId;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getLoyaltyMemberId() {
		return loyaltyMemberId;
	}
	
	public String getNumOfRecords() {
		return numOfRecords;
	}
	
	public String getIndex() {
		return index;
	}

	public String getWasTktId() {
		return wasTktId;
	}
	
	public String getCategory() {
		return category;
	}

	public String getOfferSourceTypes() {
		return offerSourceTypes;
	}

	public void setOfferSourceTypes(String offerSourceTypes) {
		this.offerSourceTypes = offerSourceTypes;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toJson() {
		// A default Gson drops null fields, so an unset zipcode or location is omitted.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
