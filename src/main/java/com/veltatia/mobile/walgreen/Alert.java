/*
 * Creates and shows the app's Android dialogs. The instance constructors map an AlertType to
 * either a progress dialog, which ProgressDialog.show displays at once, or a one- or two-button
 * AlertDialog, which is only built and kept in alert until displayAlert is called. A button click
 * comes back through singleButtonEvent, leftButtonEvent or rightButtonEvent, each keyed on the
 * same AlertType, and starts an activity, dismisses the dialog or does nothing. The static helpers
 * build one-off dialogs, either with AlertDialog.Builder or by filling a WalgreenDialogDetails
 * with a WalgreenButton list and showing a WalgreenDialog. nextActivity is read only when a button
 * is clicked, so it can be assigned after the dialog is built.
 */
package com.veltatia.mobile.walgreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.model.WalgreenDialog;
import com.veltatia.mobile.walgreen.app.model.WalgreenDialog.WalgreenButton;
import com.veltatia.mobile.walgreen.app.model.WalgreenDialog.WalgreenDialogDetails;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.connector.R;

import java.util.ArrayList;

public class Alert {
	/**
	 * Assigned only by the progress cases of the two- and four-argument constructors; otherwise
	 * null, and showProgress and hideProgress then do nothing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built but not shown by singleButtonDialog and doubleButtonDialog; it stays null for progress
	 * types and for types that reach a default branch, which displayAlert checks for.
	 */
	private AlertDialog alert;
	/**
	 * Started by the click handler for PrescriptionInvalid, IntercomPlusFailure,
	 * PrescriptionNumberIsNull, StoreCodeNotValid, MailServiceStore, MedicarePartBStore and
	 * RxNotRefillable; assigned only by the constructor that takes an Intent.
	 */
	private Intent nextActivity = null;

	final int FLU_SHOT_SEARCH = 2;

	/**
	 * Each value picks both the dialog's text and what its button does; the "New" variants show
	 * text like their counterparts, but their OK button only dismisses the dialog instead of
	 * starting nextActivity.
	 */
	public enum AlertType {
		LoadingProgress, WaitProgress, ConnectingProgress, GPSConfirmation, PrescriptionInvalid, PrescriptionAcknowledge, InternetConnectionError, GPSConnectionError, RefillPrescriptionOrderResponse, IntercomPlusFailure, PrescriptionNumberIsNull, StoreCodeNotValid, MailServiceStore, MedicarePartBStore, RxNotRefillable, IntercomPlusFailureNew, PrescriptionNumberIsNullNew, StoreCodeNotValidNew, MailServiceStoreNew, MedicarePartBStoreNew, RxNotRefillablenew, PrescriptionInvalidNew, InvalidRefillStore, NoResponseFromWebServices
	};

	/**
	 * Builds no dialog, so displayAlert, showProgress and hideProgress all do nothing on an
	 * instance made this way.
	 */
	public Alert() {
	}

