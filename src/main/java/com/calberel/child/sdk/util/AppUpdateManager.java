/*
 * Compares version values from shared preferences and the installed app to decide whether a
 * what's-new page is due and to derive a whole-number version floor.
 */
package com.calberel.child.sdk.util;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.child.sdk.framework.internal.WagSdkContextFactory;
import com.calberel.child.sdk.persistance.WagSdkSharedPreferenceManager;

/**
 *This class has all the utility methods related to update version.
 * 
 */
public class AppUpdateManager {

	/**
	 * True only when the stored current version differs from INITIAL_APP_VERSION and the
	 * show-what's-new flag is set, so a stored version of "1.0" never qualifies.
	 */
	public static boolean IsWhatsNewRequired() {
		return !WagSdkSharedPreferenceManager.getCurrentAppVersion(WagSdkContextFactory.getChildApplication())
				.equals(AppEnvironmentConstants.INITIAL_APP_VERSION)
				&& WagSdkSharedPreferenceManager.getShowWhatsNewPage(WagSdkContextFactory.getChildApplication());
	}

	public static int getAppMinimumRange() {
		int minimumRange;
		if (WagSdkSharedPreferenceManager.isContainsSharedPreferenceKey(WagSdkContextFactory.getChildApplication(),
				"OLD_APP_VERSION")) {
			final float oldAppVersion = Float.parseFloat(WagSdkSharedPreferenceManager
					.getOldAppVersion(WagSdkContextFactory.getChildApplication()));
			// The cast truncates the parsed float, so a stored old version of "2.5" gives 2; the
			// installed version is used only when no OLD_APP_VERSION key exists, and a value such
			// as "2.5.1" makes parseFloat throw NumberFormatException.
			minimumRange = (int) oldAppVersion;
		} else {
			final float currentAppVersion = Float.parseFloat(Common.getAppVersion(WagSdkContextFactory.getChildApplication()));
			minimumRange = (int) currentAppVersion;
		}
		return minimumRange;
	}
}
