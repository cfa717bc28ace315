/*
 * Routes a tap on a momentum map offer to a screen chosen by the offer's map type, and for the
 * walking feature runs a login-gated flow. A walk offer may need login: an authenticated user goes
 * straight on, stored credentials trigger an automatic login, and otherwise the login or landing
 * screen opens. After a successful login, the user's loyalty state picks the steps page, a
 * pharmacy info form or a rewards registration form. A static progress dialog is shown when
 * automatic login starts and is dismissed through loginHandler when the login succeeds or fails.
 */
package com.calberel.android.application.momentummap.bl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginErrorHandler;
import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.momentummap.model.CalberelOffer;
import com.calberel.android.application.momentummap.ui.WalkWithWagHtml;
import com.calberel.android.application.momentummap.ui.WalkWithWagLanding;
import com.calberel.android.application.momentummap.ui.WalkWithCalberelHelper;
import com.calberel.connector.R;

public class StepsManager
{
  final int SHOW_SUCCESSFUL_LOGOUT = 2523;
  /**
   * Message code that loginHandler acts on; it ignores any other what value.
   */
  private static final int DISMISS_DIALOG = 4;
  /**
   * Shared by all flows: showProgressDialog sets it, and loginHandler clears it after dismissal.
   */
  private static WalgreenProgressDialog progressDialog;
  static Handler loginHandler = new Handler()
  {
    public void handleMessage(Message pMessage)
    {
      // Only DISMISS_DIALOG falls out of the switch to the dismissal below; every other code
      // returns at default.
      switch (pMessage.what)
      {
      default:
        return;
      case DISMISS_DIALOG:
      }
      // The reference is cleared after dismissing, so a later DISMISS_DIALOG finds null and does
      // nothing.
      if ((StepsManager.progressDialog != null) && (StepsManager.progressDialog.isShowing()))
      {
        StepsManager.progressDialog.dismiss();
        StepsManager.progressDialog = null;
      }
    }
  };

