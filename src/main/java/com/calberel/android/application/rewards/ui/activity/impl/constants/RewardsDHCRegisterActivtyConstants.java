package com.calberel.android.application.rewards.ui.activity.impl.constants;

/**
 * This class holds all the constants used in RewardsDHCRegisterActivty
 *	 
 */
public class RewardsDHCRegisterActivtyConstants {

	public static final String REWARDS_REGISTRATION_DHCR = "LytDHCR";
	/**
	 * This value is one of the activityFrom origins that hide the email row on the match-found
	 * screen.
	 */
	public static final String REWARDS_DHCR = "RewardsDHCRegisterActivty";
	
	/**
	 * The filter allows 13 characters, 3 more than the 10-digit phone number limit.
	 */
	public static final int PHONE_FILTER_MAX_LENGTH = 13;
	public static final int PHONE_NUMBER_MAX_LENGTH = 10;
}
