/*
 * Starts the join-rewards flow from the pre-signup landing screen. doJoinRewardsAction picks the
 * next screen from whether the authenticated user already has the loyalty details. The two dialog
 * listeners lead onward: Yes runs an auto login whose success calls doJoinRewardsAction, and No
 * opens user registration directly. Every forward move goes through the RewardsPreSignupController
 * instance for the application.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsPreSignupLandingActivity;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;

public class RewardsPreSignupLandingActivityHelper {
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsPreSignupLandingActivity.class);

		return intent;
	}

	public static void doJoinRewardsAction(Activity activity) {
		AuthenticatedUser authUserDetails = AuthenticatedUser.getInstance();

		// Users with the required loyalty info go to the pharmacy user-info screen, and others go
		// to registration. Both screens receive the same FROM value, "LOYALITY_JOIN_NOW".
		if (authUserDetails.hasLoyaltyRequiredInfo()) {
			Intent intent = RewardsPharmacyUserInfoActivityHelper
					.getLaunchIntent(activity);
			intent.putExtra("FROM",
					"LOYALITY_JOIN_NOW");
			RewardsPreSignupController.instance(activity.getApplication())
					.showNextScreen(activity, intent);
		} else {
			Intent intent = RewardsRegistrationActivityHelper
					.getLaunchIntent(activity);
			intent.putExtra("FROM",
					"LOYALITY_JOIN_NOW");
			RewardsPreSignupController.instance(activity.getApplication())
					.showNextScreen(activity, intent);
		}
	}
	/**
	 * Auto login; on success continues the join rewards flow
	 */
	public static void doAutoLogin(final Activity activity) {
		// Message 111 marks the start of the login and message 2 each outcome. Failures go to
		// RewardsCommon.onAutoLoginFailure, but an ERROR_AUTO_LOGIN_FAIL reaching onError shows
		// nothing. Unlike the points helper, failures are not tracked here.
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
        WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse result) {
				autoLoginHandler.sendEmptyMessage(2);
				if (AuthenticatedUser.getInstance().isAuthenticated()) {
					onLoginSuccess(activity);
				} else {
					RewardsCommon.onAutoLoginFailure(activity, result.getErrorCode());
				}			}

			@Override
			public void onError(WagLoginException exception) {
				autoLoginHandler.sendEmptyMessage(2);
				if (exception.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					RewardsCommon.onAutoLoginFailure(activity, String.valueOf(exception.getErrorCode()));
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
		LoginRequestData loginRequestData = new LoginRequestData(true, false, true);
		// Catches a WagLoginException thrown by doLogin itself and gives the same closing message
		// and failure handling as onError, without the ERROR_AUTO_LOGIN_FAIL exemption.
		try {
			WagConnectAppLoginManager.doLogin(activity, true, loginRequestData, loginServiceCallback);
        } catch (WagLoginException e) {
        	autoLoginHandler.sendEmptyMessage(2);
        	RewardsCommon.onAutoLoginFailure(activity, String.valueOf(e.getErrorCode()));
        }
	}

	public static void onLoginSuccess(Activity activity) {
		// Navigation starts before the success is tracked, so tracking runs after showNextScreen
		// returns.
		doJoinRewardsAction(activity);
		// track omniture for auto login
		LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
	}

	public static DialogInterface.OnClickListener getYesButtonOnClickListener(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doAutoLogin(activity);
			}
		};
	}

	public static DialogInterface.OnClickListener getNoButtonOnClickListener(final Activity activity) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the RewardsUserRegistrationActivityHelper screen rather than the
				// RewardsRegistrationActivityHelper one used by doJoinRewardsAction, without
				// checking login or loyalty info.
				Intent intent = RewardsUserRegistrationActivityHelper
						.getLaunchIntent(activity);
				intent.putExtra("FROM",
						"LOYALITY_JOIN_NOW");
				RewardsPreSignupController.instance(activity.getApplication())
						.showNextScreen(activity, intent);
			}
		};	
	}
}