	/**
	 * Progress types are displayed right away; button types are only built, so the caller must
	 * call displayAlert. RefillPrescriptionOrderResponse is not handled here and falls to default,
	 * leaving both dialogs null.
	 */
	public Alert(Context context, AlertType altType) {
		switch (altType) {
		case LoadingProgress:

			// The last argument, false, makes the dialog not cancelable, so it stays up until
			// hideProgress dismisses it.
			progressDialog = ProgressDialog.show(context, "", context.getString(R.string.alert_loading_msg), false, false);
			break;

		case WaitProgress:

			progressDialog = ProgressDialog.show(context, "", context.getString(R.string.common_ui_alert_message_pleasewait), false, false);
			break;

		case ConnectingProgress:

			progressDialog = ProgressDialog.show(context, "", context.getString(R.string.alert_connect_strg), false, false);
			break;

		case GPSConfirmation:

			// Fixed placeholder text; neither left nor right button handler acts on
			// GPSConfirmation, so either button just closes the dialog through the AlertDialog's
			// default dismissal.
			doubleButtonDialog(context, "Test", "TestMsg", "Btn1", "Btn1", altType);
			break;
		// Both types show the same text; they differ only in singleButtonEvent, where
		// PrescriptionInvalid starts nextActivity and PrescriptionInvalidNew only dismisses.
		case PrescriptionInvalid:
		case PrescriptionInvalidNew:
			singleButtonDialog(
					context,
					context.getResources().getString(R.string.common_ui_alert_InvalidPrescriptionNumber_title),
					context.getResources().getString(R.string.common_ui_alert_InvalidPrescriptionNumber),
					context.getResources().getString(R.string.common_ui_button_OK), altType);

			break;
		case PrescriptionAcknowledge:

			// Placeholder text; singleButtonEvent has no case for this type, so the button just
			// closes the dialog.
			singleButtonDialog(context, "Test", "TestMsg", "Button1", altType);
			break;

		// singleButtonDialog adds the warning icon for this type and for GPSConnectionError, and
		// each has its own navigation on click.
		case InternetConnectionError:
			singleButtonDialog(context, context.getResources().getString(R.string.common_ui_alert_InternetConnection_title),
					context.getResources().getString(R.string.common_ui_alert_InternetConnection),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case GPSConnectionError:
			singleButtonDialog(context, context.getResources().getString(R.string.common_ui_alert_GPSConnection_title),
					context.getResources().getString(R.string.common_ui_alert_GPSConnection),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case IntercomPlusFailure:
			singleButtonDialog(context, context.getResources().getString(R.string.service_unavailable),
					context.getResources().getString(R.string.common_ui_alert_IntercomPlusFailure),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case PrescriptionNumberIsNull:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_IncompleteRxNumber_title),
					context.getResources().getString(R.string.common_ui_alert_IncompleteRxNumber),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		// Reuses the invalid-prescription title with the cannot-be-refilled message.
		case StoreCodeNotValid:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_InvalidPrescriptionNumber_title),
					context.getResources().getString(R.string.common_ui_alert_RxCanNotbeRefilled),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case MailServiceStore:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_IneligiblePrescriptionNumber_title), context
							.getResources().getString(R.string.common_ui_alert_IneligiblePrescriptionNumber), context
							.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case MedicarePartBStore:
			singleButtonDialog(
					context,
					context.getResources().getString(R.string.common_ui_alert_OrderByPhone_title),
					context.getResources().getString(R.string.common_ui_alert_OrderByPhone),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		// Same message as MailServiceStore under the invalid-prescription title.
		case RxNotRefillable:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_InvalidPrescriptionNumber_title), context
							.getResources().getString(R.string.common_ui_alert_IneligiblePrescriptionNumber), context
							.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case IntercomPlusFailureNew:
			singleButtonDialog(context, context.getResources().getString(R.string.service_unavailable),
					context.getResources().getString(R.string.common_ui_alert_IntercomPlusFailure),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case PrescriptionNumberIsNullNew:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_IncompleteRxNumber_title),
					context.getResources().getString(R.string.common_ui_alert_IncompleteRxNumber),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case StoreCodeNotValidNew:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_StoreCodeNotValid_title),
					context.getResources().getString(R.string.common_ui_alert_EmptyPrescriptionnumber),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case MailServiceStoreNew:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_IneligiblePrescriptionNumber_title), context
							.getResources().getString(R.string.common_ui_alert_MailServiceStoreNew), context.getResources()
							.getString(R.string.common_ui_button_OK), altType);
			break;

		case MedicarePartBStoreNew:
			singleButtonDialog(context, context.getResources().getString(R.string.common_ui_alert_OrderByPhone_title), context
					.getResources().getString(R.string.common_ui_alert_MailServiceStoreNew), context.getResources()
					.getString(R.string.common_ui_button_OK), altType);
			break;

		case RxNotRefillablenew:

			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_IneligiblePrescriptionNumber_title), context
							.getResources().getString(R.string.common_ui_alert_MailServiceStoreNew), context.getResources()
							.getString(R.string.common_ui_button_OK), altType);
			break;

		case InvalidRefillStore:
			singleButtonDialog(context,
					context.getResources().getString(R.string.common_ui_alert_InvalidRefillStore_title),
					context.getResources().getString(R.string.common_ui_alert_InvalidRefillStore),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		case NoResponseFromWebServices:
			singleButtonDialog(context, context.getString(R.string.request_timed_out),
					context.getString(R.string.no_web_response),
					context.getResources().getString(R.string.common_ui_button_OK), altType);
			break;

		default:
			break;
		}
	}

	/**
	 * For the progress types, a null title or msg becomes empty, and msg is appended straight
	 * after the localized prefix with " ..." added: msg "refills" yields prefix + "refills ...",
	 * with no space inserted before it. This is the only constructor that builds
	 * RefillPrescriptionOrderResponse.
	 */
	public Alert(Context context, AlertType altType, String title, String msg) {
		switch (altType) {
		case LoadingProgress:
			// The null check keeps string concatenation from inserting the text "null".
			String x = (msg == null) ? "" : msg;
			String y = (title == null) ? "" : title;
			progressDialog = ProgressDialog.show(context, y, context.getString(R.string.droid_gapfragment_string_property_loading)
					+ x + " ...", false, false);
			break;

		case WaitProgress:
			String x1 = (msg == null) ? "" : msg;
			String y1 = (title == null) ? "" : title;
			progressDialog = ProgressDialog
					.show(context, y1, context.getString(R.string.wait_strg) + x1 + " ...", false, false);
			break;

		case ConnectingProgress:

			String x2 = (msg == null) ? "" : msg;
			String y2 = (title == null) ? "" : title;
			progressDialog = ProgressDialog.show(context, y2, context.getString(R.string.connect_strg) + x2 + " ...", false, false);
			break;

		case GPSConfirmation:

			doubleButtonDialog(context, "Test", "TestMsg", "Btn1", "Btn1", altType);
			break;
		// Unlike in the two-argument constructor, PrescriptionInvalid gets placeholder text here;
		// its click still starts nextActivity.
		case PrescriptionInvalid:

			singleButtonDialog(context, "Test", "TestMsg", "Btn1", altType);

			break;
		case PrescriptionAcknowledge:

			singleButtonDialog(context, "Test", "TestMsg", "Button1", altType);
			break;

		case RefillPrescriptionOrderResponse:

			// The positive "DONE" button goes to the home screen through leftButtonEvent, and the
			// negative "Refill Another" button goes to the scan screen through rightButtonEvent.
			doubleButtonDialog(context, title, msg, "DONE", "Refill Another", altType);
			break;

		default:
			break;
		}
	}

	/**
	 * Delegating first builds the dialog, and the Intent is stored afterwards; this order works
	 * because the click listener reads nextActivity only at click time.
	 */
	public Alert(Context context, AlertType altType, Intent i) {
		this(context, altType);
		this.nextActivity = i;
	}

	/*
	 * invoke the alert with the have action for button click event
	 */
	public static void showInternetAlert(Context context, DialogInterface.OnClickListener onClickListener) {
		// With no listener, this falls back to a plain AlertDialog whose OK button only closes it;
		// otherwise the listener is attached to the single OK button of a WalgreenDialog.
		if (onClickListener == null) {
			internetAlertMsg(context);

		} else {
			WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();
			wagDialogDetails.dialogTitle = context.getResources().getString(R.string.common_ui_alert_InternetConnection_title);
			wagDialogDetails.dialogMessage = context.getResources().getString(R.string.common_ui_alert_InternetConnection);

			WalgreenButton wagbutton = new WalgreenButton(context.getResources().getString(R.string.common_ui_button_OK));
			wagbutton.onClickListener = onClickListener;

			ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();
			buttonList.add(wagbutton);

			wagDialogDetails.dialogWalgreenButton = buttonList;
			WalgreenDialog wagDialog = new WalgreenDialog(context, wagDialogDetails);

			wagDialog.show();
		}
	}

	/*
	 * invoke the alert when receive the onReceivedSslError
	 */
	public static void showOnRecieveSSLError(Context context, DialogInterface.OnClickListener onClickListener) {
		// Same pattern as showInternetAlert: no listener gives the plain builder dialog from
		// sslErrorAlertMsg, and a listener goes onto the OK button of a WalgreenDialog.
		if (onClickListener == null) {
			sslErrorAlertMsg(context);

		} else {
			WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();
			wagDialogDetails.dialogTitle = context.getResources().getString(R.string.recieve_ssl_error_title);
			wagDialogDetails.dialogMessage = context.getResources().getString(R.string.recieve_ssl_error);

			WalgreenButton wagbutton = new WalgreenButton(context.getResources().getString(R.string.common_ui_button_OK));
			wagbutton.onClickListener = onClickListener;

			ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();
			buttonList.add(wagbutton);

			wagDialogDetails.dialogWalgreenButton = buttonList;
			WalgreenDialog wagDialog = new WalgreenDialog(context, wagDialogDetails);

			wagDialog.show();
		}
	}

	/*
	 * invoke the alert with the have action for button click event
	 */
	public static void lowMemorySpaceAlert(Context context, DialogInterface.OnClickListener onClickListener) {
		// With no listener, the builder dialog is made inline with a null listener, so OK only
		// closes it; otherwise the WalgreenDialog path is used, as in showInternetAlert.
		if (onClickListener == null) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
			alertbox.setTitle(R.string.common_ui_alert_low_memory_space_title);
			alertbox.setMessage(R.string.common_ui_alert_low_memory_space_alert);
			alertbox.setPositiveButton(context.getResources().getString(R.string.common_ui_button_OK), null);
			alertbox.show();

		} else {
			WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();
			wagDialogDetails.dialogTitle = context.getResources().getString(R.string.common_ui_alert_low_memory_space_title);
			wagDialogDetails.dialogMessage = context.getResources().getString(R.string.common_ui_alert_low_memory_space_alert);

			WalgreenButton wagbutton = new WalgreenButton(context.getResources().getString(R.string.common_ui_button_OK));
			wagbutton.onClickListener = onClickListener;

			ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();
			buttonList.add(wagbutton);

			wagDialogDetails.dialogWalgreenButton = buttonList;
			WalgreenDialog wagDialog = new WalgreenDialog(context, wagDialogDetails);

			wagDialog.show();
		}
	}

	public static void internetAlertMsg(Context ctx) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
		alertbox.setTitle(R.string.common_ui_alert_InternetConnection_title);
		alertbox.setMessage(R.string.common_ui_alert_InternetConnection);
		// A null listener means pressing OK only closes the dialog.
		alertbox.setPositiveButton(ctx.getResources().getString(R.string.common_ui_button_OK), null);
		alertbox.show();
	}

	/*
	 * Overloading method, which have a additional parameter "listener" for
	 * button click event
	 */
	public static void internetAlertMsg(Context ctx, DialogInterface.OnClickListener listener) {
		// Same dialog as the one-argument overload, but listener runs when OK is pressed.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
		alertbox.setTitle(R.string.common_ui_alert_InternetConnection_title);
		alertbox.setMessage(R.string.common_ui_alert_InternetConnection);
		alertbox.setPositiveButton(ctx.getResources().getString(R.string.common_ui_button_OK), listener);
		alertbox.show();
	}

	/**
	 * Shown at once, with an OK button that has no listener and only closes the dialog.
	 */
	public static void sslErrorAlertMsg(Context ctx) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
		alertbox.setTitle(R.string.recieve_ssl_error_title);
		alertbox.setMessage(R.string.recieve_ssl_error);
		alertbox.setPositiveButton(ctx.getResources().getString(R.string.common_ui_button_OK), null);
		alertbox.show();
	}

	/**
	 * The single OK button gets no onClickListener assigned, and the dialog is shown immediately.
	 */
	public static void alertDialog(Activity activity, String pTitle, String pMessage) {

		WalgreenDialogDetails walgreenDialogDetails = new WalgreenDialogDetails();
		walgreenDialogDetails.dialogTitle = pTitle;
		walgreenDialogDetails.dialogMessage = pMessage;

		WalgreenButton walgreenButton = new WalgreenButton(activity.getString(R.string.common_ui_button_OK));
		walgreenDialogDetails.dialogWalgreenButton = new ArrayList<WalgreenButton>();
		walgreenDialogDetails.dialogWalgreenButton.add(walgreenButton);
		WalgreenDialog alert = new WalgreenDialog(activity, walgreenDialogDetails);
		alert.show();
	}

	/**
	 * A null title or message leaves that field of the details unset. Each button is added only if
	 * its name is non-null, positive first, so the list may hold zero, one or two buttons; the
	 * negative button is built with 2 as its second argument.
	 */
	public static void showAlert(Context context, String title, String message, String possitiveBtnName,
			DialogInterface.OnClickListener possitiveBtn, String negativeBtnName, DialogInterface.OnClickListener negativeBtn) {
		WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();
		if (title != null)
			wagDialogDetails.dialogTitle = title;
		if (message != null)
			wagDialogDetails.dialogMessage = message;

		ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();

		if (possitiveBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(possitiveBtnName);
			wagbutton.onClickListener = possitiveBtn;
			buttonList.add(wagbutton);
		}

		if (negativeBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(negativeBtnName, 2);
			wagbutton.onClickListener = negativeBtn;
			buttonList.add(wagbutton);
		}

		wagDialogDetails.dialogWalgreenButton = buttonList;
		WalgreenDialog wagDialog = new WalgreenDialog(context, wagDialogDetails);

		wagDialog.show();
	}

	/**
	 * setCancelable(false) stops the back key from closing the dialog, so the button, which
	 * dispatches on altType, is the way out; the result is stored in alert, not shown.
	 */
	private void singleButtonDialog(final Context context, String title, String msg, String btnTitle, final AlertType altType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The warning icon is added only for the two connection-error types.
		if (altType == AlertType.InternetConnectionError || altType == AlertType.GPSConnectionError)
			builder.setIcon(R.drawable.warningicon);

		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(btnTitle, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						singleButtonEvent(context, dialog, altType);
					}
				});

		alert = builder.create();
	}

	/**
	 * The positive button routes to leftButtonEvent and the negative one to rightButtonEvent, each
	 * with the same altType; like singleButtonDialog, it is not cancelable and only stored.
	 */
	private void doubleButtonDialog(final Context context, String title, String msg, String btn1Title, String btn2Title, final AlertType altType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		if (altType == AlertType.RefillPrescriptionOrderResponse)
			builder.setIcon(-1);

		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(btn1Title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						leftButtonEvent(context, dialog, altType);
					}
				}).setNegativeButton(btn2Title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						rightButtonEvent(context, dialog, altType);
					}
				});
		alert = builder.create();
	}

	/**
	 * Shows the dialog built by a button-type constructor; it does nothing for progress types or
	 * unhandled types.
	 */
	public void displayAlert() {
		if (alert != null)
			alert.show();
	}

	/**
	 * Only RefillPrescriptionOrderResponse acts: it starts the home intent that
	 * LaunchIntentManager builds from a new, empty Intent.
	 */
	private void leftButtonEvent(Context context, DialogInterface dialog, AlertType altType) {
		switch (altType) {
		case RefillPrescriptionOrderResponse:
			context.startActivity(LaunchIntentManager.getHomeLaunchIntent(context, new Intent()));
			break;
		default:
			break;
		}
	}

	/**
	 * Only RefillPrescriptionOrderResponse acts: it starts the scan intent built from a new, empty
	 * Intent.
	 */
	private void rightButtonEvent(Context context, DialogInterface dialog, AlertType altType) {
		switch (altType) {
		case RefillPrescriptionOrderResponse:
			Intent i = new Intent();
			context.startActivity(LaunchIntentManager.getRxScanLaunchIntent(context, i));
			break;
		default:
			break;
		}
	}

	/**
	 * Types fall into three groups: those that start nextActivity, the two connection errors that
	 * navigate, and the "New" types that dismiss. Any other type, such as PrescriptionAcknowledge,
	 * InvalidRefillStore or NoResponseFromWebServices, does nothing here beyond the builder's
	 * default dismissal.
	 */
	private void singleButtonEvent(Context context, DialogInterface dialog, AlertType altType) {
		switch (altType) {
		case PrescriptionInvalid:

			context.startActivity(this.nextActivity);
			break;

		case InternetConnectionError:
			Intent i = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above the home activity
			// if it is already in the task, instead of stacking another copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(LaunchIntentManager.getHomeLaunchIntent(context, i));
			break;

		case GPSConnectionError:
			Intent i1 = new Intent();
			i1.putExtra("Where", 2);
			i1.putExtra("from", "mapviewer");
			context.startActivity(LaunchIntentManager.getSLFindStoreLaunchIntent(context, i1));
			break;

		case IntercomPlusFailure:

			context.startActivity(this.nextActivity);
			break;

		case PrescriptionNumberIsNull:

			context.startActivity(this.nextActivity);
			break;

		case StoreCodeNotValid:
			context.startActivity(this.nextActivity);
			break;

		case MailServiceStore:
			context.startActivity(this.nextActivity);
			break;

		case MedicarePartBStore:
			context.startActivity(this.nextActivity);
			break;

		case RxNotRefillable:
			context.startActivity(this.nextActivity);
			break;

		case IntercomPlusFailureNew:
			// An explicit dismiss; AlertDialog buttons also dismiss the dialog after their
			// listener returns.
			dialog.dismiss();
			break;

		case PrescriptionNumberIsNullNew:
			dialog.dismiss();
			break;

		case StoreCodeNotValidNew:
			dialog.dismiss();
			break;

		case MailServiceStoreNew:
			dialog.dismiss();
			break;

		case MedicarePartBStoreNew:
			dialog.dismiss();
			break;

		case RxNotRefillablenew:

			dialog.dismiss();
			break;

		case PrescriptionInvalidNew:
			dialog.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Progress dialogs are already shown by the constructor, so this is for showing one again
	 * after hideProgress.
	 */
	public void showProgress() {
		if (progressDialog != null) {

			progressDialog.show();
		}
	}

	/**
	 * Needed to close a progress dialog, since it was created not cancelable.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The positive button is always added, and the negative one only if negBtnName is non-null.
	 * Each toggle writes checkedItems[which], so the array must be non-null and at least as long
	 * as data; the caller reads the selection from that same array, for example inside
	 * posListener.
	 */
	public static void showMultiChoiceDialog(String title, final String[] data, String posBtnName,
			DialogInterface.OnClickListener posListener, String negBtnName, DialogInterface.OnClickListener negListener, final boolean[] checkedItems,
			Activity activity) {
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle(title);

		ab.setPositiveButton(posBtnName, posListener);
		if (negBtnName != null)
			ab.setNegativeButton(negBtnName, negListener);

		ab.setMultiChoiceItems(data, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checkedItems[which] = isChecked;
			}
		});

		ab.show();
	}

	/**
	 * Works like the message version of showAlert, but sets no message and passes textView to
	 * wagDialog.setView before showing it.
	 */
	public static void showAlert(Context context, String title, TextView textView, String possitiveBtnName,
			DialogInterface.OnClickListener possitiveBtn, String negativeBtnName, DialogInterface.OnClickListener negativeBtn) {
		WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();
		if (title != null)
			wagDialogDetails.dialogTitle = title;

		ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();

		if (possitiveBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(possitiveBtnName);
			wagbutton.onClickListener = possitiveBtn;
			buttonList.add(wagbutton);
		}

		if (negativeBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(negativeBtnName, 2);
			wagbutton.onClickListener = negativeBtn;
			buttonList.add(wagbutton);
		}

		wagDialogDetails.dialogWalgreenButton = buttonList;
		WalgreenDialog wagDialog = new WalgreenDialog(context, wagDialogDetails);
		wagDialog.setView(textView);
		wagDialog.show();
	}

	/**
	 * Builds the same dialog as the message version of showAlert: optional title and message, and
	 * a positive and a negative button, each added only when its name is non-null.
	 */
	public static void showBluetoothAlert(Context context, String title, String message, String possitiveBtnName,
			DialogInterface.OnClickListener possitiveBtn, String negativeBtnName, DialogInterface.OnClickListener negativeBtn) {
		WalgreenDialogDetails wagDialogDetails = new WalgreenDialogDetails();
		if (title != null)
			wagDialogDetails.dialogTitle = title;
		if (message != null)
			wagDialogDetails.dialogMessage = message;

		ArrayList<WalgreenButton> buttonList = new ArrayList<WalgreenButton>();

		if (possitiveBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(possitiveBtnName);
			wagbutton.onClickListener = possitiveBtn;
			buttonList.add(wagbutton);
		}

		if (negativeBtnName != null) {
			WalgreenButton wagbutton = new WalgreenButton(negativeBtnName, 2);
			wagbutton.onClickListener = negativeBtn;
			buttonList.add(wagbutton);
		}

		wagDialogDetails.dialogWalgreenButton = buttonList;
		WalgreenDialog wagDialog = new WalgreenDialog(context, wagDialogDetails);

		wagDialog.show();
	}

}
