/*
 * Builds service URLs from configuration values. The login and logout endpoints join the
 * configured base URL with the configured path; the adaptive login URL is prepared through
 * BaseServiceManager and then given the configured protocol.
 */
package com.calberel.android.application.login.model;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.baseservice.bl.BaseServiceManager;
import com.calberel.android.framework.component.config.ConfigManager;

import java.net.MalformedURLException;

public class LoginServiceEndPoints
{
    private static final String END_POINT_BASE_URL = "Calberel.APIService.end_point_base_url";
    private static final String LOGIN_URL = "Calberel.LoginService.login";
    private static final String LOGOUT_URL = "Calberel.LoginService.logout";

    private static final  String ADAPTIVE_URL = "Calberel.LoginService.adaptive_login";

    public static String getEndpointLogin()
    {
        // The result is the base URL value followed directly by the login path value, with no
        // separator added.
        StringBuilder builder = new StringBuilder(ConfigManager.getInstance().
                              getString(END_POINT_BASE_URL));
        builder.append(ConfigManager.getInstance().getString(LOGIN_URL));

        return builder.toString();
    }

    public static String getEndpointLogout()
    {
        StringBuilder builder = new StringBuilder(ConfigManager.getInstance().getString(END_POINT_BASE_URL));
        builder.append(ConfigManager.getInstance().getString(LOGOUT_URL));

        return builder.toString();
    }

    public static String getAdaptiveURL()
    {
        // The keys used are the adaptive base key plus
        // Calberel.LoginService.adaptive_login.adaptiveurl, and the protocol key below is the same
        // prefix ending in .protocol.
        StringBuilder stringBuilder= new StringBuilder(BaseServiceManager.prepareURL( "Calberel.APIService.AdaptiveBaseUrl", ADAPTIVE_URL+".adaptiveurl") );

        final String proto= BaseServiceManager.prepareURL(ADAPTIVE_URL+".protocol");
        String protoScheme="";
        try {
            // If changeProtocol throws MalformedURLException, the empty string is returned.
            protoScheme = Common.changeProtocol(stringBuilder.toString(), proto);
        }catch (MalformedURLException e) {
        }
        return protoScheme;
    }

}
