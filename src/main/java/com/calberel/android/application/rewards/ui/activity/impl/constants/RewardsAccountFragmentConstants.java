/*
 * Holds the tag, menu ids, button-state codes and message codes for the rewards account fragment
 * screen. Several values repeat across groups, so each one is only distinct within the set it is
 * compared against.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountFragmentActivity;

/**
 * This class contains all constant fields used in RewardsAccountFragmentActivity
 *
 */
public class RewardsAccountFragmentConstants {
	/**
	 * The tag comes from the class's simple name, so it follows any rename of that activity.
	 */
	public static final String TAG = RewardsAccountFragmentActivity.class.getSimpleName();
	public static final int HOME_BUTTON_STATE = 0X05;
	public static final int CANCEL_BUTTON_STATE = 0X06;
	/**
	 * BARCODE_SACNNER_MENU, SETTINGS_CANCEL_MENU, ADD_TRANSACTIONS_MENU and CHECKOUT_LOAD_ERROR
	 * all equal 1, so one switch statement could not tell them apart.
	 */
	public static final int BARCODE_SACNNER_MENU = 1;
	public static final int INFO_MENU = 2;
	public static final int SETTINGS_EDIT_MENU = 0;
	public static final int SETTINGS_CANCEL_MENU = 1;
	/**
	 * Names a maximum length of 20 characters for a list name.
	 */
	public static final int LIST_NAME_FILTER_MAX_LENGTH = 20;
	public static final String INTERFACE_NAME = "loyaltyhtml";
	public static final int CHECK_STATE = 0X42;
	public static final int SUBMIT_BUTTON_STATE = 0X07;
	public static final int ADD_TRANSACTIONS_MENU = 1;
	public static final int ADD_TRANSACTION_MENU_STATE = 0X08;
	public static final int INFO_MENU_STATE = 0X09;
	public static final int SHOW_HOME = 4;
	public static final int SHOW_LOGIN = 3;
	public static final int SHOW_HTML = 22;
	public static final int CHECKOUT_LOAD_ERROR = 1;
	public static final int CHECKOUT_SHOW_TITLE = 2;
	public static final int DISMISS_DIALOG = 11;
	/**
	 * The hex values are 3307, 11111 and 14, none of which equals another message code in this
	 * class.
	 */
	public static final int SHOW_CARD_SCREEN = 0x00000CEB;
	public static final int PAGE_LOADED = 0x00002B67;
	public static final int LOYALTY_CLEAR_CACHE = 0x000000E;
	public static final int READ_HEADER = 10;
	public static final int CONNECTION_FAILED_ERROR = 13;
}
