package com.calberel.android.application.rewards.ui.activity.impl.constants;

/**
 * This class contains all constant fields used in RewardsCongratulationsActivity
 *
 */
public class RewardsCongratulationsActivityConstants {
	/**
	 * This key differs from RewardsCustomerCallActivityConstants.LOYALTY_USER_INFO only by case.
	 * Bundle keys are case-sensitive, so the two are separate keys.
	 */
	public static final String LYT_USR_INFO = "Loyalty_user_info";
	
}
