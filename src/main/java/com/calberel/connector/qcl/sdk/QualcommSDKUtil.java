package com.calberel.connector.qcl.sdk;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belsato.vh.service.NetworkService;
import com.veltatia.mobile.walgreen.app.util.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Qualcomm SDK Util class
 *
 */
public class QualcommSDKUtil {
    public static final String TAG = QualcommSDKUtil.class.getSimpleName();
    public static final String RECORDS = "records";
    public static final String PACKET_TYPE = "packetType";
    public static final String BLOOD_PRESSURE = "BloodPressure";
    public static final String SYSTOLIC = "systolic";
    public static final String DIASTOLIC = "diastolic";
    public static final String UNIT = "unit";
    public static final String PULSE_RATE = "pulseRate";
    public static final String BLOOD_GLUCOSE = "BloodGlucose";
    public static final String VALUE = "value";
    public static final String GLUCOSE = "glucose";
    public static final String KEY_CERTIFICATE_EXPIRED = "cert_expired";
    public static final String KEY_HUB_ACTIVE = "hub_active";

    /**
     * Returns a key to be used to look up sample data for a particular device.
     *
     * @param prefix  the key prefix
     * @param address the device address
     * @return the key
     */
    public static String keyForAddress(String prefix, String address) {
        // Colons in the address become underscores, so prefix "p" and address "00:11:22" give
        // "p_00_11_22". A null address throws NullPointerException.
        return prefix + "_" + address.replace(':', '_');
    }

    /**
     * Starts the framework by broadcasting the start services action.
     *
     * @param context the app {@link Context}
     */
    public static void startVhFramework(Context context) {
        // Limited to this app's package, which lets the manifest receiver get it on API 26 and
        // later. Nothing here waits for a result or checks one.
        context.sendBroadcast(new Intent(SDKConstants.ACTION_ENABLE_DATA_COLLECTION).setPackage(context.getPackageName()));
    }

    /**
     * Stops the framework by broadcasting the stop services action.
     *
     * @param context the app {@link Context}
     */
    public static void stopVhFramework(Context context) {
        context.sendBroadcast(new Intent(SDKConstants.ACTION_DISABLE_DATA_COLLECTION).setPackage(context.getPackageName()));
    }

    /**
     * Starts authentication of the QCL credentials through the SDK network service
     *
     * @param context  the app {@link Context}
     * @param appId    the app id
     * @param authCode the auth code
     */
    public static void authenticate(Context context, String appId, String authCode) {
        final Intent intent = new Intent(SDKConstants.ACTION_START_AUTHENTICATION);
        // Setting the class makes the intent explicit, so only NetworkService receives it,
        // whatever the action string is.
        intent.setClass(context, NetworkService.class);
        // These extra keys are literal strings that must match what NetworkService reads. They are
        // not kept in SDKConstants.
        intent.putExtra("com.belsato.vh.service.network.extra.APP_ID", appId);
        intent.putExtra("com.belsato.vh.service.network.extra.AUTH_CODE", authCode);
        context.startService(intent);
    }

    /**
     * Gets the QCL VirtualhubId
     *
     * @param context the app {@link Context}
     * @return VirtualHubID
     */
    public static String getVirtualHubId(Context context) {
        // Returns null until something has stored "VhId" in the default preferences.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("VhId", null);
    }

    /**
     * Stores true value in the SharedPreferences if user has accepted EULA
     *
     * @param context the app {@link Context}
     */
    public static void setUserAcceptedEula(Context context) {
        // commit() writes synchronously on the calling thread, and its result is ignored. Nothing
        // in this class ever clears the flag once it is set.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("acceptedEula", true).commit();
    }

    /**
     * Returns the {@code true} value if user has accepted EULA and {@code false} otherwise.
     *
     * @param context the app {@link Context}
     */
    public static boolean hasUserAcceptedEula(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("acceptedEula", false);
    }


    /**
     * This flag and the hub flag below both read as false until first written. Each setter blocks
     * on commit().
     */
    public static void setCertExpired(Context context, boolean expired) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_CERTIFICATE_EXPIRED, expired).commit();
    }

    public static boolean isCertExpired(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_CERTIFICATE_EXPIRED, false);
    }


    public static void setHubActive(Context context, boolean active) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_HUB_ACTIVE, active).commit();
    }

    public static boolean isHubActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HUB_ACTIVE, false);
    }

    /**
     * Returns the last reading received from qcl device
     *
     * @param context the app {@link Context}
     * @param uri     the Qcl uri
     */
    public static String getLastReadingFromUri(Context context, Uri uri) {
        // Every failure path returns this empty string. That covers a null cursor, no rows, JSON
        // that does not parse, an empty records array, a missing field, and a packet type that is
        // neither blood pressure nor glucose.
        String lastReading = "";
        String jsonString = "";
        Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            // Only the "data" column of the first row is read, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                jsonString = cursor.getString(cursor.getColumnIndex("data"));
            }
            cursor.close();
        }
        try {
            // An empty jsonString makes this constructor throw JSONException, which the catch
            // below turns into an empty result.
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray(RECORDS);
            // Only the first record is used.
            JSONObject firstRecord = jsonArray.getJSONObject(0);
            if (firstRecord.getJSONObject(PACKET_TYPE).getString(VALUE).equalsIgnoreCase(BLOOD_PRESSURE)) {
                String systolic = firstRecord.getJSONObject(SYSTOLIC).getString(VALUE);
                String diastolic = firstRecord.getJSONObject(DIASTOLIC).getString(VALUE);
                String diastolicMeasurment = firstRecord.getJSONObject(DIASTOLIC).getString(UNIT);
                String pulseRate = firstRecord.getJSONObject(PULSE_RATE).getString(VALUE);
                String pulseMeasurment = firstRecord.getJSONObject(PULSE_RATE).getString(UNIT);
                // The unit after the pressures is always mmHg, while the pulse unit comes from the
                // record. For example, with unit "bpm" the result is "120/80 mmHg 72 bpm".
                lastReading = systolic + "/" + diastolic + " mmHg " + pulseRate + " " + pulseMeasurment;
            } else if (firstRecord.getJSONObject(PACKET_TYPE).getString(VALUE).equalsIgnoreCase(BLOOD_GLUCOSE)) {
                // A missing or non-numeric value becomes 0 and shows as "0 mg/dL". A missing
                // glucose object throws instead and yields an empty string.
                double glucoseValueInKgPerL = firstRecord.getJSONObject(GLUCOSE).optDouble(VALUE, 0);
                // 1 kg/L is 10^6 mg per 10 dL, which is 10^5 mg/dL, so 0.0012 kg/L shows as 120
                // mg/dL. The cast truncates rather than rounds.
                int glucoseValueInMgPerDl = (int) (glucoseValueInKgPerL * 1e5);
                lastReading = String.valueOf(glucoseValueInMgPerDl) + " mg/dL";
            }
        } catch (JSONException e) {
            Common.printStackTrace(e, QualcommSDKUtil.class.getSimpleName());
        }
        return lastReading;
    }

}
