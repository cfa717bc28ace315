/*
 * Holds string and int constants: a bundle key for the active tab, counter strings "1" and "0", an
 * empty string, and counter lengths 0 and 1.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

/**
 * This class contains all constant fields used in RewardsAccountActivity
 *
 */
public class RewardsAccountActivityConstants {

	public static final String TAB_KEY = "activeTab";
	public static final String COUNTER_DAYS = "1";
	public static final String COUNTER_DIGIT = "0";
	public static final String EMPTY  = "";
	public static final int COUNTER_DIGIT_LENGTH_ZERO = 0;
	public static final int COUNTER_DIGIT_LENGTH_ONE = 1;
	
}
