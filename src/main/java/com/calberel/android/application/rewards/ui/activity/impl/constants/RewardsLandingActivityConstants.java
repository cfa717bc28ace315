/*
 * Four registration and attach mode names, each string equal to its own constant name.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsLandingActivityConstants {
    public static final String FULL_REG_MODE = "FULL_REG_MODE";
    public static final String LOYALTY_REG_MODE = "LOYALTY_REG_MODE";
    public static final String FULL_ATTACH_REG_MODE = "FULL_ATTACH_REG_MODE";
    public static final String ACTIVATE_ATTACH_REWARDS = "ACTIVATE_ATTACH_REWARDS";
}
