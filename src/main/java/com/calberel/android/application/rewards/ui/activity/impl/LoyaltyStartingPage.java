/*
 * Decides which rewards screen to open when the loyalty section starts. showLoyaltyLanding is the
 * entry point: offline, it chooses from the stored card alone; online, it shows a progress dialog
 * and calls the rewards status service. The listener then branches on presignup period, success,
 * kill switch, session validity and member id. Each branch ends by showing the stored card,
 * opening a landing page, validating the member, or raising an alert. The static progressDialog is
 * shared state: showProgressDialog sets it, and the request-failure fallback and every listener
 * path call dismissLoadingDialog to close it.
 */
package com.calberel.android.application.rewards.ui.activity.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.rewards.bl.ConnectorRewardsServiceManager;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsBarcodeGeneratorManager;
import com.calberel.android.application.rewards.bl.RewardsController;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.bl.RewardsURLManager;
import com.calberel.android.application.rewards.platform.network.request.RewardsStatusRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsLandingUrlResponse;
import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsLandingActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPreSignupLandingActivityHelper;
import com.calberel.connector.R;

import java.security.SignatureException;
import com.calberel.android.application.common.util.RewardsErrorHandler;

public class LoyaltyStartingPage {

	private static final String TAG = LoyaltyStartingPage.class.getSimpleName();
	/**
	 * Shared by every call. showProgressDialog sets it and dismissLoadingDialog clears it after
	 * dismissing, so only the most recently shown dialog can be closed here.
	 */
	private static WalgreenProgressDialog progressDialog;

