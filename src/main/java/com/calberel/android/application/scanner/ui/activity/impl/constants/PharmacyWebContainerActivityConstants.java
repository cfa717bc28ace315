/*
 * Collects string keys for a web container screen: notification origin flags, the URL to load,
 * loading dialog, background color, load timeout, header, scan origin and title flag.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

public class PharmacyWebContainerActivityConstants {
	public static final String IS_FROM_NOTIFICATIONS = "from_gcm_notification";
	public static final String IS_FROM_CREATE_ACC_NOTIFICATIONS = "from_create_acc_gcm_notification";
	/**
	 * These keys are not final, so any code can reassign them at runtime.
	 */
	public static String WEB_CONTAINER_URL = "webcontainer_url";
	public static String LOADING_DIALOG = "loadingDialog";
	public static String BACKGROUNG_COLOR = "backgroundColor";
	public static String TIME_OUT = "loadUrlTimeoutValue";
	public static String HEADER = "header";
	public static final String FROM_WHERE = "scanFrom";
	public static String FLAG_SET_TITLE = "flag_settitle";

}
