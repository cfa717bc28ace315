/*
 * Holds menu ids, message codes for the wallet progress and info flow, and string keys for the
 * rewards card fragment.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsCardFragmentConstants {
	public static final int SETTINGS_MENU = 1;
	public static final int REMOVE_CARD=2;
	/**
	 * The codes 1, 2 and 3 are distinct from each other; they match the menu ids above only in
	 * value.
	 */
	public static final int SAMSUNG_WALLET_PROGRESS_DIALOGE_SHOW=1;
	public static final int SAMSUNG_WALLET_DISMISS_DIALOGE_SHOW=2;
	public static final int SAMSUNG_WALLET_INFO=3;
	public static final String FROM_ACTIVATE_NOW = "activate_now";
	public static final String GET_USER_COUPON_ACTIVATED_OFFERS = "getActivatedOffer";
	/**
	 * The version is kept as a string, so it is compared as text rather than as a number.
	 */
	public static final String REWARD_COUPON_APP_VER = "4.0";
}
