/*
 * Holds the static helpers behind the rewards confirmation screen. They build its launch intent
 * and make part of its terms label clickable. They dispatch the submit action by registration mode
 * to RewardsConfirmationManager, forward to the congratulations screen, show the match-found
 * dialog and show error alerts. No state is kept here: every method works on the activity passed
 * in, its loginErrorHandler and its views, and hands data to later screens only through intent
 * extras whose keys those screens must read back exactly.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.DeviceUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsConfirmationManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsConfirmationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;
import com.calberel.android.application.common.util.RewardsErrorHandler;

public class RewardsConfirmationActivityHelper {
	/**
	 * Returns an explicit intent aimed at RewardsConfirmationActivity with no extras; callers add
	 * any extras the screen needs before starting it.
	 */
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsConfirmationActivity.class);
		return intent;
	}
	
	/**
	 * Makes characters 43 up to 61 of the terms label (end exclusive, 18 characters) both tappable
	 * and coloured. Because the offsets are fixed, the loyalty_terms_condition_label string must
	 * be at least 61 characters long, or setSpan throws IndexOutOfBoundsException.
	 */
	public static void showTermandCondtion(
			final RewardsConfirmationActivity rewardsConfirmationActivity,
			TextView termAndConditionLabel) {
		Spannable wordtoSpan = new SpannableString(rewardsConfirmationActivity
				.getResources().getString(
						R.string.loyalty_terms_condition_label));
		// A tap inside the span opens the terms screen through startTermandCondition.
		wordtoSpan.setSpan(new InternalURLSpan(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startTermandCondition(rewardsConfirmationActivity);
			}
		}), 43, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The colour span covers exactly the same 43 to 61 range as the clickable span, so the
		// coloured text and the tappable text stay aligned; change both pairs of offsets together.
		ForegroundColorSpan fcs = new ForegroundColorSpan(
				rewardsConfirmationActivity.getResources().getColor(
						R.color.submit_prescription_bg_color));
		wordtoSpan.setSpan(fcs, 43, 61,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A TextView only passes touches to a ClickableSpan when LinkMovementMethod is set, so
		// without this line the span is drawn but does nothing.
		termAndConditionLabel.setMovementMethod(LinkMovementMethod
				.getInstance());
		termAndConditionLabel.setClickable(true);
		// The Spannable itself is passed to setText, so both spans set above stay attached to the
		// displayed text.
		termAndConditionLabel.setText(wordtoSpan);
	}
	private static void startTermandCondition(
			final RewardsConfirmationActivity rewardsConfirmationActivity) {
		Intent intent = RewardsTermAndConditionInfoActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
		// Navigation goes through RewardsController.showNextScreen rather than a direct
		// startActivity, in the same way as the other screen changes in this helper.
		RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
	}
	
	/**
	 * Dispatches the confirm action by regMode, compared case-insensitively. A null regMode, or
	 * one matching none of the four names, does nothing. For example, "loyalty_reg_mode" with
	 * hasCardInStore "TRUE" goes to doMemberLookUpForAttach, and with hasCardInStore "false" or
	 * null it goes to doMemberLookUpForJoin. rewardsUserRegistrationInfo is dereferenced only in
	 * the LOYALTY_REG_MODE branch, so it must be non-null there.
	 */
	public static void onClick(
			final RewardsConfirmationActivity rewardsConfirmationActivity,
			RewardsUserRegistrationInfo rewardsUserRegistrationInfo,
			RewardsFullRegistrationUserInfo fullUserRegInfo, String from,
			String activityFrom, String mobileText, boolean isWalkWithWagMode,
			boolean isDigitalOffersMode, boolean isShoppingListMode,
			String regMode) {
		if (regMode != null) {
			if (regMode.equalsIgnoreCase("LOYALTY_REG_MODE")) {
				// String.valueOf(true) is "true", so any casing of "true" counts as having a card
				// in store.
				if (rewardsUserRegistrationInfo.hasCardInStore != null
						&& rewardsUserRegistrationInfo.hasCardInStore
								.equalsIgnoreCase(String.valueOf(true))) {
					RewardsConfirmationManager.doMemberLookUpForAttach(
							rewardsConfirmationActivity,
							rewardsUserRegistrationInfo, fullUserRegInfo, from,
							activityFrom, mobileText, isWalkWithWagMode,
							isDigitalOffersMode, isShoppingListMode);
				} else {
					RewardsConfirmationManager.doMemberLookUpForJoin(
							rewardsConfirmationActivity,
							rewardsUserRegistrationInfo, fullUserRegInfo, from,
							activityFrom, mobileText, isWalkWithWagMode,
							isDigitalOffersMode, isShoppingListMode);
				}
			} else if (regMode.equalsIgnoreCase("FULL_REG_MODE")) {
				// FULL_REG_MODE and FULL_ATTACH_REG_MODE call the same method and differ only in
				// this boolean argument: false here, true below.
				RewardsConfirmationManager.doFullUserRegistration(
						rewardsConfirmationActivity, false,
						rewardsUserRegistrationInfo, fullUserRegInfo, from,
						activityFrom, mobileText, isWalkWithWagMode,
						isDigitalOffersMode, isShoppingListMode);
			} else if (regMode
					.equalsIgnoreCase("ACTIVATE_ATTACH_REWARDS")) {
				// ACTIVATE_ATTACH_REWARDS goes straight to the attach lookup without checking
				// hasCardInStore.
				RewardsConfirmationManager.doMemberLookUpForAttach(
						rewardsConfirmationActivity,
						rewardsUserRegistrationInfo, fullUserRegInfo, from,
						activityFrom, mobileText, isWalkWithWagMode,
						isDigitalOffersMode, isShoppingListMode);
			} else if (regMode
					.equalsIgnoreCase("FULL_ATTACH_REG_MODE")) {
				RewardsConfirmationManager.doFullUserRegistration(
						rewardsConfirmationActivity, true,
						rewardsUserRegistrationInfo, fullUserRegInfo, from,
						activityFrom, mobileText, isWalkWithWagMode,
						isDigitalOffersMode, isShoppingListMode);
			}

		}
	}

	/**
	 * Posts two messages to the activity's loginErrorHandler: first an empty message with what 2,
	 * then one with what 333 carrying the new title as obj. Both are sent with no delay on the
	 * same Handler, so they are handled in the order they were queued.
	 */
	public static void progressDialogTitleChange(
			RewardsConfirmationActivity rewardsConfirmationActivity, String title) {
		rewardsConfirmationActivity.loginErrorHandler
				.sendEmptyMessage(2);

		Message message = rewardsConfirmationActivity.loginErrorHandler
				.obtainMessage();
		message.what = 333;
		message.obj = title;
		rewardsConfirmationActivity.loginErrorHandler.sendMessage(message);

	}
	/**
	 * Builds the OK listener for the connectivity alert. The pre-signup period takes priority and
	 * leads to the pre-signup landing. Otherwise the user goes to the rewards landing, unless
	 * isWalkWithWagMode is true, in which case no navigation happens.
	 */
	public static DialogInterface.OnClickListener getInternetAlertOkOnClickListener(
			final Activity activity, final boolean isWalkWithWagMode) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod())
				{
					RewardsCommon.goToPreSignupLanding(activity);
				} else if (!isWalkWithWagMode) {
					RewardsCommon.goToRewardsLanding(activity);
				}
			}
		};
	}

	/**
	 * A ClickableSpan that forwards its click to a View.OnClickListener. It is package-visible so
	 * that RewardsCustomerCallActivityHelper can reuse it. The listener must be non-null, because
	 * onClick calls it unconditionally.
	 */
	static class InternalURLSpan extends ClickableSpan {
		View.OnClickListener mListener;

		public InternalURLSpan(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			mListener.onClick(widget);
		}
	}

	/**
	 * Starts the congratulations screen carrying the registration info, the mobile text,
	 * activityFrom and the three mode flags, then finishes this activity. The congratulations
	 * screen must read back the same extra keys used here.
	 */
	public static void showCongratsScreen(
			RewardsConfirmationActivity rewardsConfirmationActivity,
			RewardsUserRegistrationInfo rewardsUserRegistrationInfo,
			String activityFrom,String mobileText, boolean isWalkWithWagMode, boolean isDigitalOffersMode, boolean isShoppingListMode) {
		String omnitureEvents = rewardsConfirmationActivity
				.getResources().getString(R.string.omnitureEvent2)
				+ ","
				+ rewardsConfirmationActivity.getResources()
						.getString(R.string.omnitureEvent1);
		if (!CalberelSharedPreferenceManager.getBooleanValue(
				rewardsConfirmationActivity.getApplication(),
				"non_br_user_reg")) {
		}
		Intent intent = RewardsCongratulationsActivityHelper.getLaunchIntent(rewardsConfirmationActivity);
		intent.putExtra("Loyalty_user_info",
				rewardsUserRegistrationInfo);
		// The key for this extra comes from the mobile_text string resource rather than a literal,
		// so the reader must look it up through the same resource.
		intent.putExtra(
				rewardsConfirmationActivity.getString(R.string.mobile_text),
				mobileText);
		intent.putExtra("activityFrom",
				activityFrom);
		intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
		intent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
		intent.putExtra("SHOPPINGLIST", isShoppingListMode);
		RewardsController.getInstance().showNextScreen(rewardsConfirmationActivity,intent);
		// finish() is called after the next screen is requested, so the confirmation screen is
		// removed from the back stack.
		rewardsConfirmationActivity.finish();
	}

	/**
	 * Prepares a login intent and shows the match-found dialog, but does not start the intent
	 * right away. fullUserRegInfo is preferred under REWARDS_REG_USER_INFO; the other info object
	 * is used only when it is null, and if both are null the key is left out. WAG_ID holds the
	 * email text currently shown on screen.
	 */
	public static void goToWAGUsermatchFound(
			final RewardsConfirmationActivity rewardsConfirmationActivity,
			RewardsFullRegistrationUserInfo fullUserRegInfo,
			RewardsUserRegistrationInfo rewardsUserRegistrationInfo,
			String from, boolean isWalkWithWagMode, boolean isDigitalOffersMode, boolean isShoppingListMode) {
		final Intent intent = new Intent();
		if (fullUserRegInfo != null)
			intent.putExtra("REWARDS_REG_USER_INFO", fullUserRegInfo);
		else if (rewardsUserRegistrationInfo != null)
			intent.putExtra("REWARDS_REG_USER_INFO",
					rewardsUserRegistrationInfo);
		intent.putExtra("MODE", from);
		intent.putExtra("WALKWITHWAG", isWalkWithWagMode);
		intent.putExtra("DIGITALOFFERS", isDigitalOffersMode);
		intent.putExtra("SHOPPINGLIST", isShoppingListMode);
		// The current layout must contain loyalty_confirmation_emailTxt, because the result is
		// dereferenced with no null check.
		final TextView email = (TextView) rewardsConfirmationActivity
				.findViewById(R.id.loyalty_confirmation_emailTxt);
		intent.putExtra("WAG_ID", email.getText().toString());
		// The dialog body is the custom TextView built by callCustomercarePhone, not a plain
		// message string.
		RewardsAlertUtils
				.showAlert(
						rewardsConfirmationActivity,
						rewardsConfirmationActivity
								.getString(R.string.rewards_title_Mathfound),
						callCustomercarePhone(rewardsConfirmationActivity,
								email.getText().toString()),
						rewardsConfirmationActivity
								.getString(R.string.login_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// setIntent replaces what getIntent() returns for this activity,
								// so the extras prepared above reach code that reads the
								// activity's intent during goToLogin.
								rewardsConfirmationActivity.setIntent(intent);
								RewardsDuplicateLoginActivityHelper
										.goToLogin(rewardsConfirmationActivity);
								Common.updateOmniture(R.string.omnitureLoginMatchFoundScreen, null, null, null, null, rewardsConfirmationActivity.getApplication());
							}
						},
						rewardsConfirmationActivity
								.getString(R.string.common_ui_button_Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel records a tracking event through Common.updateOmniture
								// and closes the dialog, with no navigation.
								Common.updateOmniture(R.string.omnitureNoMatchFoundScreen, null, null, null, null, rewardsConfirmationActivity.getApplication());
								dialog.cancel();
							}
						});
	}

	/**
	 * Builds the match-found dialog body. The padding is 22dp converted to pixels, and the text
	 * size is 17 in setTextSize's default unit, sp. The two resource strings are joined with a
	 * blank line between them and then passed to String.format with the email, so the format
	 * specifier for the email must appear in the joined text, and any literal percent sign in
	 * either resource must be escaped.
	 */
	private static TextView callCustomercarePhone(
			final Activity activity, String email) {
		final TextView text = (TextView) new TextView(activity);

		final int padding = DeviceUtils.convertDpToPixel(22);
		text.setTextSize(17);
		text.setTextColor(activity.getResources().getColor(R.color.BLACK));
		text.setPadding(padding, padding, padding, padding);
		CharSequence usercarephone =String.format(activity
				.getString(R.string.rewards_txt_wag_comText)
				+ "\n"
				+ "\n"
				+ activity
						.getString(R.string.rewards_txt_wag_login_customarecare),
				email);
		// Worked example: with a 120-character message, the span covers offsets 106 up to 120. A
		// message shorter than 14 characters gives a negative start, and setSpan would throw.
		Spannable wordtoSpan = new SpannableString(usercarephone);
		// The last 14 characters of the message hold the customer care number
		wordtoSpan.setSpan(new InternalURLSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the span shows the customer-care call prompt with the
				// omnitureCustomerSupport string id.
				RewardsAlertUtils.customerCareCallPhoneAlert(activity, R.string.omnitureCustomerSupport);
			}
		}), usercarephone.length() - 14, usercarephone.length() ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setClickable(true);
		text.setText(wordtoSpan);
		return text;
	}

	/**
	 * Chooses one of three alerts for errorCode. Kill-switch codes are checked first, then
	 * SESSION_EXPIRED, and every other code falls through to a generic service-unavailable dialog.
	 * Because of this order, a code that is both a kill-switch code and SESSION_EXPIRED gets the
	 * kill-switch alert.
	 */
	public static void showErrorAlert(
			final Activity rewardsConfirmationActivity, int errorCode,final boolean isWalkWithWagMode,
			final boolean isDigitalOffersMode, final boolean isShoppingListMode) {
		if (RewardsController.isKillSwitchEnabled(errorCode)) {
			RewardsAlertUtils.showKillSwitchAlert(
					rewardsConfirmationActivity,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// Close all child activities and go to the
							// Rewards Account Activity or connector landing
							if (RewardsBarcodeGeneratorManager
									.hasStoredRewardsCard(rewardsConfirmationActivity
											.getApplication())) {
								// When a rewards card is stored, the user goes to the rewards
								// account screen; FLAG_ACTIVITY_CLEAR_TOP removes any activities
								// above an existing instance of it.
								Intent intent = RewardsAccountActivityHelper
										.getLaunchIntent(rewardsConfirmationActivity);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								RewardsController
										.getInstance()
										.showNextScreen(rewardsConfirmationActivity,intent);
							} else {
								// Otherwise a blank intent carrying FLAG_ACTIVITY_CLEAR_TOP is
								// handed to
								// LaunchConnectorIntentManager.getConnectorLandingScreen, and
								// whatever intent that returns is started.
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								rewardsConfirmationActivity.startActivity(LaunchConnectorIntentManager
										.getConnectorLandingScreen(
												rewardsConfirmationActivity,
												intent));
							}

							// The activity is finished in both kill-switch branches, after the
							// next screen has been requested.
							rewardsConfirmationActivity.finish();
						}
					});
		} else if (errorCode== RewardsErrorHandler.SESSION_EXPIRED) {
			RewardsAlertUtils.showAlert(
					rewardsConfirmationActivity,
					rewardsConfirmationActivity
							.getString(R.string.sessionexpiry_title),
					rewardsConfirmationActivity
							.getString(R.string.sessionexpiry_message),
					rewardsConfirmationActivity
							.getString(R.string.common_ui_button_OK),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AuthenticatedUser authenticateUser = AuthenticatedUser
									.getInstance();
							// The session is ended before navigating, so the landing screens open
							// with no authenticated session. With isWalkWithWagMode true outside
							// the pre-signup period, only the session-out and dismiss happen.
							authenticateUser.doSessionOut();
							if (RewardsPreSignupController.instance(rewardsConfirmationActivity
									.getApplication()).isPreSignUpPeriod())
							{
								RewardsCommon.goToPreSignupLanding(rewardsConfirmationActivity);
							} else if (!isWalkWithWagMode) {
								RewardsCommon.goToRewardsLanding(rewardsConfirmationActivity);
							}
						}
					}, null, null);
		} else {

			// The generic error uses a plain AlertDialog.Builder rather than RewardsAlertUtils. On
			// OK, digital-offers mode wins when both mode flags are true, then shopping-list mode.
			// Only when neither flag is set is the dialog just dismissed.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(
					rewardsConfirmationActivity);
			alertbox.setTitle(R.string.service_unavailable);
			alertbox.setMessage(R.string.login_temp_unavailable);
			alertbox.setPositiveButton(R.string.common_ui_button_OK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if(isDigitalOffersMode) {
								RewardsCommon.decideNavigationForDO(rewardsConfirmationActivity);
							} else if(isShoppingListMode) {
								Common.goToShopListLanding(rewardsConfirmationActivity);
							} else {
								arg0.dismiss();
							} 
						}
					});
			alertbox.show();
		}
	}	
}
