/*
 * Hands each tagged message to android.util.Log at the level its method names, with one platform
 * call per method and no formatting or filtering.
 */
package com.belsato.vh.util;

import android.util.Log;

/**
 * Where Log2 writes when the hub Logger class is not there: the platform log.
 */
final class FallbackLog {

    static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void info(String tag, String message) {
        Log.i(tag, message);
    }

    static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * Takes only the message, so it writes the same warning line as warn does.
     */
    static void warnException(String tag, String message) {
        Log.w(tag, message);
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Takes only the message, so it writes the same error line as error does.
     */
    static void errorException(String tag, String message) {
        Log.e(tag, message);
    }
}
