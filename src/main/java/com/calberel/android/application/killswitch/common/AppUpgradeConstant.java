/*
 * Holds configuration key strings for the upgrade service's cache policy, URL and timeout; the
 * manager uses the first two.
 */
package com.calberel.android.application.killswitch.common;

public class AppUpgradeConstant {
	public static final String APP_UPGRADE_CACHE = "Calberel.KillSwitch.appUpgrade.cachePolicy";
	public static final String APP_UPGRADE_URL = "Calberel.KillSwitch.appUpgrade.url";
	public static final String APP_UPGRADE_TIMEOUT = "Calberel.KillSwitch.appUpgrade.timeOut";
}
