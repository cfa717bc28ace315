/*
 * Serializable coupon model that carries one digital offer's text, dates, image and rewards, and
 * converts between the network Offers type and the list-row type EnhancedListItem. The public
 * constructor and offer2Coupon both make sure an OfferImage holder exists, because
 * getOfferImageString1 reads through it. couponToOffer and offer2Coupon copy fields one by one in
 * opposite directions, but neither carries retailerProductCode across. equals compares ten text
 * fields while ignoring case, and hashCode folds case on offerId alone, so coupons that are equal
 * also hash alike. fromCouponItem turns a coupon into a list row for storage.
 */
package com.calberel.android.application.dowa.model;

import com.veltatia.mobile.walgreen.mobilelist.EnhancedListItem;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferImage;
import com.calberel.android.application.digitaloffer.platform.network.response.OfferRewards;
import com.calberel.android.application.digitaloffer.platform.network.response.Offers;
import com.calberel.android.application.dowa.utils.WeeklyAdsCommonUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Coupon includes coupon information
 */
public class Coupon implements Serializable{

	/**
	 * Fixed so that serialized coupons stay readable while the class keeps a compatible shape.
	 */
	private static final long serialVersionUID = -6423645062219959973L;
	public String offerDescription;
	private String offerSummary;
	public OfferImage offerImage;
	private String offerId;
	private String brandName;
	private String activateDate;
	private String offerDisclaimer;
	private String nationalManuFlag;
	private String offerSource;
	private String offerValue;
	private String offerExpiryDate;
	private String offerCode;
	private OfferRewards offerRewards;
	/**
	 * Starts as "" rather than null, so coupons built by offer2Coupon still hand a non-null code
	 * to fromCouponItem.
	 */
	private String retailerProductCode = "";

	private boolean isWeeklyAdCoupon;
	
	/**
	 * Used only by offer2Coupon. It leaves every field null except retailerProductCode, and
	 * offerImage stays null until setOfferImageString1 runs.
	 */
	private Coupon(){}
	
	public Coupon( String offerId, String offerExpiryDate, String imageUrl, String offerDescription, String offerSummary,
			String brandName, String activationDate, String offerDisclaimer, String nationalManuFlag,
			String offerSource, String offerValue, String offerCode,String retailerProductCode,boolean isWeeklyAdd ){
		super();
		this.offerId = offerId;
		
		this.offerExpiryDate = offerExpiryDate;
		// Every coupon built here gets a fresh holder, so getOfferImageString1 can read through it
		// right away.
		this.offerImage = new OfferImage();
		this.offerImage.setOfferImage1(imageUrl);
		this.offerDescription = offerDescription;
		this.offerSummary = offerSummary;
		this.brandName = brandName;
		this.activateDate = activationDate;
		this.offerDisclaimer = offerDisclaimer;
		this.nationalManuFlag = nationalManuFlag;
		this.offerSource = offerSource;
		this.offerValue = offerValue;
		this.offerCode = offerCode;
		this.retailerProductCode = retailerProductCode;
		this.isWeeklyAdCoupon=isWeeklyAdd;

	}
		
	
	public String getOfferExpiryDate() {
		return offerExpiryDate;
	}

	/**
	 * @param offerExpiryDate
	 */
	public void setOfferExpiryDate(String offerExpiryDate) {
		this.offerExpiryDate = offerExpiryDate;
	}

	public String getOfferId() {
		return offerId;
	}

	/**
	 * @param offerId
	 */
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	/**
	 * Reads through offerImage, so offerImage must not be null here; both ways of building a
	 * coupon set it.
	 */
	public String getOfferImageString1() {
		return offerImage.getOfferImage1();

	}

