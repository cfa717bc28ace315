/*
 * Request body for the "getActivatedOffer" operation, which asks for a member's activated offers
 * in a category, date window and sort order. The constructor passes the operation name and app
 * version to BaseRequest and fills the query fields. Record count, offer state and visibility keep
 * their defaults until their setters run. toJson writes the fields with Gson, and hashCode
 * combines three of them.
 */
package com.calberel.android.application.digitaloffer.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GetActivatedOfferRequest extends BaseRequest {
	
	@SerializedName("wasTktId")
	private String wasTktId;
	
	@SerializedName("loyaltyMemId")
	private String loyaltyMemId;
	
	@SerializedName("category")
	private String category;
	
	/**
	 * Page size sent as a string; it stays 20 unless setNumOfRecords changes it.
	 */
	@SerializedName("numOfRecords")
	private String numOfRecords = "20";
	
	@SerializedName("index")
	private String index;
	
	/**
	 * Defaults to active offers and is not a constructor argument.
	 */
	@SerializedName("offerState")
	private String offerState = "active";
	
	@SerializedName("sortOrder")
	private String sortOrder;
	
	@SerializedName("sortBy")
	private String sortBy;
	
	@SerializedName("beginDate")
	private String beginDate;
	
	@SerializedName("endDate")
	private String endDate;
	
	@SerializedName("visible")
	private String visible = "yes";
	
	@SerializedName("isRedeemable")
	private String isRedeemable;

	/**
	 * The argument isReedemable fills isRedeemable. Every parameter is a String, so a swapped
	 * argument still compiles.
	 */
	public GetActivatedOfferRequest(String wasTktId, String loyaltyMemberId,
			String category, String index, String sortBy, String sortOrder, String beginDate, String endDate, String appver, String isReedemable) throws SignatureException{
		super("getActivatedOffer", appver);
		this.wasTktId = wasTktId;
		this.loyaltyMemId = loyaltyMemberId;
		this.category =  category;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.isRedeemable = isReedemable;
		this.index = index;
		this.sortBy = sortBy;
		this.sortOrder = sortOrder;
		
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

	public String getOfferState() {
		return offerState;
	}

	public void setOfferState(String offerState) {
		this.offerState = offerState;
	}

	/**
	 * Reads and writes the same isRedeemable field the constructor sets.
	 */
	public void setisReedemable(String isRedeemable) {
		this.isRedeemable = isRedeemable ;	
	}
	
	public String getisReedemable() {
		return isRedeemable ;	
	}
	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLoyaltyMemId() {
		return loyaltyMemId;
	}

	public void setLoyaltyMemId(String loyaltyMemId) {
		this.loyaltyMemId = loyaltyMemId;
	}

	public String getNumOfRecords() {
		return numOfRecords;
	}

	public void setNumOfRecords(String numOfRecords) {
		this.numOfRecords = numOfRecords;
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * Uses only loyaltyMemId, numOfRecords and index, so requests that differ in other fields hash
	 * alike. The result is 31*(31*(527 + h1) + h2) + h3 with int overflow wrapping. A null
	 * loyaltyMemId, index or numOfRecords throws NullPointerException.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + loyaltyMemId.hashCode();
		result = prime * result + numOfRecords.hashCode();
		result = prime * result + index.hashCode();
		return result;
	}

	@Override
	public String toJson() {
		// Nulls, such as an unset sortBy, are left out of the JSON.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	
	
}
