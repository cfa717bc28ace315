/*
 * Runs the sign-in chain that leads into the steps page. validateAccessToken sends an adaptive
 * login built from the token, the current time and the last known location. Success or an
 * already-logged-in code opens WalkWithWagHtml. Other codes make startStepAutoLogin replay stored
 * credentials through startLogin, and with none stored startAutoLogOut clears the session and
 * starts a fresh login. Cancel and failure callbacks call dismiss on the field created in
 * onCreate, so that field must exist before any callback arrives.
 */
package com.calberel.connector.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.loopj.android.http.PersistentCookieStore;
import com.veltatia.mobile.walgreen.CalberelBaseActivity;
import com.veltatia.mobile.walgreen.app.util.Common;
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
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.momentummap.bl.StepsManager;
import com.calberel.android.application.momentummap.ui.WalkWithWagHtml;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.exception.NetworkException;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.helper.LoginORMHelper;
import com.calberel.child.sdk.model.ChildAppUiConfig;
import com.calberel.child.sdk.model.LoginResponseDbModel;
import com.calberel.child.sdk.util.ConnectorAppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectorHomeScreenBaseActivity extends CalberelBaseActivity {

	/**
	 * Holds the login row read by the latest startStepAutoLogin call; each call reads it again.
	 */
	private LoginResponseDbModel loginResponseModel;
	
	/**
	 * The object whose dismiss() the login callbacks call; it is set in onCreate and is never null
	 * after that.
	 */
	private ConnectorHomeScreenActivity connectorHomeScreenActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		connectorHomeScreenActivity = new ConnectorHomeScreenActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The success code is checked before the request code, so a login success from any request
		// opens the steps flow. Home-up navigation applies only to LOGIN_REQUEST_CODE, and every
		// other result is dropped here.
		if (resultCode == WagConnectAppLoginManager.LOGIN_SUCCESS_RESULT_CODE) {
			StepsManager.navigateToStepsFlow(this);
		}
		else if(resultCode == WagConnectAppLoginManager.LOGIN_HOME_UP_NAVIGATION_CODE && requestCode == WagConnectAppLoginManager.LOGIN_REQUEST_CODE){
			Common.goToHome(this);
		}
		
	}
	protected void validateAccessToken(String accessToken , final Activity activity) {
		// "HH" gives 24-hour hours, so a morning time and an afternoon time format differently.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		// For example, a request sent at 2:05 PM carries "14:05" as the time part of currTime.
		Date date = new Date();
		String currTime = df.format(date);
		// With no last known location both coordinates are sent as empty strings rather than
		// omitted.
		String latitude = "";
		String longitude = "";
		Location location = Common.getLastKnownLocation(activity);
		if(location != null)
		{
			// String.valueOf writes the full double, for example 41.8781 becomes "41.8781".
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
		}
		AdaptiveLoginRequest adaptiveloginRequest = new AdaptiveLoginRequest(accessToken,
				"EXT", latitude, longitude, "false", "preferredStoreNumber", currTime);
		ConnectAppLoginServiceManager.doAdaptiveLogin(activity, adaptiveloginRequest, new LoginServiceRequestListener<AdaptiveLoginResponse>() {
			@Override
			public void onCancel() {
				connectorHomeScreenActivity.dismiss();
			}

			@Override
			public void onFailure(LoginServiceException error) {
				connectorHomeScreenActivity.dismiss();
			}

			@Override
			public void onSuccess(AdaptiveLoginResponse response) {
				// isSuccess opens the page without dismissing. The already-logged-in code
				// dismisses first and then opens it. Any other code falls back to
				// stored-credential login, which needs getMessages() to be non-null.
				if (response.isSuccess()) {
					Intent serviceIntent = new Intent(ConnectorHomeScreenBaseActivity.this,
							WalkWithWagHtml.class);
					startActivity(serviceIntent);
				} else if (response.getMessages().getCode()
						.equalsIgnoreCase(ConnectorAppConstants.ALREADY_LOGGED_IN)) {

					connectorHomeScreenActivity.dismiss();
					Intent serviceIntent = new Intent(ConnectorHomeScreenBaseActivity.this,
							WalkWithWagHtml.class);
					startActivity(serviceIntent);
				} else {
					startStepAutoLogin();
				}

			}
		},Common.getAppVersion(getApplication()));
	}


	protected void startStepAutoLogin() {

		LoginORMHelper loginORMHelper = new LoginORMHelper(getApplicationContext());
		loginResponseModel = loginORMHelper.getLoginResponse();

		// Both fields must be non-null and non-empty; equalsIgnoreCase("") is true only for an
		// empty string.
		if (null != loginResponseModel && loginResponseModel.getUserName()!=null && loginResponseModel.getPassword()!=null &&
				!loginResponseModel.getUserName().equalsIgnoreCase("") && !loginResponseModel.getPassword().equalsIgnoreCase("")) {
			try {
				ChildAppUiConfig applicationUiConfig = WagSdkContextFactory.getInstance(getApplication()).getWagContext()
						.getApplicationUiConfig();
				// The photo and loyalty indicator flags come from the SDK's UI config and are
				// boxed into the request.
				LoginRequest loginRequest = new LoginRequest(Common.getAppVersion(WagSdkContextFactory.getChildApplication()), loginResponseModel.getUserName(),
						loginResponseModel.getPassword(), Boolean.valueOf(applicationUiConfig.getLoginIndicatorConfig().isPhotoIndicator()), 
						Boolean.valueOf(applicationUiConfig.getLoginIndicatorConfig().isLoyaltyIndicator()));	
				startLogin(loginRequest,ConnectorHomeScreenBaseActivity.this);
			} catch (Exception e) {
				Common.printStackTrace(e, "WagContextImpl");
			}
		} 
		else {
			// Without usable stored credentials the user is logged out so they can sign in again.
			startAutoLogOut(ConnectorHomeScreenBaseActivity.this);
		}

	}
	private void startAutoLogOut(final Activity activity) {
		WagConnectAppLoginManager.doLogout(activity, new WagLoginServiceCallback <LogoutResponse>() {
			@Override
			public void onAutoLoginStart() {
			}
			@Override
			public void onSuccess(LogoutResponse response) {
				// Async cookies, then persisted cookies, then the in-memory session are cleared
				// before the login flow starts, so the new login does not carry the old session.
				try {
					NetworkManager.clearAsyncCookie();
					PersistentCookieStore persistentCookieStore = new PersistentCookieStore(activity);
					persistentCookieStore.clear();
					AuthenticatedUser.getInstance().doSessionOut();
					// The login starts with the same flags the landing screen uses, but with no
					// callback.
					LoginRequestData loginData = new LoginRequestData(true, false, true);
					try {
						WagConnectAppLoginManager.doLogin(ConnectorHomeScreenBaseActivity.this, false, loginData, null);
					} catch (WagLoginException e) {
						e.printStackTrace();
					}
				} catch (NetworkException networkError) {
					networkError.printStackTrace();
				}
			}
			// Logout errors and cancels do nothing, so no dismiss happens on these paths.
			@Override
			public void onError(WagLoginException wagLoginException) {
			}
			@Override
			public void onCancel() {
			}
		});
	}
	private void startLogin(LoginRequest loginRequest ,final  Activity activity) {
		WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {
			@Override
			public void onAutoLoginStart() {
			}
			@Override
			public void onError(WagLoginException errorMsg) {
				connectorHomeScreenActivity.dismiss();
			}
			@Override
			public void onCancel() {
				connectorHomeScreenActivity.dismiss();
			}
			@Override
			public void onSuccess(LoginResponse response) {
				// A null or unsuccessful response does nothing, with neither dismiss nor
				// navigation.
				if(response!=null && response.isSuccess()){
					connectorHomeScreenActivity.dismiss();
					Intent serviceIntent = new Intent(ConnectorHomeScreenBaseActivity.this,
							WalkWithWagHtml.class);
					startActivity(serviceIntent);
				}
			}
		};
		WagLoginService.getInstance().doLogin(activity, loginRequest, autoLoginServiceCallback);
	
	}
}
