/*
 * Turns auto-login messages into UI actions on the activity it was built with. It shows a progress
 * dialog that blocks keys, closes it, routes the user after a successful login, and shows an error
 * alert for any other message code. The dialog is kept in a field so that a later DISMISS_DIALOG
 * message closes the same dialog that START_AUTO_LOGIN_PROGRESS opened. Three mode flags, fixed at
 * construction, choose the screen each success path opens. A listener given to
 * sendLoginHandlerErrorMessage is stored, and the default error branch of handleMessage reuses it.
 */
package com.calberel.android.application.rewards.ui.activity.impl.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginErrorHandler;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPharmacyUserInfoActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsRegistrationActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserRegistrationActivityHelper;
import com.calberel.connector.R;

public class RewardsAutoLoginHandler extends Handler {
	/**
	 * The three mode flags stay false when the one-argument constructor is used, so
	 * SHOW_SUCCESS_DIALOG then takes the default rewards branches.
	 */
	private boolean isWalkWithWagMode;
	private boolean isDigitalOffersMode;
	private boolean isShoppingListMode;
	public static final int START_AUTO_LOGIN_PROGRESS = 111;
	public static final int DISMISS_DIALOG = 2;
	public static final int SHOW_SUCCESS_DIALOG = 3;
	public static final int SHOW_ERROR_DIALOG = 4;
	private Activity activity;
	/**
	 * Null whenever no progress dialog is held; DISMISS_DIALOG resets it to null after closing it.
	 */
	private ProgressDialog autoLoginProgressDialog;
	/**
	 * Null until sendLoginHandlerErrorMessage receives a non-null listener; until then the default
	 * branch passes null to the error alert.
	 */
	private DialogInterface.OnClickListener okClickListener;
	public static final int SHOW_SUCCESSFUL_LOGOUT = 6;

	public RewardsAutoLoginHandler(Activity activity) {
		super();
		this.activity = activity;
	}

	public RewardsAutoLoginHandler(Activity activity, boolean isWalkWithWagMode, boolean isDigitalOffersMode, boolean isShoppingListMode) {
		super();
		this.activity = activity;
		this.isWalkWithWagMode = isWalkWithWagMode;
		this.isDigitalOffersMode = isDigitalOffersMode;
		this.isShoppingListMode = isShoppingListMode;
	}

	/**
	 * Handle Message method Handles all the message handled by the handler.
	 */
	@Override
	public void handleMessage(Message handlerMessage) {
		// Codes that have no case, including SHOW_ERROR_DIALOG and SHOW_SUCCESSFUL_LOGOUT, fall
		// through to the default error alert.
		switch (handlerMessage.what) {
		case DISMISS_DIALOG:
			// Dismiss the progress dialog
			if ((autoLoginProgressDialog != null) && (autoLoginProgressDialog.isShowing())) {
				autoLoginProgressDialog.dismiss();
				// Clearing the reference lets the next START_AUTO_LOGIN_PROGRESS open a new dialog
				// instead of seeing a stale one.
				autoLoginProgressDialog = null;
			}
			break;
		case SHOW_SUCCESS_DIALOG:

			AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
			if (authenticateUser.isLoyaltyUser()) {


				// Walk mode is checked first, so it wins when several mode flags are set.
				if (isWalkWithWagMode) {
					Intent launchIntent = new Intent();
					activity.startActivity(LaunchIntentManager.getStepsHtmlLaunchIntent(activity, launchIntent));
				}

				else if (isDigitalOffersMode || isShoppingListMode) {
					RewardsCommon.decideNavigationForDO(activity);
				} else {
					BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
					String memberId = authenticateUser.getLoginResponse().getLoyaltyMemId();

					// The false argument differs from onLoginSuccess in
					// RewardsAccountActivityHelper, which passes true for the same check.
					RewardsCommon.validateLoyaltyUser(activity, barcodeDetails, memberId, false);
				}

			} else if (authenticateUser.hasLoyaltyRequiredInfo()) {

				// Same mode order as the loyalty branch: walk mode first, then the default screen
				// when neither list mode is set, else the list screens.
				if (isWalkWithWagMode) {
					RewardsUserRegistrationActivityHelper.callPharmacyForWalkWithWag(activity);
				} else if (!isDigitalOffersMode && !isShoppingListMode) {
					RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, "LOYALTY");
				} else {
					Intent launchpharmacyIntent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity.getApplicationContext());
					launchpharmacyIntent.putExtra("FROM", "LOYALITY_JOIN_NOW");
					// Digital offers is checked before shopping list, so only one of the two
					// extras is ever added.
					if (isDigitalOffersMode) {
						launchpharmacyIntent.putExtra("DIGITALOFFERS", true);
					} else if (isShoppingListMode) {
						launchpharmacyIntent.putExtra("SHOPPINGLIST", true);
					}
					RewardsController.getInstance().showNextScreen(activity, launchpharmacyIntent);
				}
				// Only the two non-loyalty branches finish the activity; the loyalty-user branch
				// leaves it open.
				activity.finish();
			} else {
				if (isWalkWithWagMode) {
					RewardsUserRegistrationActivityHelper.callRewardsRegistrationFlowForWalkWithWag(activity);
				} else if (!isDigitalOffersMode && !isShoppingListMode) {
					RewardsActivateManager.callVerifyRewardsInfo(activity, "LOYALTY", null);
				} else {
					Intent launchrewardsregIntent = RewardsRegistrationActivityHelper.getLaunchIntent(activity.getApplicationContext());
					launchrewardsregIntent.putExtra("FROM", "LOYALITY_JOIN_NOW");
					if (isDigitalOffersMode) {
						launchrewardsregIntent.putExtra("DIGITALOFFERS", true);
					} else if (isShoppingListMode) {
						launchrewardsregIntent.putExtra("SHOPPINGLIST", true);
					}
					RewardsController.getInstance().showNextScreen(activity, launchrewardsregIntent);
				}
				activity.finish();
			}
			break;
		case START_AUTO_LOGIN_PROGRESS:

			// A dialog already showing is kept, so repeated start messages never stack dialogs.
			if ((autoLoginProgressDialog != null) && (autoLoginProgressDialog.isShowing())) {
				break;
			}
			// The dialog is shown with both indeterminate and cancelable set to false, so it
			// cannot be dismissed by touch.
			autoLoginProgressDialog = ProgressDialog.show(activity, activity.getString(R.string.common_ui_alert_title_logging_in), activity.getString(R.string.common_ui_alert_message_pleasewait), false, false);
			// Returning true from onKey consumes every key, including Back, until DISMISS_DIALOG
			// closes the dialog.
			autoLoginProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				/**
				 * When the onKey called we are returning true explicitely so
				 * that we not allow the user to press any hardware buttons
				 * while the dialog is shown
				 */
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			break;

		default:
			new LoginErrorHandler().showErrorAlert(activity, handlerMessage, okClickListener);
			break;
		}
	}

	/**
	 * Shows the login error alert when a click listener is given.
	 */
	public void sendLoginHandlerErrorMessage(Message handlerMessage, DialogInterface.OnClickListener clickListener) {

		// With a null listener nothing is shown and the stored listener is left unchanged.
		if (clickListener != null) {
			okClickListener = clickListener;
			new LoginErrorHandler().showErrorAlert(activity, handlerMessage, clickListener);
		}

	}

}
