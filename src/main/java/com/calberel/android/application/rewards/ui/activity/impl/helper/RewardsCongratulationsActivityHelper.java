/*
 * Builds the launch intent for the rewards congratulations screen and decides where its OK button
 * leads. A public static flag, isFromWeeklyAds, overrides the caller's mode flags for a single
 * call and is then cleared. After that, walk-with-wag mode, digital-offers or shopping-list mode,
 * and the default select-device screen are tried in that order.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsCongratulationsActivity;

public class RewardsCongratulationsActivityHelper {

	public static Intent getLaunchIntent(final Context context) {
		final Intent intent = new Intent();
		intent.setClass(context, RewardsCongratulationsActivity.class);
		return intent;
	}
	/**
	 * A mutable static that lasts for the whole process. It is read and reset to false inside
	 * onRewardsOkBtnClick, so it affects at most one OK click each time it is set.
	 */
	public static boolean isFromWeeklyAds = false;
	public static void onRewardsOkBtnClick(
			final Activity rewardsCongratulationsActivity,
			boolean isWalkWithWagMode, boolean isDigitalOffersMode, boolean isShoppingListMode) {
		// Example: with isFromWeeklyAds true and the method called with walk-with-wag true and
		// digital offers false, the flags become walk false and digital offers true. The click
		// then goes to decideNavigationForDO, and the flag is now false for the next call.
		if (isFromWeeklyAds) {
			isDigitalOffersMode = true;
			isWalkWithWagMode = false;
			isFromWeeklyAds = false;
		}
		if (isWalkWithWagMode) {
			Intent intent = new Intent();
			intent.putExtra("header",
					Constants.STEP_IMAGENAME);
			// Walk-with-wag mode opens the steps HTML screen, with the header extra set to
			// Constants.STEP_IMAGENAME.
			rewardsCongratulationsActivity
					.startActivity(LaunchIntentManager
							.getStepsHtmlLaunchIntent(
									rewardsCongratulationsActivity, intent));
		}
		else if (isDigitalOffersMode || isShoppingListMode) {   
			RewardsCommon
			.decideNavigationForDO(rewardsCongratulationsActivity);
		} else {
			Intent intent = RewardsAccountActivityHelper
					.getSelectDeviceLaunchIntent(rewardsCongratulationsActivity);
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing select-device screen
			// instead of stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// During the pre-signup period, the intent also carries TrackRewardsDays=true and is
			// routed through RewardsPreSignupController rather than RewardsController.
			if (RewardsPreSignupController.instance(rewardsCongratulationsActivity
					.getApplication()).isPreSignUpPeriod())
			{
				intent.putExtra("TrackRewardsDays", true);	
				RewardsPreSignupController.instance(rewardsCongratulationsActivity
						.getApplication()).showNextScreen(rewardsCongratulationsActivity,intent);
			} else {
				RewardsController.getInstance().showNextScreen(rewardsCongratulationsActivity,intent);
			}
		}
	}
}
