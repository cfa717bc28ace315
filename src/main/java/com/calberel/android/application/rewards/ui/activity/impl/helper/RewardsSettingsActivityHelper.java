/*
 * Shows the rewards settings page inside a RewardsFragment for a signed-in user with a stored
 * card, and drives the auto-login and session-expiry re-login that lead back to it.
 * navigateToHtmlFlow either posts a form to the settings URL, clears the stored card and shows an
 * alert when no card number is found, or starts doAutoLogin when nobody is signed in.
 * doAutoLogin's success path goes through onLoginSuccess, which stores the card and calls
 * navigateToHtmlFlow again. doLogoutAndLoginAfterSessionExpired logs out first and then does the
 * same with the session-expired flag set, and failures in either flow end in onLoginFailure's
 * error dialog.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginErrorCode;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.bl.RewardsURLManager;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsAccountActivity;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.fragment.RewardsFragment;
import com.calberel.android.application.rewards.ui.activity.impl.handler.RewardsAutoLoginHandler;
import com.calberel.connector.R;

import org.apache.http.util.EncodingUtils;

public class RewardsSettingsActivityHelper {
	
	
    /**
     * Assigned in this class only by navigateToHtmlFlow, just before each post; it keeps its
     * previous value when a call takes the alert or login branch.
     */
    public static  String rewadsSettingsUrl = "";
    
    public static void navigateToHtmlFlow(final Activity activity, final RewardsFragment webView) {

        AuthenticatedUser authenticateUser =  AuthenticatedUser.getInstance();

        if (authenticateUser.isAuthenticated()) {

            // User is signed in
            // redirect him to the HTML flow

            // check if card exist for current logged in user
            String cardNumber = RewardsBarcodeGeneratorManager
                    .getRewardsCardNumber(activity.getApplication());

            // When this check fails the page is never loaded; the stored card is removed and only
            // the alert is shown.
            if (!TextUtils.isEmpty(cardNumber)) {
                // card exists for current user
                rewadsSettingsUrl = RewardsURLManager.getInstance(activity.getApplication()).getRewardsSettingsUrl();
                // Form body, for example
                // "wasTktId=<token>&templateId=w&deviceInfo=ANDROID&appVer=<version>&appType=CALBEREL".
                // The token and version are inserted as they are.
                String postStr = "wasTktId="
                        + authenticateUser.getLoginResponse().getAccessToken()
                        + "&templateId=w&deviceInfo=ANDROID&appVer="
                        + Common.getAppVersion(activity.getApplication())
                        + "&appType=CALBEREL";
                // The body is encoded as UTF-8 bytes and sent as a POST, so the access token
                // travels in the request body rather than in the URL.
                webView.postUrl(rewadsSettingsUrl, EncodingUtils.getBytes(postStr, "UTF-8"));

            } else {
                // no card for current user => different user than
                // original user
                RewardsBarcodeGeneratorManager.removeStoredRewardsCard(activity
                        .getApplication());
                RewardsAlertUtils.displayCardDeletedAlert(activity,activity.getString(R.string.rewards_Different_User),activity.getString(R.string.rewards_different_user_msg));
            }

        } else {
           //redirect user to login
        	doAutoLogin(activity,webView,false);
           
        }
    }
    
    /**
     * Unlike every other member this is an instance method. The script is "javascript:window."
     * followed directly by both arguments, so with "bridge" and ".doAjax()" it becomes
     * "javascript:window.bridge.doAjax()"; the caller supplies any dot between them.
     */
    public void sendJavascript(final RewardsFragment webView,
			String javaScriptInterfaceObject, String performAjaxObject) {

		webView.sendJavascript("javascript:window."
				+ javaScriptInterfaceObject + performAjaxObject);

	}
    
    
    
    
    
    
    /**
     * Logs the current user out and starts doAutoLogin with the session-expired flag only once
     * logout succeeds; a failed or cancelled logout never reaches the login step.
     */
    public static void doLogoutAndLoginAfterSessionExpired(final Activity activity ,final RewardsFragment webView) {

		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
				activity);
		WagLoginServiceCallback<LogoutResponse> logoutServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {

			@Override
			public void onSuccess(LogoutResponse result) {

				doAutoLogin(activity,webView, true);
			}

			@Override
			public void onError(WagLoginException errorData) {
				autoLoginHandler.sendEmptyMessage(2);
				if (errorData.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					onLoginFailure(activity,String.valueOf(errorData.getErrorCode()));

				}
			}

			@Override
			public void onCancel() {
				autoLoginHandler.sendEmptyMessage(2);
			}

			@Override
			public void onAutoLoginStart() {
				autoLoginHandler.sendEmptyMessage(111);
			}
		};

		WagConnectAppLoginManager.doLogout(activity, logoutServiceCallback);

	}
	
    /**
     * isSessionExpriedLogin is only carried through to onLoginSuccess, where it decides whether
     * the fragment's history flags are set.
     */
    public static void doAutoLogin(final Activity activity ,final RewardsFragment rewardsWebView , final boolean isSessionExpriedLogin) {

		final RewardsAutoLoginHandler autoLoginHandler = new RewardsAutoLoginHandler(
				activity);

		WagLoginServiceCallback<LoginResponse> loginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {

			@Override
			public void onError(WagLoginException error) {
				autoLoginHandler.sendEmptyMessage(2);
				// ERROR_AUTO_LOGIN_FAIL produces only the dismiss message and no dialog; other
				// codes open the failure dialog.
				if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
					onLoginFailure(activity,String.valueOf(error.getErrorCode()));

				}
			}

			@Override
			public void onAutoLoginStart() {
				autoLoginHandler.sendEmptyMessage(111);
			}

			@Override
			public void onSuccess(LoginResponse response) {
				autoLoginHandler.sendEmptyMessage(2);

				if (AuthenticatedUser.getInstance().isAuthenticated()) {
					// The success tracking call runs before onLoginSuccess, which may finish the
					// activity.
					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(activity.getApplication());

					onLoginSuccess(activity, rewardsWebView, isSessionExpriedLogin);

				} else {
					onLoginFailure(activity,response.getErrorCode());
				}

			}

			@Override
			public void onCancel() {
				autoLoginHandler.sendEmptyMessage(2);
			}
		};
		LoginRequestData loginData = new LoginRequestData(true, false, true);
		try {
			WagConnectAppLoginManager.doLogin(activity, true, loginData, loginServiceCallback);

		} catch (WagLoginException e) {
			autoLoginHandler.sendEmptyMessage(2);

			// A synchronous exception from doLogin goes straight to the failure dialog with no
			// code filtering.
			onLoginFailure(activity,String.valueOf(e.getErrorCode()));
		}
	}
	
	public static void onLoginSuccess(Activity activity, RewardsFragment webView, boolean isSessionExpiredLogin) {

        AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();

        if (authenticateUser.isLoyaltyUser()) {

            // User is signed in and is a loyalty user:
            // store his card and redirect him to the HTML flow

        	if(isSessionExpiredLogin) {
        		
        		// Flags are set on the fragment before navigateToHtmlFlow posts the page again,
        		// and only for a session-expired re-login.
        		RewardsAccountActivityHelper.setClearHistoryFlags(webView);
        	}
        	
            BarcodeDetails barcodeDetails = authenticateUser.getLoginResponse().getBarcodeDetails();
            String loyaltyMembershipId = authenticateUser.getLoginResponse().getLoyaltyMemId();


            // Any stored card is removed before the one from the new login response is saved, so a
            // card left by a previous user is replaced; the current pre-signup flag is saved with
            // it.
            RewardsBarcodeGeneratorManager
                    .removeStoredRewardsCard(activity.getApplication());

            RewardsBarcodeGeneratorManager.saveRewardsCardDetails(activity.getApplication(),
                    barcodeDetails, loyaltyMembershipId,
                    RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod());
            
            // This re-enters navigateToHtmlFlow. When reached from doAutoLogin the user is already
            // authenticated, so it goes to the card check and not back into doAutoLogin.
            navigateToHtmlFlow(activity,webView);

        } else {

            if (authenticateUser.hasLoyaltyRequiredInfo()) {
                // user has the loyalty required info:
                // redirect him to the pharmacy user info screen
                RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity,null);
                activity.finish();
                
            } else {

                // user lacks the loyalty required info:
                // verify his rewards info
                RewardsActivateManager.callVerifyRewardsInfo(activity,null,null);
                activity.finish();
                
            }
        }
    }
	
	/*
     * Handle failure of auto login
     */
    public static void onLoginFailure(final Activity activity, String errorCode) {

        // A fresh RewardsAutoLoginHandler carries the dialog, and the message for the given code
        // string comes from LoginErrorCode.
        final RewardsAutoLoginHandler handler = new RewardsAutoLoginHandler(activity);
        Message loginErrorMessage = LoginErrorCode.getErrorMessage(errorCode, activity.getApplication());

        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {

			@Override
            public void onClick(DialogInterface dialog, int which) {
					// Tapping OK finishes this activity and then selects navigation item 0 on the
					// tab host held statically by RewardsAccountActivity.
					activity.finish();
					navigateToCardTab();
                        
            }
        };

        // The dialog is only handed to the handler here, so the tracking call below runs at once
        // rather than after the user taps OK.
        handler.sendLoginHandlerErrorMessage(loginErrorMessage, okClickListener);

        // Tracking of unsuccessful Auto Login
        LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(activity.getApplication());

    }
    
    public static void navigateToCardTab() {
    	// Depends on RewardsAccountActivity's static tab host being available at the moment the OK
    	// button is tapped.
    	RewardsAccountActivity.getActivityTabHost().setSelectedNavigationItem(0);
    }

}
