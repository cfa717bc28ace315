/*
 * Loads the rewards points web page for a signed-in user and recovers the session when there is
 * none. navigateToHtmlFlow posts the access token and app details to the points URL when a stored
 * card exists, or removes the card and warns about a different user. When the user is not
 * authenticated, it starts an auto login whose success path re-enters navigateToHtmlFlow, this
 * time on the authenticated branch. doLogoutAndLoginAfterSessionExpired runs the same login after
 * a logout and marks it as session-expired, so history flags are cleared first. getPointsHandler
 * turns message codes into alerts, title changes and screen moves.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginErrorCode;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsURLManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsPointsFragmentActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsPointsFragmentConstants;
import com.calberel.connector.R;

import org.apache.http.util.EncodingUtils;

public class RewardsPointsFragmentHelper {

	/**
	 * Holds the last points URL requested. It is public and static, so it is shared across calls
	 * and screens, and it stays empty until the first authenticated load with a stored card.
	 */
	public static String rewardsPointsUrl = "";

	public static void navigateToHtmlFlow(
			final RewardsPointsFragmentActivity rewardsPointsFragmentActivity,
			final boolean isActivated,
			final RewardsFragment loadFragment) {
		// Cleared before the auth check, so it is false after every path, including those that
		// only start a login or show an alert.
		RewardsAccountActivityHelper.canRefreshPage = false;
		if (AuthenticatedUser.getInstance().isAuthenticated()) {
				// No stored card for this user: clear it and show the different-user alert
				if (!TextUtils.isEmpty(RewardsBarcodeGeneratorManager.getRewardsCardNumber(
						loadFragment.getActivity().getApplication()))) {
					// canRefreshPoints and rewardsPointsUrl are set only on this branch, so after
					// a missing card they keep whatever earlier calls left.
					RewardsAccountActivityHelper.canRefreshPoints = true;
					rewardsPointsUrl = RewardsURLManager.getInstance(
							loadFragment.getActivity().getApplication()).getRewardsPointsUrl();
					// Form body: wasTktId=<access
					// token>&templateId=w&deviceInfo=ANDROID&appVer=<app
					// version>&appType=CALBEREL.
					StringBuffer postStr = new StringBuffer();
					postStr.append("wasTktId")
							.append("=")
							.append(AuthenticatedUser.getInstance().getLoginResponse().getAccessToken())
							.append("&").append("templateId")
							.append("=").append("w")
							.append("&").append("deviceInfo")
							.append("=").append("ANDROID")
							.append("&").append("appVer")
							.append("=")
							.append(Common.getAppVersion(
									loadFragment.getActivity().getApplication()))
							.append("&").append("appType")
							.append("=").append("CALBEREL");
					loadFragment.postUrl(rewardsPointsUrl,
							EncodingUtils.getBytes(postStr.toString(), "BASE64"));
				} else {
					RewardsBarcodeGeneratorManager.removeStoredRewardsCard(
							loadFragment.getActivity().getApplication());
					RewardsAlertUtils.displayCardDeletedAlert(loadFragment.getActivity(), 
							rewardsPointsFragmentActivity.getString(R.string.rewards_Different_User), 
							rewardsPointsFragmentActivity.getString(R.string.rewards_different_user_msg));
				}
		} else {
			// Passes false for isSessionExpiredLogin, so a login started from here never clears
			// history flags, and on success onLoginSuccess calls back into this method.
			doAutoLogin(rewardsPointsFragmentActivity,
						false,
						isActivated,loadFragment);
		}
	}

	/**
	 * Doing auto login
	 */
	public static void doAutoLogin(
			final RewardsPointsFragmentActivity rewardsPointsFragmentActivity,
			final boolean isSessionExpiredLogin,
			final boolean isActivated,
			final RewardsFragment loadFragment) {

		// The handler gets message 111 when the login starts and message 2 on success, error,
		// cancel and a thrown exception, so each outcome sends it a closing message.
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
				loadFragment.getActivity());
		WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

			@Override
			public void onSuccess(LoginResponse result) {
				autoLoginHandler
						.sendEmptyMessage(2);
				if (AuthenticatedUser.getInstance().isAuthenticated()) {
					LoginCommon
							.getInstance()
							.trackOmnitureForSuccessAutoLogin(
									loadFragment.getActivity().getApplication());
					onLoginSuccess(rewardsPointsFragmentActivity,
							isSessionExpiredLogin,
							isActivated,loadFragment);
				} else {
					LoginCommon
							.getInstance()
							.trackOmnitureForUnSuccessAutoLogin(
									loadFragment.getActivity().getApplication());
					// A login that returns without authenticating is tracked as unsuccessful and
					// reported with the response's own error code.
					onLoginFailure(loadFragment.getActivity(), result.getErrorCode());
				}
			}

			@Override
			public void onError(WagLoginException exception) {
				LoginCommon
					.getInstance()
					.trackOmnitureForUnSuccessAutoLogin(
							loadFragment.getActivity().getApplication());
				autoLoginHandler
						.sendEmptyMessage(2);
				// ERROR_AUTO_LOGIN_FAIL is tracked but shows no dialog; every other code becomes
				// one through onLoginFailure.
				if (exception.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					onLoginFailure(loadFragment.getActivity(),
							String.valueOf(exception.getErrorCode()));
				}
			}

			@Override
			public void onCancel() {
				autoLoginHandler
						.sendEmptyMessage(2);
			}

			@Override
			public void onAutoLoginStart() {
				autoLoginHandler.sendEmptyMessage(111);
			}
		};
		LoginRequestData loginRequestData = new LoginRequestData(true, false,
				true);
		// doLogin can throw before any callback runs, and this path produces the same closing
		// message and failure dialog as onError, without its ERROR_AUTO_LOGIN_FAIL exemption.
		try {
			WagConnectAppLoginManager.doLogin(loadFragment.getActivity(),
					true, loginRequestData, loginServiceCallback);
		} catch (WagLoginException e) {
			autoLoginHandler.sendEmptyMessage(2);
			onLoginFailure(loadFragment.getActivity(), String.valueOf(e.getErrorCode()));
		}

	}

	/**
	 * Success of auto login.
	 * Clears the history flags when the login followed an expired session.
	 */
	public static void onLoginSuccess(RewardsPointsFragmentActivity rewardsPointsFragmentActivity,
			boolean isSessionExpiredLogin,
			boolean isActivated,
			RewardsFragment loadFragment) {
		// A new handler on the fragment's activity sends message 2 again, after the callback has
		// already sent it. History flags are cleared before navigateToHtmlFlow so the reload
		// happens with them set.
		new RewardsAutoLoginHandler(loadFragment.getActivity())
				.sendEmptyMessage(2);
		if (isSessionExpiredLogin) {
			RewardsAccountActivityHelper.setClearHistoryFlags(loadFragment);
		} 
		navigateToHtmlFlow(rewardsPointsFragmentActivity, isActivated,loadFragment);
	}
	
	/**
	 * Failure of auto login show proper dialog to end user
	 * @param activity
	 * @param errorCode
	 */
	private static void onLoginFailure(final Activity activity, 
			String errorCode) {
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
		// LoginErrorCode maps the code string to the dialog's Message. The OK button starts a
		// login with false as the second argument and a null callback, so its outcome is not
		// observed here, and a thrown WagLoginException is only printed.
		Message errorMsg = LoginErrorCode.getErrorMessage(errorCode, 
				activity.getApplication());
		
		DialogInterface.OnClickListener dialogOkListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					LoginRequestData loginRequestData = new LoginRequestData(true, false, false);
					WagConnectAppLoginManager.doLogin(activity, false, loginRequestData, null);
				} catch (WagLoginException e) {
					e.printStackTrace();
				}
			}
		};
		autoLoginHandler.sendLoginHandlerErrorMessage(errorMsg, dialogOkListener);
	}

	public static Handler getPointsHandler(
			final Activity activity,
			final boolean isActivated) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, such as the main thread. Message codes with no case here are
		// ignored.
		return new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case RewardsPointsFragmentConstants.CONNECTION_FAILED_ERROR: {
					RewardsCommon.displayErrorAlert(activity, activity
							.getString(R.string.alert_InternetConnection_title),
							activity.getString(R.string.alert_InternetConnection),
							isActivated, null,
							"ACCOUNT_POINT_FRAGMENT");
					break;
				}
				case RewardsPointsFragmentConstants.CHECKOUT_SHOW_TITLE: {
					// Changes the title only while the points tab is selected, comparing the tab
					// text with tab_title_points ignoring case. This needs
					// RewardsAccountActivity's static tab host and a non-null msg.obj, whose HTML
					// is reduced to plain text, so "<b>Points</b>" becomes "Points".
					if (RewardsAccountActivity.getActivityTabHost()
							.getSelectedTab().getText().toString()
							.equalsIgnoreCase(
									activity.getString(R.string.tab_title_points))) {
						RewardsAccountActivity
								.getTabActivityContext()
								.changeTitle(
										Html.fromHtml(msg.obj.toString()).toString());
					}
					break;
				}
				case RewardsPointsFragmentConstants.SHOW_CARD_SCREEN: {
					Intent intent = RewardsAccountActivityHelper.getLaunchIntent(activity);
					RewardsController.getInstance().showNextScreen(
							activity, intent);
					break;
				  }
				case RewardsPointsFragmentConstants.SHOW_HOME: {
					
	            	  // Activated users return to the rewards account screen; others go to the app
	            	  // home.
	            	  if(isActivated)
	            	  {
	            		  final Intent intent = RewardsAccountActivityHelper.getLaunchIntent(activity);
	            		  RewardsController.getInstance().showNextScreen(activity, intent);
	            	  }
	            	  else
	            	  {
	            		  Common.goToHome(activity);
	            	  }
				}
				break;
				
			}}
		};
	}
	
	public static void doLogoutAndLoginAfterSessionExpired(
			final RewardsPointsFragmentActivity rewardsPointsFragmentActivity,
			final boolean isActivated,
			final RewardsFragment loadFragment) {
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
				loadFragment.getActivity());
		// On logout success, doAutoLogin runs with isSessionExpiredLogin true. An error or cancel
		// sends message 2 and no login follows, and ERROR_AUTO_LOGIN_FAIL again shows no dialog.
		WagConnectAppLoginManager.doLogout(loadFragment.getActivity(),
				new WagLoginServiceCallback<LogoutResponse>() {

					@Override
					public void onSuccess(LogoutResponse response) {
						doAutoLogin(rewardsPointsFragmentActivity, true,
									isActivated,loadFragment);
					}

					@Override
					public void onError(WagLoginException exception) {
						autoLoginHandler
								.sendEmptyMessage(2);
						if (exception.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
							onLoginFailure(loadFragment.getActivity(), String.valueOf(exception.getErrorCode()));
						}
					}

					@Override
					public void onCancel() {
						autoLoginHandler
								.sendEmptyMessage(2);
					}

					@Override
					public void onAutoLoginStart() {
						autoLoginHandler
								.sendEmptyMessage(111);
					}
				});
	}
}
