/*
 * Runs plain SQL statements and queries through one SQLHandler, passing each call straight
 * through. Instances come only from DBSQLBuilder. release() closes and drops the handler, after
 * which any other call throws NullPointerException.
 */
package com.calberel.android.framework.component.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.support.ConnectionSource;
import com.calberel.android.framework.component.persistence.core.SQLHandler;
import com.calberel.android.framework.component.persistence.listener.DatabaseListener;

public class DatabaseSQLManager {
	private SQLHandler dbHandler;

	private DatabaseSQLManager(Context context, String databaseName,
			int databaseVersion, DatabaseListener listener) {
		// Always true in a new instance, so a handler is always created.
		if (null == dbHandler) {
			dbHandler = new SQLHandler(context, databaseName, null, databaseVersion,
					listener);
		}
	}
	
	public void release() {
		// A second release finds null and skips close.
		if (null != dbHandler) {
			dbHandler.close();
		}
		dbHandler = null;
	}

	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		dbHandler.onCreate(db);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dbHandler.onUpgrade(db,oldVersion,newVersion);
	}

	public void executeSQL(String statement) {
		dbHandler.executeSQL(statement);
	}

	public void executeSQL(String statement, Object[] bindArgs) {
		dbHandler.executeSQL(statement,bindArgs);
	}

	/**
	 * Returns the handler's cursor for the query and its selection args.
	 */
	public Cursor select(String sql, String[] selectionArgs) {
		return dbHandler.select(sql,selectionArgs);
	}

	public static class DBSQLBuilder extends Builder {
		public DBSQLBuilder(Context context) {
			super(context);
		}

		public DatabaseSQLManager build() {
			return new DatabaseSQLManager(context, databaseName,
					databaseVersion, listener);
		}
	}
}
