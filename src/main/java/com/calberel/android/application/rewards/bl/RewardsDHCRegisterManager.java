/*
 * Builds rewards registration info from the don't-have-card form and routes it onward.
 * getLoyaltyUserInfo sorts the combined phone-or-card input into one of two fields.
 * rewardsRegistrationNavigation then adds the logged-in user's email and name and validates the
 * result. If the input is valid, it opens the confirmation screen with the info and flow extras;
 * otherwise it shows the validation alert.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsConfirmationActivityHelper;
import com.calberel.connector.R;

public class RewardsDHCRegisterManager {

	/**
	 * To build the loyalty user information.
	 * @param zip   Zip code
	 * @param dob   Date of birth
	 * @param phoneorrewardcard 	Phone number (10 characters) or reward card number
	 * @return      Returns the loyalty user information
	 */
	public static RewardsUserRegistrationInfo getLoyaltyUserInfo(String zip,
			String dob, String phoneorrewardcard) {
		RewardsUserRegistrationInfo rewardsUserRegInfo = new RewardsUserRegistrationInfo();
		rewardsUserRegInfo.zip = zip;
		rewardsUserRegInfo.dob = dob;

		// phoneorrewardcard must not be null, because length() is called on it directly.
		String phoneOrRewardCard = phoneorrewardcard;
		// Only an input of exactly 10 characters counts as a phone number. Any other length,
		// including an empty string, is stored as a reward number, so a 16-character card number
		// ends up in rewardNumber.
		if (phoneOrRewardCard.length() == 10)
			rewardsUserRegInfo.phoneNumber = phoneOrRewardCard;
		else
			rewardsUserRegInfo.rewardNumber = phoneOrRewardCard;
		return rewardsUserRegInfo;
	}

	/**
	 * To navigate to rewards confirmation activity, or show a validation alert.
	 * @param activity   Parent activity
	 * @param rewardsUserRegInfo   All user information 
	 * @param phoneLength   Phone number length
	 */
	public static void rewardsRegistrationNavigation(Activity activity, RewardsUserRegistrationInfo rewardsUserRegInfo, int phoneLength) {
		// String.valueOf(true) stores the text "true", because the field holds a string.
		rewardsUserRegInfo.hasCardInStore = String.valueOf(true);
		LoginResponse loginResponse = AuthenticatedUser.getInstance().getLoginResponse();
		// With no login response, the email and name fields keep whatever values they had before.
		if(loginResponse!= null){
			rewardsUserRegInfo.email = loginResponse.getEmail();
			rewardsUserRegInfo.firstName = loginResponse.getFirstName();
			rewardsUserRegInfo.lastName = loginResponse.getLastName();
		}
		String mobileText;
		// phoneLength only picks the confirmation label and uses the same 10-character rule as
		// getLoyaltyUserInfo.
		if (phoneLength == 10) {
			mobileText = activity.getString(R.string.rewards_title_confirmation_phone);
		} else {
			mobileText = activity.getString(R.string.loyalty_card_prefix_text1);
		}
		
		// Validation runs after the account fields are copied in, so they are checked too.
		RewardsFormsValidation.Validation valid = new RewardsFormsValidation(activity).isValidUserInfo(rewardsUserRegInfo, "LytDHCR");

		if (valid.isValid()) {
			Intent intent = RewardsConfirmationActivityHelper.getLaunchIntent(activity);
			intent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
			intent.putExtra("RewardsDHCRegisterActivty", "RewardsDHCRegisterActivty");
			// The extra's key is itself read from a string resource, so the confirmation screen
			// must look it up the same way.
			intent.putExtra(activity.getString(R.string.mobile_text), mobileText);
			intent.putExtra("FROM", "LOYALITY_DONT_HAVE_CARD");
			intent.putExtra("LOYALTY_REG_MODE", "LOYALTY_REG_MODE");
			RewardsController.getInstance().showNextScreen(activity, intent);
		} else {
			// When the input is invalid, no screen change happens and only the alert is shown.
			RewardsAlertUtils.showValidationAlert(activity, valid.getDialogDetails(activity));
		}
	}

}
