/*
 * Static helpers for a screen where a prescription number is typed in by hand. showError compares
 * an error code against string resources, sends an analytics event through Common.updateOmniture,
 * and then shows an alert or hands off to MailOrderPrescriptionManager. The other helpers record
 * analytics by origin, show and dismiss a progress dialog that back can cancel, hide the keyboard,
 * add menu items and launch RxDummyScanResultActivity. No state is kept between calls. The dialog
 * returned by showProgressDialog must be kept by the caller and later passed to dismissDialog.
 */
package com.calberel.android.application.scanner.ui.activity.impl.helper;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.scanner.bl.MailOrderPrescriptionManager;
import com.calberel.android.application.scanner.ui.activity.impl.RxDummyScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.RxScanActivity;
import com.calberel.connector.R;

import java.util.HashMap;

public class RxNumberManualEntryActivityHelper {
	/**
	 * This method is used to report and show the alert matching the given
	 * error code
	 * 
	 * @param activity
	 *            to get current activity
	 * @param errorCode
	 *            the error code returned for the prescription number
	 */
	public static void showError(Activity activity, String errorCode,
			int scanfrom, String origin, String scannerTitle,
			DialogInterface.OnClickListener callListener,
			DialogInterface.OnClickListener clearDataListener,
			boolean isFromHome) {

		// This intent is built before any branch, but only the Alert objects built for codes 122
		// and 124 and for the fallback case use it. Its "From", "Origin" and "Screen" keys match
		// those put by startRxDummyScanResultActivity.
		Intent intentRxScanActivity = new Intent(activity, RxScanActivity.class);
		intentRxScanActivity.putExtra("From", scanfrom);
		intentRxScanActivity.putExtra("Origin", origin);
		intentRxScanActivity.putExtra("Screen", scannerTitle);
		// errorCode is dereferenced here, so a null code throws NullPointerException before any
		// alert appears. The codes are matched exactly against resource strings, and the first
		// branch that matches wins.
		if (errorCode.equals(activity.getString(R.string.errocode120))) {
			HashMap<String, String> propMap = new HashMap<String, String>();
			propMap.put("prop5",
					activity.getString(R.string.omnitureCodeProp5invalidprescriptionNumber));
			// A scanfrom of 4 swaps the error-specific tracking code for a shared invalid-number
			// code; every other value sends the code for that error.
			if (scanfrom == 4)
				Common.updateOmniture(
						R.string.omnitureCodeInvalidPrescriptionNumber, null,
						null, propMap, null, activity.getApplication());
			else
				Common.updateOmniture(R.string.omnitureCodeError120, null,
					null, propMap, null, activity.getApplication());

			// The single OK button runs clearDataListener.
			Alert.showAlert(activity, activity
					.getString(R.string.alert_IneligiblePrescriptionNumber2_title),
					activity.getString(R.string.alert_IneligiblePrescriptionNumber2),
					activity.getString(R.string.alert_button_ok),
					clearDataListener, null, null);
		} else if (errorCode.equals(activity.getString(R.string.errocode121))) {

			// This branch uses the three-argument overload, so no prop5 map is sent.
			Common.updateOmniture(R.string.omnitureCodeError121, null,
					activity.getApplication());
			// This alert has two buttons: Call Now runs callListener and Refill Another runs
			// clearDataListener.
			Alert.showAlert(activity, activity
					.getString(R.string.alert_OrderByPhone_title), activity
					.getString(R.string.alert_OrderByPhone), activity
					.getString(R.string.Call_Now), callListener, activity
					.getString(R.string.Refill_Another), clearDataListener);
		} else if (errorCode.equals(activity.getString(R.string.errocode122))) {
			HashMap<String, String> propMap = new HashMap<String, String>();
			propMap.put("prop5",
					activity.getString(R.string.omnitureCodeProp5InelligiblePrescriptionNumber));
			if (scanfrom == 4)
				Common.updateOmniture(
						R.string.omnitureCodeInvalidPrescriptionNumber, null,
						null, propMap, null, activity.getApplication());
			else
				Common.updateOmniture(R.string.omnitureCodeError122, null,
						null, propMap, null, activity.getApplication());
			Alert alert = new Alert(activity,
					Alert.AlertType.MailServiceStore, intentRxScanActivity);
			alert.displayAlert();
		} else if (errorCode.equals(activity.getString(R.string.errocode123))) {
			HashMap<String, String> propMap = new HashMap<String, String>();
			propMap.put("prop5",
					activity.getString(R.string.omnitureCodeProp5InelligiblePrescriptionNumber));
			// Unlike codes 120, 122 and 124, when scanfrom is 4 this code sends the
			// ineligible-number tracking code, not the invalid-number one.
			if (scanfrom == 4)
				Common.updateOmniture(
						R.string.omnitureCodeInelligiblePrescriptionNumber,
						null, null, propMap, null, activity.getApplication());
			else
				Common.updateOmniture(R.string.omnitureCodeError123, null,
						null, propMap, null, activity.getApplication());

			// A new manager is built with the same arguments that MailOrderAfterLoginNavigation
			// uses, so both entry points start the mail order flow in the same way.
			MailOrderPrescriptionManager mailOrderPrescriptionManager = new MailOrderPrescriptionManager(
					activity, RxScanActivity.class, Constants.FROM_MANUAL_ENTRY, scanfrom, origin, scannerTitle, isFromHome);
			mailOrderPrescriptionManager.showMailOrderPrescriptionAlert();

		} else if (errorCode.equals(activity.getString(R.string.errocode124))) {
			HashMap<String, String> propMap = new HashMap<String, String>();
			propMap.put("prop5",
					activity.getString(R.string.omnitureCodeProp5invalidprescriptionNumber));
			if (scanfrom == 4)
				Common.updateOmniture(
						R.string.omnitureCodeInvalidPrescriptionNumber, null,
						null, propMap, null, activity.getApplication());
			else
				Common.updateOmniture(R.string.omnitureCodeError124, null,
						null, propMap, null, activity.getApplication());

			Alert alert = new Alert(activity,
					Alert.AlertType.PrescriptionNumberIsNull,
					intentRxScanActivity);
			alert.displayAlert();
		} else if (errorCode.equals(activity.getString(R.string.errocode125))) {
			// Code 125 sends no prop5 map in either case.
			if (scanfrom == 4)
				Common.updateOmniture(
						R.string.omnitureCodeInvalidPrescriptionNumber, null,
						activity.getApplication());
			else
				Common.updateOmniture(R.string.omnitureCodeError125, null,
						activity.getApplication());

			// Every listener passed here is null, so pressing OK runs no caller callback.
			Alert.showAlert(activity, activity
					.getString(R.string.alert_IntercomPlusFailure_title),
					activity.getString(R.string.alert_IntercomPlusFailure),
					activity.getString(R.string.alert_button_ok), null, null,
					null);
		} else if (errorCode
				.equals(activity
						.getString(R.string.enterrxnumber_EmptyPrescriptionnumber))) {
			// The empty-number and incomplete-number cases show an alert without sending any
			// analytics.
			Alert.showAlert(activity, activity
					.getString(R.string.alert_EmptyPrescriptionnumber_title),
					activity.getString(R.string.alert_EmptyPrescriptionnumber),
					activity.getString(R.string.alert_button_ok),
					clearDataListener, null, null);
		} else if (errorCode
				.equals(activity
						.getString(R.string.enterrxnumber_IncompleteRxNumber))) {
			Alert.showAlert(activity, activity
					.getString(R.string.alert_IncompleteRxNumber_title),
					activity.getString(R.string.alert_IncompleteRxNumber),
					activity.getString(R.string.alert_button_ok),
					clearDataListener, null, null);
		} else if (errorCode.equals("--")) {
			// The literal "--" is checked after every resource code and sends no analytics.
			Alert.showAlert(activity, activity
					.getString(R.string.scan_server_error_title), activity
					.getString(R.string.scan_server_error), activity
					.getString(R.string.alert_button_ok), null, null, null);
		} else {
			// Any code that matches no branch is tracked with the 120 error code but shows the
			// PrescriptionInvalid alert. For example, an unknown code "999" ends up here.
			Common.updateOmniture(R.string.omnitureCodeError120, null,
					activity.getApplication());
			Alert alert = new Alert(activity, Alert.AlertType.PrescriptionInvalid, intentRxScanActivity);
			alert.displayAlert();
		}

	}

