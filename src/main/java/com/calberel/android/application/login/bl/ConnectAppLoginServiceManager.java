/*
 * Sends login, logout and adaptive-login POST requests through NetworkManager's asynchronous JSON
 * call and turns each outcome into a callback on the caller's LoginServiceRequestListener. Each
 * method builds a never-cached ServiceRequest whose body is the request's JSON. An anonymous
 * ResponseListener then passes the first parsed element to onSuccess, reports a raw string reply
 * as failure code 600, and wraps errors in a LoginServiceException. Login also fills the
 * AuthenticatedUser singleton, stores the auth token on success and updates the locally saved
 * rewards card to match the member.
 */
package com.calberel.android.application.login.bl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.LoginServiceException;
import com.calberel.android.application.login.listener.LoginServiceRequestListener;
import com.calberel.android.application.login.model.LoginServiceEndPoints;
import com.calberel.android.application.login.platform.network.request.AdaptiveLoginRequest;
import com.calberel.android.application.login.platform.network.request.LogoutRequest;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;
import com.calberel.android.framework.component.cache.beans.CachePolicy;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.ResponseListener;
import com.calberel.android.framework.component.network.beans.HttpVerb;
import com.calberel.android.framework.component.network.beans.ServiceRequest;
import com.calberel.android.framework.component.network.beans.ServiceResponse;
import com.calberel.android.framework.component.network.exception.NetworkException;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.conn.ConnectTimeoutException;

public class ConnectAppLoginServiceManager extends BaseServiceManager {

	private static final String ACTION_LOGIN = "mobLogin";
	private static final String ACTION_LOGOUT = "mlogout";

	/**
	 * Returns the cookie store that NetworkManager keeps for asynchronous requests, so cookies set
	 * by these calls can be read; failures surface as NetworkException.
	 */
	public static CookieStore getCookie() throws NetworkException {
		return NetworkManager.getAsyncCookie();
	}

	/**
	 * Empties the same store getCookie returns, so later async requests go out without earlier
	 * cookies.
	 */
	public static void clearCookie() throws NetworkException {
		NetworkManager.clearAsyncCookie();
	}

