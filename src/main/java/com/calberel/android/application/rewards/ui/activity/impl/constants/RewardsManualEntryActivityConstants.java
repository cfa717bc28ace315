/*
 * Manual entry constants: an integer length of 4 and a source tag string.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsManualEntryActivityConstants {
    public static final int REWARD_NUMBER_LENGTH1 = 4;
    public static final String FROM_MANUAL_ENTRY = "rewards_manual_entry";
}