	/**
	 * Tracking happens only for the exact, case-sensitive origins MULTISCAN, PHARMACYSCAN and
	 * RXSCAN. A null origin or any other origin records nothing.
	 */
	public static void updatedOmniture(Application context, String origin) {
		if (origin != null) {
			if (origin.equals("MULTISCAN")) {
				Common.updateOmniture(
						R.string.omnitureCodeManuallyEnteredRxNumber, "",
						context);
			} else if (origin.equals("PHARMACYSCAN")
					|| origin.equals("RXSCAN"))
				Common.updateOmniture(R.string.omnitureCodeRefillRxbyNumber,
						"", context);
		}

	}

	/**
	 * This method is used to continue the mail order flow after a successful
	 * login redirect
	 */

	public static void MailOrderAfterLoginNavigation(Activity activity, int scanfrom, String origin, String scannerTitle, boolean isFromHome) {
		// A new manager is created on each call, so nothing carries over from an earlier showError
		// call.
		MailOrderPrescriptionManager mailorderLoginManager = new MailOrderPrescriptionManager(
				activity, RxScanActivity.class, Constants.FROM_MANUAL_ENTRY, scanfrom, origin, scannerTitle, isFromHome);
		mailorderLoginManager.afterRedirectLoginSuccess();
	}

	/**
	 * This method is used to show the progress dialog while the rx number is
	 * validated; back cancels the request
	 * 
	 * @param actiivtyContext
	 *            to get current activity
	 * @return created progress dialog.
	 */

