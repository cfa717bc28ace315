/*
 * Builds the launch intent for the duplicate-login screen, runs an auto-login from it, and hands
 * an authenticated result to the rewards login-success controller. goToLogin reads the calling
 * activity's intent extras to pick a mode string, stores it in the shared static loginMode, and
 * passes it to doAutoLogin. doAutoLogin gives the login manager a callback that sends message
 * codes to a RewardsAutoLoginHandler. After an authenticated success, onLoginSuccess copies the
 * mode, a duplicate mail id and the registration info from the same extras into a bundle for the
 * success alert.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsDuplicateLoginManager;
import com.calberel.android.application.rewards.bl.RewardsLoginSuccessController;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsDuplicateLoginActivity;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;

public class RewardsDuplicateLoginActivityHelper {
	
	/**
	 * Shared mutable static that goToLogin overwrites on every call, so the empty-string initial
	 * value is replaced before this class passes it on.
	 */
	public static String loginMode="";
	
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context,RewardsDuplicateLoginActivity.class);
		return intent;
	}
	
	 public static void goToLogin(final Activity activity)
	 {
		 boolean isWalkWithWagMode = false;
		 // Reset to null so a MODE left by an earlier call cannot carry over; null below means no
		 // MODE value was found in the extras.
		 loginMode = null;
		 
		 Bundle bundle = activity.getIntent().getExtras();
		 if(bundle != null) {
			 if (bundle.containsKey("MODE")) {
				loginMode = bundle.getString("MODE");
			 }
			 
			 if(bundle.containsKey("WALKWITHWAG")) {
				 isWalkWithWagMode = bundle.getBoolean("WALKWITHWAG");
			 }
		 }
		 
		 // Mode selection, for example: MODE "X" without WALKWITHWAG gives "X&&"; WALKWITHWAG true
		 // gives "WALKWITHWAG" even when MODE is set; neither extra gives "LOYALITY_JOIN_NOW&&".
		 if(loginMode != null && !isWalkWithWagMode) {
			 loginMode = loginMode+ "&&";
		 }
		 else if (isWalkWithWagMode) {
			loginMode = "WALKWITHWAG";
		 } else {
			 loginMode =  	"LOYALITY_JOIN_NOW"+ "&&";
		 }
		 
		 doAutoLogin(activity, loginMode, isWalkWithWagMode);
	 }
	
	 /**
	  * The loginMode parameter shadows the static field, so the callback and onLoginSuccess use
	  * the value passed in here.
	  */
	 public static void doAutoLogin(final Activity activity, final String loginMode, 
			 final boolean isWalkWithWagMode) {
		 final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
			
		 // Message 2 is sent on the finishing paths (success, a reported error other than
		 // ERROR_AUTO_LOGIN_FAIL, cancel, or a thrown exception), and message 111 when the login
		 // manager reports that auto-login has started.
		 WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

	        @Override
	        public void onSuccess(LoginResponse loginResponse) {
	        	// Sent before the authentication check, so it goes out whether or not the user
	        	// ends up authenticated.
	        	autoLoginHandler.sendEmptyMessage(2);
	            if ((AuthenticatedUser.getInstance()).isAuthenticated()) {
	              onLoginSuccess(activity, loginMode);
	              LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
	            }
	            else {
	              RewardsCommon.onAutoLoginFailure(activity, loginResponse.getErrorCode());
	            }
	        }

	        @Override
	        public void onError(WagLoginException loginException) {
	          // An error with ERROR_AUTO_LOGIN_FAIL gets neither message 2 nor failure handling
	          // here; any other code goes to onAutoLoginFailure as its decimal string.
	          if (loginException.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
	            autoLoginHandler.sendEmptyMessage(2);
	            RewardsCommon.onAutoLoginFailure(activity, (String.valueOf(loginException.getErrorCode())));
	          }
	        }

	        public void onCancel() {
	          autoLoginHandler.sendEmptyMessage(2);
	        }

	        @Override
	        public void onAutoLoginStart() {
	          autoLoginHandler.sendEmptyMessage(111);
	        }
	      };

		LoginRequestData loginData = new LoginRequestData(true, false, true);
			
		try {
			WagConnectAppLoginManager.doLogin(activity, true, loginData, loginServiceCallback);
		} catch (WagLoginException e) {
			autoLoginHandler.sendEmptyMessage(2);
		    RewardsCommon.onAutoLoginFailure(activity, (String.valueOf(e.getErrorCode())));	
		}
	 }
	 
	 /**
	  * Expects the activity's launch intent to carry extras, because
	  * getRewardsUserRegistrationInfo calls containsKey on that bundle without a null check.
	  */
	 public  static void onLoginSuccess (Activity activity, String loginMode) {
		 Bundle bundle = new Bundle();
		 bundle.putString("MODE", loginMode);
		 bundle.putString("WAG_ID", RewardsDuplicateLoginManager.getDuplicateMailId(activity.getIntent().getExtras()));
		 bundle.putParcelable("REWARDS_REG_USER_INFO", getRewardsUserRegistrationInfo(activity.getIntent().getExtras()));
		 new RewardsLoginSuccessController().successAlertMsg(activity, bundle, 
				 (AuthenticatedUser.getInstance()).getLoginResponse().getEmail(), false);
	 }
	 
	 /**
	  * Returns the parcelable stored under REWARDS_REG_USER_INFO, or null when the key is absent,
	  * in which case the success bundle holds a null entry.
	  */
	 private static RewardsUserRegistrationInfo getRewardsUserRegistrationInfo(Bundle bundle) {
		 RewardsUserRegistrationInfo rewardsUserRegInfo = null;  
		 
		 if (bundle.containsKey("REWARDS_REG_USER_INFO")) {
			 rewardsUserRegInfo = (RewardsUserRegistrationInfo) bundle.getParcelable("REWARDS_REG_USER_INFO");
		 }
		 return rewardsUserRegInfo;
	 }
}