	public void setOfferImageString1( String offerImage1) {
		// Creates the holder on first use; the coupon made by the private constructor needs this.
		if (this.offerImage == null) this.offerImage = new OfferImage();
		this.offerImage.setOfferImage1(offerImage1);
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	/**
	 * @param offerDescription
	 */
	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	public String getOfferSummary() {
		return offerSummary;
	}

	/**
	 * @param offerSummary
	 */
	public void setOfferSummary(String offerSummary) {
		this.offerSummary = offerSummary;
	}

	public String getBrandName() {
		return brandName;
	}

	/**
	 * @param brandName
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getOfferActivateDate() {
		return activateDate;
	}

	/**
	 * @param activateDate
	 */
	public void setOfferActivateDate(String activateDate) {
		this.activateDate = activateDate;
	}

	public String getOfferDisclaimer() {
		return offerDisclaimer;
	}

	public void setOfferDisclaimer(String offerDisclaimer) {
		this.offerDisclaimer = offerDisclaimer;
	}

	public String getNationalManuFlag() {
		return nationalManuFlag;
	}

	public void setNationalManuFlag(String nationalManuFlag) {
		this.nationalManuFlag = nationalManuFlag;
	}

	public String getOfferSource() {
		return offerSource;
	}

	public void setOfferSource(String offerSource) {
		this.offerSource = offerSource;
	}

	

	public String getOfferValue() {
		return offerValue;
	}

	public void setOfferValue(String offerValue) {
		this.offerValue = offerValue;
	}

	/**
	 * @return the offerCode
	 */
	public String getOfferCode() {
		return offerCode;
	}

	/**
	 * @param offerCode the offerCode to set
	 */
	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
	}
	
	public OfferRewards getOfferRewards() {
		return offerRewards;
	}

	public void setOfferRewards(OfferRewards offerRewards) {
		this.offerRewards = offerRewards;
	}

	/**
	 * activateDate is written to both the activation-date and offer-activate-date setters.
	 * retailerProductCode is not passed on.
	 */
	public static Offers couponToOffer(Coupon coupon) {

		Offers offer = new Offers();
		offer.setActivationDate(coupon.activateDate);
		offer.setBrandName(coupon.brandName);
		offer.setNationalManuFlag(coupon.nationalManuFlag);
		offer.setOfferActivateDate(coupon.activateDate);
		offer.setOfferDescription(coupon.offerDescription);
		offer.setOfferDisclaimer(coupon.offerDisclaimer);
		offer.setOfferExpiryDate(coupon.offerExpiryDate);
		offer.setOfferId(coupon.offerId);
		offer.setOfferImage(coupon.offerImage);
		offer.setOfferSource(coupon.offerSource);
		offer.setOfferSummary(coupon.offerSummary);
		offer.setOfferValue(coupon.offerValue);
		offer.setOfferRewards(coupon.getOfferRewards());
		offer.setOfferCode(coupon.getOfferCode());
		offer.setWeeklyAdCoupon(coupon.isWeeklyAdCoupon());
		return offer;

	} 
	
	/**
	 * offer.getOfferImage() must not be null, and only the first image URL is kept.
	 * retailerProductCode keeps its "" default.
	 */
	public static Coupon offer2Coupon(Offers offer){
		Coupon coupon = new Coupon();
		
		coupon.setBrandName(offer.getBrandName());
		coupon.setNationalManuFlag(offer.getNationalManuFlag());
		coupon.setOfferActivateDate(offer.getOfferActivateDate());
		 coupon.setOfferDescription(offer.getOfferDescription());
		 coupon.setOfferDisclaimer(offer.getOfferDisclaimer());
		 coupon.setOfferExpiryDate(offer.getOfferExpiryDate());
		 coupon.setOfferId(offer.getOfferId());
		 coupon.setOfferImageString1(offer.getOfferImage().getOfferImage1());
		coupon.setOfferSource(offer.getOfferSource());
		coupon.setOfferSummary(offer.getOfferSummary());
		coupon.setOfferValue(offer.getOfferValue());
		coupon.setOfferRewards(offer.getOfferRewards());
		coupon.setOfferCode(offer.getOfferCode());
		coupon.setWeeklyAdCoupon(offer.isWeeklyAdCoupon());
		 return coupon;
		 
	}
	
	

