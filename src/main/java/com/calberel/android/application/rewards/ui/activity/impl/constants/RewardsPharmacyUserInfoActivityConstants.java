/*
 * Origin tags for pharmacy user info; FROM_ACTIVITY is computed when the class loads from the
 * activity's simple class name, so renaming that class changes the value.
 */
package com.calberel.android.application.rewards.ui.activity.impl.constants;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsPharmacyUserInfoActivity;

public class RewardsPharmacyUserInfoActivityConstants {
    public static final String FROM_ACTIVITY = RewardsPharmacyUserInfoActivity.class.getSimpleName();
    public static final String FROM_SCANNER_PHARMACY = "pharmacy";
}
