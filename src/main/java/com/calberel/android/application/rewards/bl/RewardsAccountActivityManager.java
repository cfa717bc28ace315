/*
 * Routes a rewards-card screen by login state. A signed-in user goes to the pharmacy info screen
 * or the verification screen, depending on whether loyalty info is on file. A signed-out user gets
 * an analytics event and the activate-now options dialog. Both methods share the static card
 * number, which only the signed-out path refreshes and which each method returns.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.connector.R;

public class RewardsAccountActivityManager {
	/** The unique card number */
	private static String cardNumber = "";

	/**
	 * Helps to find the status of the card : Activated/ Not Activated.
	 * 
	 * @param activity
	 */
	public static String checkForCardActiveStatus(final Activity activity) {
		final AuthenticatedUser user = AuthenticatedUser.getInstance();
		if (user.isAuthenticated()) {
			// Users with loyalty info on file skip verification; both targets get a null origin,
			// so no FROM extra is added.
			if(user.hasLoyaltyRequiredInfo()){
				RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, null);
			}else{
				RewardsActivateManager.callVerifyRewardsInfo(activity, null, null);
			}

		} else {

			Common.updateOmniture(
					R.string.omnitureCodeActivateYourRewardsAccountModalBalanceRewardsAndroid,
					null, null, null, null, activity.getApplication());
			// Stored in the static field, so the create-account callback below reads it when the
			// button is clicked, not when the dialog opened.
			cardNumber = RewardsBarcodeGeneratorManager
					.getRewardsCardNumber(activity.getApplication());
			RewardsActivateManager.showActivateNowOptions(activity,
					new RewardsOptionsCallbackListener() {
				// Cancel and back both return the account screen to its first position; the cast
				// fails unless the activity passed in is a RewardsAccountActivity.
				@Override
				public void onClickedViewOrCancel() {
					((RewardsAccountActivity)activity).repositionToFirst(0);
				}

				@Override
				public void onClickedSignIn() {
					RewardsAccountActivityHelper.autoLogging(activity);
				}

				@Override
				public void onClickedCreateAccount() {                       
					RewardsActivateManager.callDotcom(activity, null, cardNumber);
				}

				@Override
				public void onDialogCancel() {
					((RewardsAccountActivity)activity).repositionToFirst(0);
				}
			});
		}
		// The signed-in path does not refresh the field, so there this returns the value from an
		// earlier signed-out call, or "" if there was none.
		return cardNumber;

	}


	/**
	 * Helps to find the status of the card : Activated/ Not Activated.
	 * 
	 * @param activity
	 */
	public static String checkForCardStatus(final Activity activity) {
		final AuthenticatedUser user = AuthenticatedUser.getInstance();
		// Same signed-out flow as checkForCardActiveStatus, but a signed-in user gets no
		// navigation here and only receives the stored card number.
		if (!user.isAuthenticated()) {

			Common.updateOmniture(
					R.string.omnitureCodeActivateYourRewardsAccountModalBalanceRewardsAndroid,
					null, null, null, null, activity.getApplication());
			cardNumber = RewardsBarcodeGeneratorManager
					.getRewardsCardNumber(activity.getApplication());
			RewardsActivateManager.showActivateNowOptions(activity,
					new RewardsOptionsCallbackListener() {
				@Override
				public void onClickedViewOrCancel() {
					((RewardsAccountActivity)activity).repositionToFirst(0);
				}

				@Override
				public void onClickedSignIn() {
					RewardsAccountActivityHelper.autoLogging(activity);
				}

				@Override
				public void onClickedCreateAccount() {                       
					RewardsActivateManager.callDotcom(activity, null, cardNumber);
				}

				@Override
				public void onDialogCancel() {
					((RewardsAccountActivity)activity).repositionToFirst(0);
				}
			});
		}
		return cardNumber;

	}
}
