package com.calberel.android.application.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsCardManager;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPreSignupLandingActivityHelper;
import com.calberel.android.application.samsungwallet.bl.SamsungWalletServiceManager;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsConstants;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class to hold dialog utility functions.
 * 
 *
 */
public class DialogUtils {

	/**
	 * Only one dialog is tracked; showing again dismisses the previous dialog before replacing
	 * this reference.
	 */
	private static WalgreenProgressDialog loadingProgressDialog;
	
	/**
	 * Show custom progress dialog
	 * @param activity	Activity
	 * @param title	Title	
	 * @param msg	Message
	 */
	public static void showLoadingProgressDialog(final Activity activity,String title, String msg) {
		dismissLoadingProgressDialog();
		loadingProgressDialog = new WalgreenProgressDialog(activity, title, msg,false,false);

		// Capture the back button press
		DialogInterface.OnKeyListener onSearchKeyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only the first back event acts. It dismisses the dialog and cancels the wallet
				// task, and clears the static field. Search is consumed so it does nothing,
				// and other keys pass through.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount()==0) {
					dialog.dismiss();
					if (dialog == loadingProgressDialog) {
						loadingProgressDialog = null;
					}
					SamsungWalletServiceManager.cancelAsynTask(activity);
					result = true;
				}else if ((keyCode == KeyEvent.KEYCODE_SEARCH )&& event.getRepeatCount()==0) {
					result = true;
				}
				return result;
			}
		};
		
		loadingProgressDialog.setOnKeyListener(onSearchKeyListener);
		loadingProgressDialog.show();

	}

	/**
	 * Dismiss the loading progress dialog
	 */
	public static void dismissLoadingProgressDialog() {
		// The field is cleared whether or not the dialog is still showing.
		if (loadingProgressDialog != null) {
			if (loadingProgressDialog.isShowing()) {
				loadingProgressDialog.dismiss();
			}
			loadingProgressDialog = null;
		}

	}

	/**
	 * Shows a dialog to direct to Rewards Landing screen upon Rewards Card validation errors.
	 * @param activity
	 */
	public static void showErrorDialog(final Activity activity) {

		DialogInterface.OnClickListener buttonOnClickListner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// If the user is logged in, log out; otherwise go to Rewards landing.
				AuthenticatedUser lytAuthenticationUser = AuthenticatedUser.getInstance();
				// A logged-in user gets a progress dialog before logout. Otherwise this activity
				// is finished after opening Rewards landing.
				if (lytAuthenticationUser.isAuthenticated()) {
					// show progress dialog..
					showLoadingProgressDialog(activity, activity.getString(R.string.loading), activity.getString(R.string.common_ui_alert_message_pleasewait));

					// do logout
					RewardsCardManager.doLogout(activity);

				} else {
					RewardsCommon.goToRewardsLanding(activity);
					activity.finish();
				}

			}
		};
		Alert.showAlert(activity, activity.getString(R.string.alert_loyalty_gen_card_error_title),
				activity.getString(R.string.alert_loyalty_gen_card_error_msg), activity.getString(R.string.common_ui_button_OK),
				buttonOnClickListner, null, null);
	}
	
	/**
	 * Creates a dialog to notify the user to delete the Rewards Card
	 * @param activity
	 */
	public static void showRemoveCardDialog(final Activity activity) {

		DialogInterface.OnClickListener buttonYesOnClickListner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Common.updateOmniture(R.string.omnitureCodeRemoveRewardsCardfromPhoneBalanceRewardsAndroid,null,null,null,null, activity.getApplication());
				AuthenticatedUser lytAuthenticationUser = AuthenticatedUser.getInstance();

				// The stored card and ticket id are removed before the auth check, so both
				// branches start without a stored card.
				RewardsBarcodeGeneratorManager.removeStoredRewardsCard(activity.getApplication());
				WalletUtils.deleteTicketIdFromPrefs(activity.getApplication());

				if (lytAuthenticationUser.isAuthenticated()) {
					// show progress dialog..
					showLoadingProgressDialog(activity, activity.getString(R.string.loading), activity.getString(R.string.common_ui_alert_message_pleasewait));

					// do logout
					RewardsCardManager.doLogout(activity);

				} else {
					RewardsCardManager.checkLytStatus(activity);
				}

			}
		};
		DialogInterface.OnClickListener buttonNoOnClickListner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		Alert.showAlert(activity, activity.getString(R.string.remove_card),
				activity.getString(R.string.rewards_alert_remove_card_msg), activity.getString(R.string.common_ui_button_Yes), buttonYesOnClickListner,
				activity.getString(R.string.common_ui_button_No), buttonNoOnClickListner);
	}
	
	/**
	 * Creates a dialog asking the user whether they already have a rewards account
	 * 
     * @param activity
     */
	public static void showPresignupLandingAlert(Activity activity)
	{
		AuthenticatedUser.getInstance();
		Alert.showAlert(activity, null, activity.getString(R.string.rewards_account_check_mesg),
			activity.getString(R.string.common_ui_button_No), RewardsPreSignupLandingActivityHelper.getNoButtonOnClickListener(activity),
			activity.getString(R.string.common_ui_button_Yes), RewardsPreSignupLandingActivityHelper.getYesButtonOnClickListener(activity));
	}

	/**
	 * The picker opens 13 years before today. On each change the title is updated first and then
	 * corrected if the year is adjusted.
	 */
	public static Dialog createDateDialog(Activity activity,DatePickerDialog.OnDateSetListener dateSetListener) {
		// Use current date, 13 years back, as default date in the picker
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH);
		int dd = calendar.get(Calendar.DAY_OF_MONTH);

		yy = yy - RewardsConstants.DATE_DIALOG_YEAR_LIMIT;
		DatePickerDialog datedialog = new DatePickerDialog(activity, dateSetListener, yy, mm, dd) {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int max_year = RewardsConstants.DATE_DIALOG_MAX_YEAR;
				updateTitle(year, monthOfYear, dayOfMonth);
				// These shadow the outer values and hold today's date, not the picker's default.
				int yy = calendar.get(Calendar.YEAR);

				int mm = calendar.get(Calendar.MONTH);
				int dd = calendar.get(Calendar.DAY_OF_MONTH);

				// Reaching 2100 wraps to 1900 with the chosen month and day. Year still equals
				// max_year, so the clamp below is skipped.
				if (year == max_year) {
					// wrap around to the minimum year
					view.updateDate(RewardsConstants.DATE_DIALOG_MIN_YEAR, monthOfYear, dayOfMonth);
					updateTitle(RewardsConstants.DATE_DIALOG_MIN_YEAR, monthOfYear, dayOfMonth);
				}

				// Years after the current year are pulled back to it, keeping the chosen month and
				// day.
				if (year != max_year && yy < year) {
					// do not allow years after the current year
					view.updateDate(yy, monthOfYear, dayOfMonth);
					updateTitle(yy, monthOfYear, dayOfMonth);
				}

			}

			@SuppressLint("SimpleDateFormat")
			private void updateTitle(int year, int month, int day) {
				java.util.Calendar calendar = java.util.Calendar.getInstance();
				calendar.set(java.util.Calendar.YEAR, year);
				calendar.set(java.util.Calendar.MONTH, month);
				calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
				setTitle(getFormat().format(calendar.getTime()));
			}

			public SimpleDateFormat getFormat() {
				// Full weekday and month names in the default locale. A new formatter is created
				// on every call.
				return new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			}

		};
		datedialog.getDatePicker().setCalendarViewShown(false);// hide the calendar view, show only the wheels
		return datedialog;
	}
	
	/**
	 * Shows a dialog when a Rewards Card Scan fails
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 * @param btnOnClickListner
	 */
	public static void showScannerErrorDialog(final Activity activity, final int title, final int message,
			final DialogInterface.OnClickListener btnOnClickListner) {
		// Shows a single button; there is no cancel option.
		Alert.showAlert(activity, activity.getString(title), activity.getString(message), activity.getString(R.string.button_scan_again),
				btnOnClickListner, null, null);
	}
}