	@Override
	public boolean equals(Object object) { 
		// Returns false for null or a non-Coupon argument. Otherwise it compares offerId,
		// description, disclaimer, summary, expiry, value, source, activation date, brand and
		// national flag in that order, ignoring case, and stops at the first mismatch. The fields
		// on this side must be non-null wherever the comparison reaches them. offerCode, rewards,
		// image, retailerProductCode and the weekly flag play no part, so coupons with ids "A1"
		// and "a1" are equal when the other nine fields match.
		boolean sameSame = false;
		if (object != null && object instanceof Coupon)
		{
			sameSame = this.offerId.equalsIgnoreCase(((Coupon) object).getOfferId());
			if(sameSame){
				sameSame = this.offerDescription.equalsIgnoreCase(((Coupon) object).getOfferDescription());
				if(sameSame){
					sameSame = this.offerDisclaimer.equalsIgnoreCase(((Coupon) object).getOfferDisclaimer());
					if(sameSame){
						sameSame = this.offerSummary.equalsIgnoreCase(((Coupon) object).getOfferSummary());
						if(sameSame){
							sameSame = this.offerExpiryDate.equalsIgnoreCase(((Coupon) object).getOfferExpiryDate());
							if(sameSame){
								sameSame = this.offerValue.equalsIgnoreCase(((Coupon) object).getOfferValue());
								if(sameSame){
									sameSame = this.offerSource.equalsIgnoreCase(((Coupon) object).getOfferSource());
									if(sameSame){
										sameSame = this.activateDate.equalsIgnoreCase(((Coupon) object).getOfferActivateDate());
										if(sameSame){
											sameSame = this.brandName.equalsIgnoreCase(((Coupon) object).getBrandName());
											if(sameSame){
												sameSame = this.nationalManuFlag.equalsIgnoreCase(((Coupon) object).getNationalManuFlag());
												
											}
										}
									}
								}
							}
						}
					}               
				}
			}
		}
		return sameSame;
	}

	/**
	 * Consistent with equals: built from offerId, ignoring case.
	 */
	@Override
	public int hashCode() {
		return caseInsensitiveHash(offerId);
	}

	/**
	 * Walks the string one code point at a time and builds the usual 31-based hash over
	 * case-folded characters. For "Ab" this gives 31*97 + 98 = 3105, the same value as for "aB" or
	 * "AB". A null string hashes to 0.
	 */
	private static int caseInsensitiveHash(String s) {
		if (s == null) return 0;
		int h = 0;
		for (int i = 0; i < s.length(); ) {
			int c = s.codePointAt(i);
			// Converting to upper case and then to lower case gives the same value for characters
			// that equalsIgnoreCase treats as equal, and that keeps the hash in line with equals.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
			// Steps by one or two chars, so a surrogate pair is counted as a single code point.
			i += Character.charCount(c);
		}
		return h;
	}

	public String getRetailerProductCode() {
		return retailerProductCode;
	}

	public void setRetailerProductCode(String retailerProductCode) {
		this.retailerProductCode = retailerProductCode;
	}

	/**
	 * Builds a list row from a coupon. Brand and description are URL-encoded in UTF-8, and the
	 * dates are parsed with dateStringToTimestamp.
	 */
	public static EnhancedListItem fromCouponItem(Coupon pCouponItem, int isWeeklyAds, int listId) {
		EnhancedListItem listItem = new EnhancedListItem();

		// Any exception is printed, and the method returns the item with only the fields set
		// before the failure.
		try {
			// A null brand or description is stored as "", not encoded.
			listItem.setItemName(pCouponItem.getBrandName() == null ? "" : URLEncoder.encode(pCouponItem.getBrandName(), "UTF-8"));
			listItem.setInfo(pCouponItem.getOfferDescription() == null ? "" : URLEncoder.encode(pCouponItem.getOfferDescription(), "UTF-8"));
			listItem.setValidFrom(WeeklyAdsCommonUtils.dateStringToTimestamp(pCouponItem.getOfferActivateDate()));
			listItem.setValidTo(WeeklyAdsCommonUtils.dateStringToTimestamp(pCouponItem.getOfferExpiryDate()));
			// String.valueOf stores a null summary as the text "null".
			listItem.setPrice(String.valueOf(pCouponItem.getOfferSummary()));
			listItem.setImageUrl(String.valueOf(pCouponItem.getOfferImageString1()));
			listItem.setIsWeeklyAds(isWeeklyAds);
			// The created date is the current time in milliseconds; wrapping it in a Timestamp
			// does not change the value.
			Timestamp cal = new Timestamp(new Date().getTime());
			listItem.setCreatedDate(cal.getTime());
			listItem.setListId(listId);
			listItem.setLoyaltyPoints(pCouponItem.getOfferValue());
			listItem.setRetailerProductCode(pCouponItem.getRetailerProductCode());
			listItem.setAdditionalInformation(pCouponItem.getOfferDisclaimer());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listItem;
	}


	public boolean isWeeklyAdCoupon() {
		return isWeeklyAdCoupon;
	}


	public void setWeeklyAdCoupon(boolean isWeeklyAdCoupon) {
		this.isWeeklyAdCoupon = isWeeklyAdCoupon;
	}

	
}
