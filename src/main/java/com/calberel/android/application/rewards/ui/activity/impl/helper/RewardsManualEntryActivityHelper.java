/*
 * Runs an auto-login from the rewards manual-entry screen and, once the user is authenticated,
 * routes them by loyalty state. doAutoLogin connects a RewardsAutoLoginHandler to the login
 * callback, using message 2 on finishing paths and 111 when auto-login starts. onLoginSuccess
 * either validates an existing loyalty membership or passes the user to the activate manager and
 * finishes the current activity.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;

import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;

public  class RewardsManualEntryActivityHelper {

	 public static void doAutoLogin(final Activity activity) {
		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(activity);
		WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

	        @Override
	        public void onSuccess(LoginResponse loginResponse) {
	        	autoLoginHandler.sendEmptyMessage(2);
	        	if ((AuthenticatedUser.getInstance()).isAuthenticated()) {
	        		onLoginSuccess(activity);
	        		LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());
	            }
	            else {
	            	RewardsCommon.onAutoLoginFailure(activity, loginResponse.getErrorCode());
	            }
	        }

	        @Override
	        public void onError(WagLoginException loginException) {
	        	// Unlike the landing and duplicate-login helpers, message 2 is sent for every
	        	// error, including ERROR_AUTO_LOGIN_FAIL; only the failure handling is skipped for
	        	// that code.
	        	autoLoginHandler.sendEmptyMessage(2);
		        if(loginException.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL)
		        	RewardsCommon.onAutoLoginFailure(activity,  String.valueOf(loginException.getErrorCode()));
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
	        
	      // A WagLoginException thrown by doLogin goes straight to failure handling, with no
	      // error-code check.
	      try {
			WagConnectAppLoginManager.doLogin(activity, false, loginData, loginServiceCallback, 3, false);
		} catch (WagLoginException e) {
			autoLoginHandler.sendEmptyMessage(2);	        	
		    RewardsCommon.onAutoLoginFailure(activity, String.valueOf(e.getErrorCode()));	
		}
	 }
	 
	 /**
	  * Checks run in order. Loyalty users are validated using the barcode and member id from the
	  * login response, and this method does not finish the activity. Otherwise, users with the
	  * required info go to pharmacy user info and everyone else goes to verify rewards info, both
	  * tagged "rewards_manual_entry".
	  */
	 public static void onLoginSuccess(Activity activity) {
		 AuthenticatedUser authenticateUser = (AuthenticatedUser.getInstance());
		 if (authenticateUser.isLoyaltyUser()) {
		     BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
		     String loyaltyMemId = authenticateUser.getLoginResponse().getLoyaltyMemId();
		     RewardsCommon.validateLoyaltyUser(activity, barcodeDetails, loyaltyMemId, false);
		   }
		   else if (authenticateUser.hasLoyaltyRequiredInfo()) {
			   RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, 
					   "rewards_manual_entry");
			   // Finishing after the launch takes the manual-entry screen off the back stack, so
			   // Back from the next screen does not return here.
			   activity.finish();
		   }
		   else {
			   RewardsActivateManager.callVerifyRewardsInfo(activity,"rewards_manual_entry",null);				
			   activity.finish();
		   }
	 	}

	}
