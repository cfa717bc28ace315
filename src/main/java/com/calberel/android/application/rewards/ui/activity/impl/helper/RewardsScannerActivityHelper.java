/*
 * Builds the launch intent for the rewards scanner screen, runs a silent auto-login from it, and
 * routes the user by loyalty status. doAutoLogin creates a RewardsAutoLoginHandler, sends a
 * progress message from each login callback, and starts the login through
 * WagConnectAppLoginManager. A success that leaves the user authenticated continues into
 * onLoginSuccess. onLoginSuccess reads the shared AuthenticatedUser singleton, so it relies on the
 * login having filled in that singleton's login response.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsScannerActivity;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;

/**
 * Helper class to assist layout and behavior for
 * {@link RewardsScannerActivity} 
 * 
 */
public class RewardsScannerActivityHelper {

	public static Intent getLaunchIntent(Context ctx) {

		// The intent is explicit: setClass targets RewardsScannerActivity directly, and no action
		// or extras are set, so callers add any they need.
		Intent intent = new Intent();
		intent.setClass(ctx, RewardsScannerActivity.class);
		return intent;
	}
	
	/**
	 * Starts the auto login. Usually this method
	 * is called whenever user is not logged in.
	 * 
	 */
	public static void doAutoLogin(final Activity activity) {

		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
				activity);

		WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

			@Override
			public void onError(WagLoginException error) {
				// Message 2 is sent first on each exit path (error, success, cancel and the
				// synchronous exception below), while 111 is sent only when the login starts.
				autoLoginHandler.sendEmptyMessage(2);
				// An ERROR_AUTO_LOGIN_FAIL code is not reported here; any other code is passed as
				// text to RewardsCommon.onAutoLoginFailure.
				if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					RewardsCommon.onAutoLoginFailure(activity, String.valueOf(error.getErrorCode()));

				}
			}

			@Override
			public void onAutoLoginStart() {
				autoLoginHandler.sendEmptyMessage(111);
			}

			@Override
			public void onSuccess(LoginResponse response) {
				autoLoginHandler.sendEmptyMessage(2);

				// A success callback does not by itself mean the user is signed in: the singleton
				// is checked again, and an unauthenticated response is reported with the
				// response's own error code.
				if (AuthenticatedUser.getInstance().isAuthenticated()) {

					onLoginSuccess(activity);

					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());

				} else {
					RewardsCommon.onAutoLoginFailure(activity, response.getErrorCode());
				}

			}

			@Override
			public void onCancel() {
				autoLoginHandler.sendEmptyMessage(2);
			}
		};
		LoginRequestData loginData = new LoginRequestData(true, false, true);
		try {
			// doLogin can also fail synchronously; that path sends message 2 and reports the
			// exception's code as onError does, except that ERROR_AUTO_LOGIN_FAIL is not filtered
			// out here.
			WagConnectAppLoginManager.doLogin(activity, true, loginData, loginServiceCallback);

		} catch (WagLoginException e) {
			autoLoginHandler.sendEmptyMessage(2);

			RewardsCommon.onAutoLoginFailure(activity, String.valueOf(e.getErrorCode()));
		}
	}
	
	public static void onLoginSuccess(Activity activity) {

		AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();

		// Loyalty users go to RewardsCommon.validateLoyaltyUser with the barcode and membership id
		// from the login response, and this branch leaves the activity open, whereas both other
		// branches finish it right after launching the next screen.
		if (authenticateUser.isLoyaltyUser()) {

			BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse()
					.getBarcodeDetails();
			String loyaltyMembershipId = authenticateUser.getLoginResponse()
					.getLoyaltyMemId();
			
			RewardsCommon.validateLoyaltyUser(activity, barcodeDetails,
					loyaltyMembershipId, false);

		} else {

			if (authenticateUser.hasLoyaltyRequiredInfo()) {
				// user has the loyalty required info:
				// redirect him to the pharmacy user info screen
				RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity,"rewards_manual_entry");
				activity.finish();

			} else {

				// user lacks the loyalty required info:
				// verify his rewards info
				RewardsActivateManager.callVerifyRewardsInfo(activity,
						"rewards_manual_entry", null);
				activity.finish();

			}

		}

	}	

}
