/*
 * Routes login requests for an activity: it either logs in again in the background through the
 * login service, or launches the login screen for a result with LOGIN_REQUEST_CODE. A background
 * login uses one of three sources: the session user's credentials, the stored credentials or a
 * ticket id. The three static collaborators are looked up by reflection in the static initializer,
 * and the login and logout paths below go through them. Session checks go through
 * PharmacyServiceManager.sessionValidate. Their outcome decides whether the local session is
 * ended, or the user is logged out and logged back in with captured credentials, before the
 * caller's listener hears the result.
 */
package com.calberel.android.application.login.bl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.behav.ICalberelApp;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.veltatia.mobile.walgreen.login.LoginInfo;
import com.calberel.android.application.login.model.LoginRequestData;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.activity.impl.constant.ILoginCommon;
import com.calberel.android.application.login.ui.listener.LoginSessionValidateListener;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.application.pharmacy.bl.PharmacyServiceManager;
import com.calberel.android.application.pharmacy.platform.network.request.SessionValidateRequest;
import com.calberel.android.application.pharmacy.platform.network.response.SessionValidateResponse;
import com.calberel.android.application.pharmacy.ui.PharmacyUIListener;

import java.lang.reflect.Method;
import java.security.SignatureException;

public class LoginManager {
	/**
	 * Request code passed to startActivityForResult when showLoginScreen launches the login
	 * activity, so the result can be matched to this flow.
	 */
	public static final int LOGIN_REQUEST_CODE = 777;
	public static final int LOGIN_SUCCESS_RESULT_CODE = 1000;
	public static final int LOGOUT_SUCCESS_RESULT_CODE = 1002;
	public static final int LOGIN_REWARDS_SIGN_UP_CODE = 1003;
	public static final int LOGIN_HOME_UP_NAVIGATION_CODE = 1004;

	/**
	 * The three collaborators are assigned in this order by the static initializer: calberelApp,
	 * then wagLoginService, then loginCommon. A failed lookup leaves its field and every later one
	 * null.
	 */
	public static ICalberelApp calberelApp;
	public static ILoginCommon loginCommon;
	public static IWagLoginService wagLoginService;
	static {
		// Each singleton is reached by class name and obtained by invoking its static getter with
		// a null receiver, so this class needs no compile-time link to those implementations.
		try {
			Class<?> CalberelAppClass = Class
					.forName("com.veltatia.mobile.walgreen.CalberelApp");
			Method getCalberelApplication = CalberelAppClass
					.getMethod("getCalberelApplication");
			calberelApp = (ICalberelApp) getCalberelApplication.invoke(null);

			Class<?> WagLoginServiceClass = Class
					.forName("com.calberel.android.application.login.bl.WagLoginService");
			Method getInstanceOfWagLoginService = WagLoginServiceClass
					.getMethod("getInstance");
			wagLoginService = (IWagLoginService) getInstanceOfWagLoginService
					.invoke(null);

			Class<?> LoginCommonClass = Class
					.forName("com.veltatia.mobile.walgreen.login.LoginCommon");
			Method getInstanceLoginCommon = LoginCommonClass
					.getMethod("getInstance");
			loginCommon = (ILoginCommon) getInstanceLoginCommon.invoke(null);

		} catch (Exception e) {
			// Any lookup failure is only logged, so loading this class still succeeds.
			Common.printStackTrace(e, LoginManager.class.getName());
		}
	}

	/**
	 * Returns without a network call when the ticket is empty or already matches the session's
	 * access token, and the callback then gets onSuccess with null rather than a response. Any
	 * other ticket triggers a ticket-based login through the service, preceded by
	 * onAutoLoginStart.
	 */
	public static void validateWasTktIdAndUpdateUserInfo(
			Activity parentActivity,
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback,
			boolean loyaltyIndicator, boolean phtoIndicator, String tktID) {
		try {
			// compares the new ticket id with the current access token and
			// logs in again only when it has changed
			AuthenticatedUser user = AuthenticatedUser.getInstance();
			// Example: tktID "AB12" with access token "ab12" matches, because the comparison
			// ignores case. A null login response on the user never matches, so any non-empty
			// ticket then forces a login.
			if (TextUtils.isEmpty(tktID)
					|| (!TextUtils.isEmpty(tktID)
							&& user.getLoginResponse() != null && tktID
							.equalsIgnoreCase(user.getLoginResponse().getAccessToken()))) {
				if (autoLoginServiceCallback != null) {
					autoLoginServiceCallback.onSuccess(null);
				}
			} else {

				// The request reads the GCM key and UA API key from preferences itself.
				// Argument order matters: the photo indicator comes before the loyalty indicator,
				// and the ticket id is last.
				LoginRequest loginRequest = new LoginRequest(
						getApplicationVersion(parentActivity.getApplication()),
						Boolean.valueOf(phtoIndicator),
						Boolean.valueOf(loyaltyIndicator), tktID);

				if (autoLoginServiceCallback != null) {
					autoLoginServiceCallback.onAutoLoginStart();
				}
				wagLoginService.doLogin(parentActivity, loginRequest,
						autoLoginServiceCallback);
			}
		} catch (SignatureException e) {
			// A SignatureException from building the request reaches the caller wrapped in a
			// WagLoginException through onError.
			autoLoginServiceCallback.onError(new WagLoginException(e));
		}
	}

