package com.veltatia.mobile.walgreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The class is intended to provide the interface to launch Connect and Second Factor App with an Intent. The internal
 * Class name for an Intent is dependent on Package Name associated with an application. This class will create such
 * Intent on behalf of the client application.
 */
public class ConnectAppLaunchIntentManager {

    /**
     * This is resolved inside the caller's package by the ComponentName built below, so the
     * caller's manifest must declare this activity.
     */
    public static final String TWO_FACTOR_AUTH = "com.calberel.android.application.login.ui.activity.impl" +
            ".TwoFactorAuthenticationFragmentActivity";

    /**
     * The API provides the interface to obtain an Intent that can be used to launch 2 Factor Authorization Activity
     * of Connect AAR. The client application can use this default Intent as the basis to generate  parameterized
     * Intent. Clients must preload these values in the Intent received from this method before invoking startActivity
     * or startActivityForResult methods for starting activity.
     *
     * @param packageContext
     *         Caller's context
     * @param loginIntent
     *         Login Intent
     * @return Intent Intent can be used by the client to parameterize before passing it as parameter to startActivity
     * or startActivityForResult method.
     */
    public static final Intent getTwoFactorAuthIntent(Context packageContext, Intent loginIntent) {
        // The copy keeps the login intent's action, data, extras and flags without changing the
        // caller's intent.
        Intent aIntent = new Intent(loginIntent);
        // An explicit component sends the intent to this activity, whatever the action would
        // otherwise resolve to.
        aIntent.setComponent(new ComponentName(packageContext, TWO_FACTOR_AUTH));
        return aIntent;
    }
}
