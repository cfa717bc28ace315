/*
 * Intent extra key names; Login reads EXTRA_IS_FROM_AUTO_LOGIN_FAILURE as a boolean that defaults
 * to false.
 */
package com.calberel.android.application.login.ui.activity.impl.constant;

public class ConnectAppLoginConstants {
	public static final String   EXTRA_IS_FROM_AUTO_LOGIN_FAILURE = "EXTRA_IS_FROM_AUTO_LOGIN_FAILURE";
	public static final String AUTH_TOKEN = "auth_token";
}
