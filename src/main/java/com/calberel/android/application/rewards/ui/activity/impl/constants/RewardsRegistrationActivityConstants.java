/*
 * Registration keys and length limits: a 13-character phone filter, a 10-character phone number
 * length and a 5-character zip length.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsRegistrationActivityConstants {
    public static final String REWARDS_REG_ACTIVITY = "RewardsRegistrationActivity";
    public static final String REWARDS_REG_USER_INFO = "REWARDS_REG_USER_INFO";
    public static final int PHONENUMBER_FILTER_MAX_LENGTH = 13;
    public static final int REWARDS_REG_PHONENUMBER_LENGTH = 10;
    public static final int ZIPCODE_VALIDATION_LENGTH = 5;
}
