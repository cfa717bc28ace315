package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;

public class RewardsDuplicateLoginManager {

	/**
	 * To get the mail id, if the user already enrolled.
	 * @param bundle  Bundle to get the string
	 * @return  Return the existing mail id
	 */
	public static String getDuplicateMailId(Bundle bundle) {
		// The placeholder is returned only for a null bundle. A bundle without "WAG_ID" yields
		// null.
		String duplicateMailId = "user@mail.example";
		if (bundle != null)
			duplicateMailId = bundle.getString("WAG_ID");
		return duplicateMailId;
	}

	/**
	 * To change the navigation flow, when cancel button is clicked.
	 * @param activity  Parent activity
	 */	
	public static void doActionForCancelButton(Activity activity) {
		// The launching intent must carry extras. A missing "WALKWITHWAG" key reads as false, and
		// the pre-signup period check wins over it.
		boolean isWalkWithWagMode = activity.getIntent().getExtras().getBoolean("WALKWITHWAG");
		if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod())
			RewardsCommon.goToPreSignupLanding(activity);
		else if (isWalkWithWagMode)
			Common.goToHome(activity);
		else {
			RewardsCommon.goToRewardsLanding(activity);
		}
	}
}
