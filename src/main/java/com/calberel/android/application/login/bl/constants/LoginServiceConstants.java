package com.calberel.android.application.login.bl.constants;

/**
 * @category Login
 * @purpose This class contains the URI constants and Error constants used for Login
 * Services.
 * 
 */
public class LoginServiceConstants {
    /**
     * Both values are dotted key names rather than URLs.
     */
    public static final String TWO_FACTOR_AUTH_URL = "Calberel.LoginService.TwoFactorAuth";
    public static final String ADAPTIVE_ENDPOINT = "Calberel.APIService.AdaptiveBaseUrl";
    /**
     * Additional code to identify connection timout
     */
    public static final int CONNECT_TIMEOUT_ERROR = 601;
}