	/**
	 * Resets the account refresh flags first. With no connection it takes the offline branch;
	 * otherwise it starts the status request behind a progress dialog.
	 */
	public static void showLoyaltyLanding(Activity activity){
		final AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
		RewardsAccountActivityHelper.resetAllRefreshFlag();
		if(!Common.isInternetAvailable(activity)){
			// Offline mode
			if(authenticatedUser.isAuthenticated()){
				// For a signed-in user with the loyalty indicator, a loyalty member sees the card
				// only if one is stored for their member id; anyone else gets the internet alert.
				if(authenticatedUser.getLoyaltyIndicator()){	
					if(authenticatedUser.isLoyaltyUser()){
						LoginResponse loginResponse=authenticatedUser.getLoginResponse();
						if(RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication(), loginResponse.getLoyaltyMemId())){
							viewLoyaltyCard(activity);
						}else{
							CommonAlert.internetAlertMsg(activity);
						}
					}else{
						CommonAlert.internetAlertMsg(activity);
					}
				} else{
					// Without the loyalty indicator, any stored card is shown whoever it belongs
					// to; the same holds when nobody is signed in.
					displayRewardsCard(activity);
				}
			}else{
				displayRewardsCard(activity);
			}	

		}else{
			showProgressDialog(activity, activity.getString(R.string.connnecting));
			doRewardsStatusWebService(activity);
		}
	}

	/**
	 * Shows whichever rewards card is stored, without checking a member id, or the internet alert
	 * when none is stored.
	 */
	private static void displayRewardsCard(Activity activity){
		if(RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication())){
			viewLoyaltyCard(activity);
		}else{
			CommonAlert.internetAlertMsg(activity);
		}
	}

	/**
	 * Fallback for a null reply or a service failure. A signed-in loyalty member needs a card
	 * stored for their member id, and a signed-out user needs any stored card. A signed-in
	 * non-member always gets the service unavailable alert, because hasStoredCard stays false.
	 */
	private static void handleRewardsStatusServiceResponse(Activity activity){		
		boolean hasStoredCard=false;
		AuthenticatedUser authenticateUser=AuthenticatedUser.getInstance();
		if(authenticateUser.isAuthenticated()){	
			if(authenticateUser.isLoyaltyUser())
				hasStoredCard=RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication(),authenticateUser.getLoginResponse().getLoyaltyMemId());
		}else{
			hasStoredCard=RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication());
		}
		if(hasStoredCard)
			viewLoyaltyCard(activity);
		else 
			showServiceUnavailableAlert(activity);	

		// Runs after the card or alert is shown, closing the dialog opened by showLoyaltyLanding.
		dismissLoadingDialog();		
	}
	/**
	 * Builds the status request from the app version and hands it to the service manager, with a
	 * listener that picks the next screen from the reply.
	 */
	private static void doRewardsStatusWebService(final Activity activity){
		RewardsStatusRequest rewardsStatusRequest=null;
		try {
			rewardsStatusRequest=new RewardsStatusRequest(Common.getAppVersion(activity.getApplication()));
		} catch (SignatureException signatureException) {
			// Errors are logged only when Common.DEBUG is set; either exception leaves the request
			// null.
			if(Common.DEBUG && Common.DEBUG)
				Log.e(TAG,""+signatureException.getMessage());		

		} catch (Exception exception) {
			if(Common.DEBUG && Common.DEBUG)
				Log.e(TAG,""+exception.getMessage());			
		}
		// Without a request, the dialog is closed, then any stored card is shown or else the
		// service unavailable alert.
		if(rewardsStatusRequest==null){
			dismissLoadingDialog();

			if(RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication())){
				viewLoyaltyCard(activity);
			}else{
				showServiceUnavailableAlert(activity);
			}		

		}
		else		{
			RewardsUIListener<RewardsStatusResponse> rewardsListener=new RewardsUIListener<RewardsStatusResponse>() {

				@Override
				public void onSuccess(RewardsStatusResponse response) {
					if(response==null){
						handleRewardsStatusServiceResponse(activity);
					}else{
						// The reply goes to the presignup controller before any isPreSignUpPeriod
						// check below runs.
						RewardsPreSignupController.instance(activity.getApplication()).setWagLytPresignupResponse(response);						
						// Landing URLs are saved whether or not the reply reports success.
						setLoyaltyHtmlUrls(activity,response.getLandingUrlReponse());

						// During a valid presignup period with stored barcode details, the card is
						// shown at once and no other branch runs.
						if(	RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod() && RewardsController.isValidPresignupPeriod(response) && RewardsBarcodeGeneratorManager.hasStoredRewardsBarcodeDetails(activity.getApplication(), false)){
							viewLoyaltyCard(activity);
							dismissLoadingDialog();
						}
						else if(!response.isSuccess()){
							// On a kill switch code, the stored card is shown when one exists,
							// matched by member id for a signed-in loyalty member; otherwise the
							// error message for that code is shown.
							if(RewardsController.isKillSwitchEnabled(Integer.valueOf(response.getErrorCode()))){
								boolean hasStoredCard=false;
								AuthenticatedUser authenticateUser=AuthenticatedUser.getInstance();
								if(authenticateUser.isAuthenticated()){	
									if(authenticateUser.isLoyaltyUser())
										hasStoredCard=RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication(),authenticateUser.getLoginResponse().getLoyaltyMemId());
								}else{
									hasStoredCard=RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication());
								}
								if(hasStoredCard)
									viewLoyaltyCard(activity);
								else 
									showRewardsErrorMessage(activity,Integer.valueOf(response.getErrorCode()));	

							}
							else if(isValidSession(response.getSessionValid())){				
								// This is a failed reply with a valid session. With no member id
								// and a no-match or not-found code, a stored card leads to the
								// different-user removal alert. A member id or any other code
								// leads to validating the member with the reply's barcode details.
								if(TextUtils.isEmpty(response.getRewardsMemberId())){
									if(Integer.valueOf(response.getErrorCode())==RewardsErrorHandler.NO_MATCHING_MEMBER_ID || Integer.valueOf(response.getErrorCode())==RewardsErrorHandler.MEMBER_DETAILS_NOT_FOUND){
										if(RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication())){
											showRemoveCardconfirmationAlert(activity);
										}else{
											showRewardsErrorMessage(activity,Integer.valueOf(response.getErrorCode()));
										}				

									}else{
										RewardsCommon.validateLoyaltyUser(activity,response.getBarCodeDetails(),response.getRewardsMemberId(),true);
									}					 
								}else {							
									RewardsCommon.validateLoyaltyUser(activity,response.getBarCodeDetails(),response.getRewardsMemberId(),true);
								}									
							}else{			
								// An invalid session on a failed reply goes straight to the error
								// message for its code.
								showRewardsErrorMessage(activity,Integer.valueOf(response.getErrorCode()));	
							}
							dismissLoadingDialog();
						}else{
							// This is a successful reply with a valid session. A member id means
							// the member is validated. Otherwise the presignup period, then a
							// stored card, then the regular landing page are tried in that order.
							if(isValidSession(response.getSessionValid())){							
								if(!TextUtils.isEmpty(response.getRewardsMemberId())){									
									RewardsCommon.validateLoyaltyUser(activity,response.getBarCodeDetails(),response.getRewardsMemberId(),true);
								}

								else if(RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()){
									if(RewardsBarcodeGeneratorManager.hasStoredRewardsBarcodeDetails(activity.getApplication(), false)){
										viewLoyaltyCard(activity);
									}else{
										goPresignupLandingPage(activity);
									}

								}
								else if(RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication())){									
									// A stored card when the reply has no member id triggers the
									// different-user removal alert.
									showRemoveCardconfirmationAlert(activity);


								}else{
									goLoyaltyLandingPage(activity);

								}
							}
							else{
								// On an invalid session the user is signed out, then the same
								// presignup and landing checks run. Here, though, a stored card is
								// shown directly instead of its removal being offered.
								AuthenticatedUser.getInstance().doSessionOut();
								if(RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()){
									if(RewardsBarcodeGeneratorManager.hasStoredRewardsBarcodeDetails(activity.getApplication(), false)){
										viewLoyaltyCard(activity);
									}else{
										goPresignupLandingPage(activity);
									}

								}
								else if(RewardsBarcodeGeneratorManager.hasStoredRewardsCard(activity.getApplication())){
									viewLoyaltyCard(activity);
								}else{
									goLoyaltyLandingPage(activity);

								}	
							}  
							dismissLoadingDialog();
						}
					}
				}
				@Override
				public void onFailure(int errorCode, String errorMessage) {
					// The error code and message are ignored; the stored-card fallback decides
					// what to show.
					handleRewardsStatusServiceResponse(activity);			
				}
				@Override
				public void onCancel() {
					// Cancelling only closes the dialog and opens no screen.
					dismissLoadingDialog();					
				}			
			};

			ConnectorRewardsServiceManager.doRewardsStatus(activity,rewardsStatusRequest, rewardsListener);
		}

	}

	private static void viewLoyaltyCard(Activity activity){
		RewardsActivateManager.viewLoyaltyCard(activity);
	}

	private static void showProgressDialog(Activity activity,String msg){
		// Kept in the static field so later callbacks and fallbacks can close it.
		progressDialog = new WalgreenProgressDialog(activity,msg,activity.getString(R.string.pleasewait), false, false);
		progressDialog.show();
	}
	/**
	 * The OK button has no listener, so tapping it only closes the alert.
	 */
	private static void showServiceUnavailableAlert(Activity activity){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);

		alertbox.setTitle(R.string.service_unavailable);
		alertbox.setMessage(R.string.login_temp_unavailable);
		alertbox.setPositiveButton(activity.getString(R.string.OK), null);
		alertbox.show();
	}

	private static void dismissLoadingDialog() {
		// A dialog that is not showing stays referenced. A showing one is dismissed and cleared,
		// so a second call does nothing.
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	/**
	 * Only non-empty URLs overwrite the stored ones, and a null argument changes nothing. For
	 * example, a landingUrl with case1 empty and case2 set updates just the settings URL.
	 */
	private static void setLoyaltyHtmlUrls(Activity activity,RewardsLandingUrlResponse rewardsLandingUrlResponse) {
		if(rewardsLandingUrlResponse!=null){
			Application application=activity.getApplication();
			if(!TextUtils.isEmpty(rewardsLandingUrlResponse.getRewardsPointsUrl())){
				RewardsURLManager.getInstance(application).setRewardsPointsUrl(rewardsLandingUrlResponse.getRewardsPointsUrl());
			}
			if(!TextUtils.isEmpty(rewardsLandingUrlResponse.getRewardsSettingsUrl())){
				RewardsURLManager.getInstance(application).setRewardsSettingsUrl(rewardsLandingUrlResponse.getRewardsSettingsUrl());
			}
			if(!TextUtils.isEmpty(rewardsLandingUrlResponse.getRewardsActivityUrl())){
				RewardsURLManager.getInstance(application).setRewardsActivityUrl(rewardsLandingUrlResponse.getRewardsActivityUrl());
			}
		}
	}
	private static void showRewardsErrorMessage(Activity activity,int errorCode){
		// During presignup with stored barcode details, the card is shown whatever the code.
		if(RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod() && RewardsBarcodeGeneratorManager.hasStoredRewardsBarcodeDetails(activity.getApplication(), false)){
			viewLoyaltyCard(activity);

		}else{
			// Codes fall into three groups: the service unavailable alert; a landing page,
			// presignup or regular depending on the period; or the kill switch alert, whose button
			// only dismisses it. Any other code shows nothing.
			switch(errorCode){
			case 1014:
			case 1093:
			case 1094:
				showServiceUnavailableAlert(activity);
				break;
			case 1072:
			case 1073:
			case 1074:
			case 1075:
			case 1083:
				if(RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()){
					goPresignupLandingPage(activity);
				}else{
					goLoyaltyLandingPage(activity);
				}
				break;   	

			case 1090:
			case 1091:
			case 1092:
				RewardsAlertUtils.showKillSwitchAlert(activity, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {							
						dialog.dismiss();
					}
				});
			}
		}	
	}	

	private static void goPresignupLandingPage(Activity activity){
		RewardsPreSignupController.instance(activity.getApplication()).showNextScreen(activity,RewardsPreSignupLandingActivityHelper.getLaunchIntent(activity));
	}	
	private static void goLoyaltyLandingPage(Activity activity){
		RewardsController.getInstance().showNextScreen(activity, RewardsLandingActivityHelper.getLaunchIntent(activity));
	}

	/**
	 * Null or empty gives false; otherwise Boolean.valueOf applies, so "TRUE" is true while "yes"
	 * or "1" is false.
	 */
	private static boolean isValidSession(String sessionValid){
		return TextUtils.isEmpty(sessionValid)?false:Boolean.valueOf(sessionValid);
	}
	/**
	 * Shows the different-user alert. Its OK handler deletes the stored card, then opens the
	 * presignup or regular landing page depending on the period.
	 */
	private static void showRemoveCardconfirmationAlert(final Activity activity){
		RewardsAlertUtils.showAlert(activity,  activity.getString(R.string.rewards_Different_User), activity.getString(R.string.rewards_different_user_msg), activity.getString(R.string.common_ui_button_OK), new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RewardsBarcodeGeneratorManager.removeStoredRewardsCard(activity.getApplication());
				if(RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod()){
					goPresignupLandingPage(activity);
				}else{
					goLoyaltyLandingPage(activity);
				}				}
		},null,null);
	}
}
