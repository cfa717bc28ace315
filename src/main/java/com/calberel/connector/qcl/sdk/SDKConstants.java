/*
 * Holds the action and extra strings used for the SDK's broadcasts and service intents, plus the
 * preference key names for the last reading and its time. Nothing here holds state; other SDK
 * classes read these values when they build or match intents.
 */
package com.calberel.connector.qcl.sdk;

/**
 * This class contains constants required by all classes in SDK
 */
public class SDKConstants {

    // Broadcast actions
    public static final String ACTION_START_AUTHENTICATION = "com.belsato.vh.action.AUTHENTICATE";
    public static final String ACTION_AUTH_RESULT_RECEIVED = "com.belsato.vh.action.AUTH_RESULT_RECEIVED";
    public static final String ACTION_READING_RECEIVED = "com.belsato.vh.action.READING_RECEIVED";
    /**
     * QualcommSDKUtil sends these two as broadcasts limited to the app's own package, to start and
     * stop data collection.
     */
    public static final String ACTION_ENABLE_DATA_COLLECTION = "com.belsato.vh.action.START_SERVICES";
    public static final String ACTION_DISABLE_DATA_COLLECTION = "com.belsato.vh.action.STOP_SERVICES";
    // Broadcast extras
    public static final String EXTRA_AUTH_RESULT = "com.belsato.vh.extra.AUTH_STATUS";
    public static final String EXTRA_DATA = "com.belsato.vh.extra.DATA";
    public static final String EXTRA_DECODED_DATA = "com.belsato.vh.extra.DECODED_DATA";
    public static final String EXTRA_ADDRESS = "com.belsato.vh.extra.ADDRESS";
    public static final String EXTRA_TIME = "com.belsato.vh.extra.TIME";
    // Reading Keys
    public static final String KEY_LAST_READING = "lastReading";
    public static final String KEY_LAST_UPDATED_TIME = "lastWhen";


}
