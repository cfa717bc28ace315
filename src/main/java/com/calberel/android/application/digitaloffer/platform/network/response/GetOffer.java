/*
 * Maps one offer object from a JSON response onto plain fields for Gson to fill. Scalar values are
 * kept as strings, and grouped parts such as rewards, clearing house, items, condition, image and
 * hierarchy are nested objects. Nothing here parses, checks or converts values; callers read them
 * through the getters. Unlike Offer, it carries no ORMLite annotations, so it has no table mapping
 * of its own. It also has keys that Offer lacks, such as visible, targetType, isAutoActivated,
 * offerValue and the manufacturer fields.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetOffer implements Serializable
{

	@SerializedName("hierarchy")
	private Hierarchy hierarchy;

	@SerializedName("offerDisclaimer")
	private String offerDisclaimer;

	/**
	 * visible is a string, not a boolean, so a check must compare text, and a missing key leaves
	 * it null.
	 */
	@SerializedName("visible")
	private String visible;

	@SerializedName("companyName")
	private String companyName;

	/**
	 * offerRewards, clearingHouse, offerItems, offerCondition and offerImage are nested objects. A
	 * missing key leaves the field null, so callers must null-check before reading through them.
	 */
	@SerializedName("offerRewards")
	private OfferRewards offerRewards;

	@SerializedName("manufacturerId")
	private String manufacturerId;

	@SerializedName("offerDescription")
	private String offerDescription;

	@SerializedName("manufacturerCode")
	private String manufacturerCode;

	/**
	 * activationDate, offerActiveDate and offerExpiryDate are all kept as raw strings, in whatever
	 * format the server sends; no date parsing happens here.
	 */
	@SerializedName("activationDate")
	private String activationDate;

	@SerializedName("targetType")
	private String targetType;

	/**
	 * isAutoActivated is text as well. Gson fills a String field from a JSON boolean too, so true
	 * arrives as "true".
	 */
	@SerializedName("isAutoActivated")
	private String isAutoActivated;

	@SerializedName("clearingHouse")
	private ClearingHouse clearingHouse;

	@SerializedName("offerItems")
	private OfferItems offerItems;

	@SerializedName("offerFinePrint")
	private String offerFinePrint;

	/**
	 * offerValue is text, so any arithmetic needs a parse that the caller must guard against null
	 * or non-numeric input.
	 */
	@SerializedName("offerValue")
	private String offerValue;

	@SerializedName("offerExpiryDate")
	private String offerExpiryDate;

	@SerializedName("offerActiveDate")
	private String offerActiveDate;

	/**
	 * offerGS1 and offerUPC are kept as strings, so the characters of the JSON value survive
	 * exactly, including any leading zeros.
	 */
	@SerializedName("offerGS1")
	private String offerGS1;

	@SerializedName("offerUPC")
	private String offerUPC;

	@SerializedName("brandName")
	private String brandName;

	@SerializedName("offerCode")
	private String offerCode;

	@SerializedName("offerSummary")
	private String offerSummary;

	@SerializedName("offerCondition")
	private OfferCondition offerCondition;

	@SerializedName("offerFeaturedText")
	private String offerFeaturedText;

	@SerializedName("offerImage")
	private OfferImage offerImage;

	/**
	 * This class does not override equals or hashCode, so two GetOffer objects with the same
	 * offerId are still equal only if they are the same instance.
	 */
	@SerializedName("offerId")
	private String offerId;

	public String getCompanyName()
	{
		return companyName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getOfferDescription()
	{
		return offerDescription;
	}

	public void setOfferDescription(String offerDescription)
	{
		this.offerDescription = offerDescription;
	}

	public String getManufacturerCode()
	{
		return manufacturerCode;
	}

	public void setManufacturerCode(String manufacturerCode)
	{
		this.manufacturerCode = manufacturerCode;
	}

	public String getManufacturerId()
	{
		return manufacturerId;
	}

	public void setManufacturerId(String manufacturerId)
	{
		this.manufacturerId = manufacturerId;
	}

	public String getOfferDisclaimer()
	{
		return offerDisclaimer;
	}

	public void setOfferDisclaimer(String offerDisclaimer)
	{
		this.offerDisclaimer = offerDisclaimer;
	}

	public ClearingHouse getClearingHouse()
	{
		return clearingHouse;
	}

	public void setClearingHouse(ClearingHouse clearingHouse)
	{
		this.clearingHouse = clearingHouse;
	}

	public OfferRewards getOfferRewards()
	{
		return offerRewards;
	}

	public void setOfferRewards(OfferRewards offerRewards)
	{
		this.offerRewards = offerRewards;
	}

	public String getActivationDate()
	{
		return activationDate;
	}

	public void setActivationDate(String activationDate)
	{
		this.activationDate = activationDate;
	}

	public String getTargetType()
	{
		return targetType;
	}

	public void setTargetType(String targetType)
	{
		this.targetType = targetType;
	}

	public String getIsAutoActivated()
	{
		return isAutoActivated;
	}

	public void setIsAutoActivated(String isAutoActivated)
	{
		this.isAutoActivated = isAutoActivated;
	}

	public String getVisible()
	{
		return visible;
	}

	public void setVisible(String visible)
	{
		this.visible = visible;
	}

	public OfferItems getOfferItems()
	{
		return offerItems;
	}

	public void setOfferItems(OfferItems offerItems)
	{
		this.offerItems = offerItems;
	}

	public String getOfferFinePrint()
	{
		return offerFinePrint;
	}

	public void setOfferFinePrint(String offerFinePrint)
	{
		this.offerFinePrint = offerFinePrint;
	}

	public String getOfferValue()
	{
		return offerValue;
	}

	public void setOfferValue(String offerValue)
	{
		this.offerValue = offerValue;
	}

	public String getOfferExpiryDate()
	{
		return offerExpiryDate;
	}

	public void setOfferExpiryDate(String offerExpiryDate)
	{
		this.offerExpiryDate = offerExpiryDate;
	}

	public String getOfferActiveDate()
	{
		return offerActiveDate;
	}

	public void setOfferActiveDate(String offerActiveDate)
	{
		this.offerActiveDate = offerActiveDate;
	}

	public String getOfferGS1()
	{
		return offerGS1;
	}

	public void setOfferGS1(String offerGS1)
	{
		this.offerGS1 = offerGS1;
	}

	public String getOfferUPC()
	{
		return offerUPC;
	}

	public void setOfferUPC(String offerUPC)
	{
		this.offerUPC = offerUPC;
	}

	public String getBrandName()
	{
		return brandName;
	}

	public void setBrandName(String brandName)
	{
		this.brandName = brandName;
	}

	public String getOfferCode()
	{
		return offerCode;
	}

	public void setOfferCode(String offerCode)
	{
		this.offerCode = offerCode;
	}

	public String getOfferSummary()
	{
		return offerSummary;
	}

	public void setOfferSummary(String offerSummary)
	{
		this.offerSummary = offerSummary;
	}

	public OfferCondition getOfferCondition()
	{
		return offerCondition;
	}

	public void setOfferCondition(OfferCondition offerCondition)
	{
		this.offerCondition = offerCondition;
	}

	public String getOfferFeaturedText()
	{
		return offerFeaturedText;
	}

	public void setOfferFeaturedText(String offerFeaturedText)
	{
		this.offerFeaturedText = offerFeaturedText;
	}

	public OfferImage getOfferImage()
	{
		return offerImage;
	}

	public void setOfferImage(OfferImage offerImage)
	{
		this.offerImage = offerImage;
	}

	public Hierarchy getHierarchy()
	{
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy)
	{
		this.hierarchy = hierarchy;
	}

	public String getOfferId()
	{
		return offerId;
	}

	public void setOfferId(String offerId)
	{
		this.offerId = offerId;
	}

	public String toJson()
	{
		// Gson walks into every non-null nested object and writes each field under its
		// SerializedName key.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}
