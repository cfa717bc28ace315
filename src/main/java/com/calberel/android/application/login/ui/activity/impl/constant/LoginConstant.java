/*
 * Shared login constants: error codes, intent extra keys, login flow numbers and name strings.
 */
package com.calberel.android.application.login.ui.activity.impl.constant;

public class LoginConstant {

	public static final int ERROR_CODE_USER_NOT_LOGGED_IN = 1011;
	public static final String SHOW_USER_NAME = "SHOW_USER_NAME";
	public static final int ERROR_CODE_SESSION_EXPIRED_ERROR = 899;
	public static final String USER_ALREADY_LOGGED_OUT = "108";

	public static final String SHOPPING_LIST = "ShoppingListTabActivity";

	public static final String WALK_WITH_WAG = "WalkWithWagLanding";

	/**
	 * Login.onBackPressed checks whether the calling activity's class name contains this string.
	 */
	public static final String APP_REDECTION_ACITIVITY = "AppRedirectActivity";

	public final static String STEPS_MODULE_CHECK = "www";

	public static final int ALREADY_LOGIN_ERROR_800 = 800;

	public final static String WEEKLY_ADS_CHECK = "weeklyads";

	public final static String DIGITAL_OFFERS_CHECK = "digitaloffers";

	public static final String LOGIN_REQUIRED_INFO = "loginrequiredinfo";

	public static final String REWARDS_MODULE_CHECK = "rewards";

	/**
	 * Values of the WHICH_LOGIN_FLOW extra; Login defaults to LOGIN_FLOW_NORMAL when the extra is
	 * missing and treats 3 the same way.
	 */
	public final static int LOGIN_FLOW_NORMAL = 1;

	public final static int LOGIN_FLOW_PHARMACY_CHAT = 2;

	public final static String WHICH_LOGIN_FLOW = "WHICH_LOGIN_FLOW";
}
