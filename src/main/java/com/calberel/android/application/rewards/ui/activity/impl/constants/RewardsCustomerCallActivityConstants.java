package com.calberel.android.application.rewards.ui.activity.impl.constants;

/**
 * Constant class for RewardsCustomerCallActivity, holds all the constants
 * weather int or string used in RewardsCustomerCallActivity
 *
 */
public class RewardsCustomerCallActivityConstants {
	/**
	 * The span runs from index 36 to 50, covering 14 characters.
	 */
	public static final int CUSTOMER_CARE_SPAN_START = 36;
	public static final int CUSTOMER_CARE_SPAN_END = 50;
	public static final String USER_MATCH_FOUND = "usermatchfound";
	public static final String MULTIPLE_MATHCH_FOUND = "multipleMAtchfound";
	public static final String IS_CAN_FINISH = "isCanFinish";
	/**
	 * RewardsUserMatchFoundActivity reads this as a boolean. Only a present, true value shows its
	 * congratulation text.
	 */
	public static final String SHOW_WAG_ACCOUNT_CREATE_MSG = "SHOW_WAG_ACCOUNT_CREATE_MSG";
	public static final String IS_NO_MATCH_FOUND = "isnoMatchFound";
	public static final String LOYALTY_USER_INFO ="loyalty_user_info";
}
