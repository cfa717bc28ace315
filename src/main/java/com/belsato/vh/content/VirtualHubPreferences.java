/*
 * Static accessors for app-wide state kept in the private "vhapp_prefs" preference file: the
 * pending readings count, whether the hub is started, an id string and a set of ids of uploaded
 * diagnostic events. Each setter commits synchronously. The event-set methods depend on string-set
 * support from API 11, and on older versions they do nothing or report false.
 */
package com.belsato.vh.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Class encapsulating app-wide user preferences.
 */
public class VirtualHubPreferences {

    /**
     * Public and non-final, so any code can change the file or key names that every method here
     * uses.
     */
    public static String PREFERENCES_NAME = "vhapp_prefs";

    public static String KEY_PENDING_READINGS_COUNT = "pending_readings_count";

    public static String KEY_HUB_STARTED = "hub_started";

    public static String KEY_MCD_ID = "mcd_id";

    public static String KEY_DIAGNOSTIC_EVENTS_UPLOADED_SET = "diagnostic_events_uploaded";

    /**
     * A hub with no stored state counts as started.
     */
    private static boolean defaultHubStarted = true;

    public static int getPendingReadingsCount(Context context, int defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(KEY_PENDING_READINGS_COUNT, defaultValue);
    }

    public static void setPendingReadingsCount(Context context, int readingsCount) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_PENDING_READINGS_COUNT, readingsCount).commit();
    }

    public static void setHubStartedState(Context context, boolean state) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_HUB_STARTED, state).commit();
    }

    public static boolean isHubStarted(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HUB_STARTED, defaultHubStarted);
    }

    public static void setMcdId(Context context, String mcdId) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_MCD_ID, mcdId).commit();
    }

    public static String getMcdId(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(KEY_MCD_ID, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void addEventUploaded(Context context, String eventItemId) {
        // On versions below API 11 the event is not recorded at all.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            HashSet<String> eventsUploadedSet = null;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                eventsUploadedSet = (HashSet<String>) context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(KEY_DIAGNOSTIC_EVENTS_UPLOADED_SET, null);
            }

            HashSet<String> copySet;

            if (eventsUploadedSet == null) {
                copySet = new HashSet<String>();
            } else {
                // Copied before adding, because the set returned by getStringSet must not be
                // modified; writing a new instance also makes the editor treat the value as
                // changed.
                copySet = (HashSet<String>) eventsUploadedSet.clone();
            }

            copySet.add(eventItemId);

            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putStringSet(KEY_DIAGNOSTIC_EVENTS_UPLOADED_SET, copySet).commit();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isEventUploaded(Context context, String eventItemId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            Set<String> eventsUploadedSet = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(KEY_DIAGNOSTIC_EVENTS_UPLOADED_SET, null);
            // Returns false when no set has been stored yet or the id is absent.
            return eventsUploadedSet != null && eventsUploadedSet.contains(eventItemId);
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void clearEventsUploaded(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the whole set, so isEventUploaded returns false for every id afterwards.
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().remove(KEY_DIAGNOSTIC_EVENTS_UPLOADED_SET).commit();
        }
    }

}
