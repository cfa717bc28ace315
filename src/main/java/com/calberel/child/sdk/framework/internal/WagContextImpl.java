/*
 * Runs the SDK's session checks. loadAdaptivePage loads the stored login record from
 * LoginORMHelper into the loginResponse field. It then validates the stored access token with an
 * adaptive login call, logs in with stored credentials, opens the login view, or tells the
 * listener to go to login. Results come back through OnValidSessionAvailableListener, and failure
 * alerts have an OK button that reopens the login view. loginResponse is shared by
 * loadAdaptivePage, openLoginViewInSDK and the adaptive-login callback, so the callback sees
 * whichever record was loaded last.
 */
package com.calberel.child.sdk.framework.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import com.loopj.android.http.PersistentCookieStore;
import com.veltatia.mobile.walgreen.Alert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.ConnectAppLoginServiceManager;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.WagLoginService;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.LoginServiceException;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.listener.LoginServiceRequestListener;
import com.calberel.android.application.login.platform.network.request.AdaptiveLoginRequest;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.dialog.LoginController;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.core.AsyncConnectionHandler;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.child.sdk.WagSdkContext;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.listeners.OnValidSessionAvailableListener;
import com.calberel.child.sdk.model.ChildAppUiConfig;
import com.calberel.child.sdk.model.LoginResponseDbModel;
import com.calberel.child.sdk.model.UiConfiguration;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;
import com.calberel.child.sdk.util.ConnectorAppConstants;
import com.calberel.connector.R;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class WagContextImpl implements WagSdkContext
{
  /**
   * Static, so all instances share it, and each constructor call replaces it. It is read only for
   * the logged-out flag checks in loadAdaptivePage.
   */
  private static Application application;
  public static String LOG_TAG = WagContextImpl.class.getSimpleName();
  private LoginResponseDbModel loginResponse;
  private UiConfiguration uiConfiguration;

  /**
   * Protected, so instances are made from this package; WagSdkContextFactory creates one and
   * passes in the child Application.
   */
  protected WagContextImpl(Application context)
  {
    application = context;
  }

  /**
   * Builds the OK-button handler for the failure alerts below. Tapping OK reopens the SDK login
   * view for the same activity, so the user can go on after a failed call.
   */
  private DialogInterface.OnClickListener getServiceFailedOnClickListener(final OnValidSessionAvailableListener onValidSessionAvailableListener, final Activity activity)
  {
    return new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        WagContextImpl.this.openLoginViewInSDK(activity);
      }
    };
  }

  /**
   * Logs out through WagConnectAppLoginManager. Only onSuccess does anything, so a cancelled or
   * failed logout leaves local state as it was and shows nothing.
   */
  private void startLogOut(Activity activity) {
	    WagConnectAppLoginManager.doLogout(activity, 
	    		new WagLoginServiceCallback<LogoutResponse>() {
	    	/* (non-Javadoc)
	    	 * @see com.calberel.android.application.login.ui.listener.WagLoginServiceCallback#onAutoLoginStart()
	    	 */
	    	public void onAutoLoginStart() {
	    	}
	    	
			/* (non-Javadoc)
			 * @see com.calberel.android.application.login.ui.listener.WagLoginServiceCallback#onCancel()
			 */
			public void onCancel() {
			}
			
			
			/* (non-Javadoc)
			 * @see com.calberel.android.application.login.ui.listener.WagLoginServiceCallback#onSuccess(java.lang.Object)
			 */
			public void onSuccess(LogoutResponse obj) {
				// Local state is cleared in this order: the logout success action, saved
				// credentials, the in-memory session, the stored access token, then cookies.
				LoginController.doActionForLogoutSuccess(activity, false);
				
				 LoginInfo.getInstance(WagSdkContextFactory.getChildApplication()).resetCredentials(null);
			     AuthenticatedUser.getInstance().doSessionOut();
			     
			     LoginORMHelper objORMHelper = new LoginORMHelper(activity);
			     // A SQLException while deleting the token is only logged; the cookie clearing and
			     // the login launch still run.
			     try {
				     objORMHelper.deleteLocalAccessToken();
			     } catch (SQLException e1) {
				     Common.printStackTrace(e1, LOG_TAG);
			     }
			     // Both clears share one try block. If clearAsyncCookie throws NetworkException,
			     // the persistent cookie store is not cleared, but the login launch still runs.
			     try {
				     NetworkManager.clearAsyncCookie();
				     PersistentCookieStore cookieStore = new PersistentCookieStore(activity);
				     cookieStore.clear();
			     } catch (NetworkException e) {
				     Common.printStackTrace(e, LOG_TAG);
			     }
			     
			     // Same request flags as openLoginViewInSDK (loyalty on, photo off, close screen
			     // on), sent with extra keys for the login screen.
			     LoginRequestData loginRequestData = new LoginRequestData();
			     loginRequestData.setLoyaltyIndicator(true);
			     loginRequestData.setPhotoIndicator(false);
			     loginRequestData.setCloseLoginScreen(true);
			     Intent loginIntent = new Intent();
			     loginIntent.putExtra("logindata", loginRequestData);
			     loginIntent.putExtra(ConnectorAppConstants.M_IMMUNIZATION_HEADER_KEY, true);
			     loginIntent.putExtra("SHOW_USER_NAME", true);
				// Started for a result, so the login outcome comes back to this activity's
				// onActivityResult with WagConnectAppLoginManager.LOGIN_REQUEST_CODE.
				activity.startActivityForResult(LaunchIntentManager.getLoginIntent(activity.getApplicationContext(),loginIntent),WagConnectAppLoginManager.LOGIN_REQUEST_CODE);
			}
			
			/* (non-Javadoc)
			 * @see com.calberel.android.application.login.ui.listener.WagLoginServiceCallback#onError(com.calberel.android.application.login.exception.WagLoginException)
			 */
			public void onError(WagLoginException errorMsg) {
			}
		});
  }

  /**
   * Logs in with a username/password request. The listener hears only about success; cancel and
   * error show an alert whose OK reopens the login view.
   */
  private void startLogin(LoginRequest loginRequest, final Activity activity, final OnValidSessionAvailableListener onValidSessionAvailableListener)
  {

    WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>()
    {
      public void onAutoLoginStart()
      {
      }

      public void onCancel()
      {
        // The alert is chosen by connectivity when the callback runs: with no internet the
        // internet-connection alert appears, otherwise the generic connection-error alert.
        if (!Common.isInternetAvailable(activity))
          Alert.showAlert(activity, activity.getString(R.string.alert_InternetConnection_title), activity.getString(R.string.alert_InternetConnection), activity.getString(R.string.OK), WagContextImpl.this.getServiceFailedOnClickListener(onValidSessionAvailableListener, activity), null, null);
        else
          Alert.showAlert(activity, activity.getString(R.string.connection_error_alert_title), activity.getString(R.string.connection_error_alert_msg), activity.getString(R.string.OK), WagContextImpl.this.getServiceFailedOnClickListener(onValidSessionAvailableListener, activity), null, null);
      }

      public void onError(WagLoginException errorMsg)
      {
        // A null error shows no alert, and the listener is not called.
        if (errorMsg != null)
        {
          if (!Common.isInternetAvailable(activity))
            Alert.showAlert(activity, activity.getString(R.string.alert_InternetConnection_title), activity.getString(R.string.alert_InternetConnection), activity.getString(R.string.OK), WagContextImpl.this.getServiceFailedOnClickListener(onValidSessionAvailableListener, activity), null, null);
          else
            Alert.showAlert(activity, activity.getString(R.string.connection_error_alert_title), activity.getString(R.string.connection_error_alert_msg), activity.getString(R.string.OK), WagContextImpl.this.getServiceFailedOnClickListener(onValidSessionAvailableListener, activity), null, null);
        }
      }

      public void onSuccess(LoginResponse loginResponse)
      {
        // A null or unsuccessful response triggers nothing, so the listener gets no callback in
        // that case.
        if ((loginResponse != null) && (loginResponse.isSuccess()))
          onValidSessionAvailableListener.onValidSession(true);
      }
    };
    WagLoginService.getInstance().doLogin(activity, loginRequest, autoLoginServiceCallback);
  }

  /**
   * Sends the stored access token in an adaptive login request, together with the current time and
   * the last known location. The next step is then chosen from the response.
   */
  @SuppressLint({"SimpleDateFormat"})
  private void validateAccessToken(String accessToken, final Activity activity, final OnValidSessionAvailableListener onValidSessionAvailableListener)
  {
	  String currTime,latitude,longitude;
	  // HH is the 24-hour field, so 14:05 and 02:05 format with different hours. It also uses
	  // the default locale, which is what the SuppressLint covers.
	  DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	  Date date = new Date();
	  currTime = dateFormat.format(date);
	  // Without a last known location both coordinates stay empty strings. With one,
	  // String.valueOf gives the plain double text, e.g. 41.5 becomes "41.5".
	  latitude = "";
	  longitude = "";
	  Location location = Common.getLastKnownLocation(activity);
    if (location != null) {
    	latitude = String.valueOf(location.getLatitude());
    	longitude = String.valueOf(location.getLongitude());
    }
	  
	// Argument order follows the AdaptiveLoginRequest constructor: token, the literal "EXT",
	// latitude, longitude, the literals "false" and "preferredStoreNumber", then the formatted
	// time.
	AdaptiveLoginRequest adaptiveloginRequest = new AdaptiveLoginRequest(accessToken, "EXT", latitude, longitude, "false", "preferredStoreNumber", currTime);
    
    ConnectAppLoginServiceManager.doAdaptiveLogin(activity,adaptiveloginRequest ,new LoginServiceRequestListener<AdaptiveLoginResponse>()
    {
      public void onCancel()
      {
      }
      // Any failure shows one of two alerts, chosen by connectivity as in startLogin; the listener
      // is not called.
      public void onFailure(LoginServiceException error)
      {
        if (!Common.isInternetAvailable(activity)) {
          Alert.showAlert(activity, activity.getString(R.string.alert_InternetConnection_title), activity.getString(R.string.alert_InternetConnection), activity.getString(R.string.OK), WagContextImpl.this.getServiceFailedOnClickListener(onValidSessionAvailableListener, activity), null, null);
        } else {
        	Alert.showAlert(activity, activity.getString(R.string.connection_error_alert_title), activity.getString(R.string.connection_error_alert_msg), activity.getString(R.string.OK), WagContextImpl.this.getServiceFailedOnClickListener(onValidSessionAvailableListener, activity), null, null);
        }
      }

      public void onSuccess(AdaptiveLoginResponse adaptiveloginresponse)
      {
        // A successful response counts as a valid session. So does a message code equal to
        // ALREADY_LOGGED_IN, ignoring case.
        if (adaptiveloginresponse.isSuccess())
        {
          onValidSessionAvailableListener.onValidSession(true);
        }
        else if (adaptiveloginresponse.getMessages().getCode().equalsIgnoreCase(ConnectorAppConstants.ALREADY_LOGGED_IN))
        {
          onValidSessionAvailableListener.onValidSession(true);
        }
        else if ((WagContextImpl.this.loginResponse.getUserName() != null) && (WagContextImpl.this.loginResponse.getPassword() != null) && (!WagContextImpl.this.loginResponse.getUserName().equalsIgnoreCase("")) && (!WagContextImpl.this.loginResponse.getPassword().equalsIgnoreCase("")))
        {	
          // Any failure here is logged, including a null UI config when initUiConfiguration
          // was never called. The listener is then sent to login.
          try
          {
            // Reached only when the stored username and password are both non-empty. They are read
            // from the loginResponse field as loaded before the request was sent, and a later
            // loadAdaptivePage or openLoginViewInSDK call replaces that field. The photo and
            // loyalty flags come from the app's UI config.
            ChildAppUiConfig applicationUiConfig = WagSdkContextFactory.getInstance(activity.getApplication()).getWagContext().getApplicationUiConfig();
            LoginRequest loginRequest = new LoginRequest(Common.getAppVersion(WagSdkContextFactory.getChildApplication()), WagContextImpl.this.loginResponse.getUserName(), WagContextImpl.this.loginResponse.getPassword(), Boolean.valueOf(applicationUiConfig.getLoginIndicatorConfig().isPhotoIndicator()), Boolean.valueOf(applicationUiConfig.getLoginIndicatorConfig().isLoyaltyIndicator()));
            WagContextImpl.this.startLogin(loginRequest, activity, onValidSessionAvailableListener);
          }
          catch (Exception e)
          {
            Common.printStackTrace(e, "WagContextImpl");
            onValidSessionAvailableListener.goToLogin();
          }
        }
        else
        {
          // Without usable credentials, saved cookies from the persistent store are added to the
          // login manager's cookie store and handed to AsyncConnectionHandler, then logout starts.
          // With no saved cookies nothing happens, and the listener is not called.
          PersistentCookieStore cookieStore = new PersistentCookieStore(WagSdkContextFactory.getChildApplication());
          List<Cookie> listOfCookies = cookieStore.getCookies();
          if (listOfCookies.size() > 0)
          {
            try
            {
              CookieStore oldCookieStore = ConnectAppLoginServiceManager.getCookie();
              for (int i = 0; i < listOfCookies.size(); i++) {
            	  oldCookieStore.addCookie(listOfCookies.get(i));
              }
              AsyncConnectionHandler.setCookies(oldCookieStore);
            }
            catch (NetworkException e)
            {
              // A NetworkException while merging cookies is printed, and the logout below still
              // starts.
              e.printStackTrace();
            }
            WagContextImpl.this.startLogOut(activity);
          }
        }
      }
    }, 
    Common.getAppVersion(WagSdkContextFactory.getChildApplication()));
  }

  @Override
  public LoginResponseDbModel getWagUserFromFlagshipApp() {
    // Always returns null, so no user is supplied from here.
    return null;
  }

  /**
   * Reloads the stored login record into loginResponse each time. A missing record sends the
   * listener straight to login.
   */
  public void loadAdaptivePage(Activity activity, boolean isafterlogout, OnValidSessionAvailableListener onValidSessionAvailableListener)
  {
    LoginORMHelper loginORMHelper = new LoginORMHelper(activity);
    loginResponse = loginORMHelper.getLoginResponse();
    if (loginResponse != null)
    {
        // With a non-empty access token, an authenticated in-memory user has the token validated
        // directly; the other cases are checked below.
        if ((loginResponse.getAccessToken() != null) && (!loginResponse.getAccessToken().equalsIgnoreCase(""))){
        	AuthenticatedUser authenticateuser = AuthenticatedUser.getInstance();
        if ((authenticateuser != null) && (authenticateuser.isAuthenticated()))
        	validateAccessToken(loginResponse.getAccessToken(), activity, onValidSessionAvailableListener);
      else {
          // Not authenticated: the token is validated only if the stored username and password are
          // non-empty and the logged-out flag is not set. It first records the
          // opted-for-auto-login code; otherwise the login view opens.
          if ((loginResponse.getUserName() != null) && (loginResponse.getPassword() != null) && (!loginResponse.getUserName().equalsIgnoreCase("")) && (!loginResponse.getPassword().equalsIgnoreCase("")) && (!WagSdkSharedPreferenceManager.getIsLoggedOutKey(application))) {
            Common.updateOmniture(R.string.omnitureCodeOptedForAutoLogin, null, null, null, null, activity.getApplication());
            validateAccessToken(loginResponse.getAccessToken(), activity, onValidSessionAvailableListener);
          } else {
            openLoginViewInSDK(activity);
          }
        }
      }else if((loginResponse.getUserName() != null) && (loginResponse.getPassword() != null) && (!isafterlogout) && (!loginResponse.getUserName().equalsIgnoreCase("")) && (!loginResponse.getPassword().equalsIgnoreCase("")) && (WagSdkSharedPreferenceManager.getIsLoggedOutKey(application))){
        // Reached when there is no access token, the stored username and password are non-empty,
        // isafterlogout is false and the logged-out flag is set. It logs in with the stored
        // credentials, and any exception sends the listener to login instead.
        try {
          Common.updateOmniture(R.string.omnitureCodeOptedForAutoLogin, null, null, null, null, activity.getApplication());
          ChildAppUiConfig applicationUiConfig = WagSdkContextFactory.getInstance(activity.getApplication()).getWagContext().getApplicationUiConfig();
          LoginRequest loginRequest = new LoginRequest(Common.getAppVersion(WagSdkContextFactory.getChildApplication()), loginResponse.getUserName(), loginResponse.getPassword(), Boolean.valueOf(applicationUiConfig.getLoginIndicatorConfig().isPhotoIndicator()), Boolean.valueOf(applicationUiConfig.getLoginIndicatorConfig().isLoyaltyIndicator()));
          startLogin(loginRequest, activity, onValidSessionAvailableListener);
        } catch (Exception e) {
          Common.printStackTrace(e, "WagContextImpl");
          onValidSessionAvailableListener.goToLogin();
        }
      } else {
        // Any other tokenless record, such as one with empty credentials or isafterlogout set to
        // true, goes to login.
        onValidSessionAvailableListener.goToLogin();
      }
    }
    else
     onValidSessionAvailableListener.goToLogin();
  }
  
  

  @Override
  public void openLoginViewInSDK(Activity activity)
  {
    // The login screen always gets loyalty on, photo off and close-screen on.
    LoginRequestData loginRequestData = new LoginRequestData();
    loginRequestData.setLoyaltyIndicator(true);
    loginRequestData.setPhotoIndicator(false);
    loginRequestData.setCloseLoginScreen(true);
    LoginORMHelper loginORMHelper = new LoginORMHelper(activity);
    // Overwrites the shared loginResponse field with a fresh read, which the adaptive-login
    // callback also uses.
    this.loginResponse = loginORMHelper.getLoginResponse();
    try {
      // The last doLogin argument is true only when a stored record has a non-empty username. A
      // missing record or an empty username passes false.
      if (this.loginResponse != null)
        if ((this.loginResponse.getUserName() != null) && (!this.loginResponse.getUserName().equalsIgnoreCase("")))
          WagConnectAppLoginManager.doLogin(activity, false, loginRequestData, null, ConnectorAppConstants.IMMUNIZATION_CHILD_FLOW, true);
        else 
          WagConnectAppLoginManager.doLogin(activity, false, loginRequestData, null, ConnectorAppConstants.IMMUNIZATION_CHILD_FLOW, false);
      else
        WagConnectAppLoginManager.doLogin(activity, false, loginRequestData, null, ConnectorAppConstants.IMMUNIZATION_CHILD_FLOW, false); 
    } catch (WagLoginException e) {
    // A WagLoginException from doLogin is only logged; nothing else is reported to the caller.
    Common.printStackTrace(e, "WagContextImpl"); 
    }
  }

  @Override
  public void initUiConfiguration(UiConfiguration config)
  {
    // Stored as given. Passing null makes getApplicationUiConfig return null again.
    this.uiConfiguration = config;
  }

  @Override
  public ChildAppUiConfig getApplicationUiConfig() {
    // Returns null until initUiConfiguration has supplied a configuration.
    ChildAppUiConfig uiConfig = null;
    if (this.uiConfiguration != null) {
      uiConfig = this.uiConfiguration.getApplicationUiConfig();
    }
    return uiConfig;
  }

}
