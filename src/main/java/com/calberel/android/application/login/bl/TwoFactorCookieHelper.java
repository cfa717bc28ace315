/*
 * Builds cookie fragments for two-factor authentication, each ending in "; ", so they can be
 * concatenated.
 */
package com.calberel.android.application.login.bl;

import android.text.TextUtils;

public class TwoFactorCookieHelper
{

    /**
     * Example: "abc" gives "wri=abc; ". A null or empty value gives an empty string, so the result
     * can be appended unconditionally.
     */
    public static String getTwoFactorAuthWriCookie(final String aWriCookie)
    {
        String lCookieString = "";
        if (!TextUtils.isEmpty(aWriCookie))
        {
            String lWriCookie = "wri=";
            lWriCookie = lWriCookie + aWriCookie;
            lCookieString = lWriCookie + "; ";
        }

        return lCookieString;
    }

    public static String getTwoFactorAuthFeatureSource()
    {
        String lFeatureSource = "featureSource=";
        lFeatureSource = lFeatureSource + "twofactorauth";
        lFeatureSource = lFeatureSource + "; ";
        return lFeatureSource;
    }
}
