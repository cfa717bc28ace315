/*
 * Supplies login settings: a key name for the application version and two web URLs built by
 * Common.buildWebURL from fixed integer keys.
 */
package com.calberel.android.application.login.bl;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.util.Common;

/**
 * Stores all the configuration of the Login Component.
 * 
 */
public class LoginConfiguration {

    /** Application version key. */
    public static final String APPLICATION_VERSION = "Calberel.ApplicationVersion";

    public static String getResetPasswordUrl(Application application) {
        // Uses Integer.MAX_VALUE - 2, one above the sign-up key, so the two URLs always come from
        // different keys.
        return (Common.buildWebURL(application, Integer.MAX_VALUE - 2));
    }

    public static String getSignupUrl(Application application) {
        return (Common.buildWebURL(application, Integer.MAX_VALUE - 3));
    }

}
