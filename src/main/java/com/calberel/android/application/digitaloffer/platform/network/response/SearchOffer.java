/*
 * Holds one offer from a search result as parsed by Gson, including nested SearchOfferImage and
 * SearchOfferRewards objects. Only nationalManuFlag has a setter; every other field is only read
 * through getters after parsing. Unlike Offers, it has no database mapping, and it adds
 * manufacturerId.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchOffer implements Serializable {

	/**
	 * Fields start as null, so any key missing from the response stays null and callers must check
	 * before use.
	 */
	@SerializedName("offerActivateDate")
	private String offerActivateDate = null;

	@SerializedName("offerDescription")
	private String offerDescription = null;
	
	@SerializedName("offerExpiryDate")
	private String offerExpiryDate = null;

	@SerializedName("offerValue")
	private String offerValue = null;

	@SerializedName("brandName")
	private String brandName = null;

	@SerializedName("offerId")
	private String offerId = null;
	
	@SerializedName("offerSummary")
	private String offerSummary = null;
	
	/**
	 * Null when the response has no offerImage object, so getOfferImage().getOfferImage1() needs a
	 * null check first.
	 */
	@SerializedName("offerImage")	
	private SearchOfferImage offerImage;
	
	@SerializedName("offerRewards")	
	private SearchOfferRewards offerRewards;
	
	@SerializedName("offerSource")
	private String offerSource;
	
	@SerializedName("manufacturerId")
	private String manufacturerId;

	@SerializedName("manufacturerCode")
	private String manufacturerCode;
	
	@SerializedName("nationalManuFlag")
	private String nationalManuFlag;

	public String getNationalManuFlag() {
		return nationalManuFlag;
	}

	public void setNationalManuFlag(String nationalManuFlag) {
		this.nationalManuFlag = nationalManuFlag;
	}

	public String getOfferActivateDate() {
		return offerActivateDate;
	}

	public String getOfferDescription() {
		return offerDescription;
	}
	
	public String getOfferExpiryDate() {
		return offerExpiryDate;
	}
	
	public String getOfferValue() {
		return offerValue;
	}

	public String getOfferId() {
		return offerId;
	}

	public String getBrandName() {
		return brandName;
	}
	
	public String getOfferSummary() {
		return offerSummary;
	}

	public SearchOfferImage getOfferImage() {
		return offerImage;
	}
	
	public String getOfferSource() {
		return offerSource;
	}

	public SearchOfferRewards getOfferRewards() {
		return offerRewards;
	}

	public String getManufacturerCode() {
		return manufacturerCode;
	}
	
	public String getManufacturerId() {
		return manufacturerId;
	}
	
	/**
	 * Nested image and rewards objects are written inline, and a default Gson leaves out null
	 * fields.
	 */
	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
