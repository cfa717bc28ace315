package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsConfirmationActivityHelper;

public class RewardsDotcomInfoManager {

	/**
	 * To navigate to rewards confirmation activity, or show a validation alert.
	 * @param activity   Parent activity
	 * @param rewardsFullRegUserInfo   Full registration information
	 * @param from   Flow in which activity called
	 */
	public static void rewardsRegistrationNavigation(Activity activity, RewardsFullRegistrationUserInfo rewardsFullRegUserInfo, String from) {

		// Validation runs before anything is launched. On failure only an alert is shown, and the
		// user stays on this screen.
		RewardsFormsValidation.Validation valid = new RewardsFormsValidation(activity).isValidUserInfo(rewardsFullRegUserInfo, "DOTCOM_INFO");

		if (valid.isValid()) {
			Intent intent = RewardsConfirmationActivityHelper.getLaunchIntent(activity);
			// FROM carries the caller's flow here, and the mode is "FULL_ATTACH_REG_MODE" rather
			// than the don't-have-card values.
			intent.putExtra("FROM", from);
			intent.putExtra("FULL_REG_USER_INFO", rewardsFullRegUserInfo);
			intent.putExtra("LOYALTY_REG_MODE", "FULL_ATTACH_REG_MODE");
			RewardsController.getInstance().showNextScreen(activity, intent);
		} else {
			RewardsAlertUtils.showValidationAlert(activity, valid.getDialogDetails(activity));
		}
	}

}
