/*
 * Mutable model for one weekly-ad item that moves to and from the EnhancedListItem list-row type.
 * fromWeeklyListItem URL-encodes the name and description and turns the post start and end dates
 * into timestamps with stringToTimestamp. isSameAs checks a stored row against this item using the
 * same encodings. toWeeklyListItem copies a row back without decoding, so its name and description
 * stay encoded.
 */
package com.calberel.android.application.dowa.model;

import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedListItem;
import com.calberel.android.application.dowa.utils.WeeklyAdsCommonUtils;

import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Date;

public class WeeklyListItem {
	private String itemImageUrl;
	private String itemName;
	private String description; 
	/**
	 * These three start as "", so items built by the shorter constructors carry empty codes rather
	 * than null.
	 */
	private String promotionIdentifier = "";
	private String promotionVersionCode = "";
	private String retailerProductCode = "";
	private String additionalInformation;

	private String offerEndDate;
	private String postStartDate;
	private String postEndDate;
	private String itemPrice;
	private String rewardsPoint;
	
	/**
	 * A primitive, so it is 0.0 unless set. The Double getter and setter box and unbox it.
	 */
	private double price;

	public WeeklyListItem() {
	}



	/**
	 * Leaves the post dates, promotion codes, price and additional information unset, so
	 * conversion through fromWeeklyListItem gets null dates from this form.
	 */
	public WeeklyListItem(String pUrl, String pItemName, String pItemValidity, String pPrice,  String pDescription, String loyaltyPoint) {
		this.itemImageUrl = pUrl;
		this.itemName = pItemName;
		this.offerEndDate = pItemValidity;
		this.itemPrice = pPrice;
		this.description = pDescription;
		this.rewardsPoint = loyaltyPoint;
	}
	
