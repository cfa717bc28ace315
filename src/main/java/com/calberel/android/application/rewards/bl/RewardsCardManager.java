/*
 * Drives the rewards card screen and the exit from the signed-in session. activateRewardsCard
 * reveals an activation panel and routes its button by the current user's authentication and
 * loyalty info. For an authenticated loyalty user, getClippedCouponCount requests activated
 * offers, and ActivatedOffersCallBack turns the returned total into a visible clipped coupon
 * button. doLogout chains into checkLytStatus, which queries rewards status and ends in
 * goToLandingPage, where the session is reset and either home or the rewards landing screen opens.
 * All user data comes from the shared AuthenticatedUser singleton.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.digitaloffer.bl.DOCacheManager;
import com.calberel.android.application.digitaloffer.bl.DigitalOfferServiceManager;
import com.calberel.android.application.digitaloffer.exception.DOServiceException;
import com.calberel.android.application.digitaloffer.platform.network.request.GetActivatedOfferRequest;
import com.calberel.android.application.digitaloffer.platform.network.response.GetActivatedOfferResponse;
import com.calberel.android.application.digitaloffer.ui.GetActivatedOfferUIListener;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.listener.LoginSessionValidateListener;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.rewards.platform.network.request.RewardsStatusRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsConstants;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.connector.R;

import java.security.SignatureException;

public class RewardsCardManager {
	public static final String CALLED_FROM = "called_from";

	public static void activateRewardsCard(final Activity activity, final RewardsOptionsCallbackListener optionsCallback, final Bundle bundle, final View scanResult) {
		// The panel is shown when the bundle carries a "From" key, or when the card is not yet
		// activated; otherwise nothing is shown and the button gets no listener. Because && binds
		// tighter than ||, a null bundle with an activated card shows nothing.
		if (bundle != null && bundle.containsKey("From") || !RewardsBarcodeGeneratorManager.hasRewardsCardActivated(activity.getApplication())) {
			((LinearLayout) scanResult.findViewById(R.id.activatelayout)).setVisibility(View.VISIBLE);
			final Button activateNowButton = (Button) scanResult.findViewById(R.id.idBtnActivateNow);
			activateNowButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View onClick) {
					// The analytics event is recorded on every tap, before the route is chosen.
					Common.updateOmniture(R.string.omnitureCodeActivateYourRewardsAccountModalBalanceRewardsAndroid, null, null, null, null, activity.getApplication());
					final AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
					// Authenticated users with loyalty info go straight to the user info screen,
					// and those missing it are verified first. Anyone not signed in gets the
					// activate-now options, delivered through optionsCallback.
					if (currentUser != null && currentUser.isAuthenticated()) {
						if (currentUser.hasLoyaltyRequiredInfo()) {
							RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, "activate_now");
							return;
						} else {
							RewardsActivateManager.callVerifyRewardsInfo(activity, "activate_now", null);
						}
					} else {
						RewardsActivateManager.showActivateNowOptions(activity, optionsCallback);
					}
				}
			});
		}
	}

	/**
	 * To get the clipped coupon count and show coupon in Rewards screen. 
	 * 
	 * @param activity
	 * @param clippedCoupon
	 */
	public static void getClippedCouponCount(final Activity activity, final View clippedCoupon) {
		// A signed-in user whose loyalty indicator is false has the session validated first.
		// Offers are then requested only if validation succeeds and the user now counts as a
		// loyalty user. An already flagged loyalty user skips validation, and an unauthenticated
		// user triggers no request.
		if (AuthenticatedUser.getInstance().isAuthenticated() && !AuthenticatedUser.getInstance().getLoyaltyIndicator()) {
			WagConnectAppLoginManager.validateSessionAndLogin(activity, true, new LoginSessionValidateListener() {
				@Override
				public void isLoginSessionValidateSuccess(boolean isSuccess) {
					if (isSuccess && AuthenticatedUser.getInstance().isAuthenticated() && AuthenticatedUser.getInstance().isLoyaltyUser()) {
						callActivatedOfferRequestService(activity, new ActivatedOffersCallBack(activity, clippedCoupon));
					}
				}
			});
		} else if (AuthenticatedUser.getInstance().isAuthenticated() && AuthenticatedUser.getInstance().isLoyaltyUser()) {
			callActivatedOfferRequestService(activity, new ActivatedOffersCallBack(activity, clippedCoupon));
		}
	}

	/**
	 * To call the Activated Offer service to get the coupon count. 
	 * 
	 * @param activity
	 * @param serviceCallback
	 */
	private static void callActivatedOfferRequestService(Activity activity, final GetActivatedOfferUIListener<GetActivatedOfferResponse> serviceCallback) {
		GetActivatedOfferRequest request;
		try {
			// Token and member id fall back to empty strings when the login response or its fields
			// are null. The response goes to serviceCallback, an ActivatedOffersCallBack built by
			// getClippedCouponCount.
			request = new GetActivatedOfferRequest(getUserWasTktId(), getUserLoaltyId(), "", "0", "", "", "", "", Common.getAppVersion(activity.getApplication()), "both");
			DigitalOfferServiceManager.getPagedActivatedOffers(activity, request, serviceCallback, activity.getApplication());
		} catch (SignatureException shouldNotHappen) {}
	}

	/**
	 * Reveals the clipped coupon layout inside clippedCoupon and sets the button's fixed label and
	 * tap handler.
	 */
	private static void showClippedCouponBotton(final Activity activity, final View clippedCoupon, final int couponClipCount) {
		final LinearLayout viewclippedCouponBtn = (LinearLayout) clippedCoupon.findViewById(R.id.view_clipped_coupons);
		viewclippedCouponBtn.setVisibility(View.VISIBLE);
		final Button couponClippedBtn = (Button) clippedCoupon.findViewById(R.id.idBtnViewClippedCoupons);
		couponClippedBtn.setText(activity.getResources().getString(R.string.View_clipped_coupon_text));
		couponClippedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored digital offer screen name, then opens the clipped coupon
				// screen with a From extra of digital_offers_navigation.
				CalberelSharedPreferenceManager.setStringValue(activity.getApplication(), RewardsConstants.DO_SCREEN_NAME, "");
				final Intent clippedCouponIntent = new Intent();
				clippedCouponIntent.putExtra("From", "digital_offers_navigation");
				activity.startActivity(LaunchIntentManager.getClippedCouponIntent(activity, clippedCouponIntent));
			}
		});
	}

	/**
	 * Returns the login response's access token, or an empty string if the response or the token
	 * is null, so the result is never null.
	 */
	private static String getUserWasTktId() {
		final AuthenticatedUser user = AuthenticatedUser.getInstance();
		String wasTktId;
		if (user.getLoginResponse() == null) {
			wasTktId = "";
		} else {
			wasTktId = user.getLoginResponse().getAccessToken();
			if (wasTktId == null)
				wasTktId = "";
		}
		return wasTktId;
	}

	/**
	 * Same null handling as getUserWasTktId, applied to the loyalty member id.
	 */
	private static String getUserLoaltyId() {
		final AuthenticatedUser user = AuthenticatedUser.getInstance();
		String loyaltyMemId;
		if (user.getLoginResponse() == null) {
			loyaltyMemId = "";
		} else {
			loyaltyMemId = user.getLoginResponse().getLoyaltyMemId();
			if (loyaltyMemId == null)
				loyaltyMemId = "";
		}
		return loyaltyMemId;
	}
    
	/*This method checks the RewardsStatus API and then goes to the Home Screen or the Rewards landing screen*/
	public static void checkLytStatus(final Activity activity){
	      try {
	          RewardsStatusRequest rewardsStatusRequest = new RewardsStatusRequest(Common.getAppVersion(activity.getApplication()));	          
	          RewardsUIListener<RewardsStatusResponse> rewardsUIListener = new RewardsUIListener<RewardsStatusResponse>(){
	              @Override
	              public void onSuccess(RewardsStatusResponse response) {
	                  // Only a response that reports failure is checked for a kill switch, with
	                  // its error code string parsed as an int; for example, "1091" gives true. A
	                  // successful or null response, a failure callback and a cancel all pass
	                  // false.
	                  if ((response != null) && (!response.isSuccess())) {
	                      goToLandingPage(activity,RewardsController.isKillSwitchEnabled(Integer.valueOf(response.getErrorCode())));
	                      return;
	                  }
	                  goToLandingPage(activity, false);
	              }

	              @Override
	              public void onFailure(int errorCode, String errorMessage) {
	                  goToLandingPage(activity, false);
	              }

	              @Override
	              public void onCancel() {
	                  goToLandingPage(activity, false);
	              }
	          };
	          ConnectorRewardsServiceManager.doRewardsStatus(activity,rewardsStatusRequest,rewardsUIListener);
	          
	      } catch (SignatureException e) {
	      } catch (Exception e){
	      }
	}
	
	/*This method do the logout. Once the logout is completed it goes to next activity based on the RewardsStatus response*/
	public static void doLogout(final Activity activity) {
		// Logout success and cancel both continue to the status check.
		WagConnectAppLoginManager.doLogout(activity, new WagLoginServiceCallback<LogoutResponse>() {
			@Override
			public void onSuccess(LogoutResponse response) {
				checkLytStatus(activity);
			}

			@Override
			public void onError(WagLoginException error) {
				// An error with code ERROR_AUTO_LOGIN_FAIL stops here with no navigation.
				if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL)
					checkLytStatus(activity);
			}

			@Override
			public void onCancel() {
			    checkLytStatus(activity);
			}

			@Override
			public void onAutoLoginStart() {}
		});
	}
	
	/**
	 * Navigates to home or rewards landing page
	 * based on killswitch is on or off
	 * @param isKillSwitch
	 */
	private static void goToLandingPage(Activity activity, boolean isKillSwitch){
	    // The session is ended and the loading dialog dismissed before either screen opens. Home
	    // wins when the kill switch is on or no internet is available; with the switch off and
	    // connectivity present, the rewards landing opens.
	    resetUserSession();
	    DialogUtils.dismissLoadingProgressDialog();
	    if(isKillSwitch || !Common.isInternetAvailable(activity)){
            Common.goToHome(activity);
        } else{
            RewardsCommon.goToRewardsLanding(activity);
        } 
	}
	
	/**
	 * Reset user session
	 */
	private static void resetUserSession(){
	    AuthenticatedUser.getInstance().doSessionOut();
	}
	
	
	/**
	 * Keeps the activity and the view holding the clipped coupon button. Failure and cancel leave
	 * the view untouched.
	 */
	static class ActivatedOffersCallBack implements GetActivatedOfferUIListener<GetActivatedOfferResponse> {
		Activity activity;
		View view;

		public ActivatedOffersCallBack(Activity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		@Override
		public void onSuccess(GetActivatedOfferResponse response) {
			// Responses without pagination info are ignored. With no error code, totalRecords
			// decides: "12" parses to 12 and shows the button, an empty value shows it with 0, and
			// a value with any non-digit, such as "-1", shows nothing. With an error code, the
			// cached total from DOCacheManager is used instead, and a cached -1 becomes 0.
			if (response != null && response.getPaginationInfo() != null) {
				int serviceClippedCouponsCount;
				if (TextUtils.isEmpty(response.getErrorCode())) {
					final String totalRecords = response.getPaginationInfo().getTotalRecords();
					if (!TextUtils.isEmpty(totalRecords) && TextUtils.isDigitsOnly(totalRecords)) {
						serviceClippedCouponsCount = Integer.parseInt(totalRecords) ;
						showClippedCouponBotton(activity, view, serviceClippedCouponsCount);
					} else if (TextUtils.isEmpty(totalRecords)) {
						showClippedCouponBotton(activity, view, 0);
					}
				} else {
					serviceClippedCouponsCount = DOCacheManager.getTotalClippedCount(activity);
					if (serviceClippedCouponsCount != -1) {
						showClippedCouponBotton(activity, view, serviceClippedCouponsCount);
					} else {
						showClippedCouponBotton(activity, view, 0);
					}
				}
			}
		}

		@Override
		public void onFailure(DOServiceException doServiceException) {
		}
		
        @Override
        public void onCancel() {
        }
	}
}
