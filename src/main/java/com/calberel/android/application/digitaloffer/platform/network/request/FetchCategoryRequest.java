/*
 * Request body for the "getRcmndOffrByCat" operation, which asks for offers in a list of
 * categories. The constructor fills the member, location, zip code, source and category fields.
 * Channel, targeting flag and redeemable flag keep their field defaults unless set. toJson writes
 * all fields with Gson using the @SerializedName keys.
 */
package com.calberel.android.application.digitaloffer.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;
import java.util.List;

public class FetchCategoryRequest extends BaseRequest {
	
	@SerializedName("wasTktId")
	private String wasTktId;

	@SerializedName("loyaltyMemberId")
	private String loyaltyMemberId;

	/**
	 * Starts empty and is not a constructor argument, so an empty channel is sent unless
	 * setChannel is called.
	 */
	@SerializedName("channel")
	private String mChannel = "";

	@SerializedName("zipcode")
	private String mZipCode = "";

	@SerializedName("location")
	private String location;

	/**
	 * Always "true": there is no setter.
	 */
	@SerializedName("targetedOfferInd")
	private String mTargetedofferInd = "true";

	@SerializedName("categories")
	private List<Categories> categories;
	
	@SerializedName("offerSource")
	private String offerSourceTypes = "";
	
	/**
	 * Always "yes", with no accessor.
	 */
	@SerializedName("isRedeemable")
	private String isRedeemable = "yes";
	
	

	/**
	 * The empty-string defaults of mZipCode and offerSourceTypes are replaced even by null
	 * arguments, and Gson then leaves those keys out.
	 */
	public FetchCategoryRequest(String wasTktId, String loyalityMemberId, List<Categories> categories, String appver, String zipcode, String offerSourceTypes, String location) throws SignatureException {
		super("getRcmndOffrByCat", appver);
		this.categories = categories;
		this.wasTktId = wasTktId;
		this.loyaltyMemberId = loyalityMemberId;
        this.mZipCode = zipcode;
		this.offerSourceTypes = offerSourceTypes;
		this.location = location;
	}

	public String getWasTktId() {
		return wasTktId;
	}

	public void setWasTktId(String wasTktId) {
		this.wasTktId = wasTktId;
	}

	public String getLoyaltyMemberId() {
		return loyaltyMemberId;
	}

	public void setLoyaltyMemberId(String loyaltyMemberId) {
		this.loyaltyMemberId = loyaltyMemberId;
	}

	public List<Categories> getCategories() {
		return categories;
	}

	public void setCategories(List<Categories> categories) {
		this.categories = categories;
	}

	@Override
	public String toJson() {
		GsonBuilder builder = new GsonBuilder();
		builder = builder.disableHtmlEscaping();
		Gson gson = builder.create();
		return gson.toJson(this);
	}

	public String getChannel() {
		return mChannel;
	}

	public void setChannel(String mChannel) {
		this.mChannel = mChannel;
	}

	public String getZipCode() {
		return mZipCode;
	}

	public void setZipCode(String mZipCode) {
		this.mZipCode = mZipCode;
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

}
