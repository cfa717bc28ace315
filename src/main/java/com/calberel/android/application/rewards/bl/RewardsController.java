/*
 * Picks the next screen for rewards flows and classifies rewards status responses. The singleton's
 * showNextScreen copies navigation extras from the current intent into the outgoing one, then
 * starts it or hands off to the pre-signup controller. Static helpers test kill-switch codes and
 * an open pre-signup period.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPreSignupLandingActivityHelper;

public class RewardsController {

	private static RewardsController rewardsControllerInstance;

	private RewardsController() {

	}

	public static synchronized RewardsController getInstance() {
		if (rewardsControllerInstance == null) {
			rewardsControllerInstance = new RewardsController();
		}
		return rewardsControllerInstance;
	}

	public void showNextScreen(Activity context, Intent intent) {
		if (context.getIntent().getExtras() != null) {
			// DIGITALOFFERS becomes true if either source extra is true; only
			// FROM_BLUE_BAR_KEY=true yields DIGITALOFFERS=true.
			if (context.getIntent().getExtras().containsKey("DIGITALOFFERS") || context.getIntent().getExtras().containsKey("FROM_BLUE_BAR_KEY")) {
				intent.putExtra("DIGITALOFFERS", context.getIntent().getExtras().getBoolean("DIGITALOFFERS") || context.getIntent().getExtras().getBoolean("FROM_BLUE_BAR_KEY"));
			}
			
	        if (context.getIntent().getExtras().containsKey("SHOPPINGLIST")) {
                intent.putExtra("SHOPPINGLIST", context.getIntent().getExtras().getBoolean("SHOPPINGLIST"));
            }
		}

		// When pre-signup navigation applies, the supplied intent is dropped for the pre-signup
		// landing intent.
		if (RewardsPreSignupController.instance(context.getApplication()).startPreSignupNavigation()) {
			RewardsPreSignupController.instance(context.getApplication()).showNextScreen(context, RewardsPreSignupLandingActivityHelper.getLaunchIntent(context));
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Checks if the error code indicates kill switch
	 * @param error
	 * @return boolean :true if the error code indicates killswitch else false 
	 */
	public static boolean isKillSwitchEnabled(int error) {
		// Only codes 1090, 1091 and 1092 count as kill switch.
		switch (error) {
			case 1090:
			case 1091:
			case 1092:
				return true;
		}
		return false;
	}

	
	public static boolean isValidPresignupPeriod(RewardsStatusResponse rewardsStatusResponse) {
		// PreSignUp must read true through Boolean.valueOf, and DaysToGoLive need only be
		// non-empty.
		return (rewardsStatusResponse != null 
				&& !TextUtils.isEmpty(rewardsStatusResponse.getPreSignUp())
				&& Boolean.valueOf(rewardsStatusResponse.getPreSignUp()) && !TextUtils.isEmpty(rewardsStatusResponse.getDaysToGoLive()));
	}
}
