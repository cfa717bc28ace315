/*
 * Handles the rewards landing screen's join-now, scan-now and login actions. A signed-in user is
 * sent straight on. Otherwise showRewardsAccountConfirmationAlert stores a flow name in the static
 * rewardsFlow and asks whether the user already has an account. Yes starts doAutoLogin, whose
 * authenticated success calls onLoginSuccess to dispatch on rewardsFlow; No opens registration
 * with rewardsFlow as the FROM extra. Because rewardsFlow is shared static state, the flow stored
 * most recently decides where a later login success leads.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsLandingManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsLandingActivity;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.android.widget.LaunchConnectorIntentManager;
import com.calberel.connector.R;

public class RewardsLandingActivityHelper{
	
	 /**
	  * Read by onLoginSuccess and callRewardsRegistration, and set only by rewardsLoginClick and
	  * showRewardsAccountConfirmationAlert; it stays null until one of those runs.
	  */
	 public static String rewardsFlow;
	 
	 public static Intent getLaunchIntent(Context ctx) {
		 return (LaunchConnectorIntentManager.getConnectorRewardsLandingActivity(ctx));
	 }
	 
	 public static void doAutoLogin(final Activity rewardsLanding) {
		 final RewardsAutoLoginHandler autoLoginHandler;
		 WagLoginServiceCallback<LoginResponse> wagloginCallback;
		   
		 // Without connectivity only the internet alert is shown: no handler is created and no
		 // login is attempted.
		 if(!Common.isInternetAvailable(rewardsLanding)) {
		   CommonAlert.internetAlertMsg(rewardsLanding);
		 } 
		 else {
		   autoLoginHandler = new RewardsAutoLoginHandler(rewardsLanding);
		    
		   wagloginCallback = new WagLoginServiceCallback<LoginResponse>() {

		      @Override
		      public void onSuccess(LoginResponse loginResponse) {
		    	 // Sent before the authentication check, so the handler receives it even when the
		    	 // response is not authenticated and failure handling follows.
		    	 autoLoginHandler.sendEmptyMessage(2);
		    	 if ((AuthenticatedUser.getInstance()).isAuthenticated()) {
		    		onLoginSuccess(rewardsLanding);
		    		LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(rewardsLanding.getApplication());
		    	 }
		         else {
		           RewardsCommon.onAutoLoginFailure(rewardsLanding, loginResponse.getErrorCode());
		         }
		      }

	          @Override
	          public void onError(WagLoginException loginException) {
	        	// ERROR_AUTO_LOGIN_FAIL is skipped completely: no message 2 and no failure
	        	// handling. Any other code goes to onAutoLoginFailure as a decimal string.
	        	if(loginException.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
	        	  autoLoginHandler.sendEmptyMessage(2);
	              RewardsCommon.onAutoLoginFailure(rewardsLanding, String.valueOf(loginException.getErrorCode()));    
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
	        
	        // A thrown WagLoginException is handled like a reported error, but without the
	        // ERROR_AUTO_LOGIN_FAIL check.
	        try {
	          WagConnectAppLoginManager.doLogin(rewardsLanding, false, loginData, wagloginCallback, 3, false);
	        } catch (WagLoginException loginException) {
	        	autoLoginHandler.sendEmptyMessage(2);
		        RewardsCommon.onAutoLoginFailure(rewardsLanding, (String.valueOf(loginException.getErrorCode())));	
	        }
		 }
	 }
	 
	 public static void onLoginSuccess(Activity rewardsLanding) {
		 AuthenticatedUser authenticateUser = (AuthenticatedUser.getInstance());
		 // A null or empty rewardsFlow, or any value other than the three names, causes no
		 // navigation. The LOYALITY_LOGIN branch passes no flow name, while the other two pass
		 // rewardsFlow along.
		 if (!TextUtils.isEmpty(rewardsFlow)) {
			if (rewardsFlow.equals("LOYALITY_LOGIN")) {
				RewardsLandingManager.showLoginFlow(rewardsLanding, authenticateUser);
			}
			else if (rewardsFlow.equals("LOYALITY_JOIN_NOW")) {
				RewardsLandingManager.showJoinNowFlow(rewardsLanding, authenticateUser, rewardsFlow);
			}
			else if (rewardsFlow.equals("LOYALITY_DONT_HAVE_CARD")) {
				RewardsLandingManager.showDontHaveCardFlow(rewardsLanding, authenticateUser, rewardsFlow);
			}
		 }
	 }
	 
	 public static void rewardsJoinNowClick(Activity rewardsLandingActivity) {
		 // The join-now tracking call runs before the authentication check, so it is recorded on
		 // every click.
		 Common.updateOmniture(R.string.omnitureConnectJoinNow, null, null, null, null, rewardsLandingActivity.getApplication());
		 AuthenticatedUser authenticateUser = (AuthenticatedUser.getInstance());
		 // Signed-in users skip the alert, and rewardsFlow is left unchanged.
		 // hasLoyaltyRequiredInfo chooses between pharmacy user info and full registration, and
		 // both are tagged LOYALITY_JOIN_NOW.
		 if (authenticateUser.isAuthenticated()) {
			if (authenticateUser.hasLoyaltyRequiredInfo()) {
				  RewardsLandingManager.navigateToPharmacyUserInfoActivity(rewardsLandingActivity, "LOYALITY_JOIN_NOW");
			}
			else {
				RewardsLandingManager.navigateToRewardsRegistrationActivity(rewardsLandingActivity, "LOYALITY_JOIN_NOW");
			} 
		 }
		 else {
		  showRewardsAccountConfirmationAlert(rewardsLandingActivity, "LOYALITY_JOIN_NOW");
		 }
	 }

	 /**
	  * Follows the same decisions as join-now with LOYALITY_DONT_HAVE_CARD, except that the
	  * registration branch opens the DHC register screen with no flow argument, and no analytics
	  * call is made.
	  */
	 public static void rewardsScanNowClick(RewardsLandingActivity rewardsLanding) {
		 AuthenticatedUser authenticateUser = (AuthenticatedUser.getInstance());
		 if (authenticateUser.isAuthenticated()) {
			if (authenticateUser.hasLoyaltyRequiredInfo()) {
				 RewardsLandingManager.navigateToPharmacyUserInfoActivity(rewardsLanding, "LOYALITY_DONT_HAVE_CARD");
			}
			else {
				RewardsLandingManager.navigateToRewardsDHCRegisterActivity(rewardsLanding);
			}
		 }
		 else {
				showRewardsAccountConfirmationAlert(rewardsLanding, "LOYALITY_DONT_HAVE_CARD");
		 }
	 }	 
	 
	 /**
	  * Only records the flow. The LOYALITY_LOGIN branch of onLoginSuccess acts on it after a
	  * successful auto-login.
	  */
	 public static void rewardsLoginClick(RewardsLandingActivity rewardsLanding) {
		 rewardsFlow = "LOYALITY_LOGIN";
	 }	 
	 
	 public static void disableLoginButton(TextView rewardsLoginTxtView, LinearLayout rewardsLoginLayout) {
		 rewardsLoginTxtView.setVisibility(View.GONE);
		 rewardsLoginLayout.setVisibility(View.GONE);
	 }
	 
	public static void showRewardsAccountConfirmationAlert(final Activity rewardsLanding, String rewardsFlowArgs) {
				
			// Stored before the dialog appears, so the button handlers, which run later, see this
			// flow: Yes through doAutoLogin and onLoginSuccess, No through
			// callRewardsRegistration.
			rewardsFlow = rewardsFlowArgs;			
			
			String dialogMessage = rewardsLanding.getString(R.string.rewards_account_check_mesg);
			String btnYes = rewardsLanding.getString(R.string.common_ui_button_Yes);
			
			DialogInterface.OnClickListener yesButtonOnClickListner = new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					Analytics.trackAction(rewardsLanding.getResources().getString(R.string.omnitureJoinNowYes),null);
					doAutoLogin(rewardsLanding);
				}
			};
			
			String btnNo = rewardsLanding.getString(R.string.common_ui_button_No);
			
			DialogInterface.OnClickListener noButtonOnClickListner = new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					Analytics.trackAction(rewardsLanding.getResources().getString(R.string.omnitureJoinNowNo),null);
					callRewardsRegistration(rewardsLanding);
				}
			};
			
			// No title is passed, so the dialog shows only the account-check message with Yes and
			// No.
			Alert.showAlert(rewardsLanding, null, dialogMessage, btnYes, yesButtonOnClickListner, btnNo, noButtonOnClickListner);
	}
	
	public static void callRewardsRegistration(Activity rewardsLanding) {
		Intent intent = RewardsUserRegistrationActivityHelper.getLaunchIntent(rewardsLanding);
		// DIGITALOFFERS is set to true whenever the FROM_BLUE_BAR_KEY key is present, whatever its
		// value.
		if(rewardsLanding.getIntent().getExtras() != null && rewardsLanding.getIntent().getExtras().containsKey("FROM_BLUE_BAR_KEY"))
			intent.putExtra("DIGITALOFFERS", true);
		// Carries whatever rewardsFlow holds at call time, so its value depends on the last flow
		// that was stored.
		intent.putExtra("FROM", rewardsFlow);
		RewardsController.getInstance().showNextScreen(rewardsLanding, intent);
	}
}
