/*
 * Keeps two boolean flags in one private SharedPreferences file. Each read and write runs under a
 * single static lock, so calls to the flag methods don't interleave, and a flag never saved reads
 * as false.
 */
package com.veltatia.mobile.walgreen.app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConnectorSharedPrefManager {

	public interface Keys {
		String CONNECTOR_FLOW = "CONNECTOR_FLOW";
		String BLUETOOTH_VALUE = "BLUETOOTH_VALUE";
	}

	/**
	 * The lock shared by all four flag methods.
	 */
	private static final Object syncObj = new Object();
	private static final String PREFERENCE_FILENAME = "ConnectorSdkPrefs";

	/**
	 * @param value To identify to start connection is from BR or non BR
	 */
	public static void saveNonBRConnectionFlow(Application appContext, Boolean value) {
		synchronized (syncObj) {
			SharedPreferences sp = appContext.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// The Boolean is unboxed here, so a null value throws NullPointerException.
			editor.putBoolean(Keys.CONNECTOR_FLOW, value);
			// commit writes synchronously while the lock is held, and its boolean result is
			// ignored.
			editor.commit();
		}
	}

	public static boolean getNonBRConnectionFlow(Application appContext) {
		synchronized (syncObj) {
			SharedPreferences sp = appContext.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			return sp.getBoolean(Keys.CONNECTOR_FLOW, false);
		}
	}

	public static void saveBluetoothAlert(Application appContext, Boolean value) {
		synchronized (syncObj) {
			SharedPreferences sp = appContext.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean(Keys.BLUETOOTH_VALUE, value);
			editor.commit();
		}
	}

	public static boolean getBluetoothAlert(Application appContext) {
		synchronized (syncObj) {
			SharedPreferences sp = appContext.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			return sp.getBoolean(Keys.BLUETOOTH_VALUE, false);
		}
	}


}
