/*
 * Static helpers for the rewards account screen. They build launch intents, fill the two-digit
 * countdown in the presignup dialog, run an auto login and route the user once it succeeds, keep
 * refresh flags, set the footer submit button state, and run checks when the pager page changes.
 * autoLogging links a RewardsAutoLoginHandler to a login callback: each callback first posts a
 * message to dismiss the progress dialog, or to start it, and then reports the failure or calls
 * onLoginSuccess. The public static flags are shared state for the whole process, read and written
 * by other classes, and titleTextChanged overwrites isActivated and isBackButtonEnabled on every
 * call.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsAccountActivityManager;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsPresignupDialog;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

/**
 * @Description : Helper class for RewardsAccountActivity,for handling logic and
 *              processing methods for the same. This class is a utility class
 *              containing only static methods.
 */
public class RewardsAccountActivityHelper {

	/**
	 * The refresh flags start as false, false and true; resetAllRefreshFlag puts them back to
	 * exactly these values.
	 */
	public static boolean canRefreshPoints = false;

	public static boolean canRefreshActivity = false;
	public static boolean canRefreshPage = true;

	/**
	 * Holds the card activation state read by the latest titleTextChanged call.
	 */
	public static boolean isActivated;

	/**
	 * When true, displayDays records an analytics event each time it runs.
	 */
	public static boolean isPresignup;

	/**
	 * Every branch of titleTextChanged sets this back to true.
	 */
	public static boolean isBackButtonEnabled = true;

	/**
	 * Default Private Constructor to avoid instantiation of this Util class
	 */
	private RewardsAccountActivityHelper() {
	}

	/**
	 * @param context
	 * @return Intent instance to launch the connector home screen.
	 */
	public static Intent getLaunchIntent(Context context) {
		Intent selectDeviceLaunchIntent = new Intent();

		// The empty intent is filled in by LaunchConnectorIntentManager, and the result is
		// returned as is.
		return LaunchConnectorIntentManager.getConnectorHomeScreenActivity(context, selectDeviceLaunchIntent);
	}

	/**
	 * @param context
	 * @return Intent instance to launch the connector select-your-device
	 *         screen.
	 */
	public static Intent getSelectDeviceLaunchIntent(Context context) {
		Intent launchIntent = new Intent();
		return LaunchConnectorIntentManager.getConnectorSelectYourDeviceActivity(context, launchIntent);
	}

	/**
	 * Splits daysValue into two digit buttons: "7" gives "0" and "7", "12" gives "1" and "2", and
	 * "123" gives "1" and "2", dropping the third character. An empty string leaves both at "0"
	 * and shows the plural label.
	 */
	public static void displayDays(Activity accountActivity, RewardsPresignupDialog dialogRefrence, String daysValue) {
		
		// The analytics call comes before the null check, so it runs even when daysValue is null.
		if (isPresignup) {
			
			Common.updateOmniture(R.string.omnitureCodePreLaunchCountdownRewardsCardBalanceRewardsAndroid, accountActivity.getResources().getString(R.string.omnitureEvent2), null, null, null, accountActivity.getApplication());
		}

		if (daysValue == null)
			return;

		String firstValue = "0";
		String secondValue = "0";

		char[] daycharArray = daysValue.toCharArray();
		if (daycharArray.length > 0) {
			if (daycharArray.length > 1) {
				firstValue = daycharArray[0] + "";
				secondValue = daycharArray[1] + "";
			} else {
				secondValue = daycharArray[0] + "";
			}

		}

		Button firstField = (Button) dialogRefrence.findViewById(R.id.counter_field_one);
		Button secondField = (Button) dialogRefrence.findViewById(R.id.counter_field_two);

		// added day,days format on the value

		TextView dayTextviewNamme = (TextView) dialogRefrence.findViewById(R.id.days_count);

		// Only the exact text "1" picks the singular label; "01" shows the plural.
		if (daysValue.equalsIgnoreCase("1"))
			dayTextviewNamme.setText(accountActivity.getString(R.string.counter_day));
		else
			dayTextviewNamme.setText(accountActivity.getString(R.string.counter_days));

		firstField.setText(firstValue);
		secondField.setText(secondValue);
	}