	/**
	 * Defaults doWhat to 1, the value that ends up in the WHICH_LOGIN_FLOW extra if the login
	 * screen is shown.
	 */
	public static void doLogin(Activity parentActivity,
			boolean isShowAlertAndLaunchLogin,
			LoginRequestData loginRequestData,
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback,
			boolean isShowUserName, boolean isFromSettings)
			throws WagLoginException {
		doLogin(parentActivity, isShowAlertAndLaunchLogin, loginRequestData,
				autoLoginServiceCallback, 1, isShowUserName, isFromSettings);
	}

	/**
	 * Defaults doWhat to 1 and both isShowUserName and isFromSettings to false, going through the
	 * six-argument overload.
	 */
	public static void doLogin(Activity parentActivity,
			boolean isShowAlertAndLaunchLogin,
			LoginRequestData loginRequestData,
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback)
			throws WagLoginException {
		doLogin(parentActivity, isShowAlertAndLaunchLogin, loginRequestData,
				autoLoginServiceCallback, 1, false);
	}

	/**
	 * Fills isShowUserName with false and forwards to the full overload.
	 */
	public static void doLogin(Activity parentActivity,
			boolean isShowAlertAndLaunchLogin,
			LoginRequestData loginRequestData,
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback,
			int doWhat, boolean isFromSettings) throws WagLoginException {
		doLogin(parentActivity, isShowAlertAndLaunchLogin, loginRequestData,
				autoLoginServiceCallback, doWhat, false, isFromSettings);
	}

	/**
	 * Does nothing, and never calls the listener, when no user is authenticated. Otherwise it asks
	 * the server whether the session is alive, tells the caller's listener, and then ends the
	 * local session unless the reply is successful with an active session state.
	 */
	public static void validateSessionandDoLogoutifSessionExpired(
			final Activity parentActivity,
			final PharmacyUIListener<SessionValidateResponse> pharmacyListener) {

		final AuthenticatedUser user = AuthenticatedUser.getInstance();
		if (user.isAuthenticated()) {
			try {
				SessionValidateRequest sessionValidateRequest = new SessionValidateRequest(
						Common.getAppVersion(parentActivity.getApplication()));

				PharmacyServiceManager.sessionValidate(parentActivity,
						sessionValidateRequest,
						new PharmacyUIListener<SessionValidateResponse>() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * com.calberel.android.application.pharmacy.ui
							 * .PharmacyUIListener
							 * #onSuccess(java.lang.Object)
							 */
							@Override
							public void onSuccess(
									SessionValidateResponse sessionValidateResponse) {
								// The listener is told before doSessionOut runs, so it sees the
								// user as still signed in.
								pharmacyListener
										.onSuccess(sessionValidateResponse);
								// A null response only reaches the listener; the local session is
								// kept.
								if (sessionValidateResponse != null) {

									AuthenticatedUser userData = AuthenticatedUser
											.getInstance();
									if (sessionValidateResponse.isSuccess()) {
										if (!sessionValidateResponse
												.isSessionState()) {
											userData.doSessionOut();
										}
									} else {
										userData.doSessionOut();
									}
								}
							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * com.calberel.android.application.pharmacy.ui
							 * .PharmacyUIListener
							 * #onFailure(int, java.lang.String)
							 */
							@Override
							public void onFailure(int errorCode,
									String errorMessage) {
								// A transport failure also ends the local session, after the
								// listener is told.
								pharmacyListener.onFailure(errorCode,
										errorMessage);
								AuthenticatedUser userData = AuthenticatedUser
										.getInstance();
								userData.doSessionOut();
							}
						});

			} catch (SignatureException e) {
				// If the request cannot be built, the listener gets onSuccess(null) and the
				// session is left unchanged.
				Common.printStackTrace(e, "CalberelCordovaWebViewClient");
				pharmacyListener.onSuccess(null);
			}
		}
	}

