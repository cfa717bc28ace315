/*
 * Event payload that TwoFactorLoginHelper posts and TwoFactorAutoLoginListener.onEvent reads. The
 * status string picks the branch. The login response is set only on success, and the exception
 * only on failure, where a null exception makes the listener call onCancel instead of onError.
 */
package com.calberel.android.application.login.twofactorauth;

import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.exception.WagLoginException;

/**
 * Model class to handle the EVENT generated.
 * 
 */
public class TwoFactorAutoLoginResponse {

	/**
	 * Holds one of the TWO_FACTOR_* status strings; a null or unknown value notifies no callback
	 * but still unregisters the listener.
	 */
	private String mLoginStatus;
	private LoginResponse mLoginResponse;
	private WagLoginException mWagLoginException;

	public String getLoginStatus() {
		return mLoginStatus;
	}

	public void setLoginStatus(String mLoginStatus) {
		this.mLoginStatus = mLoginStatus;
	}

	public LoginResponse getLoginResponse() {
		return mLoginResponse;
	}

	public void setLoginResponse(LoginResponse mLoginResponse) {
		this.mLoginResponse = mLoginResponse;
	}

	public WagLoginException getWagLoginException() {
		return mWagLoginException;
	}

	public void setWagLoginException(WagLoginException mWagLoginException) {
		this.mWagLoginException = mWagLoginException;
	}
}