  /**
   * Types are matched case-insensitively, so "WALK" also takes the steps path; an offer whose map
   * type is null matches none of the three branches, and nothing opens.
   */
  public static void doStepsNavigation(Activity activity, CalberelOffer wagOffers)
  {
    if ((wagOffers.mMapType != null) && ("walk".equalsIgnoreCase(wagOffers.mMapType)))
    {
      onClickStepsFeature(activity, wagOffers);
      return;
    }
    // Any type other than walk and insurance_scan opens the steps web container with the offer
    // URL, header image name, type and login flag.
    if ((wagOffers.mMapType != null) && (!"insurance_scan".equalsIgnoreCase(wagOffers.mMapType)))
    {
      Intent serviceIntent = LaunchIntentManager.getStepsWWWContainer(activity, new Intent());
      serviceIntent.putExtra("webcontainer_url", wagOffers.mOfferWebUrl);
      serviceIntent.putExtra("header", wagOffers.mOfferImageName);
      serviceIntent.putExtra("mmap_type", wagOffers.mMapType);
      serviceIntent.putExtra("need_login", wagOffers.needLogin());
      activity.startActivity(serviceIntent);
      return;
    }
    // insurance_scan uses the same container, but only on API 14 (Ice Cream Sandwich) or later;
    // older devices get an unavailable alert instead.
    if ((wagOffers.mMapType != null) && ("insurance_scan".equalsIgnoreCase(wagOffers.mMapType)))
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
        Intent serviceIntent = LaunchIntentManager.getStepsWWWContainer(activity, new Intent());
        serviceIntent.putExtra("webcontainer_url", wagOffers.mOfferWebUrl);
        serviceIntent.putExtra("header", wagOffers.mOfferImageName);
        serviceIntent.putExtra("mmap_type", wagOffers.mMapType);
        serviceIntent.putExtra("need_login", wagOffers.needLogin());
        activity.startActivity(serviceIntent);
      }
      else
        CommonAlert.showAlert(activity.getApplication().getString(R.string.insurance_scan_unavailable),"", activity);
  }

  private static void onClickStepsFeature(Activity activity, CalberelOffer wagOffers)
  {
    // The URL is stored before any branch, so it is saved even when the user is sent to log in or
    // is shown a connectivity alert.
    CalberelSharedPreferenceManager.setOfferWebUrl(wagOffers.mOfferWebUrl, activity);
    if (wagOffers.needLogin())
    {
      // A map-type offer needs both an internet connection and airplane mode off before the walk
      // flow starts.
      if (wagOffers.isMapType())
      {
        if ((Common.isInternetAvailable(activity)) && (!Common.isAirplaneModeOn(activity)))
          doWalkWithWag(activity, wagOffers);
        else
          CommonAlert.internetAlertMsg(activity);
      }
      else if (WalkWithCalberelHelper.hasStoredUserAndPasswords(activity.getApplication()))
      {
        // Without map type, stored credentials start an automatic login with relogin false; if
        // none are stored, the login screen opens in WALKWITHWAG mode.
        doLogin(activity, activity.getString(R.string.progress_auto_login), false);
      }
      else
      {
        Intent intent = new Intent(activity, Login.class);
        intent.putExtra("MODE", "WALKWITHWAG");
        activity.startActivity(intent);
      }
    }
    else
    {
      // For app version 5.2 the URL ends in
      // "?templateId=w&deviceInfo=ANDROID&appVer=5.2&appType=CALBEREL&onetime_overlay=true".
      String weburl = wagOffers.mOfferWebUrl + "?templateId=w&deviceInfo=ANDROID&appVer=" + Common.getAppVersion(activity.getApplication()) + "&appType=CALBEREL&onetime_overlay=true";
      // Offers that need no login open directly in the generic web activity, which gets the built
      // URL under WEB_URL rather than webcontainer_url.
      Intent serviceIntent = new Intent(activity, CommonWebActivity.class);
      serviceIntent.putExtra("WEB_URL", weburl);
      serviceIntent.putExtra("header", wagOffers.mOfferImageName);
      activity.startActivity(serviceIntent);
    }
  }

  private static void showWalkWithWagLanding(Activity activity, CalberelOffer wagOffers)
  {
    Intent intent = new Intent(activity, WalkWithWagLanding.class);
    // A null offer, as passed from onLoginFailure, gives an empty header.
    if (wagOffers != null)
      intent.putExtra("header", wagOffers.mOfferImageName);
    else
      intent.putExtra("header", "");
    activity.startActivity(intent);
  }

  private static void startAutoLoginForSteps(Activity activity, CalberelOffer wagOffers)
  {
    // An unauthenticated walk user with saved credentials logs in automatically; otherwise the
    // landing page opens with the offer's header.
    if (WalkWithCalberelHelper.hasStoredUserAndPasswords(activity.getApplication()))
    {
      doLogin(activity, activity.getString(R.string.progress_auto_login), false);
      return;
    }
    showWalkWithWagLanding(activity, wagOffers);
  }

  /**
   * The progress dialog appears only if the login manager calls onAutoLoginStart. A
   * WagLoginException thrown synchronously is printed, any dialog is dismissed and the error
   * alert is shown, as for onError.
   */
  private static void doLogin(final Activity activity, final String progressDialogTitle, boolean relogin)
  {
    WagLoginServiceCallback<LoginResponse> wagLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>()
    {
      public void onSuccess(LoginResponse loginResponse)
      {
        // The dismiss message is sent before navigating, so the dialog from onAutoLoginStart is
        // closed ahead of the next screen.
        StepsManager.loginHandler.sendEmptyMessage(DISMISS_DIALOG);
        StepsManager.onLoginSuccess(activity);
      }

      public void onError(WagLoginException loginError)
      {
        StepsManager.loginHandler.sendEmptyMessage(DISMISS_DIALOG);
        StepsManager.onLoginFailure(activity, loginError);
      }

      public void onCancel()
      {
      }

      public void onAutoLoginStart()
      {
        StepsManager.showProgressDialog(activity, progressDialogTitle);
      }
    };

    // The request carries the current user's photo indicator; doWalkWithWag passes relogin true
    // only for an authenticated user without the loyalty indicator.
    LoginRequestData loginData = new LoginRequestData(true, AuthenticatedUser.getInstance().getPhotoIndicator(), true);
    loginData.setRelogin(relogin);
    try
    {
      WagConnectAppLoginManager.doLogin(activity, true, loginData, wagLoginServiceCallback);
      return;
    }
    catch (WagLoginException e)
    {
      e.printStackTrace();
      loginHandler.sendEmptyMessage(DISMISS_DIALOG);
      onLoginFailure(activity, e);
      return;
    }
  }

  private static void onLoginFailure(final Activity activity, WagLoginException error)
  {
    // LoginErrorHandler receives the error inside a Message, with what set to 1 and the exception
    // as obj.
    Message msg = new Message();
    msg.what = 1;
    msg.obj = error;
    LoginErrorHandler loginErrorHandler = new LoginErrorHandler();
    loginErrorHandler.showErrorAlert(activity, msg, new DialogInterface.OnClickListener()
    {
      // After the alert is acknowledged, the landing page opens only when no credentials are
      // stored; otherwise the user stays on the current screen.
      public void onClick(DialogInterface dialog, int which)
      {
        if (!WalkWithCalberelHelper.hasStoredUserAndPasswords(activity.getApplication()))
          StepsManager.showWalkWithWagLanding(activity, null);
      }
    });
  }

  private static void onLoginSuccess(Activity activity)
  {
    navigateToStepsFlow(activity);
  }

  private static void doWalkWithWag(Activity activity, CalberelOffer wagOffers)
  {
    AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
    // An authenticated user with the loyalty indicator skips login, and one without it is logged
    // in again with relogin set; an unauthenticated user goes through startAutoLoginForSteps.
    if (currentUser.isAuthenticated())
    {
      if (currentUser.getLoyaltyIndicator())
        navigateToStepsFlow(activity);
      else
        // Logged in without loyalty data: log in again to refresh it
        doLogin(activity, activity.getString(R.string.loading), true);
    }
    else
    {
      startAutoLoginForSteps(activity, wagOffers);
    }
  }

  /**
   * Checks run in order: a loyalty user gets the steps page, a non-loyalty user with the required
   * info gets the pharmacy user info form, and anyone else gets rewards registration. A successful
   * login also ends here.
   */
  public static void navigateToStepsFlow(Activity activity)
  {
    AuthenticatedUser currentUser = AuthenticatedUser.getInstance();
    if (currentUser.isLoyaltyUser())
      callWalkwithWagHtml(activity);
    else if (currentUser.hasLoyaltyRequiredInfo())
      callLoyaltyPharmFlow(activity);
    else
      callLoyaltyLightRegFlow(activity);
  }

  private static void showProgressDialog(Activity activity, String title)
  {
    // This overwrites the shared reference, so loginHandler can dismiss only the most recently
    // shown dialog.
    progressDialog = new WalgreenProgressDialog(activity, title, activity.getString(R.string.pleasewait), false, false);
    progressDialog.show();
  }

  private static void callLoyaltyPharmFlow(Activity activity)
  {
    activity.startActivity(LaunchIntentManager.getRewardsPharmacyUserInfoIntent(activity, new Intent(), "FROM", true));
  }

  private static void callLoyaltyLightRegFlow(Activity activity)
  {
    activity.startActivity(LaunchIntentManager.getRewardsRegistrationIntent(activity, new Intent(), "FROM", true));
  }

  private static void callWalkwithWagHtml(Activity activity)
  {
    // Connectivity is checked again here because this method is reached after a login as well as
    // from the walk branch, which has already checked.
    if ((Common.isInternetAvailable(activity)) && (!Common.isAirplaneModeOn(activity)))
    {
      Intent intent = new Intent(activity, WalkWithWagHtml.class);
      activity.startActivity(intent);
      return;
    }
    CommonAlert.internetAlertMsg(activity);
  }
}