	/**
	 * pItemValidity goes to offerEndDate. fromDate and toDate become the post dates, which are the
	 * dates the conversion methods use.
	 */
	public WeeklyListItem(String pUrl, String pItemName, String pItemValidity, String pPrice,  String pDescription, String loyaltyPoint, String fromDate, String toDate, String promoId, String promoVCode, String pRetailerProductCode, double price, String addInfo) {
		this.itemImageUrl = pUrl;
		this.itemName = pItemName;
		this.offerEndDate = pItemValidity;
		this.itemPrice = pPrice;
		this.description = pDescription;
		this.rewardsPoint = loyaltyPoint;
		this.postStartDate = fromDate;
		this.postEndDate = toDate;
		this.promotionVersionCode = promoVCode;
		this.promotionIdentifier = promoId;
		this.retailerProductCode = pRetailerProductCode;
		this.price = price;
		this.additionalInformation = addInfo;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public String getItemName() {
		return itemName;
	}


	public String getOfferEndDate() {
		return offerEndDate;
	}


	public String getItemPrice() {
		return itemPrice;
	}


	public String getDescription() {
		return description;
	}
	
	public String getRewardsPoint() {
		return rewardsPoint;
	}
	
	public String getPostEndDate() {
		return postEndDate;
	}

	public void setPostEndDate(String postEndDate) {
		this.postEndDate = postEndDate;
	}

	public String getPromotionIdentifier() {
		return promotionIdentifier;
	}



	public void setPromotionIdentifier(String promotionIdentifier) {
		this.promotionIdentifier = promotionIdentifier;
	}



	public String getPromotionVersionCode() {
		return promotionVersionCode;
	}



	public void setPromotionVersionCode(String promotionVersionCode) {
		this.promotionVersionCode = promotionVersionCode;
	}



	public String getRetailerProductCode() {
		return retailerProductCode;
	}



	public void setRetailerProductCode(String retailerProductCode) {
		this.retailerProductCode = retailerProductCode;
	}



	public String getPostStartDate() {
		return postStartDate;
	}



	public void setPostStartDate(String postStartDate) {
		this.postStartDate = postStartDate;
	}



	public Double getPrice() {
		return price;
	}



	/**
	 * Unboxing a null Double here throws NullPointerException.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}



	public String getAdditionalInformation() {
		return additionalInformation;
	}



	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}



	//------------------setter---------------------------
	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}


	public void setOfferEndDate(String offerEndDate) {
		this.offerEndDate = offerEndDate;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setRewardsPoint(String rewardsPoint) {
		this.rewardsPoint = rewardsPoint;
	}
	
	/**
	 * Overload for a primitive argument; a call such as setPrice(5.0) picks this one.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Checks fields in this order and stops at the first mismatch: start date, end date, image
	 * URL, encoded name, encoded description, rewards point. itemImageUrl and rewardsPoint must be
	 * non-null when the check reaches them.
	 */
	public boolean isSameAs(EnhancedListItem pEnhancedItem){
		boolean sameSame = false;


		// Uses the same parser as fromWeeklyListItem, so an item converted by that method matches
		// its own row here.
		sameSame = WeeklyAdsCommonUtils.stringToTimestamp(this.postStartDate) == pEnhancedItem.getValidFrom();
		if(sameSame){
			sameSame = WeeklyAdsCommonUtils.stringToTimestamp(this.postEndDate) == pEnhancedItem.getValidTo();
			if(!sameSame && this.postEndDate != null && this.postEndDate.indexOf(" ") >= 0){
				// Retries with only the text before the first space, parsed by dateStringToTimestamp,
				// which fromCouponItem also uses. postEndDate must contain a space to reach this.
				sameSame = WeeklyAdsCommonUtils.dateStringToTimestamp(this.postEndDate.substring(0, this.postEndDate.indexOf(" "))) == pEnhancedItem.getValidTo();
			}
			if(sameSame){
				// The URL is compared ignoring case.
				sameSame = this.itemImageUrl.equalsIgnoreCase(pEnhancedItem.getImageUrl());
				if(sameSame){
					// an encoding failure is logged and counts as a mismatch
					try {
						// Encodes this side the way fromWeeklyListItem stores it; for example
						// "Milk 2%" becomes "Milk+2%25". Ignoring case also lets "%2f" match
						// "%2F".
						sameSame = URLEncoder.encode(this.itemName, "UTF-8").equalsIgnoreCase(pEnhancedItem.getItemName());
						if(sameSame){
							sameSame = URLEncoder.encode(this.description, "UTF-8").equalsIgnoreCase(pEnhancedItem.getInfo());
						}
					} catch (Exception e) {
						sameSame = false;
						if (Common.DEBUG) {
							Log.e(EnhancedListItem.class.getName(), e.toString());
						}
					}
					if(sameSame){
						// rewardsPoint must be non-null to reach this line.
						sameSame = this.rewardsPoint.equalsIgnoreCase(pEnhancedItem.getLoyaltyPoints());
					}
				}
			}
		}

		return sameSame;
	}

	/**
	 * Name and description must be non-null: URLEncoder.encode throws on null, and the catch
	 * prints the error and returns the item with no fields set.
	 */
	public static EnhancedListItem fromWeeklyListItem(WeeklyListItem pWeeklyItem, int isWeeklyAds, int listId) {
		EnhancedListItem listItem = new EnhancedListItem();
		try {
			listItem.setItemName(URLEncoder.encode(pWeeklyItem.getItemName(),	"UTF-8"));
			listItem.setInfo(URLEncoder.encode(pWeeklyItem.getDescription(),	"UTF-8"));
			// Dates go through stringToTimestamp, while Coupon.fromCouponItem uses
			// dateStringToTimestamp.
			listItem.setValidFrom(WeeklyAdsCommonUtils.stringToTimestamp(pWeeklyItem.getPostStartDate()));
			listItem.setValidTo(WeeklyAdsCommonUtils.stringToTimestamp(pWeeklyItem.getPostEndDate()));
			// String.valueOf stores a null price as the text "null".
			listItem.setPrice(String.valueOf(pWeeklyItem.getItemPrice()));
			listItem.setImageUrl(pWeeklyItem.getItemImageUrl());
			listItem.setIsWeeklyAds(isWeeklyAds);
			// The created date is the current time in milliseconds.
			Timestamp cal = new Timestamp(new Date().getTime());
			listItem.setCreatedDate(cal.getTime());
			listItem.setListId(listId);
			listItem.setLoyaltyPoints(pWeeklyItem.getRewardsPoint());
			listItem.setRetailerProductCode(pWeeklyItem.getRetailerProductCode());
			listItem.setAdditionalInformation(pWeeklyItem.getAdditionalInformation());
		} catch (Exception e) {
			e.printStackTrace();
		}	



		return listItem;

	}

	/**
	 * Copies the fields without decoding, so itemName and description keep their URL-encoded form.
	 * Dates are turned back into text with timestampToString. offerEndDate, the promotion codes
	 * and price stay at their defaults.
	 */
	public static WeeklyListItem toWeeklyListItem(EnhancedListItem pEnhancedItem) {

		WeeklyListItem weeklyItem = new WeeklyListItem();

		weeklyItem.setItemName(pEnhancedItem.getItemName());
		weeklyItem.setDescription(pEnhancedItem.getInfo());
		weeklyItem.setPostStartDate(WeeklyAdsCommonUtils.timestampToString(pEnhancedItem.getValidFrom()));
		weeklyItem.setPostEndDate(WeeklyAdsCommonUtils.timestampToString(pEnhancedItem.getValidTo()));
		weeklyItem.setItemPrice(pEnhancedItem.getPrice());
		weeklyItem.setItemImageUrl(pEnhancedItem.getImageUrl());
		weeklyItem.setRewardsPoint(pEnhancedItem.getLoyaltyPoints());  
		weeklyItem.setAdditionalInformation(pEnhancedItem.getAdditionalInformation());
		weeklyItem.setRetailerProductCode(pEnhancedItem.getRetailerProductCode());

		return weeklyItem;
	}
	


}
