/*
 * Integer codes for the settings screen plus one key string: small codes 1 to 7 and 9, button
 * states 201 to 203, and four-digit request and card screen codes; every value is distinct, so one
 * switch can test any of them.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsSettingsActivityConstants {
	public static final int CHECKOUT_LOAD_ERROR = 1;
	public static final int CHECKOUT_SHOW_TITLE = 2;
	public static final int SHOW_LOGIN = 3;
	public static final int SHOW_HOME = 4;
	public static final int PAGE_LOADED = 5;
	public static final int READ_HEADER = 6;
	public static final int DISMISS_DIALOG = 7;
	public static final int CHECKOUT_CANCEL_BUTTON_STATE = 201;
	public static final int CHECKOUT_EDIT_BUTTON_STATE = 202;
	public static final int CHECKOUT_DONE_BUTTON_STATE = 203;
	public static final int CONNECTION_FAILED_ERROR = 9;
	public static final int REQ_CODE_SUCCESS = 2523;
	public static final int REQ_CODE_FAILURE = 3352;
	public static final int REQ_CODE_INVALID_USER = 3320;
	public static final String FROM_HTML_LOGIN = "FROM_HTML_LOGIN";
	public static final int SHOW_CARD_SCREEN = 3307;
}
