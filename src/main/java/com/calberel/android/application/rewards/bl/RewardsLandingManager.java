package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsLandingActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsDHCRegisterActivtyHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPharmacyUserInfoActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsRegistrationActivityHelper;
import com.calberel.connector.R;

public class RewardsLandingManager {

	/**
	 * To route the logged in user from rewards landing activity.
	 * @param rewardsLanding    Parent activity
	 * @param authenticateUser   Logged in user information
	 */	
	public static void showLoginFlow(Activity rewardsLanding, AuthenticatedUser authenticateUser) {
		// Order matters: a loyalty member always goes to barcode validation. For non-members, this
		// second check reads the shared AuthenticatedUser instance rather than the argument, and
		// the flow is fixed to "LOYALITY_JOIN_NOW".
		if (authenticateUser.isLoyaltyUser())
			RewardsCommon.rewardsBarcodeValidation(rewardsLanding, authenticateUser);
		else if (AuthenticatedUser.getInstance().hasLoyaltyRequiredInfo())
			navigateToPharmacyUserInfoActivity(rewardsLanding, "LOYALITY_JOIN_NOW");
		else
			navigateToRewardsRegistrationActivity(rewardsLanding, "LOYALITY_JOIN_NOW");
	}

	/**
	 * To route the user from rewards landing activity in the join now flow.
	 * @param rewardsLanding    Parent activity
	 * @param authenticateUser   Logged in user information
	 */	
	public static void showJoinNowFlow(Activity rewardsLanding, AuthenticatedUser authenticateUser, String rewardsFlow) {
		if(authenticateUser.isLoyaltyUser())
			RewardsCommon.rewardsBarcodeValidation(rewardsLanding, authenticateUser);
		else if(authenticateUser.hasLoyaltyRequiredInfo())
			navigateToPharmacyUserInfoActivity(rewardsLanding, rewardsFlow);
		else
		{
			// Of the three branches, only this one finishes the landing activity here.
			navigateToRewardsRegistrationActivity(rewardsLanding, rewardsFlow);
			rewardsLanding.finish();
		}
	}

	/**
	 * To route the user from rewards landing activity in the don't have card flow.
	 * @param rewardsLanding    Parent activity
	 * @param authenticateUser   Logged in user information
	 */
	public static void showDontHaveCardFlow(Activity rewardsLanding, AuthenticatedUser authenticateUser, String rewardsFlow) {
		if(authenticateUser.isLoyaltyUser()){
			RewardsCommon.rewardsBarcodeValidation(rewardsLanding, authenticateUser);
		} else if (authenticateUser.hasLoyaltyRequiredInfo()) {
			navigateToPharmacyUserInfoActivity(rewardsLanding, rewardsFlow);
		} else {
			// Non-members lacking the required info go to the don't-have-card screen, and the
			// landing activity is not finished.
			navigateToRewardsDHCRegisterActivity(rewardsLanding);
		}
	}

	/**
	 * To navigate to the rewards don't have card activity from rewards landing activity.
	 * @param rewardsLanding   Parent activity
	 */	
	public static void navigateToRewardsDHCRegisterActivity(Activity rewardsLanding) {
		Intent intent = RewardsDHCRegisterActivtyHelper.getLaunchIntent(rewardsLanding);
		RewardsController.getInstance().showNextScreen(rewardsLanding, intent);
	}
	/**
	 * To navigate to the rewards Pharmacy user info activity from rewards landing activity.
	 * @param rewardsLanding   Parent activity   
	 */
	public static void navigateToPharmacyUserInfoActivity(Activity rewardsLanding, String flow) {
		
		// The intent is built from the application context, while the activity itself is passed to
		// showNextScreen.
		Intent intent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(rewardsLanding.getApplicationContext());
		intent.putExtra("FROM", flow);
		// Either incoming key is forwarded as DIGITALOFFERS=true. When neither is present the
		// extra is left out rather than set to false.
		if(rewardsLanding.getIntent() != null && rewardsLanding.getIntent().getExtras() != null)
			if (rewardsLanding.getIntent().getExtras().containsKey("DIGITALOFFERS") || (rewardsLanding.getIntent().getExtras().containsKey("FROM_BLUE_BAR_KEY")))
				intent.putExtra("DIGITALOFFERS", true);
		RewardsController.getInstance().showNextScreen(rewardsLanding, intent);
	}
	/**
	 * To navigate to the rewards registration activity from rewards landing activity.
	 * @param rewardsLanding   Parent activity
	 * @param flow   String value which indicates the flow.
	 */
	public static void navigateToRewardsRegistrationActivity(Activity rewardsLanding, String flow) {
		
		// update omniture for rewards register screen.
		Common.updateOmniture(R.string.omnitureRegisterInfoScreen, null, null, null, null, rewardsLanding.getApplication());

		Intent intent = RewardsRegistrationActivityHelper.getLaunchIntent(rewardsLanding.getApplicationContext());
		intent.putExtra("FROM", flow);
		if(rewardsLanding.getIntent() != null && rewardsLanding.getIntent().getExtras() != null){
			// The value put is the same condition just tested, so it is always true whenever it is
			// added.
			if (rewardsLanding.getIntent().getExtras().containsKey("DIGITALOFFERS") || rewardsLanding.getIntent().getExtras().containsKey("FROM_BLUE_BAR_KEY"))
				intent.putExtra("DIGITALOFFERS", (rewardsLanding.getIntent().getExtras().containsKey("DIGITALOFFERS") || rewardsLanding.getIntent().getExtras().containsKey("FROM_BLUE_BAR_KEY")));
		}

		RewardsController.getInstance().showNextScreen(rewardsLanding, intent);
		// The landing activity is finished after launching registration, so back does not return
		// to it.
		rewardsLanding.finish();
	}

	/**
	 * To navigate to the login screen  
	 * @param rewardsLanding   Parent activity
	 * @param rewardsFlow   flow
	 */
	public static void navigateToLogin(RewardsLandingActivity rewardsLanding, String rewardsFlow) {
		Intent intent = Login.getLaunchIntent(rewardsLanding);
		// The flow travels under "MODE" here, not "FROM" as in the other navigation methods.
		intent.putExtra("MODE", rewardsFlow);
		RewardsController.getInstance().showNextScreen(rewardsLanding, intent);
	}
}