	/**
	 * Service Manager implementation to do Login to the WAG Portal.
	 * 
	 * @param context
	 *            the context
	 * @param loginRequest
	 *            the login request
	 * @param loginServiceRequestListener
	 *            the login service request listener
	 */
	public static void doLogin(final Context context, final LoginRequest loginRequest, final LoginServiceRequestListener<LoginResponse> loginServiceRequestListener) {

		// CachePolicy.NEVER makes each login go to the server instead of reusing a stored reply.
		final ServiceRequest request = new ServiceRequest.Builder(LoginServiceEndPoints.getEndpointLogin()).cache(CachePolicy.NEVER).verb(HttpVerb.POST)
				.body(loginRequest.toJson()).build();

		try {
			// The call returns at once and results arrive through the listener below; a
			// NetworkException thrown while starting the call is caught at the end and reported
			// through onFailure.
			NetworkManager.executeAsyncByJSON(context, request, LoginResponse.class, new ResponseListener<LoginResponse>() {

				@Override
				public Class<LoginResponse> getTargetType() {
					return LoginResponse.class;
				}

				@Override
				public void onFailure(final Throwable e, final String response) {

					if (loginServiceRequestListener != null) {
						// A connect timeout is reported as code 601 so callers can tell it apart;
						// any other error wraps the throwable itself.
						if (e instanceof ConnectTimeoutException) {
							// 601: connection timed out
							loginServiceRequestListener.onFailure(new LoginServiceException(601));
						} else {
							loginServiceRequestListener.onFailure(new LoginServiceException(e));
						}
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(final ServiceResponse<List<LoginResponse>> response) {

					if (loginServiceRequestListener != null) {
						// Only element 0 of the parsed list is read, so the list must hold at
						// least one element.
						LoginResponse loginResponse = response.getTargetType().get(0);
						Application lApplication = ContextUtil.getApplicationContext();
						AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
						// The singleton is filled before isSuccess is checked, so an unsuccessful
						// reply also replaces the stored login data, email and password.
						authenticatedUser.setLoginResponse(ContextUtil.getApplicationContext(), loginResponse, loginRequest.getEmail(), loginRequest.getPassword());
						authenticatedUser.setToken(loginRequest.getToken());
						authenticatedUser.setGcmId(loginRequest.getGcmId());
						authenticatedUser.setPhotoIndicator(loginRequest.getPhotoIndicator());
						authenticatedUser.setLoyaltyIndicator(loginRequest.getLoyaltyIndicator());

						// The auth token is stored only when the reply reports success.
						if (loginResponse.isSuccess()) {
							String authToken = loginResponse.getAuthToken();
							TwoFactorLoginHelper.storeAuthToken(lApplication, authToken);
						}

						// isLoyaltyUser is read after setLoginResponse, so it reflects this reply.
						if (AuthenticatedUser.getInstance().isLoyaltyUser()) {
							// When the saved card belongs to another member, the old record is
							// removed and a new one is written only if barcode details came back.
							// preSignUp goes through Boolean.valueOf, so any text but "true" in
							// any case, null included, saves false.
							if (!isUserAlreadyExistsInDB(lApplication, loginResponse.getLoyaltyMemId())) {
								// Different user logged in, replace the stored card
								CalberelDB.removeCardRecord(lApplication);

								if (null != loginResponse.getBarcodeDetails()) {
									CalberelDB.saveRewardsCardDetails(lApplication, loginResponse.getBarcodeDetails().getBarcodeType(), loginResponse.getBarcodeDetails()
											.getBarcodeVersion(), loginResponse.getBarcodeDetails().getIssuerInd(), loginResponse.getBarcodeDetails().getLoyaltyCardNumber(),
											loginResponse.getBarcodeDetails().getCardTypeIndicator(), loginResponse.getLoyaltyMemId(), Boolean.valueOf(loginResponse.getPreSignUp()));
								}
							}

							if (Common.DEBUG) {
								Log.d("Login Service Manager", "hasPreferredStoreSet: " + CalberelSharedPreferenceManager.getisPreferredStore(lApplication));
							}

						} else {
							// For a non-loyalty user the saved card is removed only if the user is
							// authenticated; otherwise the record stays.
							if (authenticatedUser.isAuthenticated()) {
								// Non-loyalty user, remove the stored card
								CalberelDB.removeCardRecord(lApplication);
							}
						}

						// Success is reported after all local storage above, even when isSuccess
						// is false; the listener must check that flag itself.
						loginServiceRequestListener.onSuccess(loginResponse);
					}
				}

				// A reply that arrives as a plain string instead of parsed objects counts as a
				// failure with code 600.
				@Override
				public void onSuccess(final String response) {

					if (loginServiceRequestListener != null) {
						loginServiceRequestListener.onFailure(new LoginServiceException(600));
					}
				}
			});
		} catch (NetworkException ex) {
			// This is reached when the request cannot be started, so no ResponseListener callback
			// follows it.
			if (loginServiceRequestListener != null) {
				loginServiceRequestListener.onFailure(new LoginServiceException(ex));
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param loyaltyMemberId
	 * @return true if user already exists in the DB, false otherwise
	 */
	private static boolean isUserAlreadyExistsInDB(final Application context, String loyaltyMemberId) {
		String cardMemberId = CalberelDB.getRewardsMemberId(context);
		// The stored id is the receiver, so it must not be null; a null loyaltyMemberId gives
		// false, which leads the caller to replace the card.
		return cardMemberId.equalsIgnoreCase(loyaltyMemberId);
	}

	public static void doLogout(final Context context, final LogoutRequest logoutRequest, final LoginServiceRequestListener<LogoutResponse> loginServiceRequestListener) {

		// Logout follows the same pattern as login but has no timeout code; every error is wrapped
		// as it stands.
		final ServiceRequest request = new ServiceRequest.Builder(LoginServiceEndPoints.getEndpointLogout()).cache(CachePolicy.NEVER).verb(HttpVerb.POST)
				.body(logoutRequest.toJson()).build();

		try {
			NetworkManager.executeAsyncByJSON(context, request, LogoutResponse.class, new ResponseListener<LogoutResponse>() {
				@Override
				public Class<LogoutResponse> getTargetType() {
					return LogoutResponse.class;
				}

				@Override
				public void onFailure(final Throwable error, final String response) {
					if (loginServiceRequestListener != null) {
						loginServiceRequestListener.onFailure(new LoginServiceException(error));
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(final ServiceResponse<List<LogoutResponse>> response) {

					if (loginServiceRequestListener != null) {
						// Only the first parsed element is passed on, and no local state is
						// changed on logout.
						LogoutResponse logoutResponse = response.getTargetType().get(0);
						loginServiceRequestListener.onSuccess(logoutResponse);
					}
				}

				@Override
				public void onSuccess(final String response) {
					if (loginServiceRequestListener != null) {
						loginServiceRequestListener.onFailure(new LoginServiceException(600));
					}
				}
			});
		} catch (NetworkException ex) {
			if (loginServiceRequestListener != null) {
				loginServiceRequestListener.onFailure(new LoginServiceException(ex));
			}
		}
	}

	/**
	 * Returns the shared AuthenticatedUser singleton that doLogin fills.
	 */
	public AuthenticatedUser getAuthenticateUser() {
		AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
		return authenticatedUser;
	}

	public static void doAdaptiveLogin(final Context context, final AdaptiveLoginRequest adaptiveloginRequest,
			final LoginServiceRequestListener<AdaptiveLoginResponse> loginServiceRequestListener, String appVersion) {
		// Adaptive login adds four fixed headers plus appVer taken from the caller before the JSON
		// body.
		final ServiceRequest request = new ServiceRequest.Builder(LoginServiceEndPoints.getAdaptiveURL()).cache(CachePolicy.NEVER).verb(HttpVerb.POST)
				.addHeader("source", "WebView").addHeader("deviceInfo", "Android").addHeader("appVer", appVersion).addHeader("brandName", "WAG")
				.body(adaptiveloginRequest.toJson()).build();

		if (Common.DEBUG) {
			// The whole request JSON, including anything sensitive in it, is logged only when
			// Common.DEBUG is on.
			Log.i("adaptive request", adaptiveloginRequest.toJson());
		}

		try {
			NetworkManager.executeAsyncByJSON(context, request, AdaptiveLoginResponse.class, new ResponseListener<AdaptiveLoginResponse>() {

				@Override
				public void onFailure(final Throwable error, String response) {
					if (loginServiceRequestListener != null) {

						loginServiceRequestListener.onFailure(new LoginServiceException(error));
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(final ServiceResponse<List<AdaptiveLoginResponse>> response) {
					if (loginServiceRequestListener != null) {
						// As with the other calls, only the first parsed element reaches the
						// listener.
						AdaptiveLoginResponse adaptiveLoginResponse = response.getTargetType().get(0);
						loginServiceRequestListener.onSuccess(adaptiveLoginResponse);
					}
				}

				@Override
				public void onSuccess(final String response) {
					if (loginServiceRequestListener != null) {
						loginServiceRequestListener.onFailure(new LoginServiceException(600));
					}
				}

				@Override
				public Class<AdaptiveLoginResponse> getTargetType() {
					return AdaptiveLoginResponse.class;
				}
			});
		} catch (NetworkException ex) {
			// As in doLogin and doLogout, the listener gets a failure callback for this exception.
			ex.printStackTrace();
			if (loginServiceRequestListener != null) {
				loginServiceRequestListener.onFailure(new LoginServiceException(ex));
			}
		}
	}
}