	/**
	 * Chooses among three outcomes: a re-login with the in-memory credentials, an auto-login with
	 * stored credentials, or the login screen. isShowAlertAndLaunchLogin allows the background
	 * paths; without it an authenticated user always gets the screen.
	 */
	public static void doLogin(Activity parentActivity,
			boolean isShowAlertAndLaunchLogin,
			LoginRequestData loginRequestData,
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback,
			int doWhat, boolean isShowUserName, boolean isFromSettings)
			throws WagLoginException {
		AuthenticatedUser user = null;
		boolean isAutoLoginAvailable;
		boolean isAlert = isShowAlertAndLaunchLogin;
		boolean isAuthenticated = false;

		Application mainApp = parentActivity.getApplication();
		isAuthenticated = AuthenticatedUser.getInstance().isAuthenticated();

		// Example: authenticated, isAlert true and loginRequestData null gives
		// WagLoginException(500) before any request data is created. The same data marked as a
		// re-login passes on.
		if (isAuthenticated && isAlert
				&& (loginRequestData == null || !loginRequestData.isReLogin())) {
			throw new WagLoginException(500);
		}

		if (loginRequestData == null) {
			// Default data has all three flags false and two empty strings, so the re-login branch
			// below is not taken.
			loginRequestData = new LoginRequestData(false, false, false, "", "");
		}

		// The GCM key and UA API key are copied onto the request data, so the login screen also
		// receives them inside the logindata extra.
		String gcmId = CalberelSharedPreferenceManager.getGCMKey(parentActivity
				.getApplicationContext());
		loginRequestData.setGcmId(gcmId);
		String uaApiKey = CalberelSharedPreferenceManager.getUaApiKey(parentActivity
				.getApplicationContext());
		loginRequestData.setToken(uaApiKey);

		// A re-login uses the username and password held by AuthenticatedUser, not the stored
		// LoginInfo. The return after starting it skips every later branch.
		if (isAlert && loginRequestData.isReLogin()) {
			try {
				user = AuthenticatedUser.getInstance();
				LoginRequest loginRequest = new LoginRequest(
						getApplicationVersion(mainApp), user.getUsername(),
						user.getPassword(),
						Boolean.valueOf(loginRequestData.isPhotoIndicator()),
						Boolean.valueOf(loginRequestData.isLoyaltyIndicator()));

				if (autoLoginServiceCallback != null) {
					autoLoginServiceCallback.onAutoLoginStart();
				}

				wagLoginService.doLogin(parentActivity, loginRequest,
						autoLoginServiceCallback);
				return;
			} catch (SignatureException e) {
				// After the error is reported, control continues to the branches below, where
				// isAlert is still true. Stored credentials may then be tried, or the screen
				// shown.
				autoLoginServiceCallback.onError(new WagLoginException(e));
			}
		}

		if (isAuthenticated && !isAlert) {
			/**
			 * User session existing and if he want a new login .Show the login
			 * screen.
			 */
			showLoginScreen(parentActivity, loginRequestData,
					autoLoginServiceCallback, doWhat, isShowUserName, isFromSettings);
		} else {
			// The stored-credential check is reached either with no session or with isAlert set.
			isAutoLoginAvailable = wagLoginService
					.hasStoredUserAndPasswords(mainApp);

			// Example: with no session, isAlert true and stored credentials present, the login
			// runs in the background from LoginInfo. With isAlert false the screen is shown even
			// when stored credentials exist.
			if (isAlert && isAutoLoginAvailable) {
				try {
					LoginInfo loginInfo = LoginInfo.getInstance(mainApp);

					LoginRequest loginRequest = new LoginRequest(
							getApplicationVersion(mainApp),
							loginInfo.getUserName(), loginInfo.getPassword(),
							Boolean.valueOf(loginRequestData
									.isPhotoIndicator()),
							Boolean.valueOf(loginRequestData
									.isLoyaltyIndicator()));
					if (autoLoginServiceCallback != null) {
						autoLoginServiceCallback.onAutoLoginStart();
					}

					wagLoginService.doLogin(parentActivity, loginRequest,
							autoLoginServiceCallback);
				} catch (SignatureException e) {
					autoLoginServiceCallback.onError(new WagLoginException(e));
				}
			} else {
				showLoginScreen(parentActivity, loginRequestData,
						autoLoginServiceCallback, doWhat, isShowUserName, isFromSettings);
			}
		}
	}

