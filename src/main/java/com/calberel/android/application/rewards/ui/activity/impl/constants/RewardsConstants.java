/*
 * Holds the shared constants for the rewards screens: bundle keys and mode values exchanged
 * between activities, screen-name strings, alert keys, and numeric limits for input lengths,
 * timeouts and date pickers. Activities set and read extras with these same keys, so changing a
 * value breaks any sender and receiver that use it on either side.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public final class RewardsConstants {

	//Alerts
	public static final String CALBEREL_HEADER = "Calberel";
	public static final String PRE_LOYALITY_JOIN_NOW = "PRE_LOYALITY_JOIN_NOW";
	public static final String LOYALITY_JOIN_NOW="LOYALITY_JOIN_NOW";
	public static final String LOYALITY_DONT_HAVE_CARD="LOYALITY_DONT_HAVE_CARD";
	public static final String LOYALITY_LOGIN="LOYALITY_LOGIN";
	public static final String ALERTS = "ALERTS";
	public static final String MODE_PRE_LOYALITY = "PRE_LOYALITY";
	public static final String CUSTOMER_CARE_NUMBER = "855-225-0400";
	//header key
	public static final String HEADER_KEY="header";
	/**
	 * Gives a character-count range of 3 to 7.
	 */
	public static final int CHARSEQUENCE_MIN_LENGTH = 3;
	public static final int CHARSEQUENCE_MAX_LENGTH = 7;

	/**
	 * The remember flags use 1 for remember and 0 for not remember, for both username and
	 * password.
	 */
	public static final int LOYALTY_REMEMEBER_USERNAME = 1;
	public static final int LOYALTY_DONOT_REMEMEBR_USERNAME = 0;
	public static final int LOYALTY_REMEMEBER_PASSWORD = 1;
	public static final int LOYALTY_DONOT_REMEMEBR_PASSWORD = 0;
	public static final String WEBVIEW_LOADING_DIALOG_KEY = "loadingDialog";
	//web view
	public static final String WEBVIEW_LOAD_URL_TIMEOUT_KEY = "loadUrlTimeoutValue";
	/**
	 * 30 × 1000 = 30000 milliseconds.
	 */
	public static final int WEBVIEW_LOAD_URL_TIMEOUT = (30*1000); // 30 secs



	public static final String LOYALTY = "LOYALTY";
	public static final String SETTINGS = "SETTINGS";
	public static final String LOYALTY_ACCOUNT_ACTIVITY = "LOYALTY_ACCOUNT_ACTIVITY";
	public static final String LOYALTY_SETTINGS_ACTIVITY = "LOYALTY_SETTINGS_ACTIVITY";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String NOTIFICATION_CATEGORY_SCREEN = "NOTIFICATION_CATEGORY";
	public static final String LOYALTY_ACTIVATE_BY_SCAN = "LOYALTY_ACTIVATE_BY_SCAN";
	public static final String MODE_ERROR_CODE_123 = "ERRCODE123";
	
	/**
	 * 0X06 is 6; FROM_SCANNER and FROM_MANUAL_ENTRY are 1 and 2, so the two sources can be told
	 * apart.
	 */
	public static final int SCAN_LOYALITY = 0X06;
	public static final int FROM_SCANNER = 0X01;
	public static final int FROM_MANUAL_ENTRY = 0X02;
	//Loyalty card overlay criteria flag
	public static final int LOYALTY_OVERLAY_CRITERIA = 1;
	public static final int LOYALTY_CARD_OVERLAY_CRITERIA = 2;

	public static final String ACCOUNT_ACTIVITY_FRAGMENT = "ACCOUNT_ACTIVITY_FRAGMENT";
	public static final String ACCOUNT_POINT_FRAGMENT = "ACCOUNT_POINT_FRAGMENT";

	public static final String REWARDS_TERMS_AND_CONDITIONS_INFO = "REWARDS_TERMS_AND_CONDITIONS_INFO";
	public static final String FROM_WHERE = "From";

	public static final String DIGITAL_OFFERS_MODE = "DIGITALOFFERS";
	public static final String HOME = "HOME";
	//User matchfound
	public static final String USER_MATCH_FOUND = "usermatchfound";
	/**
	 * A phone number has exactly 10 digits, the same value as PHONE_NUMBER_MAX_LENGTH in
	 * RewardsDHCRegisterActivtyConstants.
	 */
	public static final int LEN_OF_PHONE_NUMBER= 10;
	//Landing Page fromRewards to DO
	public static String FROM_REWARDS = "fromRewards";
	public static final String LANDING_FROM_DO = "landing_from_do";
	/**
	 * RewardsUserVerificationActivity reads its origin, including any trailing "pharmacy", from
	 * this "FROM" key.
	 */
	public static final String LANDING_FROM_REWARDS = "FROM";

	public static String DO_MAIN_SCREEN = "DO_MAIN_SCREEN";
	public static String DO_SCREEN_NAME = "DO_SCREEN_NAME";
	public static String DO_CLIPPED_SCREEN = "DO_CLIPPED_SCREEN";
	public static String DO_COUPONS_HUB_SCREEN = "DO_COUPONS_HUB_SCREEN";
	public static String DO_PRODUCT_DETAIL_SCREEN = "DO_PRODUCT_DETAIL_SCREEN";
	public static String DO_COUPONS_LIST_SCREEN = "DO_COUPONS_LIST_SCREEN";
	public static String DO_WEEKLY_ADS_MAIN_SCREEN = "DO_WEEKLY_ADS_MAIN_SCREEN";
	//////Home-InstoreMode
	public static String HOME_INSTOREMODE_LANDING_SCREEN = "HOME_INSTOREMODE_LANDING_SCREEN";
	public static final String ORIGIN = "Origin";
	public static final String AUTH_ERROR = "100";

	public static final String ACTIVITY_FROM = "activityFrom";
	/**
	 * MODE is the key under which RewardsUserMatchFoundActivity reads its origin mode.
	 */
	public static final String MODE = "MODE";
	public static final String MODE_SESSIONEXPIRY_ALERTS = "ALERTS_SESSION_EXPIRED";
	public static final String MODE_KBA_MSG = "MODE_KBA_MSG";
	/**
	 * This key and SHOPPINGLIST_MODE and DIGITAL_OFFERS_MODE are read as boolean extras by
	 * RewardsUserMatchFoundActivity.
	 */
	public static final String IS_WALK_WITH_WAG_MODE = "WALKWITHWAG";
	public static final String SHOPPINGLIST_MODE = "SHOPPINGLIST";
	public static final String TESTING_URL_HTML5 = "http://203.0.113.10:8080/mweb5/loyalty/member?wasTktId=";

	/**
	 * The date picker range runs from 1900 to 2100.
	 */
	public static final int DATE_DIALOG_MAX_YEAR = 2100;
	public static final int DATE_DIALOG_MIN_YEAR = 1900;
	public static final int DATE_DIALOG_YEAR_LIMIT = 13;
	/**
	 * The pattern gives a two-digit month and day and a four-digit year, separated by slashes.
	 */
	public static final String STANDARD_DATE_FORMAT = "MM/dd/yyyy";
	/**
	 * This pattern spells out the full weekday and month names before the two-digit day and
	 * four-digit year.
	 */
	public static final String USER_REGISTRATION_STANDARD_DATE_FORMAT = "EEEE, MMMM dd, yyyy";
	public static final int DATE_DIALOG_ID = 1;
	public static final String PHONE_TYPE_MOBILE = "mobile";
	public static final String PHONE_TYPE_HOME = "home";
	public static final String PHONE_TYPE_WORK = "work";
	public static final String PHONE_TYPE_CARD = "card";
	/**
	 * 300000 ms is 300 seconds.
	 */
	public static final long RX_SESSION_EXPIRY_TIME = 300000;// 5 minutes in milliseconds
	public static final String TRANSFER_RX_SESSION_TIME = "TransferRxSessionTime";
	public static final String TRACKREWARDSDAYS = "TrackRewardsDays";
	/**
	 * The leading dot makes this a hidden folder on Unix-like file systems such as Android's.
	 */
	public static final String WALGREEN_FOLDER = ".walgreen";

	public static final String CREATE_NEW_LIST = "Create New List";

}
