/*
 * Persists app upgrade state in one private SharedPreferences file: a serialized upgrade
 * notification, a background start time and caller-named boolean flags. Every method locks on the
 * same file-name constant, so these reads and writes do not interleave within the process, and
 * each write uses commit, which writes synchronously before returning. hasForceNotification builds
 * on getStoredNotifications to decide whether a force message is pending.
 */
package com.calberel.android.application.killswitch.bl;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatia.mobile.walgreen.app.model.ObjectSerializer;
import com.calberel.android.application.killswitch.model.AppUpgradeNotification;

import java.io.IOException;
import java.io.Serializable;

public class AppUpgradeSharedPrefMgr {

	private final static String PREFERENCE_FILENAME = "WalgreenPrefs";	
	private final static String STORE_KEY_APP_UPGRADE_NOTIFICATION = "StoreKeyAppUpgradeNotification";
	private final static String BACKGROUND_START_TIME = "BackgroundTime";

	
	/**
	 * Stores any object which extends Serializable as the app upgrade
	 * notification, under a fixed preference key.
	 * 
	 * @param <T>
	 * @param serializable
	 * @param context
	 * @throws java.io.IOException
	 */
	public static <T extends Serializable> void storeNotifications(
			T serializable, Context context ) throws IOException {
		synchronized (PREFERENCE_FILENAME) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0);
			SharedPreferences.Editor editor = pref.edit();
			// ObjectSerializer turns the object into a string so it fits a string preference; it
			// replaces any earlier notification under the same key.
			editor.putString(STORE_KEY_APP_UPGRADE_NOTIFICATION, ObjectSerializer.serialize(serializable));
			editor.commit(); // commit changes
		}
	}

	public static <T> T getStoredNotifications(Context context)throws IOException, ClassNotFoundException {
		synchronized (PREFERENCE_FILENAME) {
			T deserialize = null;
			SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0);
			// When nothing was stored this is null, and what is returned then depends on
			// ObjectSerializer.deserialize.
			String string = pref.getString(STORE_KEY_APP_UPGRADE_NOTIFICATION, null);
			// Unchecked cast: the caller's target type decides T, so a stored object of another
			// class fails where the caller assigns the result, not here.
			deserialize = (T)ObjectSerializer.deserialize(string);
			return deserialize;
		}
	}

	public static void removeStoredNotifications(Context context ) {
		synchronized (PREFERENCE_FILENAME) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(STORE_KEY_APP_UPGRADE_NOTIFICATION);
			editor.commit(); // commit changes
		}
	}

	/**
	 * Check if force message from previous upgrade check.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasForceNotification(Context context) {
		AppUpgradeNotification notification;
		try {
			notification = AppUpgradeSharedPrefMgr
					.getStoredNotifications(context);
		} catch (IOException | ClassNotFoundException e) {
			// Any read or deserialization exception counts as no force notification instead of
			// propagating.
			return false;
		}
		
		if (notification == null) {
			return false;
		}
		
		// Force means upgrade required and app use not allowed; for example allowAppUse false with
		// isUpgrade true passes this check.
		if (!notification.isForceMessage()) {
			return false;
		} else {

			final String title = notification.getTitle();
			final String message = notification.getMessage();

			// A force message missing its title or message is treated as absent.
			if (title == null || message == null) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Stored as a long in whatever unit the caller passes.
	 */
	public static void storeBackgroundTime(long storeBackgroundTime, Context context) throws IOException {
		synchronized (PREFERENCE_FILENAME) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(BACKGROUND_START_TIME, storeBackgroundTime);
			editor.commit(); // commit changes
		}
	}
	
	public static long getBackgroundTime(Context context)throws IOException, ClassNotFoundException {
		synchronized (PREFERENCE_FILENAME) {
			// Returns 0 when no time has been stored, so a missing time looks the same as a stored
			// zero.
			long pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0).getLong(BACKGROUND_START_TIME, 0);
			return pref;
		}
	}
	
	public static void removeStoredBackgroundTime(Context context ) {
		synchronized (PREFERENCE_FILENAME) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.remove(BACKGROUND_START_TIME);
			editor.commit(); // commit changes
		}
	}

	/**
	 * The caller supplies the preference key, so different keys give independent flags.
	 */
	public static void storeWSFailFlag(Context context, boolean isWSFailedFlag, String WS_FAILED_FLAG) throws IOException {
		synchronized (PREFERENCE_FILENAME) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCE_FILENAME, 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(WS_FAILED_FLAG, isWSFailedFlag);
			editor.commit(); // commit changes
		}
	}
	
	public static boolean getWSFailFlag(Context context, String WS_FAILED_FLAG) throws IOException, ClassNotFoundException {
		synchronized (PREFERENCE_FILENAME) {
			// Returns false for a key that was never stored.
			return context.getSharedPreferences(PREFERENCE_FILENAME, 0).getBoolean(WS_FAILED_FLAG, false);
		}
	}

}
