package com.calberel.customui.helpers;

import android.app.Activity;
import android.app.Application;

import com.loopj.android.http.PersistentCookieStore;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.login.bl.WagConnectAppLoginManager;
import com.calberel.android.application.login.bl.model.LoginResponse;
import com.calberel.android.application.login.ui.listener.WagLoginServiceCallback;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.exception.NetworkException;

/**
 * The connector's way into the login stack: saved credentials, the auto-login at start and the
 * cookies left by a session.
 */
public class LoginHelper {

	private static final String TAG = LoginHelper.class.getSimpleName();

	public static boolean isCredentialsSaved(Activity activity) {
		return WagConnectAppLoginManager.hasUsernamePassword(activity.getApplication());
	}

	public static void doAutoLogin(Activity activity, WagLoginServiceCallback<LoginResponse> callback, boolean isFromHome) {
		WagConnectAppLoginManager.doAutoLogin(activity, callback, isFromHome);
	}

	/** Drops the session cookies of the network client and of the persistent store. */
	public static void clearCookie(Application application) {
		try {
			NetworkManager.clearAsyncCookie();
		} catch (NetworkException e) {
			Common.printStackTrace(e, TAG);
		}
		new PersistentCookieStore(application).clear();
	}
}
