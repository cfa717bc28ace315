package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.veltatia.mobile.walgreen.app.util.RewardsFormsValidation;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginErrorCode;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.model.RewardsFullRegistrationUserInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsUserRegistrationActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.connector.R;

/**
 * Static helpers that build intents for the rewards registration screens and run auto login. The
 * class keeps no state of its own.
 */
public class RewardsUserRegistrationActivityHelper {

	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsUserRegistrationActivity.class);
		return intent;
	}

	/**
	 * This starts the registration screen directly. The pharmacy variant below goes through
	 * RewardsController.showNextScreen instead.
	 */
	public static void callRewardsRegistrationFlowForWalkWithWag(Activity activity){
		Intent intent=RewardsRegistrationActivityHelper.getLaunchIntent(activity);
		intent.putExtra("FROM", "LOYALITY_JOIN_NOW");
		intent.putExtra("WALKWITHWAG",true);
		activity.startActivity(intent);
	}
	public static void callPharmacyForWalkWithWag(Activity activity){
		Intent intent=RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity);
		intent.putExtra("FROM", "LOYALITY_JOIN_NOW");
		intent.putExtra("WALKWITHWAG",true);
		RewardsController.getInstance().showNextScreen(activity, intent);
	}
	/**
	 * Validates the user info and navigates to the confirmation page for the join now flow.
	 * 
	 * @param activity - Activity reference
	 * @param userInfo - UserInfo class information
	 * @param viewMain - View used when showing the validation alert
	 * @param isSaveUserNameMode - Remember user name check box checked status
	 * @param isSavePasswordMode - Remember password check box checked status
	 * @param walkWithWagMode - Indicate WalkWithWag mode enabled or not
	 * @param digitalOffersMode - Indicate DigitalOffers mode enabled or not
	 * @param shoppingListMode - Indicate ShoppingList mode enabled or not
	 * @param intentName_phone - Name of the extra which holds the phone value
	 * @param intentValue_phone - Value put into the extra named intentName_phone
	 */
	public static void navigateToJoinNowFlow(Activity activity,RewardsFullRegistrationUserInfo userInfo,View viewMain,boolean isSaveUserNameMode,boolean isSavePasswordMode,
			boolean walkWithWagMode,boolean digitalOffersMode,boolean shoppingListMode,String intentName_phone,String intentValue_phone) {

		// Update remember check box checked status

		if(isSaveUserNameMode)
			userInfo.isSaveUserName = 1;
		else
			userInfo.isSaveUserName = 0;

		if(isSavePasswordMode)
			userInfo.isSavePassword = 1;
		else
			userInfo.isSavePassword = 0;

		// Set before validation, so the validator sees a join-now user as having no card. The
		// don't-have-card flow sets true instead.
		userInfo.hasCardInStore = String.valueOf(false);


		// Validation
		RewardsFormsValidation formsValidation = new RewardsFormsValidation(activity);
		// This flow key matches the FROM extra below, spelling included, so validation and the
		// confirmation screen follow the same flow.
		RewardsFormsValidation.Validation valid = formsValidation.isValidUserInfo(userInfo,"LOYALITY_JOIN_NOW");
		if (valid.isValid()) {
		
			// Navigate to confirmation screen.
			Intent intent = RewardsConfirmationActivityHelper.getLaunchIntent(activity);
			intent.putExtra("FULL_REG_USER_INFO", userInfo);
			intent.putExtra("FROM", "LOYALITY_JOIN_NOW");
			intent.putExtra("LOYALTY_REG_MODE", "FULL_REG_MODE");
			// The caller picks the extra name. The phone value passes through unchanged, unlike
			// the don't-have-card flow, which puts a label in its place.
			intent.putExtra(intentName_phone, intentValue_phone);
			intent.putExtra("RewardsUserRegistrationActivity", "RewardsUserRegistrationActivity");
			intent.putExtra("WALKWITHWAG",walkWithWagMode);
			intent.putExtra("DIGITALOFFERS",digitalOffersMode);
			intent.putExtra("SHOPPINGLIST",shoppingListMode);
			RewardsController.getInstance().showNextScreen(activity, intent);
		} else {
			RewardsAlertUtils.showValidationAlert(activity, valid.getDialogDetails(activity), viewMain);
		}
	}

	/**
	 * Validates the user info and navigates to the confirmation page for the don't have card flow.
	 * @param activity - Activity reference
	 * @param userInfo - UserInfo class information
	 * @param viewMain - View used when showing the validation alert
	 * @param isSaveUserNameMode - Remember user name check box checked status
	 * @param isSavePasswordMode - Remember password check box checked status
	 * @param walkWithWagMode - Indicate WalkWithWag mode enabled or not
	 * @param digitalOffersMode - Indicate DigitalOffers mode enabled or not
	 * @param shoppingListMode - Indicate ShoppingList mode enabled or not
	 * @param strRESULT - Indicate from which flow this screen was launched
	 * @param intentName_phone - Name of the extra which holds the confirmation text
	 * @param intentValue_phone - Entered number; a 10 digit value is treated as a phone number
	 */
	
	public static void navigateToDontHaveCardFlow(Activity activity,RewardsFullRegistrationUserInfo userInfo,View viewMain,boolean isSaveUserNameMode,boolean isSavePasswordMode,
			boolean walkWithWagMode, boolean digitalOffersMode,boolean shoppingListMode,String strRESULT,String intentName_phone,String intentValue_phone) {

		// Stays empty unless strRESULT is LOYALITY_DONT_HAVE_CARD. In any other flow the extra
		// named by intentName_phone carries an empty string.
		String mobileTxt = "";
		// Update remember check box checked status

		if(isSaveUserNameMode)
			userInfo.isSaveUserName = 1;
		else
			userInfo.isSaveUserName = 0;

		if(isSavePasswordMode)
			userInfo.isSavePassword = 1;
		else
			userInfo.isSavePassword = 0;

		userInfo.hasCardInStore = String.valueOf(true);

		// Validation
		RewardsFormsValidation formsValidation = new RewardsFormsValidation(activity);
		RewardsFormsValidation.Validation valid = formsValidation.isValidUserInfo(userInfo, "LOYALITY_DONT_HAVE_CARD");
		
		if (valid.isValid()) {
			// The isEmpty check comes first so a null strRESULT never reaches equalsIgnoreCase.
			if(!TextUtils.isEmpty(strRESULT) && strRESULT.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD")){
				// Length is taken after trim, so " 5551234567 " counts as 10 and picks the phone
				// title. Any other length, including 0, picks the card prefix text.
				// intentValue_phone must not be null here.
				if(intentValue_phone.trim().length()==10){
					mobileTxt = activity.getString(R.string.rewards_title_confirmation_phone);
				}else{
					mobileTxt = activity.getString(R.string.loyalty_card_prefix_text1);
				}
			}
			// Navigate to confirmation screen.
			Intent intent = RewardsConfirmationActivityHelper.getLaunchIntent(activity);
			intent.putExtra("FULL_REG_USER_INFO", userInfo);
			intent.putExtra("FROM", "LOYALITY_DONT_HAVE_CARD");
			intent.putExtra("LOYALTY_REG_MODE", "FULL_ATTACH_REG_MODE");
			// Only the chosen label goes on the intent, never the entered number.
			intent.putExtra(intentName_phone, mobileTxt);
			intent.putExtra("RewardsUserRegistrationActivity", "RewardsUserRegistrationActivity");
			intent.putExtra("WALKWITHWAG",walkWithWagMode);
			intent.putExtra("DIGITALOFFERS",digitalOffersMode);
			intent.putExtra("SHOPPINGLIST",shoppingListMode);
			RewardsController.getInstance().showNextScreen(activity, intent);
		} else {
			RewardsAlertUtils.showValidationAlert(activity, valid.getDialogDetails(activity), viewMain);
		}
	}
	/**
	 * Starts the auto login.
	 * @param activity - Activity reference
	 * @param from - Not used
	 * @param walkWithWag- Indicate WalkWithWag mode enabled or not
 	* @param digitalOffers- Indicate DigitalOffers mode enabled or not
 	* @param shoppingList- Indicate ShoppingList mode enabled or not
	 */
	public static void navigateToLogin(Activity activity,String from,boolean walkWithWag,boolean digitalOffers,boolean shoppingList){
		doAutoLogin(activity, walkWithWag, digitalOffers,shoppingList);
	}

	/**
	 * RewardsAutoLoginHandler gets message 111 when auto login starts. It gets message 2 on every
	 * end path (success, error, cancel or an exception thrown by doLogin), always before any
	 * result handling.
	 */
	public static void doAutoLogin(final Activity activity, boolean isWalkWithWag, boolean isDigitalOffers,boolean shoppingList) {

		final RewardsAutoLoginHandler loginHandler = new RewardsAutoLoginHandler(activity,isWalkWithWag,isDigitalOffers,shoppingList);

		WagLoginServiceCallback<LoginResponse> callBack = new WagLoginServiceCallback<LoginResponse>() {

			/**
			 * Success response received from WagConnectAppLoginManager
			 */
			@Override
			public void onSuccess(LoginResponse resultEntity) {

				loginHandler.sendEmptyMessage(2);

				// A success callback alone is not enough. If the user is not authenticated, the
				// response's error code is reported through onLoginFailure.
				if (AuthenticatedUser.getInstance().isAuthenticated()) {
					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(
							activity.getApplication());
					onLoginSuccess(loginHandler);
				} else {
					onLoginFailure(activity, resultEntity.getErrorCode());
				}
			}

			/**
			 * Failure response received from WagConnectAppLoginManager
			 */
			@Override
			public void onError(WagLoginException exception) {
				loginHandler.sendEmptyMessage(2);
				// Error code 501 ends the attempt after message 2, without an error dialog or
				// failure tracking.
				if (exception.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					onLoginFailure(activity,String.valueOf(exception.getErrorCode()));
				}
			}

			@Override
			public void onCancel() {
				loginHandler.sendEmptyMessage(2);
			}
			
			@Override
			public void onAutoLoginStart() {
				loginHandler.sendEmptyMessage(111);
			}
		};
		// The automatic attempt passes true and this callback. The retry in onLoginFailure passes
		// false and a null callback, so its outcome never reaches these handlers.
		LoginRequestData loginInfo = new LoginRequestData(true, false, true);
		try {
			WagConnectAppLoginManager.doLogin(activity, true, loginInfo, callBack);
		} catch (WagLoginException loginException) {
			loginHandler.sendEmptyMessage(2);
			onLoginFailure(activity,String.valueOf(loginException.getErrorCode()));
		}
	}

	/**
	 * OnLoginFailure - In case of error.
	 * 
	 * @param activity
	 * @param errorCode
	 */
	public static void onLoginFailure(final Activity activity, String errorCode) {
		// Built with the activity only, without the mode flags doAutoLogin passes.
		final RewardsAutoLoginHandler loginHandler = new RewardsAutoLoginHandler(
				activity);
		Message msg = LoginErrorCode.getErrorMessage(errorCode,activity.getApplication());

		DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the retry. A WagLoginException from the retry
				// shows the error dialog again.
				dialog.dismiss();
				try {
					LoginRequestData loginInfo = new LoginRequestData(true, false, false);
					WagConnectAppLoginManager.doLogin(activity, false, loginInfo, null);
				} catch (WagLoginException e) {
					e.printStackTrace();
					onLoginFailure(activity, String.valueOf(e.getErrorCode()));
				}
			}
		};
		// The error dialog goes through the handler before the failed attempt is tracked.
		loginHandler.sendLoginHandlerErrorMessage(msg, retryListener);
		LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(
				activity.getApplication());
	}

	/**
	 * On successful login
	 */
	public static void onLoginSuccess(RewardsAutoLoginHandler loginHandler) {
		loginHandler.sendEmptyMessage(3);
	}
}
