/*
 * Holds the configuration keys used to build the app-config URL, further lookup keys, and the
 * error codes and text given to AppConfigServiceUIListener.onFailure.
 */
package com.calberel.android.application.appconfig.constants;

public class AppConfigServiceManagerConstants {
	public static final String APP_CONFI_SERVICE_URL_ACTION = "Calberel.AppConfigService.AppConfig";
	public static final String APP_CONFIG_SERVICE_URL = "Calberel.APIService.AppConfigUrl";
	public static final String APIGEE_BASE_URL = "Calberel.AppConfigService.ApigeeBaseUrl";
	public static final String APIGEE_ORG_NAME = "Calberel.AppConfigService.OrgNameApigee";
	public static final String APIGEE_APP_NAME = "Calberel.AppConfigService.AppNameApigee";
	/**
	 * Reported when a successful response does not parse to exactly one element.
	 */
	public static final int ERROR_CODE_222 = 222;
	public static final String PARSING_FAILED = "Parsing Failed";
	public static final int ERROR_CODE_111 = 111;
	
}