	/**
	 * Validates the current session. An active session is logged out before
	 * logging in again with the stored credentials; an expired one is logged
	 * in again directly.
	 */
	public static void validateSessionAndLogin(final Activity parentActivity,
			final boolean ifLoyaltyValid,
			final LoginSessionValidateListener loginSessionValidateListener) {
		// The photo indicator and credentials are captured before the asynchronous validation, so
		// a later login uses the values as they were at this call.
		final boolean photoIndicator = AuthenticatedUser.getInstance()
				.getPhotoIndicator();
		final String username = AuthenticatedUser.getInstance().getUsername();
		final String password = AuthenticatedUser.getInstance().getPassword();

		try {

			SessionValidateRequest sessionValidateRequest = new SessionValidateRequest(
					Common.getAppVersion(parentActivity.getApplication()));
			PharmacyServiceManager.sessionValidate(parentActivity,
					sessionValidateRequest,
					new PharmacyUIListener<SessionValidateResponse>() {

						/*
						 * (non-Javadoc)
						 * 
						 * @see
						 * com.calberel.android.application.pharmacy.ui
						 * .PharmacyUIListener #onSuccess(java.lang.Object)
						 */
						@Override
						public void onSuccess(
								SessionValidateResponse sessionValidateResponse) {
							// Only a successful reply with an inactive session goes straight to
							// login. A null, unsuccessful or active-session reply logs out first,
							// and so do a transport failure and a request-building error.
							if (sessionValidateResponse != null) {
								if (sessionValidateResponse.isSuccess()) {

									if (sessionValidateResponse
											.isSessionState()) {

										startLogOut(parentActivity,
												ifLoyaltyValid, photoIndicator,
												loginSessionValidateListener);
									} else {
										resetSessionAndCallAutoLoginService(
												parentActivity, ifLoyaltyValid,
												photoIndicator, username,
												password,
												loginSessionValidateListener);
									}
								} else {
									startLogOut(parentActivity,
											ifLoyaltyValid, photoIndicator,
											loginSessionValidateListener);
								}
							} else {
								startLogOut(parentActivity, ifLoyaltyValid,
										photoIndicator,
										loginSessionValidateListener);
							}
						}

						/*
						 * (non-Javadoc)
						 * 
						 * @see
						 * com.calberel.android.application.pharmacy.ui
						 * .PharmacyUIListener
						 * #onFailure(int, java.lang.String)
						 */
						@Override
						public void onFailure(int errorCode, String errorMessage) {
							startLogOut(parentActivity, ifLoyaltyValid,
									photoIndicator, loginSessionValidateListener);

						}
					});
		} catch (SignatureException e) {
			startLogOut(parentActivity, ifLoyaltyValid, photoIndicator,
					loginSessionValidateListener);
		}
	}

	/**
	 * Logs out through the service and then logs in again whether the logout succeeded or failed.
	 * Only a cancel ends the flow, reporting false to the listener.
	 */
	private static void startLogOut(final Activity parentActivity,
			final boolean ifLoyaltyValid, final boolean photoIndicator,
			final LoginSessionValidateListener loginSessionValidateListener) {
		// Credentials are re-read from AuthenticatedUser here, independently of those captured in
		// validateSessionAndLogin.
		final String username = AuthenticatedUser.getInstance().getUsername();
		final String password = AuthenticatedUser.getInstance().getPassword();
		WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback = new WagLoginServiceCallback<LogoutResponse>() {

			@Override
			public void onError(WagLoginException errorMsg) {

				resetSessionAndCallAutoLoginService(parentActivity,
						ifLoyaltyValid, photoIndicator, username, password,
						loginSessionValidateListener);

			}

			@Override
			public void onCancel() {
				loginSessionValidateListener.isLoginSessionValidateSuccess(false);
			}

			@Override
			public void onSuccess(LogoutResponse obj) {
				resetSessionAndCallAutoLoginService(parentActivity,
						ifLoyaltyValid, photoIndicator, username, password,
						loginSessionValidateListener);

			}

			@Override
			public void onAutoLoginStart() {
				// Nothing to be handled here with auto login
			}
		};
		// Every login path from here starts inside the logout callback, so the new login waits for
		// the logout to finish.
		wagLoginService.doLogout(parentActivity, autoLoginServiceCallback);
	}

