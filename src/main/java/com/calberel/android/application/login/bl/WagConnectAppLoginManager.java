/*
 * Runs login, auto-login, logout and session re-validation for the app, choosing between a network
 * login with stored or current-user credentials and launching the login screen. Auto-login
 * requests share one static state flag and one static queue of callbacks, so callers that arrive
 * while a request is running are queued and all get the same result. When a result calls for
 * two-factor auth, the whole queue is handed to TwoFactorAutoLoginListener and the request stays
 * open until that flow ends. Session validation checks the server session, logs out when needed,
 * and then logs in again with the credentials it read first.
 */
package com.calberel.android.application.login.bl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.login.LoginCommon;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.model.LoginSharedPreferenceManager;
import com.calberel.android.application.login.model.LoginUserPersistenceExtended;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.application.login.twofactorauth.listener.TwoFactorAutoLoginListener;
import com.calberel.android.application.login.ui.listener.LoginSessionValidateListener;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.request.SessionValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WagConnectAppLoginManager {
	
	public static final int LOGIN_HOME_UP_NAVIGATION_CODE = 1004;
	public static final int LOGIN_SUCCESS_RESULT_CODE = 1000;
	public static final int LOGOUT_SUCCESS_RESULT_CODE = 1002;
	/**
	 * Request codes for startActivityForResult in showLoginScreen; 778 is used only when
	 * isFromSettingsMain is true, 777 otherwise.
	 */
	public static final int LOGIN_REQUEST_CODE = 777;
	public static final int LOGIN_REQUEST_CODE_SETTINGS = 778;

	/**
	 * STARTED is set only from onAutoLoginStart. FINISHED is set when a result has been fanned out
	 * to the queued callbacks, or when the two-factor flow that took over the request ends.
	 */
	private enum loginState{STARTED,FINISHED};
	/**
	 * Process-wide flag shared by every doAutoLogin(Activity, callback, boolean) call; while
	 * STARTED, new callers are queued instead of sending another request.
	 */
	private static loginState currentLoginState = loginState.FINISHED;
	/**
	 * Callbacks waiting on the current auto-login; a new list replaces it each time a request
	 * starts from the FINISHED state.
	 */
	private static List<WagLoginServiceCallback<LoginResponse>> callbacksList = null;

	/** Handed to the two-factor listener ahead of the queue, so the request ends with that flow. */
	private static final WagLoginServiceCallback<LoginResponse> twoFactorEndCallback = new WagLoginServiceCallback<LoginResponse>() {
		@Override
		public void onSuccess(LoginResponse responseObj) {
			currentLoginState = loginState.FINISHED;
		}

		@Override
		public void onError(WagLoginException errorMsg) {
			currentLoginState = loginState.FINISHED;
		}

		@Override
		public void onCancel() {
			currentLoginState = loginState.FINISHED;
		}

		@Override
		public void onAutoLoginStart() {
		}
	};
	
	/**
	 * Wraps the caller's callback in one that fans each outcome out to the queue, then either
	 * starts a request or joins the one running. Example: caller A finds FINISHED, so the queue
	 * becomes [A] and doLogin runs; its onAutoLoginStart sets STARTED. Caller B then finds
	 * STARTED, so the queue becomes [A, B] and one response reaches both. With isFromHome true,
	 * two-factor codes are not redirected and go straight to the queue.
	 */
	public static void doAutoLogin(Activity activity, WagLoginServiceCallback<LoginResponse> wagLoginServiceCallbacksList, boolean isFromHome) {
		
		final Activity callBackActivity = activity;
		final boolean fromHome = isFromHome;
		WagLoginServiceCallback<LoginResponse> wagLoginServiceCallback = new WagLoginServiceCallback<LoginResponse>() {
		
			@Override
			public void onSuccess(LoginResponse responseObj) {
				
				if(Common.DEBUG){
					Log.e("Service", "On Success");
				}
				
				// Counted as a successful auto-login for any onSuccess, even when the response
				// itself reports isSuccess false.
				LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(callBackActivity.getApplication());
				
				// A failed response whose code calls for two-factor auth is handed to
				// TwoFactorAutoLoginListener with the whole queue. The state stays STARTED until
				// that flow ends, so later callers keep queuing behind it.
				if(responseObj != null && !responseObj.isSuccess() && !fromHome && TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(responseObj.getErrorCode())){
					
					TwoFactorAutoLoginListener.getInstance().registerAutoLoginCallback(callBackActivity, responseObj.getWasRefId(), null);
					TwoFactorAutoLoginListener.getInstance().addCallbackListener(twoFactorEndCallback);
					TwoFactorAutoLoginListener.getInstance().setCallbackListener(callbacksList);
					
				}else{
					
					// Reset before the queued callbacks run, so a callback that starts a
					// new auto-login joins a fresh queue.
					currentLoginState = loginState.FINISHED;
					
					if(callbacksList != null){
						Iterator<WagLoginServiceCallback<LoginResponse>> iterator = callbacksList.iterator();
						
						while(iterator.hasNext()){
							WagLoginServiceCallback<LoginResponse> callaback = iterator.next();
							callaback.onSuccess(responseObj);
						}
					}
				}
				
			}
		
			@Override
			public void onError(WagLoginException errorMsg) {
				
				if(Common.DEBUG){
					Log.e("Service", "On Error " + errorMsg.getMessage());
				}

				// No response object exists on this path, so the two-factor listener gets an empty
				// reference id instead of getWasRefId.
				if(!fromHome && TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(String.valueOf(errorMsg.getErrorCode()))){
					
					TwoFactorAutoLoginListener.getInstance().registerAutoLoginCallback(callBackActivity, "", null);
					TwoFactorAutoLoginListener.getInstance().addCallbackListener(twoFactorEndCallback);
					TwoFactorAutoLoginListener.getInstance().setCallbackListener(callbacksList);
					
				}else{
					
					currentLoginState = loginState.FINISHED;
					// Unsuccessful auto-login is tracked only when the error is not handed to the
					// two-factor flow.
					LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(callBackActivity.getApplication());

					if(callbacksList != null){
						Iterator<WagLoginServiceCallback<LoginResponse>> iterator = callbacksList.iterator();
						
						while(iterator.hasNext()){
							WagLoginServiceCallback<LoginResponse> callaback = iterator.next();
							callaback.onError(errorMsg);
						}
					}
					
				}
			}
		
			@Override
			public void onCancel() {
				
				// Cancel ends the request at once and reaches every queued callback, with no
				// two-factor check.
				currentLoginState = loginState.FINISHED;
				
				if(Common.DEBUG){
					Log.e("Service", "onCancel");
				}
				
				if(callbacksList != null){
					Iterator<WagLoginServiceCallback<LoginResponse>> iterator = callbacksList.iterator();
					
					while(iterator.hasNext()){
						WagLoginServiceCallback<LoginResponse> callaback = iterator.next();
						callaback.onCancel();
					}
				}
			}
		
			@Override
			public void onAutoLoginStart() {
				// This is the only place STARTED is set, and doLogin calls it just before the
				// network request. Paths that throw or open the login screen therefore leave the
				// state FINISHED, so the next call starts a new request.
				currentLoginState = loginState.STARTED;
			}
		};
		
		if(currentLoginState == loginState.FINISHED){ // Only one request at a time
			
			if(Common.DEBUG){
				Log.e("Service", "Called for auto login");
			}
			
			callbacksList = new ArrayList<WagLoginServiceCallback<LoginResponse>>();
			callbacksList.add(wagLoginServiceCallbacksList);
			
			LoginRequestData loginData = new LoginRequestData(true, false, true);
			
			// When no credentials are stored, no request is made and the new queue gets no result
			// from this call.
			if(hasUsernamePassword(activity.getApplication())){
				
				try {
					// needAutoLogin is true here, so if the user is already authenticated and
					// loginData is not a re-login, doLogin throws and the catch below reports that
					// error to the queue.
					doLogin(activity, true, loginData, wagLoginServiceCallback);
				} catch (WagLoginException e1) {

					
					if(Common.DEBUG){
						Log.e("Service", "WagLoginException " + e1.getMessage());
					}
					
					currentLoginState = loginState.FINISHED;
					
					if(callbacksList != null){
						Iterator<WagLoginServiceCallback<LoginResponse>> iterator = callbacksList.iterator();
						
						while(iterator.hasNext()){
							WagLoginServiceCallback<LoginResponse> callaback = iterator.next();
							callaback.onError(e1);
						}
					}
				}
				
			}
			
		}else{
			
			if(Common.DEBUG){
				Log.e("Service", "Registered listener for callback");
			}
			
			// Joins the running request. The updated list goes to the two-factor listener as well,
			// so a caller that arrives during a two-factor flow still gets its outcome.
			callbacksList.add(wagLoginServiceCallbacksList);
			TwoFactorAutoLoginListener.getInstance().setCallbackListener(callbacksList);
		}
	
	}
	
	/**
	 * Defaults to login flow 1 and isFromSettingsMain false.
	 */
	public static void doLogin(Activity activity, boolean needAutoLogin, LoginRequestData logindata, final WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback, boolean isToShowUserName,
								boolean isFromSettings) throws WagLoginException {
		doLogin(activity, needAutoLogin, logindata, autoLoginServiceCallback, 1, isToShowUserName, isFromSettings, false);

	}
	
	
	/**
	 * Defaults to login flow 1, no user name shown, and not from settings.
	 */
	public static void doLogin(Activity activity, boolean needAutoLogin, LoginRequestData logindata, final WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback) throws WagLoginException {
		doLogin(activity, needAutoLogin, logindata, autoLoginServiceCallback, 1, false);

	}
	
	/**
	 * Single-caller variant with no queue and no shared state. It records success or failure for
	 * analytics, then either passes the result straight to the caller or, for a two-factor code,
	 * registers the two-factor flow and gives it the caller's callback in place of calling it.
	 * Callers must handle the exception that doLogin can throw.
	 */
	public static void doAutoLogin(Activity activity, boolean needAutoLogin, LoginRequestData logindata, final WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback) throws WagLoginException {
		
		final Activity callBackActivity = activity;
		
		doLogin(activity, needAutoLogin, logindata, new WagLoginServiceCallback<LoginResponse>() {
		
			@Override
			public void onSuccess(LoginResponse responseObj) {

				if(responseObj != null){
					if(responseObj.isSuccess()){
						LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(callBackActivity.getApplication());
					}else{
						LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(callBackActivity.getApplication());
					}
					
				}else{
					LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(callBackActivity.getApplication());
				}
				
				if(responseObj != null && !responseObj.isSuccess() && TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(String.valueOf(responseObj.getErrorCode()))){
					
					TwoFactorAutoLoginListener.getInstance().registerAutoLoginCallback(callBackActivity, responseObj.getWasRefId(), null);
					TwoFactorAutoLoginListener.getInstance().addCallbackListener(autoLoginServiceCallback);
					
				}else{
					
					if(autoLoginServiceCallback != null){
						autoLoginServiceCallback.onSuccess(responseObj);
					}
				}
			}
		
			@Override
			public void onError(WagLoginException errorMsg) {
				LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(callBackActivity.getApplication());

				if(TwoFactorLoginHelper.isNeedToDoTwoFactorAuth(String.valueOf(errorMsg.getErrorCode()))){

					TwoFactorAutoLoginListener.getInstance().registerAutoLoginCallback(callBackActivity, "", null);
					TwoFactorAutoLoginListener.getInstance().addCallbackListener(autoLoginServiceCallback);
					
				}else{
					
					if(autoLoginServiceCallback != null){
						autoLoginServiceCallback.onError(errorMsg);
					}
				}
				
			}
		
			@Override
			public void onCancel() {
				
				if(autoLoginServiceCallback != null){
					autoLoginServiceCallback.onCancel();
				}
			}
		
			@Override
			public void onAutoLoginStart() {
				
			}
		}, 1, false);
	}
	
	public static void doLogin(Activity activity, boolean needAutoLogin, LoginRequestData logindata, final WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback, int page,
								boolean isFromSettings)throws WagLoginException {
		doLogin(activity, needAutoLogin, logindata, autoLoginServiceCallback, page, false, isFromSettings, false);
	}
	
	
	/**
	 * Chooses one path: throw when already authenticated and no re-login is asked for; re-login
	 * with the current AuthenticatedUser's credentials; network login with stored LoginInfo
	 * credentials; or the login screen. Example: needAutoLogin true, not authenticated, no stored
	 * credentials, so showLoginScreen reports ERROR_AUTO_LOGIN_FAIL to the callback and opens the
	 * screen.
	 */
	public static void doLogin(Activity activity, boolean needAutoLogin, LoginRequestData logindata, final WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback, int whichLoginFlow,
			boolean isToShowUserName, boolean isFromSettings, boolean isFromSettingsMain)
			throws WagLoginException {

		Application application = activity.getApplication();
		boolean isLoggedInAlready = AuthenticatedUser.getInstance().isAuthenticated();
		if (Common.DEBUG) {
			Log.i("loginrequiredinfo",
					" doLogin [" + logindata + "]  Activity Name [" + activity.getClass() + "]");
		}

		/**
		 * Already logged in and auto login requested without re-login: nothing to do
		 */

		if (isLoggedInAlready && needAutoLogin && (logindata == null || !logindata.isReLogin())) {
			// Thrown rather than passed to the callback, so every caller must catch
			// WagLoginException.
			throw new WagLoginException(500);
		}

		// Checked only after the re-login test above, which allows null; from here on logindata is
		// never null, and every flag is false by default.
		if (logindata == null) {
			logindata = new LoginRequestData(false, false, false);
		}

		// Re-login reuses the credentials of the current AuthenticatedUser and returns. On
		// SignatureException it reports the error to the callback and returns.
		if (needAutoLogin && logindata.isReLogin()) {
			try {
				AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
				LoginRequest loginRequest = new LoginRequest(getApplicationVersion(application), authenticatedUser.getUsername(),
						authenticatedUser.getPassword(), logindata.isPhotoIndicator(), logindata.isLoyaltyIndicator());

				if (autoLoginServiceCallback != null) {
					autoLoginServiceCallback.onAutoLoginStart();
				}

				WagLoginService.getInstance().doLogin(activity, loginRequest, autoLoginServiceCallback);
				return;

			} catch (SignatureException e) {

				if (autoLoginServiceCallback != null) {
					autoLoginServiceCallback.onError(new WagLoginException(e));
				}
				return;
			}
		}

		// An authenticated user who did not ask for auto-login always gets the login screen.
		if (isLoggedInAlready && !needAutoLogin) {
			showLoginScreen(activity, logindata, autoLoginServiceCallback, whichLoginFlow, isToShowUserName, isFromSettings, isFromSettingsMain);
		}else{ // Need To Login
			boolean hasStoreUserCredentials = WagLoginService.getInstance().hasStoredUserAndPasswords(application);

			// Auto-login needs both the request for it and stored credentials; if either is
			// missing, the login screen is shown.
			if (needAutoLogin && hasStoreUserCredentials) {// Auto login Case

				try {

					LoginInfo loginInfo = LoginInfo.getInstance(application);

					LoginRequest loginRequest = new LoginRequest(getApplicationVersion(application), loginInfo.getUserName(),
							loginInfo.getPassword(), logindata.isPhotoIndicator(), logindata.isLoyaltyIndicator());

					if (autoLoginServiceCallback != null) {
						autoLoginServiceCallback.onAutoLoginStart();
					}

					WagLoginService.getInstance().doLogin(activity, loginRequest, autoLoginServiceCallback);

				} catch (SignatureException e) {

					autoLoginServiceCallback.onError(new WagLoginException(e));
				}
			} else { // Need To Login
				showLoginScreen(activity, logindata, autoLoginServiceCallback, whichLoginFlow, isToShowUserName, isFromSettings, isFromSettingsMain);
			}
		}
	}
	
	/**
	 * Checks the server session, then always ends in a new login. If the session is reported still
	 * active, or the check fails in any way, it logs out first; if the session is reported
	 * inactive, it logs in directly. The listener gets true only when that final login succeeds.
	 */
	public static void validateSessionAndLogin(final Activity act, final boolean loyaltyInd, final LoginSessionValidateListener loginSessionValidateListener)
	{
		// Read before the asynchronous check so the login that follows uses the credentials held
		// at this moment.
		final String username=AuthenticatedUser.getInstance().getUsername();
		final String password=AuthenticatedUser.getInstance().getPassword();
		
		try {
			SessionValidateRequest sessionValidateRequest = new SessionValidateRequest(Common.getAppVersion(act.getApplication()));
			
			PharmacyServiceManager.sessionValidate(act, sessionValidateRequest, new PharmacyUIListener<SessionValidateResponse>() {
				
				@Override
				public void onSuccess(SessionValidateResponse responseObj) {
					
					if(responseObj != null)
					{
						if(responseObj.isSuccess())
						{
							if(responseObj.isSessionState())
							{
								startLogOut(act,loyaltyInd,false,loginSessionValidateListener);
							}
							else
							{
								resetSessionAndCallAutoLoginService(act, loyaltyInd, false, username, password,loginSessionValidateListener);
							}
						}else{
							startLogOut(act,loyaltyInd,false,loginSessionValidateListener);	
						}
					}else{
						startLogOut(act,loyaltyInd,false,loginSessionValidateListener);	
					}
				}
				
				@Override
				public void onFailure(int errorCode, String errorMessage) {
					startLogOut(act,loyaltyInd,false,loginSessionValidateListener);	
				}
				
			});
			
			
		} catch (SignatureException e) {
			startLogOut(act,loyaltyInd,false,loginSessionValidateListener);				
		}
		
	
	}
	
	/**
	 * photoInd is always passed as false by validateSessionAndLogin. A logout success or error
	 * both go on to the new login; only cancel stops the chain and reports false.
	 */
	private static void startLogOut(final Activity act, final boolean loyaltyInd, final boolean photoInd,final LoginSessionValidateListener loginSessionValidateListener)
	{
		// Read before doLogout starts, so the login after a successful logout still has these
		// values, whatever doSessionOut does to the shared user.
		final String username=AuthenticatedUser.getInstance().getUsername();
		final String password=AuthenticatedUser.getInstance().getPassword();
		
		WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {

			@Override
			public void onSuccess(LogoutResponse responseObj) {
				resetSessionAndCallAutoLoginService(act, loyaltyInd, photoInd, username, password,loginSessionValidateListener);
			}

			@Override
			public void onError(WagLoginException errorMsg) {
				resetSessionAndCallAutoLoginService(act, loyaltyInd, photoInd, username, password,loginSessionValidateListener);
			}

			@Override
			public void onCancel() {
				loginSessionValidateListener.isLoginSessionValidateSuccess(false);
			}

			@Override
			public void onAutoLoginStart() {
				
			}

		};
		
		WagLoginService.getInstance().doLogout(act,autoLoginServiceCallback);
	}
	
	/**
	 * Sends one login with the given credentials and maps the outcome to a boolean for the
	 * listener: true only for a non-null response with isSuccess, false otherwise.
	 */
	private static void callAutoLoginService(final Activity act, final boolean loyaltyInd, final boolean photoInd, final String username, final String password,final LoginSessionValidateListener loginSessionValidateListener)
	{
		try {
			
			LoginRequest loginRequest = new LoginRequest(getApplicationVersion(act.getApplication()), username, password,photoInd,loyaltyInd);
			WagLoginService.getInstance().doLogin(act, loginRequest, new WagLoginServiceCallback<LoginResponse>() {

				@Override
				public void onSuccess(LoginResponse responseObj) {
					
					LoginCommon.getInstance().trackOmnitureForSuccessAutoLogin(act.getApplication());
					if(responseObj != null)
					{
						if(responseObj.isSuccess())
						{
							loginSessionValidateListener.isLoginSessionValidateSuccess(true);
							
						}else{
							loginSessionValidateListener.isLoginSessionValidateSuccess(false);
							
						}
					}
					else{
						loginSessionValidateListener.isLoginSessionValidateSuccess(false);		
					}
				}
				
				@Override
				public void onCancel() {
					loginSessionValidateListener.isLoginSessionValidateSuccess(false);
				}

				@Override
				public void onAutoLoginStart() {
					
				}

				@Override
				public void onError(WagLoginException errorMsg) {
					LoginCommon.getInstance().trackOmnitureForUnSuccessAutoLogin(act.getApplication());
					
					// Only non-null errors with another code reach the listener; for a null error
					// or this code, it gets no call from this method.
					if(errorMsg != null && errorMsg.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) // 501: login screen was requested instead
					{
						loginSessionValidateListener.isLoginSessionValidateSuccess(false);
						
					}
				}
			});

			
			
		} catch (SignatureException securityException) {
			loginSessionValidateListener.isLoginSessionValidateSuccess(false);
			
		}catch (Exception e) {
			loginSessionValidateListener.isLoginSessionValidateSuccess(false);
			
		}
	}
		
	/**
	 * Forwards unchanged to callAutoLoginService.
	 */
	private static void resetSessionAndCallAutoLoginService(final Activity act, final boolean loyaltyInd, final boolean photoInd, final String username, final String password,final LoginSessionValidateListener loginSessionValidateListener)
	{
		callAutoLoginService(act, loyaltyInd, photoInd, username, password,loginSessionValidateListener);
	}
	

	/**
	 * Reports ERROR_AUTO_LOGIN_FAIL to the callback before the screen starts, so auto-login
	 * callers treat "screen shown" as a failed auto-login. The login intent is built from a copy
	 * of the current activity's intent with login extras added.
	 */
	private static void showLoginScreen(Activity activity, LoginRequestData logindata, WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback, int page, boolean isToShowDisplayName, boolean isFromSettings, boolean isFromSettingsMain) {

		if(autoLoginServiceCallback != null){
			autoLoginServiceCallback.onError(new WagLoginException(WagLoginException.ERROR_AUTO_LOGIN_FAIL));
		}

		Intent intent = new Intent(activity.getIntent());
		// Drops every flag copied from the current activity's intent, so the login activity starts
		// with none of its launch flags.
		intent.setFlags(0);
		intent.putExtra("logindata", logindata);
		intent.putExtra("WHICH_LOGIN_FLOW", page);
		intent.putExtra("SHOW_USER_NAME", isToShowDisplayName);
		intent.putExtra("is_from_settings", isFromSettings);
		
		if(isFromSettingsMain){
			activity.startActivityForResult(LaunchIntentManager.getLoginIntent(activity.getApplicationContext(), intent), LOGIN_REQUEST_CODE_SETTINGS);
		} else {
			activity.startActivityForResult(LaunchIntentManager.getLoginIntent(activity.getApplicationContext(), intent), LOGIN_REQUEST_CODE);
		}
		
	}
	
	private static String getApplicationVersion(Application application) {
		return Common.getAppVersion(application);
	}
	
	public static void doLogout(Activity activity, WagLoginServiceCallback<LogoutResponse> logoutCallback){
		WagLoginService.getInstance().doLogout(activity, logoutCallback);
	}
	
	/**
	 * Checks stored credentials only; it does not check whether a session is active.
	 */
	public static boolean hasUsernamePassword(Application application) {
		return WagLoginService.getInstance().hasStoredUserAndPasswords(application);
		
	}
	
	/**
	 * True only when a stored extended user exists, has a non-empty email, and that email matches
	 * newUserEmailId ignoring case; a null newUserEmailId gives false.
	 */
	public static boolean isLoggedInUserSame(Application context,String newUserEmailId){
		LoginUserPersistenceExtended loginExtendedPersistence = LoginSharedPreferenceManager.getWagLoginExtendedUser(context);
		if(loginExtendedPersistence != null && !TextUtils.isEmpty(loginExtendedPersistence.getEmail()) && loginExtendedPersistence.getEmail().equalsIgnoreCase(newUserEmailId)){
			return true;
		}
		
		return false;
	}
	
}
