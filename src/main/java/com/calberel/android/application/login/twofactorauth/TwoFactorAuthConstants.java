/*
 * Shared keys and values for the two-factor flow: the request code that TwoFactorLoginHelper
 * starts the two-factor screen with, the intent extra names it writes, the status strings the
 * helper posts and the listener compares ignoring case, and the error code that marks a login as
 * needing a second factor.
 */
package com.calberel.android.application.login.twofactorauth;

/**
 * Constants related to Two Factor Authentication
 */
public class TwoFactorAuthConstants {

	public static final int TWO_FACTOR_AUTH_REQUEST_CODE = 5050;

	public static final String WRI_COOKIE = "wri=";
	public static final String FEATURE_SOURCE = "featureSource=";
	public static final String CORDOVA_TWO_FACTOR_CALLBACK = "twofactorauth";

	/**
	 * isNeedToDoTwoFactorAuth compares an error code with this value, ignoring case.
	 */
	public static final String TWO_FACTOR_AUTH_ERROR_CODE = "199";

	public static final String TWO_FACTOR_SUCCESS = "SUCCESS";
	public static final String TWO_FACTOR_FAILURE = "FAILURE";
	public static final String TWO_FACTOR_NEED_LOGIN = "LOGIN";

	public static final String EXTRA_WRI_CODE = "extra_wri_code";
	public static final String EXTRA_LOGIN_REQUEST = "extra_login_request";
	public static final String EXTRA_FLOW_FROM = "extra_flow_from";

	public static final int LOGIN_FLOW_NORMAL = 1;

	/**
	 * Sent as EXTRA_FLOW_FROM; the auto-login listener always passes IS_FROM_AUTO_LOGIN.
	 */
	public static final int IS_FROM_AUTO_LOGIN = 1;
	public static final int IS_FROM_NORMAL_LOGIN = 2;

	public static final String EXTRA_IS_FROM_AUTO_LOGIN_FAILURE = "EXTRA_IS_FROM_AUTO_LOGIN_FAILURE";
	public static final String WHICH_LOGIN_FLOW = "WHICH_LOGIN_FLOW";
}
