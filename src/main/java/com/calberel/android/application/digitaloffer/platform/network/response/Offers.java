/*
 * Models one offer both as the Gson target for offer JSON and as a row of the Activated_Offers
 * table, keyed by offerCode. Plain offer details are string columns. The image, hierarchy,
 * condition, clearing house, rewards and items are separate tables linked as foreign fields, which
 * ORMLite creates along with the offer and reloads when the offer is read. equals and hashCode go
 * by offerId, not by the offerCode key, so collections and the database can treat two objects
 * differently.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Activated_Offers")
public class Offers implements Serializable {

	/**
	 * Primary key comes from the data rather than being generated, so it must be non-null before
	 * the offer is created or updated, and two offers with the same code target one row.
	 */
	@DatabaseField(id=true)
	@SerializedName("offerCode")
	private String offerCode = null;
	
	@DatabaseField
	@SerializedName("companyName")
	private String companyName = null;
	
	@DatabaseField
	@SerializedName("offerExpiryDetail")
	private String offerExpiryDetail = null;

	@DatabaseField
	@SerializedName("offerDescription")
	private String offerDescription = null;

	@DatabaseField
	@SerializedName("offerUPC")
	private String offerUPC = null;

	@DatabaseField
	@SerializedName("offerSummary")
	private String offerSummary = null;

	@DatabaseField
	@SerializedName("offerId")
	private String offerId = null;
	
	@DatabaseField
	@SerializedName("manufacturerCode")
	private String manufacturerCode = null;
	
	@DatabaseField
	@SerializedName("offerFinePrint")
	private String offerFinePrint = null;
	
	@DatabaseField
	@SerializedName("offerActivateDate")
	private String offerActivateDate = null;
	
	@DatabaseField
	@SerializedName("offerFeaturedText")
	private String offerFeaturedText = null;

	@DatabaseField
	@SerializedName("brandName")
	private String brandName = null;
	
	@DatabaseField
	@SerializedName("offerValue")
	private String offerValue = null;

	@DatabaseField
	@SerializedName("offerGS1")
	private String offerGS1 = null;
	
	/**
	 * Starts as an empty string instead of null, so an offer whose JSON lacks this key reads back
	 * as "".
	 */
	@DatabaseField
	@SerializedName("offerExpiryDate")
	private String offerExpiryDate=  "";
	
	/**
	 * Created non-null so getOfferImage works on a fresh object. With foreignAutoCreate, the image
	 * row is inserted together with the offer and its generated id is stored here as the link.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@SerializedName("offerImage")	
	private OfferImage offerImage = new OfferImage();
	
	/**
	 * Null unless set or parsed. A null foreign field is stored as a null column and no row is
	 * created for it.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@SerializedName("hierarchy")	
	private Hierarchy hierarchy;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@SerializedName("offerCondition")	
	private OfferCondition offerCondition;		
	
	@DatabaseField
	@SerializedName("offerDisclaimer")	
	private String offerDisclaimer;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@SerializedName("clearingHouse")	
	private ClearingHouse clearingHouse;
	
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@SerializedName("offerRewards")	
	private OfferRewards offerRewards;
	
	/**
	 * Gson fills only the item lists, while ORMLite stores only their joined strings. Call
	 * initialiseStringValues on this object before saving the offer, or the linked row holds null
	 * codes.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	@SerializedName("offerItems")	
	private OfferItems offerItems;
	
	
	/**
	 * Parsed from the top level of the offer JSON. These are separate from the same-named fields
	 * inside offerRewards, and nothing here keeps the two in step.
	 */
	@DatabaseField
	@SerializedName("categoryName")
	private String categoryName;
	
	@DatabaseField
	@SerializedName("rewardQuantity")
	private String rewardQuantity;

	@DatabaseField
	@SerializedName("activationDate")
	private String activationDate;
	
	@DatabaseField
	@SerializedName("redemptionDate")
	private String redemptionDate;	

	@DatabaseField
	@SerializedName("targetType")
	private String targetType;

	@DatabaseField
	@SerializedName("isAutoActivated")
	private String isAutoActivated;
	
	@DatabaseField
	@SerializedName("visible")
	private String visible;

	@DatabaseField
	@SerializedName("nationalManuFlag")
	private String nationalManuFlag="";
	
	/**
	 * Public as well as behind a getter and setter, so code may write it directly. Like
	 * nationalManuFlag, it defaults to "".
	 */
	@DatabaseField
	@SerializedName("offerSource")
	public String offerSource= "";
	
	/**
	 * Primitive long, so a missing key leaves 0 and a stored row never reads back as null.
	 */
	@DatabaseField
	@SerializedName("timeStamp")
	private long timeStamp;

	@DatabaseField
	@SerializedName("redeemableOffer")
	private String redeemableOffer;

	@DatabaseField
	@SerializedName("offerRedemptionStartDate")
	private String offerRedemptionStartDate;

	/**
	 * Has no SerializedName, so Gson still reads and writes it under the key isWeeklyAdCoupon. It
	 * defaults to false.
	 */
	@DatabaseField
	private boolean isWeeklyAdCoupon = false;
	
	public String getOfferExpiryDetail() {
		return offerExpiryDetail;
	}

	public void setOfferExpiryDetail(String offerExpiryDetail) {
		this.offerExpiryDetail = offerExpiryDetail;
	}
	
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}
	
	public String getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(String manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}
	
	public String getOfferDisclaimer() {
		return offerDisclaimer;
	}

	public void setOfferDisclaimer(String offerDisclaimer) {
		this.offerDisclaimer = offerDisclaimer;
	}
	
	public ClearingHouse getClearingHouse() {
		return clearingHouse;
	}

	public void setClearingHouse(ClearingHouse clearingHouse) {
		this.clearingHouse = clearingHouse;
	}	
	
	public OfferRewards getOfferRewards() {
		return offerRewards;
	}

	public void setOfferRewards(OfferRewards offerRewards) {
		this.offerRewards = offerRewards;
	}
	
	public OfferItems getOfferItems() {
		return offerItems;
	}

	public void setOfferItems(OfferItems offerItems) {
		this.offerItems = offerItems;
	}
	
	public String getOfferFinePrint() {
		return offerFinePrint;
	}

	public void setOfferFinePrint(String offerFinePrint) {
		this.offerFinePrint = offerFinePrint;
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
		
	public String getOfferGS1() {
		return offerGS1;
	}

	public void setOfferGS1(String offerGS1) {
		this.offerGS1 = offerGS1;
	}	
	
	public String getOfferUPC() {
		return offerUPC;
	}

	public void setOfferUPC(String offerUPC) {
		this.offerUPC = offerUPC;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	public String getOfferCode() {
		return offerCode;
	}

	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}
	
	public String getOfferSummary() {
		return offerSummary;
	}

	public void setOfferSummary(String offerSummary) {
		this.offerSummary = offerSummary;
	}
	
	public OfferCondition getOfferCondition() {
		return offerCondition;
	}

	public void setOfferCondition(OfferCondition offerCondition) {
		this.offerCondition = offerCondition;
	}
		
	public String getOfferFeaturedText() {
		return offerFeaturedText;
	}

	public void setOfferFeaturedText(String offerFeaturedText) {
		this.offerFeaturedText = offerFeaturedText;
	}

	public OfferImage getOfferImage() {
		return offerImage;
	}

	public void setOfferImage(OfferImage offerImage) {
		this.offerImage = offerImage;
	}
	
	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}
	
	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}
	
	public String getOfferActivateDate() {
		return offerActivateDate;
	}
	public void setOfferActivateDate(String offerActivateDate) {
		this.offerActivateDate = offerActivateDate;
	}
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
		
	public String getRewardQuantity() {
		return rewardQuantity;
	}

	public void setRewardQuantity(String rewardQuantity) {
		this.rewardQuantity = rewardQuantity;
	}
	
	public String getActivationDate() {
		return activationDate;
	}
	public void setActivationDate(String activationDate) {
		this.activationDate = activationDate;
	}
	
	public String getRedemptionDate() {
		return redemptionDate;
	}

	public void setRedemptionDate(String redemptionDate) {
		this.redemptionDate = redemptionDate;
	}
	
	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}
	
	public String getIsAutoActivated() {
		return isAutoActivated;
	}

	public void setIsAutoActivated(String isAutoActivated) {
		this.isAutoActivated = isAutoActivated;
	}

	

	public String getNationalManuFlag() {
		return nationalManuFlag;
	}

	public void setNationalManuFlag(String nationalManuFlag) {
		this.nationalManuFlag = nationalManuFlag;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * Default Gson skips null fields and also walks the foreign objects, so the output nests
	 * offerImage, offerRewards and the rest whenever they are set.
	 */
	public String toJson() {
		
		Gson gson = new Gson(); 
		return gson.toJson(this);
		
	}

	public String getOfferSource()
	{
		return offerSource;
	}

	public void setOfferSource(String offerSource)
	{
		this.offerSource=offerSource;
	}

	// Offers are equal when both have a non-empty offerId and the ids match ignoring case.
	@Override
	public boolean equals(Object offer)
	{
		// instanceof also rejects null. If either offerId is null or empty, the result is false,
		// even when an offer is compared with itself, so such offers are never matched by lookups
		// like List.contains. Example: "AB12" equals "ab12", but nothing equals "".
		if(offer instanceof Offers && offerId != null && !offerId.equalsIgnoreCase("") && ((Offers)offer).getOfferId() != null && !((Offers)offer).getOfferId().equalsIgnoreCase(""))
		{
			return offerId.equalsIgnoreCase(((Offers)offer).getOfferId());
		}
		else
			return false;
	}

	// Folds each character the same way equalsIgnoreCase does, so equal offers share a hash.
	@Override
	public int hashCode()
	{
		// Null or empty ids hash to 0. Such offers are never equal to anything, so any shared
		// value is consistent.
		if(offerId == null || offerId.equalsIgnoreCase(""))
			return 0;
		int hash = 0;
		// The same 31-based sum as String.hashCode, taken over case-folded code points, so "ABC"
		// and "abc" both give ((97*31)+98)*31+99 = 96354. Stepping by charCount treats a surrogate
		// pair as one step.
		for(int i = 0; i < offerId.length(); )
		{
			int cp = offerId.codePointAt(i);
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return hash;
	}
	
	public boolean isWeeklyAdCoupon() {
		return isWeeklyAdCoupon;
	}
	
	public void setWeeklyAdCoupon(boolean isWeeklyAdCoupon) {
		this.isWeeklyAdCoupon = isWeeklyAdCoupon;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getIsRedeemableOffer() {
		return redeemableOffer;
	}

	/**
	 * The field is named redeemableOffer while the accessors say IsRedeemableOffer; the JSON key
	 * follows the annotation on the field.
	 */
	public void setIsRedeemableOffer(String redeemableOffer) {
		this.redeemableOffer = redeemableOffer;
	}

	public String getOfferRedemptionStartDate() {
		return offerRedemptionStartDate;
	}

	public void setOfferRedemptionStartDate(String offerRedemptionStartDate) {
		this.offerRedemptionStartDate = offerRedemptionStartDate;
	}
}
