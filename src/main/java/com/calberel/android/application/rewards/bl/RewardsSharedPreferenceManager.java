/*
 * Each static method forwards its Application and value unchanged to the same-named method of the
 * app-wide shared preference manager. RewardsURLManager uses the three URL save and get pairs as
 * its persistent backing. The pre-signup getter and setter form a separate boolean pair.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;

/**
 * Thin pass-through to CalberelSharedPreferenceManager, so rewards code reads and writes the
 * loyalty URLs and the pre-signup flag through one rewards-side class. It adds no caching,
 * defaults or validation of its own.
 */
public class RewardsSharedPreferenceManager {
	
	/**
	 * Null or empty URLs are forwarded as given; any handling of them belongs to the shared
	 * manager.
	 */
	public static void saveLoyaltyPointsUrl(Application application, String pointsUrl) {
		CalberelSharedPreferenceManager.saveLoyaltyPointsUrl(application, pointsUrl);
	}
	
	public static void saveLoyaltyActivityUrl(Application application, String activityUrl) {
		CalberelSharedPreferenceManager.saveLoyaltyActivityUrl(application, activityUrl);
	}
	
	public static void saveLoyaltySettingsUrl(Application application, String settingsUrl) {
		CalberelSharedPreferenceManager.saveLoyaltySettingsUrl(application, settingsUrl);
	}
	
	public static String getLoyaltyPointsUrl(Application application) {
		return CalberelSharedPreferenceManager.getLoyaltyPointsUrl(application);
	}
	
	public static String getLoyaltyActivityUrl(Application application) {
		return CalberelSharedPreferenceManager.getLoyaltyActivityUrl(application);
	}
	
	public static String getLoyaltySettingsUrl(Application application) {
		return CalberelSharedPreferenceManager.getLoyaltySettingsUrl(application);
	}
	
	/**
	 * Whatever the shared manager returns for an unset flag is returned unchanged here.
	 */
	public static boolean getPresignUp(Application application) {
		return CalberelSharedPreferenceManager.getPresignUp(application);
	}
	
	public static void setPresignUp(Application application, boolean isPresignup) {
		CalberelSharedPreferenceManager.setPresignUp(application, isPresignup);
	}
	
}
