package com.belsato.vh.content.diagnostics;

import android.net.Uri;

/**
 * This class contains configuration values to be used by the intefaces relative to diagnostics.
 *
 *
 */
public final class DiagnosticsConfig {
    private static String authority = "com.belsato.hub.parentapp.diagnostics";

    static {
        // This runs once, when the class loads, with the authority value at that moment. Later
        // setAuthority calls do not run it again.
        Uri.parse("content://" + authority + "/diagnosticEventTypes");
    }

    /**
     * Set the content provider authority.
     * @param auth
     */
    public static void setAuthority(final String auth) {
        // Only code that reads authority after this call sees the new value.
        authority = auth;
    }
}
