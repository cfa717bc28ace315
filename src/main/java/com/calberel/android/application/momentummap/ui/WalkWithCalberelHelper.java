package com.calberel.android.application.momentummap.ui;

import android.app.Application;

import com.veltatia.mobile.walgreen.login.LoginInfo;

/**
 * Helper to handle user logic for Calberel Walking
 */
public class WalkWithCalberelHelper
{
	/**
	 * @return whether a username and password are saved.
	 */
	public static boolean hasStoredUserAndPasswords(Application application)
	{
		// True means WalkWithWagHtml tries auto-login instead of showing the login prompt.
		return LoginInfo.getInstance(application).hasUsernameAndPasswordSaved(application);
	}
}
