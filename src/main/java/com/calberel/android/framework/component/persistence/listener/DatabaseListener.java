package com.calberel.android.framework.component.persistence.listener;

import android.database.sqlite.SQLiteDatabase;

/**
 * Both callbacks run while the helper is opening the database, so implementations must use the
 * given database and not call back into the helper to open it.
 */
public interface DatabaseListener {

	/**
	 * This method is called when the database is created for the first time.
	 * This is where the creation of tables and the initial population of the
	 * tables should happen.
	 * 
	 * @param database
	 */
	void onCreate(SQLiteDatabase database);

	/**
	 * This method is called when the database needs to be upgraded. Database
	 * clients should implement this method.
	 * 
	 * @param database
	 * @param oldVersion
	 * @param newVersion
	 */
	void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

}
