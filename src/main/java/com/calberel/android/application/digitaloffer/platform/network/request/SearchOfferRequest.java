/*
 * Request body for the "searchOffer" operation, which carries a free-text query with paging and
 * zip code. The constructor passes the operation name and app version to BaseRequest and fills
 * every field. toJson writes the fields with Gson under their @SerializedName keys. Accessors read
 * and replace single fields before serialization.
 */
package com.calberel.android.application.digitaloffer.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class SearchOfferRequest extends BaseRequest{

	@SerializedName("loyaltyMemberId")
	private String loyaltyMemberId;

	@SerializedName("searchQuery")
	private String searchQuery;

	@SerializedName("wasTktId")
	private String wasTktId;

	@SerializedName("index")
	private String index;

	@SerializedName("numOfRecords")
	private String numOfRecords;
	
	@SerializedName("zipcode")
	private String zipcode;


	/**
	 * Unlike the other offer requests, the member id comes first and the app version last. All are
	 * Strings, so a swapped order still compiles.
	 */
	public SearchOfferRequest(String loyaltyMemberId, String searchQuery,
			String wasTktId, String index, String numOfRecords,String zipcode,String appVer) throws SignatureException {
		super("searchOffer", appVer);
		this.loyaltyMemberId = loyaltyMemberId;
		this.searchQuery = searchQuery;
		this.wasTktId = wasTktId;
		this.index = index;
		this.numOfRecords = numOfRecords;
		this.zipcode = zipcode;
	}

	public String getLoyaltyMemberId() {
		return loyaltyMemberId;
	}

	public void setLoyaltyMemberId(String loyaltyMemberId) {
		this.loyaltyMemberId = loyaltyMemberId;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public String getWasTktId() {
		return wasTktId;
	}

	public void setWasTktId(String wasTktId) {
		this.wasTktId = wasTktId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getNumOfRecords() {
		return numOfRecords;
	}

	public void setNumOfRecords(String numOfRecords) {
		this.numOfRecords = numOfRecords;
	}

	/**
	 * Accessor names use ZipCode, but the value is sent under the lowercase "zipcode" key.
	 */
	public String getZipCode() {
		return zipcode;
	}

	public void setZipCode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toJson() {
		// Default Gson escapes HTML characters in searchQuery and omits null fields.
		Gson gson = new Gson();
		return gson.toJson(this);
	}




}
