package com.veltatia.mobile.walgreen;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;

/**
 * This class is to create and get the instance of CalberelDB
 */

public class WagDBConfigMgr {

	private final CalberelDB mCalberelDB;
	private static WagDBConfigMgr mWagConfigMgr;
	
	/**
	 * Private Constructor to access via getCalberelDBInstance
	 * @param application
	 */
	private WagDBConfigMgr(Application application) {
		mCalberelDB = CalberelDB.getInstance(application);
	}

	/**
	 * This Method creates an instance for CalberelDB
	 * 
	 * @param application
	 */
	public synchronized static void createCalberelDBInstance(Application application) {
		// Only the first call creates the holder; later calls are ignored, even with a different
		// Application.
		if (mWagConfigMgr == null) {
			mWagConfigMgr = new WagDBConfigMgr(application);
		}
	}

	/**
	 * This returns the singleton instance of CalberelDB. Needs to be called
	 * after creating CalberelDB instance
	 * 
	 * @return CalberelDB singleton instance
	 */
	public synchronized static CalberelDB getCalberelDBInstance() {
		// Returns null until createCalberelDBInstance has run, so callers must create it first.
		if (mWagConfigMgr != null) {
			return mWagConfigMgr.mCalberelDB;
		}
		return null;

	}
}
