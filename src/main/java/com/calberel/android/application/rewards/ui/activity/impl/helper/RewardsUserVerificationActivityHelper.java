/*
 * Builds the intent, listeners and navigation for a screen that checks a zip code and date of
 * birth before a rewards card is attached to the logged-in user. Focus and click listeners open
 * the activity's dialog with id 1. The date-set listeners write the picked date into the date
 * field as MM/dd/yyyy and validate it, and the zip listener validates when the field loses focus.
 * Every listener shares the static registrationValidationManager and its isVaidationFired flag, so
 * an alert raised by one listener stops the date-of-birth listeners from opening the picker while
 * the flag stays set. onClickCall validates both fields, adds the login response's name and email
 * and the card number held in RewardsActivateManager, then opens the confirmation screen.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsRegistrationValidationManager;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.model.RewardsVerificationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserVerificationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.listener.RewardsDateUpdateListener;
import com.calberel.connector.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class for the rewards user verification activity
 */
public class RewardsUserVerificationActivityHelper {
	/**
	 * A single static instance serves every activity instance and every listener built here, so
	 * its isVaidationFired flag is shared state across all of them.
	 */
	private static RewardsRegistrationValidationManager registrationValidationManager = new RewardsRegistrationValidationManager();

	/** 
	 *  This method used to get the launch intent
	 */
	public static Intent getLaunchIntent(Context context){
		Intent intent = new Intent();
		intent.setClass(context,RewardsUserVerificationActivity.class);
		return intent;
	}
	/**
	 *  This method used to get the on focus change listener
	 * @param verificationActivity
	 * @param formsValidation
	 * @param zipEditView
	 * @return View.OnFocusChangeListener
	 */
	public static View.OnFocusChangeListener getZipOnFocusChangeListener(final RewardsUserVerificationActivity verificationActivity,
			final RewardsFormsValidation formsValidation, final EditText zipEditView){

		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Only a loss of focus with no alert already raised reaches isValidZipCode; the &&
				// short-circuits, so gaining focus or a set flag skips the check entirely.
				if (!hasFocus && !registrationValidationManager.isVaidationFired&& !registrationValidationManager.isValidZipCode(formsValidation, zipEditView)){ 
					// The flag is set before the alert is shown, so further focus changes raise no
					// second alert while it stays set.
					registrationValidationManager.isVaidationFired = true;
					registrationValidationManager.showRegistrationAlertMsg(
							verificationActivity.getString(R.string.alert_dialog_error_msg_title_zip), 
							verificationActivity.getString(R.string.alert_dialog_error_msg_valid_message_zip), 
							zipEditView, false, verificationActivity);
				}
			}
		};
	}

	/**
	 * This method used to get the on focus change listener
	 * @param rewardsVerificationActivity
	 * @return View.OnFocusChangeListener
	 */
	public static View.OnFocusChangeListener getDoBOnFocusChangeListener(final RewardsUserVerificationActivity rewardsVerificationActivity){

		return new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Gaining focus opens the dialog with id 1 in place of the soft keyboard, which is
				// hidden first using the window token of the view that has focus.
				if(hasFocus && !registrationValidationManager.isVaidationFired){
					RewardsCommon.hideSoftKeyboard(rewardsVerificationActivity,rewardsVerificationActivity.getCurrentFocus().getWindowToken());
					// Android's showDialog hands id 1 to the activity's onCreateDialog, so this id
					// must match the one the activity handles.
					rewardsVerificationActivity.showDialog(1);
				}
			}
		};
	}
	/** 
	 *  This method used to get the on click listener
	 * @param rewardsVerificationActivity
	 * @return View.OnClickListener
	 */
	public static View.OnClickListener getDoBOnClickListener(final RewardsUserVerificationActivity rewardsVerificationActivity){

		return new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The click posts its work to the UI thread and applies the same guard as the
				// focus listener, so a raised alert also blocks opening the picker by tapping.
				rewardsVerificationActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
							if(!registrationValidationManager.isVaidationFired){
								RewardsCommon.hideSoftKeyboard(rewardsVerificationActivity,rewardsVerificationActivity.getCurrentFocus().getWindowToken());
								rewardsVerificationActivity.showDialog(1);
							}
						
					}
				});
			}
		};
	}
	/** 
	 *  This method used to get the date set listener
	 *  
	 * @param activity
	 * @param formsValidation
	 * @param dobEditView
	 * @return DatePickerDialog.OnDateSetListener
	 */
	public static DatePickerDialog.OnDateSetListener getDateSetListener(
			final Activity activity,final RewardsFormsValidation formsValidation,final EditText dobEditView){
		// RewardsCommon.getDateSetListener turns the picker callback into a Date for this
		// listener; unlike dateSetListener, this path leaves an invalid date in the field while
		// alerting.
		RewardsDateUpdateListener dateUpdateListener = new RewardsDateUpdateListener() {

			@Override
			public void updateDate(Date selectdDate) {
				SimpleDateFormat dateformat = new SimpleDateFormat(
						"MM/dd/yyyy");
				String date = dateformat.format(selectdDate);
				dobEditView.setText(date);
				// Validation reads back the text just written, so the check runs on the formatted
				// string, for example 03/07/1990.
				if (!registrationValidationManager.isValidDOB(formsValidation, dobEditView)) {
					registrationValidationManager.isVaidationFired = true;
					registrationValidationManager.showRegistrationAlertMsg(
							activity.getString(R.string.error_msg_title_dob),
							activity.getString(R.string.error_msg_message_valid_date),
							dobEditView, true, activity);
				}
			}
		};
		return RewardsCommon.getDateSetListener(dateUpdateListener);
	}

	/** 
	 *   This method used to get the date set listener
	 * @param activity
	 * @param formsValidation
	 * @param dobEditView
	 * @return DatePickerDialog.OnDateSetListener
	 */
	public static DatePickerDialog.OnDateSetListener dateSetListener(
			final Activity activity,final RewardsFormsValidation formsValidation,final EditText dobEditView){
		DatePickerDialog.OnDateSetListener dateSetLitener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int monthOfYear,int dayOfMonth) {
				// The picked date is only applied when the picker is visible on screen.
				if (picker.isShown()) {
					// Date's constructor takes the year offset from 1900 and a zero-based month,
					// so year 1990, monthOfYear 2 and day 7 format as 03/07/1990.
					Date selectdDate = new Date(year - 1900, monthOfYear, dayOfMonth);
					SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
					String date = dateformat.format(selectdDate);
					dobEditView.setText(date);
					if (!registrationValidationManager.isValidDOB(formsValidation, dobEditView)) {
						registrationValidationManager.isVaidationFired = true;
						// A rejected date is cleared before the alert, so the field never keeps a
						// value that failed validation.
						dobEditView.setText("");
						registrationValidationManager.showRegistrationAlertMsg(
								activity.getString(R.string.error_msg_title_dob),
								activity.getString(R.string.error_msg_message_valid_date),
								dobEditView, true, activity);
					}
				}
			}
		};
		return dateSetLitener;
	}
	/**
	 *  This method used to call confirmation page
	 * @param rewardsVerificationActivity
	 * @param fullRegUserInfo
	 */
	public static void callConfirmationPage(RewardsUserVerificationActivity rewardsVerificationActivity,
			RewardsFullRegistrationUserInfo fullRegUserInfo){

		Intent intent = RewardsConfirmationActivityHelper.getLaunchIntent(rewardsVerificationActivity);
		// hasCardInStore is forced to true and rewardNumber is set again from
		// RewardsActivateManager, so callers cannot pass a different card number through
		// fullRegUserInfo.
		fullRegUserInfo.hasCardInStore = String.valueOf(true);
		fullRegUserInfo.rewardNumber = RewardsActivateManager.rewardsCardNumber;
		intent.putExtra("REWARDS_REG_USER_INFO", fullRegUserInfo);
		// These extras mark the hand-off as the LOYALITY_DONT_HAVE_CARD path in
		// ACTIVATE_ATTACH_REWARDS mode.
		intent.putExtra("FROM", "LOYALITY_DONT_HAVE_CARD");
		intent.putExtra("LOYALTY_REG_MODE","ACTIVATE_ATTACH_REWARDS");
		intent.putExtra("RewardsRegistrationActivity","RewardsRegistrationActivity");
		RewardsController.getInstance().showNextScreen(rewardsVerificationActivity, intent);
	}

	/**
	 * Read zip and date of birth from UI and put them into a RewardsVerificationInfo object
	 * 
	 * @return RewardsVerificationInfo object with the values that are entered
	 */
	public static RewardsVerificationInfo mReadUserInfoFromUI(EditText zipEditView, EditText dobEditView){
		RewardsVerificationInfo verifyRewardsInfo = new RewardsVerificationInfo();
		// Both values are trimmed, so input made only of spaces reaches the validator as an empty
		// string.
		String mDob = dobEditView.getText().toString().trim();
		String mZip = zipEditView.getText().toString().trim();
		verifyRewardsInfo.setZip(mZip);
		verifyRewardsInfo.setDOB(mDob);
		return verifyRewardsInfo;

	}
	/**
	 * This method used to on click call
	 * @param rewardsVerificationActivity
	 * @param view
	 * @param zipEditView
	 * @param dobEditView
	 */
	public static void onClickCall(RewardsUserVerificationActivity rewardsVerificationActivity,View view,EditText zipEditView, 
			EditText dobEditView){
		// Read all detail from UI and store it inside verifyRewardsInfo object
		RewardsVerificationInfo verifyRewardsInfo=mReadUserInfoFromUI(zipEditView, dobEditView);

		// Perform validation
		RewardsFormsValidation validation = new RewardsFormsValidation(rewardsVerificationActivity);
		RewardsFormsValidation.Validation valid = validation.isValidUserInfo(verifyRewardsInfo);

		if (valid.isValid()) {
			// Name and email come from the login response held by AuthenticatedUser, so this step
			// depends on a completed login.
			LoginResponse loginResponse=AuthenticatedUser.getInstance().getLoginResponse();
			RewardsFullRegistrationUserInfo fullUserInfo=new RewardsFullRegistrationUserInfo();

			fullUserInfo.dob=verifyRewardsInfo.getDOB().trim();
			fullUserInfo.zip=verifyRewardsInfo.getZip().trim();
			fullUserInfo.firstName=loginResponse.getFirstName();
			fullUserInfo.lastName=loginResponse.getLastName();
			fullUserInfo.email=loginResponse.getEmail();
			// The verification path collects no phone number, so it is explicitly null.
			fullUserInfo.phoneNumber=null;
			// The card number comes from the static field in RewardsActivateManager, which must
			// hold the card being activated before this runs.
			fullUserInfo.rewardNumber=RewardsActivateManager.rewardsCardNumber;

			callConfirmationPage(rewardsVerificationActivity , fullUserInfo);
		} else {
			// This overload of showValidationAlert takes no anchor view, unlike the call in the
			// registration helper.
			RewardsAlertUtils.showValidationAlert(rewardsVerificationActivity, valid.getDialogDetails(rewardsVerificationActivity));
		}
	}
	/**
	 * This method used to on click back call
	 * @param rewardsVerificationActivity
	 * @param from
	 * @param fromPharmacyConsentPage
	 */
	public static void onBackKeyDownClick(RewardsUserVerificationActivity rewardsVerificationActivity,
			String from, boolean fromPharmacyConsentPage) {
		// A null from skips all navigation and just finishes. A value containing "&&" returns to
		// the rewards landing screen, and "rewards_scanner" in any case reopens the scanner unless
		// the user came from the pharmacy consent page.
		if (from != null) {
			if (from.contains("&&")) {
				RewardsCommon.goToRewardsLanding(rewardsVerificationActivity);
			} else if (from.equalsIgnoreCase("rewards_scanner") && !fromPharmacyConsentPage) {
				RewardsActivateManager.callScanner(rewardsVerificationActivity);
			}
		}
		// finish runs on every path, after any navigation has been started.
		rewardsVerificationActivity.finish();
	}
}
