/*
 * Declares the login service contract: login and logout from an Activity that report through
 * WagLoginServiceCallback, a check on the Application for stored credentials, and a yes-or-no
 * auto-login decision based on a login count.
 */
package com.calberel.android.application.login.bl;

import android.app.Activity;
import android.app.Application;

import com.calberel.android.application.login.bl.model.LoginRequest;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.platform.network.response.LogoutResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;

public interface IWagLoginService {

	void doLogin(final Activity activity, final LoginRequest loginRequest, final WagLoginServiceCallback<LoginResponse> loginServiceCallback);

	void doLogout(final Activity activity, final WagLoginServiceCallback<LogoutResponse> loginServiceCallback);

	boolean hasStoredUserAndPasswords(Application application);

	/**
	 * The rule for which counts lead to auto-login is left to each implementation.
	 */
	boolean needAutoLogin(int loginCount);
}