	/**
	 * The listener gets true only for a non-null, successful response. ifLoyaltyValid becomes the
	 * loyalty indicator.
	 */
	private static void callAutoLoginService(final Activity parentActivity,
			final boolean ifLoyaltyValid, final boolean photoIndicator,
			final String username, final String password,
			final LoginSessionValidateListener loginSessionValidateListener) {
		try {
			LoginRequest loginRequest = new LoginRequest(
					getApplicationVersion(parentActivity.getApplication()),
					username, password,
					Boolean.valueOf(photoIndicator),
					Boolean.valueOf(ifLoyaltyValid));

			wagLoginService.doLogin(parentActivity, loginRequest,
					new WagLoginServiceCallback<LoginResponse>() {

						@Override
						public void onSuccess(LoginResponse loginResponseObj) {
							// The auto-login is tracked as successful through loginCommon before
							// the response itself is inspected.
							loginCommon.trackOmnitureForSuccessAutoLogin(parentActivity.getApplication());
							if (loginResponseObj != null) {
								if (loginResponseObj.isSuccess())
									loginSessionValidateListener.isLoginSessionValidateSuccess(true);
								else
									loginSessionValidateListener.isLoginSessionValidateSuccess(false);
							} else
								loginSessionValidateListener.isLoginSessionValidateSuccess(false);
						}

						@Override
						public void onCancel() {
							loginSessionValidateListener.isLoginSessionValidateSuccess(false);
						}

						@Override
						public void onError(WagLoginException error) {
							loginCommon.trackOmnitureForUnSuccessAutoLogin(parentActivity.getApplication());
							if (error != null) {
								// A null error or an ERROR_AUTO_LOGIN_FAIL error leaves the
								// listener uncalled. Every other error code reports false.
								if (error.getErrorCode() != WagLoginException.ERROR_AUTO_LOGIN_FAIL) {
									loginSessionValidateListener.isLoginSessionValidateSuccess(false);
								}
							}
						}

						@Override
						public void onAutoLoginStart() {
							// Nothing to be handled here with auto login
						}
					});
		} catch (SignatureException e) {
			loginSessionValidateListener
					.isLoginSessionValidateSuccess(false);
		} catch (Exception e) {
			loginSessionValidateListener
					.isLoginSessionValidateSuccess(false);
		}
	}

	/**
	 * Delegates with the same arguments to callAutoLoginService and does nothing else.
	 */
	private static void resetSessionAndCallAutoLoginService(
			Activity parentActivity, boolean ifLoyaltyValid,
			boolean photoIndicator, String username, String password,
			LoginSessionValidateListener loginSessionValidateListener) {
		callAutoLoginService(parentActivity, ifLoyaltyValid, photoIndicator,
				username, password, loginSessionValidateListener);
	}

	/**
	 * Reports ERROR_AUTO_LOGIN_FAIL to the callback first, then launches the login activity for a
	 * result. The fromRewardsSignUp parameter carries doWhat from doLogin into the
	 * WHICH_LOGIN_FLOW extra.
	 */
	private static void showLoginScreen(Activity activity,
			LoginRequestData loginRequestData,
			WagLoginServiceCallback<LoginResponse> autoLoginServiceCallback,
			int fromRewardsSignUp, boolean isShowUsername, boolean isFromSettings) {
		if (autoLoginServiceCallback != null) {
			autoLoginServiceCallback
					.onError(new WagLoginException(WagLoginException.ERROR_AUTO_LOGIN_FAIL));
		}

		Intent intent = new Intent();
		intent.putExtra("logindata", loginRequestData);
		intent.putExtra("WHICH_LOGIN_FLOW", fromRewardsSignUp);
		intent.putExtra("SHOW_USER_NAME", isShowUsername);
		intent.putExtra("is_from_settings", isFromSettings);
		// LaunchIntentManager builds the launch intent from this extras-only intent using the
		// application context.
		Intent launchLoginIntent = LaunchIntentManager.getLoginIntent(
				activity.getApplicationContext(), intent);
		activity.startActivityForResult(launchLoginIntent, LOGIN_REQUEST_CODE);
	}

	private static String getApplicationVersion(Application app) {
		return Common.getAppVersion(app);
	}

	public static void doLogout(Activity parentActivity,
			WagLoginServiceCallback<LogoutResponse> autoLoginServiceCallback) {
		wagLoginService.doLogout(parentActivity, autoLoginServiceCallback);
	}
	
	/**
	 * Returns true when the login service has stored credentials, the same check doLogin uses to
	 * choose auto-login.
	 */
	public static boolean hasUsernamePassword(Application mainApp) {
		return wagLoginService.hasStoredUserAndPasswords(mainApp);
	}

}
