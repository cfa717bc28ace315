/*
 * Holds the string keys, dotted names, mode values and integer codes shared by the weekly-ads
 * service code. Nothing is computed here; callers read these constants directly.
 */
package com.calberel.android.application.dowa.constant;

public class WeeklyAdsServiceConstants {
	
	public static final String LONGTITUDE = "dlong";
	public static final String LATITUDE = "dlat";
	public static final int GET_IMAGE_TIME_OUT=45000;
	public static final String PROMOTIONS="Calberel.WeeklyAdsService.Promotions";
	public static final String PROMOTIONS_PAGES="Calberel.WeeklyAdsService.PromotionsPages";
	public static final String PROMOTIONS_LIST="Calberel.WeeklyAdsService.PromotionsList";
	public static final String SEARCH_LISTINGS="Calberel.WeeklyAdsService.SearchListings";
	public static final String STORES="Calberel.WeeklyAdsService.Store";
	public static final String STORE_MODE="storemode";
	public static final String STORE_REF="storeref";
	public static final String LISTING_FROM_INDEX="listingindex";
	public static final String LISTING_COUNT="listingcount";
	public static final String PAGE_WIDTH="pagewidth";
	public static final String PAGE_IMAGE_WIDTH="pageimagewidth";
	public static final String STORE_ID="storeid";
	public static final String PROMOTION_CODE="promotioncode";
	public static final String PROMOTIONPAGE_ID="promotionpageid";
	public static final String SEARCH_TEXT="searchtext";
	public static final String CAMPAIGN_ID_KEY="campaignid";
	public static final String CITY_STATE_ZIP="citystatezip";
	/**
	 * The two store-mode values are alternatives for the value sent under STORE_MODE: "3" goes
	 * with the LATITUDE and LONGTITUDE keys, and "1" with a CITY_STATE_ZIP address.
	 */
	public static final String WEEKLYADS_STORE_MODE_LANLAT="3";
	public static final String WEEKLYADS_STORE_MODE_ADDRESS="1";
	public static final String WEEKLYADS_CAMPAIN_ID="YOUR_CAMPAIGN_ID";
	public static final int ERROR_101=101;
	public static final int ERROR_111=111;
	public static final int ERROR_222=222;
	public static final int ERROR_333=333;
	public static final int NO_STORES_FOUND=103;
	public static final int INVALID_DATA=102;
	public static final int EMPTY_STORE=104;
	/**
	 * A standard MIME type for GIF images.
	 */
	public static final String BITMAP_CONTENT_TYPE = "image/gif";
	public static final String IMAGE_SIZE ="320";
	public static final String IMAGE_SIZE_KEY="imagesize";
	public static final String VERSION_FLAG="versionflag";
	public static final String SHOPLOCAL_BASE_URL="Calberel.APIService.weeklyads_shoplocal_base_url";
	/**
	 * Holds the same text as VERSION_FLAG, so either constant names the same parameter; it is
	 * paired with STAGING_EXTRA_PARAM_VALUE "y".
	 */
	public static final String STAGING_EXTRA_PARAM_KEY = "versionflag";
	public static final String STAGING_EXTRA_PARAM_VALUE = "y";

}
