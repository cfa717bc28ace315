/*
 * Holds the terms attached to an offer, such as minimum quantity, basket value, trip count and
 * redemption limit and frequency, all read by Gson as strings. ORMLite keeps it as a row of
 * OffeCondition_Table, which Offer points to through its offerCondition foreign field.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "OffeCondition_Table")
public class OfferCondition implements Serializable
{

	/**
	 * ORMLite generates this id on insert, and it is 0 before that; Offer's foreignAutoCreate
	 * relies on that 0 to insert a fresh row. With no SerializedName, Gson also writes it under
	 * the key OfferConditionID.
	 */
	@DatabaseField(generatedId = true)
	private int OfferConditionID;

	/**
	 * Quantities and limits such as minQty arrive as text, so a JSON 2 becomes "2". Any numeric
	 * check needs a parse that handles null and malformed values.
	 */
	@SerializedName("minQty")
	@DatabaseField
	private String minQty;

	@SerializedName("shopXtimes")
	@DatabaseField
	private String shopXtimes;

	@SerializedName("minQtyDescription")
	@DatabaseField
	private String minQtyDescription;

	/**
	 * categoryName is a plain string held per condition; this class keeps no reference to any
	 * Category object.
	 */
	@SerializedName("categoryName")
	@DatabaseField
	private String categoryName;

	@SerializedName("offerType")
	@DatabaseField
	private String offerType;

	@SerializedName("minBasketValue")
	@DatabaseField
	private String minBasketValue;

	@SerializedName("minTripCount")
	@DatabaseField
	private String minTripCount;

	@SerializedName("redemptionLimit")
	@DatabaseField
	private String redemptionLimit;

	@SerializedName("numShopCount")
	@DatabaseField
	private String numShopCount;

	@SerializedName("redemptionFrequency")
	@DatabaseField
	private String redemptionFrequency;

	public String getMinQty()
	{
		return minQty;
	}

	public void setMinQty(String minQty)
	{
		this.minQty = minQty;
	}

	public String getShopXtimes()
	{
		return shopXtimes;
	}

	public void setShopXtimes(String shopXtimes)
	{
		this.shopXtimes = shopXtimes;
	}

	public String getMinQtyDescription()
	{
		return minQtyDescription;
	}

	public void setMinQtyDescription(String minQtyDescription)
	{
		this.minQtyDescription = minQtyDescription;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getOfferType()
	{
		return offerType;
	}

	public void setOfferType(String offerType)
	{
		this.offerType = offerType;
	}

	public String getMinBasketValue()
	{
		return minBasketValue;
	}

	public void setMinBasketValue(String minBasketValue)
	{
		this.minBasketValue = minBasketValue;
	}

	public String getMinTripCount()
	{
		return minTripCount;
	}

	public void setMinTripCount(String minTripCount)
	{
		this.minTripCount = minTripCount;
	}

	public String getRedemptionLimit()
	{
		return redemptionLimit;
	}

	public void setRedemptionLimit(String redemptionLimit)
	{
		this.redemptionLimit = redemptionLimit;
	}

	public String getNumShopCount()
	{
		return numShopCount;
	}

	public void setNumShopCount(String numShopCount)
	{
		this.numShopCount = numShopCount;
	}

	public String getRedemptionFrequency()
	{
		return redemptionFrequency;
	}

	public void setRedemptionFrequency(String redemptionFrequency)
	{
		this.redemptionFrequency = redemptionFrequency;
	}

	public String toJson()
	{
		// Only non-null fields are written, so conditions missing from the response are missing
		// from the output too.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}
