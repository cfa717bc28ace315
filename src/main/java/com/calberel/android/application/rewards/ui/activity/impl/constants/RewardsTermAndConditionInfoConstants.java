/*
 * A single string key naming the rewards terms and conditions entry.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

public class RewardsTermAndConditionInfoConstants {
    public static final String REWARDS_TERMS_AND_CONDITION = "Calberel.Rewards.rewards_terms_and_condition";
}
