/*
 * Carries one targeted offer as Gson reads it from JSON: the @SerializedName keys map reply fields
 * onto plain string fields and onto four nested objects for condition, image, hierarchy and items.
 * Every field has a getter and a setter that store and return the reference as given, with no
 * checks. A value missing from the reply stays null until a setter fills it.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes the nested OfferCondition, OfferImage, Hierarchy
 * and OfferItems it holds, so each non-null one must itself be Serializable or writing fails with
 * NotSerializableException.
 */
public class TargetedOffers implements Serializable{
	@SerializedName("manufacturerId")
	private String manufacturerId;
	@SerializedName("manufacturerCode")
	private String manufacturerCode;
	/**
	 * Value, dates and UPC are kept as raw strings; any parsing or format check is left to the
	 * code that reads them.
	 */
	@SerializedName("offerValue")
	private String offerValue;
	@SerializedName("offerExpiryDate")
	private String offerExpiryDate;
	@SerializedName("offerActiveDate")
	private String offerActiveDate;
	@SerializedName("offerUPC")
	private String offerUPC;
	@SerializedName("offerCondition")
	private com.calberel.android.application.digitaloffer.platform.network.response.OfferCondition offerCondition;
	@SerializedName("offerSource")
	private String offerSource;
	@SerializedName("offerImage")
	private com.calberel.android.application.digitaloffer.platform.network.response.OfferImage offerImage;
	@SerializedName("hierarchy")
	private com.calberel.android.application.digitaloffer.platform.network.response.Hierarchy hierarchy;
	/**
	 * The identifier is kept exactly as received; nothing here checks it for presence or
	 * uniqueness.
	 */
	@SerializedName("offerId")
	private String offerId;
	@SerializedName("offerItems")
	private com.calberel.android.application.digitaloffer.platform.network.response.OfferItems offerItems;
	
	public String getManufacturerId() {
		return manufacturerId;
	}
	/**
	 * Setters assign the reference without copying, so later changes to the passed object show up
	 * in this offer.
	 */
	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = manufacturerId;
	}
	
	/**
	 * Returns the stored object itself, so changes made through it also change this offer.
	 */
	public com.calberel.android.application.digitaloffer.platform.network.response.OfferItems getOfferItems() {
		return offerItems;
	}
	public void setOfferItems(
			com.calberel.android.application.digitaloffer.platform.network.response.OfferItems offerItems) {
		this.offerItems = offerItems;
	}
	
	public String getManufacturerCode() {
		return manufacturerCode;
	}
	public void setManufacturerCode(String manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}
	public String getOfferValue() {
		return offerValue;
	}
	public void setOfferValue(String offerValue) {
		this.offerValue = offerValue;
	}
	public String getOfferExpiryDate() {
		return offerExpiryDate;
	}
	public void setOfferExpiryDate(String offerExpiryDate) {
		this.offerExpiryDate = offerExpiryDate;
	}
	public String getOfferActiveDate() {
		return offerActiveDate;
	}
	public void setOfferActiveDate(String offerActiveDate) {
		this.offerActiveDate = offerActiveDate;
	}
	public String getOfferUPC() {
		return offerUPC;
	}
	public void setOfferUPC(String offerUPC) {
		this.offerUPC = offerUPC;
	}
	public com.calberel.android.application.digitaloffer.platform.network.response.OfferCondition getOfferCondition() {
		return offerCondition;
	}
	public void setOfferCondition(
			com.calberel.android.application.digitaloffer.platform.network.response.OfferCondition offerCondition) {
		this.offerCondition = offerCondition;
	}
	public String getOfferSource() {
		return offerSource;
	}
	public void setOfferSource(String offerSource) {
		this.offerSource = offerSource;
	}
	public com.calberel.android.application.digitaloffer.platform.network.response.OfferImage getOfferImage() {
		return offerImage;
	}
	public void setOfferImage(
			com.calberel.android.application.digitaloffer.platform.network.response.OfferImage offerImage) {
		this.offerImage = offerImage;
	}
	public com.calberel.android.application.digitaloffer.platform.network.response.Hierarchy getHierarchy() {
		return hierarchy;
	}
	public void setHierarchy(
			com.calberel.android.application.digitaloffer.platform.network.response.Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}
	public String getOfferId() {
		return offerId;
	}
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	
}
