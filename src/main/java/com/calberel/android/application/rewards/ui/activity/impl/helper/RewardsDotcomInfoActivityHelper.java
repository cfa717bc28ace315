/*
 * Builds the launch intent for the rewards dotcom info screen and runs an automatic login from it.
 * doAutoLogin creates a RewardsAutoLoginHandler bound to the activity and a callback for
 * WagConnectAppLoginManager.doLogin. The handler receives what 111 when the login starts and what
 * 2 on each way the attempt can end. After a success that leaves an authenticated user,
 * onLoginSuccess picks the next screen from the user's loyalty state.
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
import com.calberel.android.application.rewards.ui.activity.impl.RewardsDotcomInfoActivity;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;

public class RewardsDotcomInfoActivityHelper {

	public static Intent getLaunchIntent(final Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsDotcomInfoActivity.class);
		return intent;
	}

	/**
	 * Only delegates to doAutoLogin; there is no separate manual login path here.
	 */
	public static void navigateToLogin(final Activity activity) {

		doAutoLogin(activity);

	}

	public static void doAutoLogin(final Activity activity) {
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
				activity);

		// Every outcome (success, error, cancel and the synchronous exception below) sends what 2,
		// so the handler receives the same message whichever path ends the attempt.
		WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

			@Override
			public void onSuccess(LoginResponse loginResponse) {

				autoLoginHandler.sendEmptyMessage(2);

				// onSuccess does not by itself mean the user is logged in. The AuthenticatedUser
				// singleton is checked, and if it is not authenticated, the response's error code
				// is reported as a failure.
				if (AuthenticatedUser.getInstance().isAuthenticated()) {
					onLoginSuccess(activity);
					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(
							activity.getApplication());
				} else {

					RewardsCommon.onAutoLoginFailure(activity,
							loginResponse.getErrorCode());
				}
			}

			@Override
			public void onError(WagLoginException e) {
				autoLoginHandler.sendEmptyMessage(2);
				// 501: connector app not installed, no failure shown
				if (e.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					RewardsCommon.onAutoLoginFailure(activity, e.getErrorCode()
							+ "");
				}
			}

			@Override
			public void onCancel() {
				autoLoginHandler.sendEmptyMessage(2);
			}

			@Override
			public void onAutoLoginStart() {
				autoLoginHandler.sendEmptyMessage(111);
			}
		};

		LoginRequestData loginData = new LoginRequestData(true, false,
				true);

		// doLogin can also throw synchronously. In this case every error code is reported, with no
		// exception made for ERROR_AUTO_LOGIN_FAIL.
		try {
			WagConnectAppLoginManager.doLogin(activity, true, loginData,
					loginServiceCallback);
		} catch (WagLoginException loginException) {
			autoLoginHandler.sendEmptyMessage(2);
			RewardsCommon.onAutoLoginFailure(activity,
					String.valueOf(loginException.getErrorCode()));
		}
	}
	/**
	 * Routes the user in one of three ways after a successful login. A loyalty user has their
	 * barcode details and member id validated, and this activity is not finished here. A user with
	 * the required loyalty info is sent to the pharmacy user-info screen. Anyone else goes to
	 * rewards info verification. In the last two cases the activity is then finished. The loyalty
	 * branch assumes getLoginResponse() is non-null.
	 */
	public static void onLoginSuccess(Activity activity) {

		AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();

		if (authenticateUser.isLoyaltyUser()) {

			BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse()
					.getBarcodeDetails();
			String loyaltyMemberId = authenticateUser.getLoginResponse()
					.getLoyaltyMemId();

			RewardsCommon.validateLoyaltyUser(activity, barcodeDetails,
					loyaltyMemberId, false);

		} else if (authenticateUser.hasLoyaltyRequiredInfo()) {

			RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(
					activity, "LOYALTY");
			activity.finish();
		} else {

			RewardsActivateManager.callVerifyRewardsInfo(activity, "LOYALTY",
					null);
			activity.finish();
		}
	}

}
