/*
 * Turns rewards registration input into a RewardsUserRegistrationInfo and routes the user onward.
 * readUserInfoFromUI fills the info from the signed-in user's login response plus the three form
 * values. rewardsRegistrationNavigation validates that info, then either launches the next screen
 * with a set of extras or shows a validation alert. backKeyNavigation uses the same from string
 * and mode flags to pick where the back key leads. Both flows test the from string with substring
 * checks rather than equality.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsConfirmationActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPreSignupLandingActivityHelper;
import com.calberel.connector.R;

public class RewardsRegistrationManager {

	/**
	 * With no login response the returned object is new and unfilled: zip, phone number and date
	 * of birth are dropped as well, not only the name and email.
	 */
	public static RewardsUserRegistrationInfo readUserInfoFromUI(String zip, String phoneNumber, String dob) {
		RewardsUserRegistrationInfo rewardsUserRegistrationInfo = new RewardsUserRegistrationInfo();
		LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
		if (loginResponse != null) {
			rewardsUserRegistrationInfo.firstName = loginResponse.getFirstName();
			rewardsUserRegistrationInfo.lastName = loginResponse.getLastName();
			rewardsUserRegistrationInfo.email = loginResponse.getEmail();
			rewardsUserRegistrationInfo.zip = zip;
			rewardsUserRegistrationInfo.phoneNumber = phoneNumber;
			rewardsUserRegistrationInfo.dob = dob;
		}
		return rewardsUserRegistrationInfo;
	}
	
	public static void rewardsRegistrationNavigation(Activity context, RewardsUserRegistrationInfo userInfo, String from,
			boolean isWalkWithWagMode, boolean isDigitalOffersMode, boolean isShoppingListMode, int rewardcardLength,
			String editRewardsTextNumber) {
		RewardsFormsValidation formsValidation = new RewardsFormsValidation(context);
		// Validation comes first; nothing is launched unless it passes, and a failure only shows
		// the alert built from the validation's dialog details.
		RewardsFormsValidation.Validation validation = formsValidation.isValidUserInfo(userInfo, from, "");
		if (validation.isValid()) {
			String editRewardsTextNo = "";
			// The label sent under the mobile_text key depends on the entry point: a
			// don't-have-card flow with a card length of 10 gets the mobile title string and any
			// other length the card string; join-now passes the caller's text through; any other
			// from value leaves it empty.
			if (from != null && from.contains("LOYALITY_DONT_HAVE_CARD")) {
				if (rewardcardLength == 10) {
					editRewardsTextNo = context.getString(R.string.error_msg_title_mobile);
				} else {
					editRewardsTextNo = context.getString(R.string.card);
				}
			} else if (from != null && from.contains("LOYALITY_JOIN_NOW")) {
				editRewardsTextNo = editRewardsTextNumber;
			}
			Intent next = RewardsConfirmationActivityHelper.getLaunchIntent(context);
			next.putExtra("REWARDS_REG_USER_INFO", userInfo);
			next.putExtra("LOYALTY_REG_MODE", "LOYALTY_REG_MODE");
			next.putExtra("WALKWITHWAG", isWalkWithWagMode);
			next.putExtra("DIGITALOFFERS", isDigitalOffersMode);
			next.putExtra("SHOPPINGLIST", isShoppingListMode);
			next.putExtra("FROM", from);
			next.putExtra(context.getString(R.string.mobile_text), editRewardsTextNo);
			next.putExtra("RewardsRegistrationActivity", "RewardsRegistrationActivity");
			// Only digital offers or shopping list mode goes through the pre-signup check; when a
			// pre-signup navigation starts, the pre-signup landing intent is shown and the
			// prepared confirmation intent is not used.
			if (!isDigitalOffersMode && !isShoppingListMode) {
				RewardsController.getInstance().showNextScreen(context, next);
			} else {
				if (RewardsPreSignupController.instance(context.getApplication()).startPreSignupNavigation()) {
					RewardsPreSignupController.instance(context.getApplication()).showNextScreen(context,
							RewardsPreSignupLandingActivityHelper.getLaunchIntent(context));

				} else {
					context.startActivity(next);
					context.finish();

				}
			}
		} else {
			RewardsAlertUtils.rewardsRegistrationValidationAlert(context, validation.getDialogDetails(context));
		}
	}

	public static void backKeyNavigation(Activity context, String from, boolean isWalkWithWagMode,
			boolean isDigitalOffersMode, boolean isShoppingListMode) {
		if (from != null) {
			// A from value containing "&&" outside walk-with-wag mode returns to a landing chosen
			// by the pre-signup period; otherwise the first true flag, checked in walk, digital
			// offers, shopping list order, decides.
			if (from.contains("&&") && isWalkWithWagMode != true) {
				if (RewardsPreSignupController.instance(context.getApplication()).isPreSignUpPeriod()) {
					RewardsCommon.goToPreSignupLanding(context);
				} else {
					RewardsCommon.goToRewardsLanding(context);
				}
			} else if (isWalkWithWagMode == true) {
				Common.goToHome(context);
			} else if (isDigitalOffersMode == true) {
				context.finish();
			} else if (isShoppingListMode == true) {
				Common.goToShopListLanding(context);
			} else {
				RewardsCommon.goToRewardsLanding(context);
			}

		} else {
			RewardsCommon.goToRewardsLanding(context);
		}
		// Runs after every branch, so the current activity closes whatever destination was chosen.
		context.finish();
	}
}
