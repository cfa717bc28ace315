/*
 * Represents an activated offer that serves two mappings at once: Gson fills it from JSON by the
 * SerializedName keys, and ORMLite stores it as a row of Activated_Offers. Plain values become
 * columns of that table. Condition, clearing house, rewards, items, image and hierarchy are
 * foreign fields kept in their own tables, with only their id stored in this row. On save, ORMLite
 * first inserts each nested object whose generated id is still unset, and on query it loads them
 * back in full.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Activated_Offers")
public class Offer implements Serializable
{

	/**
	 * offerId is declared as an ordinary column, without id or generatedId, so it is not the
	 * table's key in this mapping.
	 */
	@SerializedName("offerId")
	@DatabaseField
	private String offerId;

	/**
	 * foreignAutoCreate inserts the nested OfferCondition when its generated id is 0.
	 * foreignAutoRefresh reloads all its columns each time an Offer is read; without it, only the
	 * id would be filled in.
	 */
	@SerializedName("offerCondition")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private OfferCondition offerCondition;

	@SerializedName("offerSummary")
	@DatabaseField
	private String offerSummary;

	@SerializedName("brandName")
	@DatabaseField
	private String brandName;

	@SerializedName("offerCode")
	@DatabaseField
	private String offerCode;

	@SerializedName("offerGS1")
	@DatabaseField
	private String offerGS1;

	@SerializedName("offerUPC")
	@DatabaseField
	private String offerUPC;

	/**
	 * The dates are stored as text columns exactly as received, so ordering by them in a query
	 * follows text order, not date order.
	 */
	@SerializedName("offerActiveDate")
	@DatabaseField
	private String offerActiveDate;

	@SerializedName("offerExpiryDate")
	@DatabaseField
	private String offerExpiryDate;

	@SerializedName("offerFinePrint")
	@DatabaseField
	private String offerFinePrint;

	/**
	 * The same foreign pattern holds for clearingHouse and the other nested objects below. Each
	 * needs an id field in its own class for ORMLite to link it.
	 */
	@SerializedName("clearingHouse")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private ClearingHouse clearingHouse;

	@SerializedName("companyName")
	@DatabaseField
	private String companyName;

	@SerializedName("offerDescription")
	@DatabaseField
	private String offerDescription;

	/**
	 * nationalManuFlag has no counterpart in GetOffer, and it is a plain text flag, not a boolean.
	 */
	@SerializedName("nationalManuFlag")
	@DatabaseField
	private String nationalManuFlag;

	@SerializedName("offerDisclaimer")
	@DatabaseField
	private String offerDisclaimer;

	@SerializedName("offerRewards")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private OfferRewards offerRewards;

	@SerializedName("offerItems")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private OfferItems offerItems;

	@SerializedName("offerFeaturedText")
	@DatabaseField
	private String offerFeaturedText;

	@SerializedName("offerImage")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private OfferImage offerImage;

	/**
	 * An offer saved with a null hierarchy gets a null foreign column and reads back with
	 * hierarchy null.
	 */
	@SerializedName("hierarchy")
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private Hierarchy hierarchy;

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

	public String getNationalManuFlag()
	{
		return nationalManuFlag;
	}

	public void setNationalManuFlag(String nationalManuFlag)
	{
		this.nationalManuFlag = nationalManuFlag;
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
		// Nested foreign objects are written in full; for Hierarchy and OfferCondition this
		// includes their generated ids.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}
