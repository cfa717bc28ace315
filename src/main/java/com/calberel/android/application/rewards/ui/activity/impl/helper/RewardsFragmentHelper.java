/*
 * Turns a login result code into follow-up actions for the rewards fragment, and sends the user to
 * the correct rewards landing screen. decideLoginStatus maps the code to refresh-flag resets, a
 * relaunch of the rewards account screen, or a different-user alert, and reports whether the
 * request counts as failed. navigateToRewardsLanding chooses between the pre-signup and regular
 * landing screens.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Intent;

import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.connector.R;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsSettingsActivityConstants;

public class RewardsFragmentHelper{
	

	/**
	 * Returns true for REQ_CODE_FAILURE and for any unrecognised code, and false for success and
	 * invalid user. Unlike the failure branch, the fallback branch also resets all refresh flags
	 * before it relaunches the account screen.
	 */
	public static boolean decideLoginStatus(int resultCode, Activity activity, RewardsFragment rewardsFragment) {
			boolean isLoginRequestFailed = false;
			if (resultCode == RewardsSettingsActivityConstants.REQ_CODE_SUCCESS) {
				RewardsAccountActivityHelper.setClearHistoryFlags(rewardsFragment);
				RewardsAccountActivityHelper.resetAllRefreshFlag();
			}
			else if(resultCode == RewardsSettingsActivityConstants.REQ_CODE_FAILURE){			
					isLoginRequestFailed = true;				
					Intent intent = RewardsAccountActivityHelper.getLaunchIntent(activity);
					RewardsController.getInstance().showNextScreen(activity, intent);								
			}
			else if(resultCode == RewardsSettingsActivityConstants.REQ_CODE_INVALID_USER)
				RewardsAlertUtils.displayCardDeletedAlert(activity, 
						activity.getResources().getString(R.string.rewards_Different_User),
						activity.getResources().getString(R.string.rewards_different_user_msg));
			else {
				isLoginRequestFailed = true;
				RewardsAccountActivityHelper.resetAllRefreshFlag();
				Intent intent = RewardsAccountActivityHelper.getLaunchIntent(activity);
				RewardsController.getInstance().showNextScreen(activity, intent);
			}
			return isLoginRequestFailed;
		}

		public static void navigateToRewardsLanding(Activity activity) {
			Intent intent;
			if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod())
				intent = RewardsPreSignupLandingActivityHelper.getLaunchIntent(activity);
			else
				intent = RewardsLandingActivityHelper.getLaunchIntent(activity);
			// With CLEAR_TOP, if the landing activity is already in the task, the activities above
			// it are finished instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			RewardsController.getInstance().showNextScreen(activity, intent);
		}

}
