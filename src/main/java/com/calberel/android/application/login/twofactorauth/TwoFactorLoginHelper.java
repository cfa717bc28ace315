/*
 * Static glue for two-factor login: it detects the error code that calls for a second factor,
 * launches the two-factor screen for a result, and reports the outcome by posting a
 * TwoFactorAutoLoginResponse with event id 1 on the event bus, where TwoFactorAutoLoginListener
 * consumes it. It also reopens the login screen when the outcome asks for a fresh login. It stores
 * and reads the auth token under the preference key "auth_token", choosing RSA or the key-based
 * cipher by the same hasEncryptionType test on both sides, so writes and reads must see the same
 * setting.
 */
package com.calberel.android.application.login.twofactorauth;

import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.EXTRA_FLOW_FROM;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.EXTRA_IS_FROM_AUTO_LOGIN_FAILURE;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.EXTRA_LOGIN_REQUEST;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.EXTRA_WRI_CODE;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.LOGIN_FLOW_NORMAL;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_AUTH_ERROR_CODE;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_AUTH_REQUEST_CODE;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_FAILURE;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_NEED_LOGIN;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.TWO_FACTOR_SUCCESS;
import static com.calberel.android.application.login.twofactorauth.TwoFactorAuthConstants.WHICH_LOGIN_FLOW;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.ConnectAppLaunchIntentManager;
import com.veltatia.mobile.walgreen.EventBusBuilder;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.veltatia.mobile.walgreen.app.util.SimpleCrypto;
import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;
import com.calberel.android.application.login.model.LoginRequestData;

/**
 * Class to handle the helper method
 *
 */
public class TwoFactorLoginHelper {

	/**
	 * True only when the code equals TWO_FACTOR_AUTH_ERROR_CODE ignoring case; a null code gives
	 * false.
	 */
	public static boolean isNeedToDoTwoFactorAuth(String aErrorCode) {

		return TWO_FACTOR_AUTH_ERROR_CODE.equalsIgnoreCase(aErrorCode);
	}