	/**
	 * This method performs auto login operation.
	 */
	public static void autoLogging(final Activity activity) {

		// Built with the one-argument constructor; this handler only receives DISMISS_DIALOG and
		// START_AUTO_LOGIN_PROGRESS, and routing after login is done by onLoginSuccess.
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);

		WagLoginServiceCallback<LoginResponse> autoLoginCallState = new WagLoginServiceCallback<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse loginResponse) {

				// The progress dialog is closed before routing, so it is not left over the next
				// screen or alert.
				autoLoginHandler.sendEmptyMessage(RewardsAutoLoginHandler.DISMISS_DIALOG);
				AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();

				// Update Omniture for successful Auto-Login
				if (authenticatedUser.isAuthenticated()) {
					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
					onLoginSuccess(activity);
				} else {
					// A response that leaves the user unauthenticated is reported with the
					// response's error code.
					RewardsCommon.onAutoLoginFailure(activity,loginResponse.getErrorCode());
				}
			}

			@Override
			public void onError(WagLoginException exception) {
				autoLoginHandler.sendEmptyMessage(RewardsAutoLoginHandler.DISMISS_DIALOG);
				
				// ERROR_AUTO_LOGIN_FAIL closes the dialog without a failure report; every other
				// code is passed on as a string.
				if (exception.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					RewardsCommon.onAutoLoginFailure(activity,String.valueOf(exception.getErrorCode()));
				}
			}

			@Override
			public void onCancel() {

				autoLoginHandler.sendEmptyMessage(RewardsAutoLoginHandler.DISMISS_DIALOG);

			}

			@Override
			public void onAutoLoginStart() {
				// The login manager signals when the request starts, and only then is the blocking
				// progress dialog shown.
				autoLoginHandler.sendEmptyMessage(RewardsAutoLoginHandler.START_AUTO_LOGIN_PROGRESS);

			}

		};

		LoginRequestData autoLoginRequestData = new LoginRequestData(true, false, true);
		try {

			// doLogin can also throw at once; the catch then closes any dialog and reports the
			// error code just like onError does.
			WagConnectAppLoginManager.doLogin(activity, true, autoLoginRequestData, autoLoginCallState);

		} catch (WagLoginException e) {
			// Write the Activity specific implementation to display upon
			// dialogError
			autoLoginHandler.sendEmptyMessage(RewardsAutoLoginHandler.DISMISS_DIALOG);

			RewardsCommon.onAutoLoginFailure(activity,String.valueOf(e.getErrorCode()));
		}

	}

	/**
	 * Routes the authenticated user depending on the loyalty state.
	 */
	public static boolean onLoginSuccess(Activity activity) {

		// Returns true when this method itself opened a screen or alert, which happens for the two
		// non-loyalty branches, and false for a loyalty user. autoLogging ignores the value.
		boolean isShowPage = false;

		AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
		if (authenticatedUser.isLoyaltyUser()) {
			BarcodeDetails barcodeDetails = authenticatedUser.getLoginResponse().getBarcodeDetails();
			String memberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();

			// Passes true here, while the handler's success path passes false for the same check.
			RewardsCommon.validateLoyaltyUser(activity, barcodeDetails, memberId, true);

		} else if (authenticatedUser.hasLoyaltyRequiredInfo()) {

			isShowPage = true;

			RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, "activate_now");
			// The account activity is finished right after the pharmacy info screen is started, so
			// Back does not return to it.
			activity.finish();

		} else // different user login display alert
		{
			isShowPage = true;

			RewardsAlertUtils.displayCardDeletedAlert(activity, activity.getResources().getString(R.string.rewards_Different_User), activity.getResources().getString(R.string.rewards_different_user_msg));
		}

		return isShowPage;

	}

	public static void resetAllRefreshFlag() {

		canRefreshActivity = false;

		canRefreshPoints = false;
		canRefreshPage = true;

	}

	/**
	 * @param rewardsFragment
	 */
	public static void setClearHistoryFlags(RewardsFragment rewardsFragment) {

		// History, cache and cookies are cleared only when backHistory returns true.
		if (rewardsFragment.backHistory()) {
			rewardsFragment.clearHistory();
			rewardsFragment.clearCache();
			rewardsFragment.clearCookie();
		}

	}

	/**
	 * @param isButtonClickable
	 */
	public static void setSubmitButtonClickState(Activity activity, String isButtonClickable) {
		Button rewardsSubmitButton = getSubmitButton(activity);

		// The text "true" matches in any letter case; any other text disables the button. The
		// argument must not be null.
		if (isButtonClickable.equalsIgnoreCase("true")) {
			if (rewardsSubmitButton != null) {
				rewardsSubmitButton.setClickable(true);
				rewardsSubmitButton.setBackgroundResource(R.drawable.footer_button_selector);
				rewardsSubmitButton.setTextColor(activity.getResources().getColor(R.color.footer_btn_text_color));

			}
		} else {
			if (rewardsSubmitButton != null) {
				rewardsSubmitButton.setClickable(false);
				rewardsSubmitButton.setBackgroundResource(R.drawable.footer_btn_disable);
				rewardsSubmitButton.setTextColor(activity.getResources().getColor(R.color.footer_btn_text_disable_color));
			}
		}
	}

	public static Button getSubmitButton(Activity activity) {
		// Returns null when activity is null or when no footer_button is in its layout; callers
		// check for null.
		if (activity == null)
			return null;
		Button rewardsSubmit = (Button) activity.findViewById(R.id.footer_button);
		return rewardsSubmit;
	}

	/**
	 * Updates the back button and card state for the current pager page and
	 * shows the connection alert when an activated card is offline.
	 */

	public static void titleTextChanged(Activity activity, ActionBar actionBar) {

		// Refreshed on every page change, so the static isActivated follows the stored card state.
		isActivated = RewardsBarcodeGeneratorManager.hasRewardsCardActivated(activity.getApplication());
		boolean isConnected = Common.isInternetAvailable(activity);

		// The activity must be a RewardsAccountActivity, because the cast is done without a check.
		int currentPage = ((RewardsAccountActivity) activity).getPagerPosition();

		// Pages 1 and 2 run the same checks: ask for the card status when the card is not active,
		// and show the offline alert when it is active and there is no connection. Every other
		// page only resets the back flag.
		if (currentPage == 1) {
			isBackButtonEnabled = true;

			if (!isActivated)
				RewardsAccountActivityManager.checkForCardActiveStatus(activity);

			if (isActivated) {
				if (!isConnected) {
					RewardsCommon.displayErrorAlert(activity, activity.getString(R.string.alert_InternetConnection_title), activity.getString(R.string.alert_InternetConnection), isActivated, actionBar, "LOYALTY_ACCOUNT_ACTIVITY");
				}
			}
		} else if (currentPage == 2) {
			isBackButtonEnabled = true;
			if (!isActivated)
				RewardsAccountActivityManager.checkForCardActiveStatus(activity);

			if (isActivated) {
				if (!isConnected) {
					RewardsCommon.displayErrorAlert(activity, activity.getString(R.string.alert_InternetConnection_title), activity.getString(R.string.alert_InternetConnection), isActivated, actionBar, "LOYALTY_ACCOUNT_ACTIVITY");
				}

			}
			if (RewardsAccountFragmentHelper.showSubmitButton && currentPage == 2) {
			}
		} else
			isBackButtonEnabled = true;

	}

}
