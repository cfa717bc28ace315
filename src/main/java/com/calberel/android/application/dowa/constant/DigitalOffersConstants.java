/*
 * Gathers values shared across the offers feature: error and return codes, clip and sort strings,
 * string keys, density image heights, tutorial image addresses, page size and widget timing. The
 * primitives and strings are compile-time constants that callers inline, so a changed value needs
 * its callers recompiled; the arrays and ISCLIPPEDCOUPONLOGIN are read at run time. Many names
 * repeat in WeeklyAdsConstants with equal values, but CLIPPED_COUPON_PAGE_SIZE and the URL arrays
 * differ, so the import decides which value a caller gets.
 */
package com.calberel.android.application.dowa.constant;

 /**
 * This class holds the constants which are referenced frequently.
 */
public class DigitalOffersConstants {	
	/**
	 * The only non-final member: a static flag shared by the whole process, false until some code
	 * sets it.
	 */
	public static boolean ISCLIPPEDCOUPONLOGIN;
	
	public static final String IS_FROM_WIDGETS = "IS_FROM_WIDGETS";
	public static final String DIGITAL_OFFERS_NAVIGATION = "digital_offers_navigation";
	/**
	 * ERROR, DISSMISSDIALOG and SHOW_PROGRESS_DIALOG take the distinct values 3, 2 and 4, so code
	 * switching on them can tell them apart.
	 */
	public static final int ERROR = 3;
    public static final int DISSMISSDIALOG = 2;

	
	public static final String ZIP_CODE = "DO_ZIP_CODE";
	public static final boolean FROM_BLUE_BAR = true;
	public static final String FROM_BLUE_BAR_KEY = "FROM_BLUE_BAR_KEY";
	
	public static final String WIDGET_OMNITURE_KEY = "WIDGET_OMNITURE_KEY";

	// FW Return Codes
	public static final int ERROR_DO_FRAMEWORK_CALL_FAILURE = 2202;
	public static final int ERROR_EXCEPTION_IN_GET_RECOMMENDED_OFFER_SERVICE = 2201;
	public static final int ERROR_EXCEPTION_IN_GET_ACTIVATED_OFFER_SERVICE = 2203;
	public static final int ERROR_EXCEPTION_IN_RECOMMENDED_OFFRES_BY_CATEGORY = 2204;
	public static final int ERROR_EXCEPTION_IN_ACTIVATE_OFFER_SERVICE = 2205;
	public static final int ERROR_NO_COUPON_AVAILABLE = 2206;
	public static final int ERROR_MAX_CLIPPED_COUPON_COUNT_EXCEEDED = 2207;
	public static final int ERROR_EXCEPTION_IN_GET_USER_STATS_SERVICE = 2208;
	public static final int ERROR_DIGITAL_OFFERS_KILL_SWITCH = 2209;
	public static final int ERROR_COUPON_GENERAL_EXCEPTION = 2210;
	public static final int ERROR_INVALID_MEMBER_ID = 850;
	public static final int ERROR_MANDATORY_FIELD_IS_EMPTY = 851;
	public static final int ERROR_INVALID_DATE_FORMAT = 1084;
	public static final int ERROR_FW_PARSING_EXCEPTION = 2211;
	public static final int ERROR_COUPON_OFFER_ALREADY_ACTIVATED = 2212;
	public static final int ERROR_COUPON_OFFER_NOT_MODIFIABLE_WHILE_ACTIVATION = 2213;
	public static final int ERROR_FW_INVALID_INPUT_PARAMETERS = 2214;
	public static final int ERROR_COUPON_INVALID_INPUT_PARAMETERS = 2215;
	public static final int ERROR_REPOSITORY_EXCEPTION_IN_DO_SERVICE = 2216;	
	public static final int ERROR_INVALID_INPUT_PARAMETERS = 1006;
	public static final int ERROR_INVALID_TICKET_ID = 1073;
	public static final int ERROR_NO_MATCHING_MEMBER_ID = 1074;
	public static final int ERROR_USER_NOT_LOGGED_IN  = 1011;	
	
	public static final int ERROR_AUTHENTICATION_FAILED_INVALID_TOKEN = 4401;
	public static final int UNCLIP_SUCCESS_CODE=1234;
	/**
	 * Clip state is carried as the strings "yes" and "no" rather than a boolean, so compare with
	 * equals, since strings built at run time are not interned.
	 */
	public static final String COUPON_CLIP ="yes";
	public static final String COUPON_UNCLIP ="no";
	public static final int ERROR_DIGITAL_OFFERS_UNCLIP_UNAVAILABLE = 420;
	
	
	public static final int ERROR_DIGITAL_OFFERS_KILL_SWITCH_CLIP = 2220;
	public static final String SORT_ORDER_ASCENDING = "asc";
	public static final String SORT_ORDER_DESCENDING = "desc";
	public static final String SORT_BY_CATEGORY = "OV";
	public static final String SORT_BY_NAME = "ON";
	public static final String SORT_BY_EXPIRY = "EX";
	public static final String SORT_BY_RECENT = "RA";
	public static final String OFFER_STATE_ACTIVE = "active";
	public static final String IS_REDEEMABLE = "both";
	