	public static void openTwoFactorAuthentication(final Activity aActivity, final String aWriCode, final LoginRequest aLoginRequest, final int isFrom) {
		// A null or finishing activity makes this a silent no-op: no screen opens and no event is
		// posted.
		if (aActivity != null && !aActivity.isFinishing()) {
			// Posting to the UI thread lets callers on background threads start the activity.
			aActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent lTwoFactorIntent = new Intent();
					lTwoFactorIntent.putExtra(EXTRA_WRI_CODE, aWriCode);
					// The login request extra is added only when present; the wri code and flow
					// origin are always written, even when the code is null.
					if (aLoginRequest != null) {
						lTwoFactorIntent.putExtra(EXTRA_LOGIN_REQUEST, aLoginRequest);
					}
					lTwoFactorIntent.putExtra(EXTRA_FLOW_FROM, isFrom);
					// The result comes back to this activity's onActivityResult under
					// TWO_FACTOR_AUTH_REQUEST_CODE.
					aActivity.startActivityForResult(ConnectAppLaunchIntentManager.getTwoFactorAuthIntent(aActivity.getApplicationContext(), lTwoFactorIntent),
							TWO_FACTOR_AUTH_REQUEST_CODE);
				}
			});
		}
	}

	/**
	 * Posts a FAILURE event; a null exception makes the listener call onCancel rather than
	 * onError.
	 */
	public static void sendTwoFactorAuthenticationFailure(WagLoginException aError) {

		TwoFactorAutoLoginResponse lTwoFactorAutoLoginResponse = new TwoFactorAutoLoginResponse();
		lTwoFactorAutoLoginResponse.setWagLoginException(aError);
		lTwoFactorAutoLoginResponse.setLoginStatus(TWO_FACTOR_FAILURE);

		// Event id 1 is the id TwoFactorAutoLoginListener.onEvent filters on, so both sides must
		// change together.
		EventBusBuilder.postEvent("", 1, lTwoFactorAutoLoginResponse);
	}

	/**
	 * Carries neither a response nor an exception; the listener reacts by opening the login screen
	 * and stays registered.
	 */
	public static void sendTwoFactorAuthenticationNeedLoginAgain() {

		TwoFactorAutoLoginResponse lTwoFactorAutoLoginResponse = new TwoFactorAutoLoginResponse();
		lTwoFactorAutoLoginResponse.setLoginStatus(TWO_FACTOR_NEED_LOGIN);

		EventBusBuilder.postEvent("", 1, lTwoFactorAutoLoginResponse);
	}

	/**
	 * The response reaches each registered callback's onSuccess as it is.
	 */
	public static void sendTwoFactorAuthenticationSuccess(LoginResponse aLoginResponse) {

		TwoFactorAutoLoginResponse lTwoFactorAutoLoginResponse = new TwoFactorAutoLoginResponse();
		lTwoFactorAutoLoginResponse.setLoginResponse(aLoginResponse);
		lTwoFactorAutoLoginResponse.setLoginStatus(TWO_FACTOR_SUCCESS);

		EventBusBuilder.postEvent("", 1, lTwoFactorAutoLoginResponse);
	}

	/**
	 * Opens the login screen marked as coming from a failed auto login, with the loyalty and
	 * close-screen flags set on the login data, and waits for its result under request code 100.
	 */
	public static void launchLoginActivityFromAutoLogin(Activity aActivity) {

		final LoginRequestData loginData = new LoginRequestData();
		loginData.setLoyaltyIndicator(true);
		loginData.setCloseLoginScreen(true);

		Intent intent = new Intent();
		intent = LaunchIntentManager.getLoginIntent(aActivity, intent);
		intent.putExtra("logindata", loginData);
		intent.putExtra(EXTRA_IS_FROM_AUTO_LOGIN_FAILURE,true);
		intent.putExtra(WHICH_LOGIN_FLOW, LOGIN_FLOW_NORMAL);

		aActivity.startActivityForResult(intent, 100);
	}

	/**
	 * Delegates to setLoginAuthToken, which encrypts the token before saving it.
	 */
	public static void storeAuthToken(Application aApplication, String aAuthToken) {
		setLoginAuthToken(aApplication, aAuthToken);
	}

	public static String getLoginAuthToken(Application aApplication) {

		String loginAuthToken = CalberelSharedPreferenceManager.getStringValue(aApplication, "auth_token");
		// A missing or empty stored value is returned as is, without decrypting.
		if (!TextUtils.isEmpty(loginAuthToken)) {
			// Uses the same hasEncryptionType test as setLoginAuthToken, so the decryption matches
			// the cipher that wrote the value.
			boolean lEncrypted = CalberelSharedPreferenceManager.hasEncryptionType(aApplication);
			if (lEncrypted) {
				loginAuthToken = SimpleCrypto.RSA2048Decrypt(aApplication, loginAuthToken);
			}
			else{
				loginAuthToken = Common.getDecryptValue(aApplication, Constants.ENCRYPTION_KEY, loginAuthToken);
			}
		}
		return loginAuthToken;
	}

	private static void setLoginAuthToken(Application aApplication, String aLoginAuthToken) {
		// A null token is treated as empty, so clearing the token stores an empty string instead
		// of encrypting anything.
		String loginAuthToken = "";
		if (aLoginAuthToken != null) {
			loginAuthToken = aLoginAuthToken;
		}

		if(!TextUtils.isEmpty(loginAuthToken)) {
			boolean lEncrypted = CalberelSharedPreferenceManager.hasEncryptionType(aApplication);
			if (lEncrypted) {
				loginAuthToken = SimpleCrypto.RSA2048Encrypt(aApplication, loginAuthToken);
			}
			else {
				loginAuthToken = Common.getEncryptValue(aApplication, Constants.ENCRYPTION_KEY, loginAuthToken);
			}
		}
		// Written even when empty, which overwrites any earlier token.
		CalberelSharedPreferenceManager.setStringValue(aApplication, "auth_token", loginAuthToken);
	}
}
