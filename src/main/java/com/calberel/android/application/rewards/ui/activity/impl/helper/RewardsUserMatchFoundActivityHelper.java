/*
 * Supplies the launch intent and click listeners for the rewards user-match screen, plus a
 * progress handler and the back-navigation rule. The No listener hands a filled intent for the
 * customer-call screen to RewardsController. The Yes listener attaches rewards through
 * RewardsUserMatchFoundManager, and the dialog listener routes by the error code it was built
 * with. Every method is static and no fields are kept, so listeners work from the activity and
 * arguments captured when they are created.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginErrorHandler;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.bl.RewardsUserMatchFoundManager;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserMatchFoundActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.connector.R;

/**
 * This class contains implementation of the necessary
 * interfaces and callback, to assist the user verifications
 * The helper assists {@link RewardsUserMatchFoundActivity}
 * 
 */


public class RewardsUserMatchFoundActivityHelper {
	
	/**
	 * Returns the {@link Intent} instance to launch the activity
	 * 
	 * @param ctx
	 * @return intent
	 */
	public static Intent getLaunchIntent(Context ctx) {
		Intent intent = new Intent();
		intent.setClass(ctx, RewardsUserMatchFoundActivity.class);
		return intent;
	}
	
	 public static View.OnClickListener getNoButtonOnClickListener(final Activity activity, final RewardsUserRegistrationInfo rewardsUserRegistrationInfo, 
	    		final String activityFrom,final String mobileText, final boolean isWalkWithWagMode) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/**
				 * Method called when No More User Pressed
				 */

				Common.updateOmniture(R.string.omnitureNoNewMatchFoundScreen, null, null, null, null,
						activity.getApplication());
				
				Intent intent = RewardsCustomerCallActivityHelper.getLaunchIntent(activity);
				intent.putExtra("SHOW_WAG_ACCOUNT_CREATE_MSG", false);
				intent.putExtra("loyalty_user_info", rewardsUserRegistrationInfo);
				intent.putExtra("activityFrom", activityFrom);
				// The mobile-number extra's key is read from a string resource, so the receiving
				// screen has to look it up through the same resource.
				intent.putExtra(activity.getString(R.string.mobile_text), mobileText);
				// isCanFinish is stored as the String "true", not a boolean, so the receiver has
				// to read it as a String extra.
				intent.putExtra("isCanFinish", "true");
				intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
				intent.putExtra("usermatchfound", true);
				// RewardsController decides how the next screen is shown; this listener neither
				// starts the activity itself nor finishes the current one.
				RewardsController.getInstance().showNextScreen(activity, intent);
				
			}
		};
	 }
	 
	 public static View.OnClickListener getYesButtonOnClickListener(final Activity activity, final RewardsUserRegistrationInfo rewardsUserRegistrationInfo,
				final String mobileText, final boolean isWalkWithWagMode ) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				/**
				 * Method called when 'Yes it's me' is pressed
				 */

				Common.updateOmniture(R.string.omnitureYesMatchFoundScreen, null, null, null, null,
						activity.getApplication());

				// The listener only records the tap and delegates; all attach work happens in
				// RewardsUserMatchFoundManager.
				RewardsUserMatchFoundManager.doAttachRewards(activity, rewardsUserRegistrationInfo,mobileText, isWalkWithWagMode );
			}
		};
	}
	 
	 
	/**
	 * Returns the on click listener for the Ok button
	 * on the alert dialog
	 * 
	 * @param errorCode
	 * @return onclick listener to click on ok button
	 */
	public static DialogInterface.OnClickListener getDialogOnClickListener(final Activity activity, final int errorCode) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed first for every code; any code not listed below gets
				// nothing more.
				dialog.dismiss();

				switch (errorCode) {

					case 1013:
						
						// For 1013 the landing page depends on the pre-signup period: the
						// pre-signup landing inside it, the rewards landing otherwise.
						if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()) {
							RewardsCommon.goToPreSignupLanding(activity);
						} else {
							RewardsCommon.goToRewardsLanding(activity);
						}
						break;

					case 1090:
					case 1091:
					case 1092:
						// Codes 1090, 1091 and 1092 share one branch that opens the kill-switch
						// alert with RewardsCommon's listener.
						RewardsAlertUtils.showKillSwitchAlert(activity,RewardsCommon.killSwitchAlertOnClickListener(activity));
					break;
				}
			}
		};
	}

	
	 public static void progressDialogTitleChange(final Activity activity,String title ){
			
			// Each getLoginErrorHandler call builds a separate Handler bound to the calling
			// thread's Looper, so this must run on a thread that has one; the dismiss (2) and the
			// show request (333) go through different handler instances.
			getLoginErrorHandler(activity).sendEmptyMessage(2);
			Message message = getLoginErrorHandler(activity).obtainMessage();
			message.what = 333;
			// The title travels as the message object and is turned into text with toString() when
			// the loading dialog is shown.
			message.obj = title;
			getLoginErrorHandler(activity).sendMessage(message);
			
		}

		public static Handler getLoginErrorHandler(final Activity activity ) {
			Handler loginErrorHandler = new Handler() {
				@Override
				public void handleMessage(Message pMessage) {
					// 2 dismisses the loading dialog, 3 is ignored, 333 shows it with obj as the
					// title and the please-wait text, and any other what value goes to
					// LoginErrorHandler as an error alert.
					switch (pMessage.what) {
					case 2:
						DialogUtils.dismissLoadingProgressDialog();
						break;
					case 3:
						break;
					case 333:
						DialogUtils.showLoadingProgressDialog(activity,pMessage.obj.toString(),
								activity.getString(R.string.common_ui_alert_message_pleasewait));
						break;
					default:
						new LoginErrorHandler().showErrorAlert(activity,pMessage,null);
						break;
					}
				}
			};
			return loginErrorHandler;
		}
		
		/**
		 * Method called when back navigation is pressed on the header
		 */

	public static void backNavigation(Activity activity, String from, boolean isWalkWithWagMode, boolean isDigitalOffersMode,
			boolean isShoppingListMode) {
		// Set LoginResponse values to null, if user had clicked back button on Reward state screen
		
		AuthenticatedUser.getInstance().getLoginResponse().setLoyaltyMemId(null);
		AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(null);

		// Order matters: a from value containing "activate_now" takes precedence over every mode
		// flag, then comes the pre-signup period, then isWalkWithWagMode, digital offers and
		// shopping list; a null from skips only the first check.
		if (from != null && from.contains("activate_now")) {
			RewardsActivateManager.callActivateNowFormback(activity);

		}else if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()) {
			RewardsCommon.goToPreSignupLanding(activity);
		}
		else if (isWalkWithWagMode) {
			Common.goToHome(activity);
		} else if (isDigitalOffersMode) {
			RewardsCommon.decideNavigationForDO(activity);
		} else if (isShoppingListMode) {
			Common.goToShopListLanding(activity);
		} else {
			RewardsCommon.goToRewardsLanding(activity);
		}

	}
}
