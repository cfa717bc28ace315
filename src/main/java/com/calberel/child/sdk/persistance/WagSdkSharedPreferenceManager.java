/*
 * Persists the SDK's flags and strings in one private SharedPreferences file, with one static
 * save/get pair per key in Keys. Each pair opens the file through the passed Application and
 * either writes with a synchronous commit or reads with a fixed default. Both run inside a block
 * locked on one static object. No setup or call order is needed, and a getter called before its
 * setter returns its default.
 */
package com.calberel.child.sdk.persistance;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Saves SDK settings to shared preferences.
 *
 */
public class WagSdkSharedPreferenceManager {
	/**
	 * Every method opens this one file name, so changing it makes all previously saved values
	 * unreachable.
	 */
	private static final String PREFERENCE_FILENAME = "WalgreenSdkPrefs";

	/**
	 * Static lock shared by every save and get method, so one thread's edit and commit cannot
	 * interleave with another read or write in this class. isContainsSharedPreferenceKey does not
	 * take it.
	 */
	private static final Object syncObj = new Object();

	/**
	 * Constant names are not always the stored strings: USER_DATA_ENCRYPTION_KEY is saved under
	 * USER_CHILD_DATA_ENCRYPTION_KEY. This matters when a raw string is passed to
	 * isContainsSharedPreferenceKey.
	 */
	public interface Keys{
		String USER_DATA_ENCRYPTION_KEY = "USER_CHILD_DATA_ENCRYPTION_KEY";
		String SHOW_WHATS_NEW_OVERLAY = "SHOW_WHATS_NEW_OVERLAY";
		String IS_LOGGED_OUT = "IS_LOGGED_OUT";
		String RELOAD_IMMUNZ_PAGE = "RELOAD_IMMUNZ_PAGE";
		
		String CURRENT_APP_VERSION = "CURRENT_APP_VERSION";
		String OLD_APP_VERSION = "OLD_APP_VERSION";
		String IS_FEATURE_URL = "IS_FEATURE_URL";
		String FEATURE_URL = "FEATURE_URL";
	}
	
	public static void saveBase64EncryptedCode(Application app,String value) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putString(Keys.USER_DATA_ENCRYPTION_KEY, value);	
			// commit() writes before returning, so a get right after this sees the new value. Its
			// boolean success result is not checked.
			editor.commit();
		}
	}
	
	public static String getBase64EncryptedCode(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			// Returns "" when nothing has been saved yet.
			return preferences.getString(Keys.USER_DATA_ENCRYPTION_KEY, "");		
		}
	}
	
	/**
	 * Stores value as given under SHOW_WHATS_NEW_OVERLAY, the key getShowWhatsNewPage reads, so
	 * passing false stops the overlay. A null Boolean throws NullPointerException when it is
	 * unboxed for putBoolean.
	 */
	public static void saveNotToShowWhatsNewPage(Application app,Boolean value) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putBoolean(Keys.SHOW_WHATS_NEW_OVERLAY, value);	
			editor.commit();
		}
	}
	
	public static boolean getShowWhatsNewPage(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			// Defaults to true, so the overlay shows until false has been saved.
			return preferences.getBoolean(Keys.SHOW_WHATS_NEW_OVERLAY, true);		
		}
	}
	
	public static void saveIsLoggedOutKey(Application app,boolean value) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putBoolean(Keys.IS_LOGGED_OUT, value);	
			editor.commit();
		}
	}
	
	public static boolean getIsLoggedOutKey(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			// Defaults to true, so with no saved state the user counts as logged out.
			return preferences.getBoolean(Keys.IS_LOGGED_OUT, true);		
		}
	}
	
	public static void saveIsReloadImmunizationPage(Application app,boolean value){
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putBoolean(Keys.RELOAD_IMMUNZ_PAGE, value);	
			editor.commit();
		}
	}
	
	public static boolean getIsReloadImmunizationPage(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			// Defaults to false until a value is saved.
			return preferences.getBoolean(Keys.RELOAD_IMMUNZ_PAGE, false);		
		}
	}
	
	public static void saveIsFeatureUrl(Application app,boolean value){
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putBoolean(Keys.IS_FEATURE_URL, value);	
			editor.commit();
		}
	}
	
	public static boolean getIsFeatureUrl(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			// Defaults to false, matching the state resetNotificationFeatureStatus writes.
			return preferences.getBoolean(Keys.IS_FEATURE_URL, false);		
		}
	}
	
	
	public static void saveCurrentAppVersion(Application app, String value) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putString(Keys.CURRENT_APP_VERSION, value);	
			editor.commit();
		}
	}
	
	public static String getCurrentAppVersion(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			return preferences.getString(Keys.CURRENT_APP_VERSION, "");		
		}
	}
	
	public static void saveOldAppVersion(Application app, String value) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putString(Keys.OLD_APP_VERSION, value);	
			editor.commit();
		}
	}
	
	public static String getOldAppVersion(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			return preferences.getString(Keys.OLD_APP_VERSION, "");		
		}
	}
	
	/**
	 * Unlike the getters, this tells a stored value apart from a default. For example,
	 * getIsLoggedOutKey returns true both for a saved true and for no entry, while this returns
	 * false only for no entry.
	 */
	public static boolean isContainsSharedPreferenceKey(Application app,String Key) {
		SharedPreferences preferences = app.getSharedPreferences(
				PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			return preferences.contains(Key);
	}
	
	public static void saveFeatureUrl(Application app, String value) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();		
			editor.putString(Keys.FEATURE_URL, value);	
			editor.commit();
		}
	}
	
	public static String getFeatureUrl(Application app) {
		synchronized (syncObj) {
			SharedPreferences preferences = app.getSharedPreferences(PREFERENCE_FILENAME, Context.MODE_PRIVATE);
			return preferences.getString(Keys.FEATURE_URL, "");		
		}
	}
	
	/**
	 * Writes "" to the URL and false to the flag, the same values their getters return when
	 * nothing was saved. These happen as two separate locked commits, URL first.
	 */
	public static void resetNotificationFeatureStatus(Application app){
		saveFeatureUrl(app, "");
		saveIsFeatureUrl(app,false);
	}

}