	public static ProgressDialog showProgressDialog(
			final Activity actiivtyContext) {
		ProgressDialog mProgressDialog = null;
		// The dialog is indeterminate and not cancelable, so back does not close it by default.
		// The key listener below handles back instead.
		mProgressDialog = ProgressDialog.show(actiivtyContext,
				actiivtyContext
						.getString(R.string.progress_title_validating_rx_number),
				actiivtyContext.getString(R.string.progress_message_please_wait),
				true, false);

		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Checking for a repeat count of 0 makes only the first press act, not the repeats
				// from a held key. The dialog is dismissed first, and then the pending request for
				// this activity is cancelled.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)) {
					dialog.dismiss();
					PharmacyServiceManager.cancelRequest(actiivtyContext);
					return true;
				}

				// The search key is consumed so that it does nothing while the dialog is showing.
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)
						&& (event.getRepeatCount() == 0)) {
					return true;
				}
				// Any other key is passed on to the default handling.
				return false;
			}
		});
		return mProgressDialog;
	}

	/**
	 * This method is used to dismiss progress dialog
	 * 
	 * @param mProgressDialog
	 *            to get current progress dialog
	 */

	public static void dismissDialog(ProgressDialog mProgressDialog) {
		// A null dialog, or one already closed by back in the key listener, is ignored without
		// error.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * This method is used to hide the soft keyboard
	 * 
	 * @param activityContext
	 *            to get current activity
	 */
	public static void hideSoftKeyboard(Activity activityContext,
			EditText scanField) {
		// The token comes from the given field's window, so that field must be attached to a
		// window when this is called.
		InputMethodManager mgr = (InputMethodManager) activityContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(scanField.getApplicationWindowToken(), 0);
	}

	/**
	 * This method is used to create options menu item
	 * 
	 * @param menu
	 *            to get current menu
	 */

	public static void creatOptionsMenu(Menu menu) {
		// Both items are in group 1 with ids Menu.FIRST and Menu.FIRST + 1, which are 1 and 2. The
		// caller's item handler must match these ids.
		menu.add(1, Menu.FIRST, Menu.FIRST, R.string.refill_by_scan)
				.setIcon(R.drawable.refill_scan);
		menu.add(1, Menu.FIRST + 1, Menu.FIRST + 1,
				R.string.menu_info).setIcon(R.drawable.infoicon);

	}

	public static void startRxDummyScanResultActivity(Activity activityContext,
			String origin, int scannedFrom, String prescriptionNumber,
			String scannerTitle, boolean isfromhome,
			boolean isFromPharmacyScan) {
		// The entered number goes under "DUMMY_RX". "scanWhere" is always
		// Constants.FROM_MANUAL_ENTRY, whatever scannedFrom holds.
		Intent rxDummyScanResultActivity = new Intent(activityContext,
				RxDummyScanResultActivity.class);
		rxDummyScanResultActivity.putExtra("DUMMY_RX",
				prescriptionNumber);
		rxDummyScanResultActivity.putExtra("From", scannedFrom);
		rxDummyScanResultActivity.putExtra(
				"isFromPharmacyRxScan", isFromPharmacyScan);
		rxDummyScanResultActivity.putExtra(
				"scanWhere",
				Constants.FROM_MANUAL_ENTRY);
		rxDummyScanResultActivity.putExtra("Origin", origin);
		rxDummyScanResultActivity.putExtra("Screen",
				scannerTitle);
		rxDummyScanResultActivity.putExtra("isFromHome", isfromhome);

		// The new activity is started without finishing the current one, so back returns to the
		// entry screen.
		activityContext.startActivity(rxDummyScanResultActivity);

	}
}