	/**
	 * Heights scale with screen density from mdpi: 323 × 1.5 ≈ 485, 323 × 2 = 646 and 323 × 3 ≈
	 * 970.
	 */
	public static final int XXHDPI_IMAGE_HEIGHT = 970;
	public static final int XHDPI_IMAGE_HEIGHT = 646;
	public static final int HDPI_IMAGE_HEIGHT = 485; 
	public static final int MDPI_IMAGE_HEIGHT = 323;
	
	public static final int EXPIRY_ALERT_RANGE = 3;
	
	public static final String TARGETTED_FOR_YOU = "targetedOffers";
	
	public static final String SUGGESTED_FOR_YOU = "Suggested For You";
	
	public static final String SHOPPING_LIST_COUNT="ShoppingListCount";
	
	public final static String SHOPPING_LIST_NAVIGATION = "shopping_list_navigation";
	
	/**
	 * Each density array holds three entries in the same order, so index i names the same image
	 * number across MDPI_URL, HDPI_URL, XHDPI_URL and XXHDPI_URL; final fixes only the array
	 * reference, so writing an element changes it for every reader.
	 */
	public static final String[] MDPI_URL = { "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/mdpi/tut_01.png",
		    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/mdpi/tut_02.png",
		    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/mdpi/tut_03.png"
		  };

	public static final String[] HDPI_URL = { "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/hdpi/tut_01.png",
					    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/hdpi/tut_02.png",
					    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/hdpi/tut_03.png"
					  }; 
	public static final String[] XHDPI_URL = { "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/xhdpi/tut_01.png",
		    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/xhdpi/tut_02.png",
		    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/xhdpi/tut_03.png"
		  };
	public static final String[] XXHDPI_URL = { "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/xxhdpi/tut_01.png",
		    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/xxhdpi/tut_02.png",
		    "http://img.example/images/mweb5/mmap/android/tutorial/digitaloffers/xxhdpi/tut_03.png"
		  };
	public static final int CLIPPED_COUPON_PAGE_SIZE = 20;
	public static final int COUPON_DESCRIPTION_TEXT_LINE = 2;
	
	/**
	 * Same string as Android's AppWidgetManager.ACTION_APPWIDGET_UPDATE.
	 */
	public static final String INTENT_WIDGET_UPDATE_ACTION = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * 8 * 60 * 60 * 1000 is 28,800,000, worked out in int and then widened to long; a factor large
	 * enough to pass Integer.MAX_VALUE would overflow before widening unless one operand is made
	 * long.
	 */
	public static final long WIDGET_REFRESH_TIME = 8 * 60 * 60 * 1000;
	public static final String CUSTOM_ACTION_UPDATE_WIDGET_DATA = "com.calberel.android.application.digitaloffers.widget.UPDATE_WIDGET_DATA";
	
	public static final int DIGITAL_OFFER_PAGE_REFRESH_REQUEST_CODE = 111;
	public static final int DIGITAL_OFFER_PAGE_REFRESH_RESULT_CODE = 222;
	
	public static final String IS_FORCE_UPDATE = "IS_FORCE_UPDATE";
	public static final String IS_CLIP_ACTION_REQUIRED = "IS_CLIP_ACTION_REQUIRED";
	
	public static final int FOOTER_LOADING_ENABLE = 110;
	public static final int FOOTER_LOADING_DISABLE = 220;
	
	public static final int ERROR_EXCEPTION_NEW_USER_GET_ACTIVATED_OFFER_SERVICE = 2301;

	public static final int SESSION_EXPIRED = 899;
	/**
	 * Same value as ERROR_DIGITAL_OFFERS_KILL_SWITCH, so a code of 2209 matches both names, and a
	 * switch can hold only one of them as a case label.
	 */
	public static final int ERROR_SERVICE_UNAVAILABLE = 2209;
	public static final int ERROR_INVALID_MEMBER_ID_ALT = 2218;
	/**
	 * Equals ERROR_EXCEPTION_NEW_USER_GET_ACTIVATED_OFFER_SERVICE; the same one-case-label rule
	 * applies.
	 */
	public static final int ERROR_SERVICE_2301 = 2301;
	public static final int SHOW_PROGRESS_DIALOG = 4;
	public static final int MANDATORY_FIELD_IS_EMPTY = 2219;
	
}
