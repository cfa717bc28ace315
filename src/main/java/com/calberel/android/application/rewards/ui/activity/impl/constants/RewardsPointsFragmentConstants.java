/*
 * Integer codes plus an interface name; four codes equal their settings counterparts, while
 * DISMISS_DIALOG and CONNECTION_FAILED_ERROR are 6 and 8 here, not 7 and 9.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsPointsFragmentConstants {
	public RewardsPointsFragmentConstants() {
		super();
	}
	public static final int DISMISS_DIALOG = 6;
	public static final int CONNECTION_FAILED_ERROR = 8;
	public final static int LOYALTY_CLEAR_CACHE = 10;
	public static final String INTERFACE_NAME = "loyaltyhtml";
	public static final int SHOW_HOME = 4;
	public static final int SHOW_LOGIN = 3;
	public static final int SHOW_CARD_SCREEN = 3307;
	public static final int CHECKOUT_SHOW_TITLE = 2;
}
