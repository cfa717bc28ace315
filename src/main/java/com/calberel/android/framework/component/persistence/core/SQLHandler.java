/*
 * Plain SQLiteOpenHelper that runs raw SQL statements and queries against a named database.
 * Creation and upgrade callbacks go to a DatabaseListener. The writable database is opened on
 * first use and cached, so every later statement and query reuses that one handle.
 */
package com.calberel.android.framework.component.persistence.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calberel.android.framework.component.persistence.listener.DatabaseListener;

public class SQLHandler extends SQLiteOpenHelper 
{
	/**
	 * Stays null until the first executeSQL or select call opens it through getDatabase.
	 */
	private SQLiteDatabase db;

	private DatabaseListener listener;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param entityName
	 * @param factory
	 * @param databaseVersion
	 * @param listener
	 */
	public SQLHandler(Context context, String entityName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion,
			DatabaseListener listener) 
	{
		super(context, entityName, factory, databaseVersion);
		this.listener = listener;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		listener.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		listener.onUpgrade(db, oldVersion, newVersion);
	}

	// opens the database on first use
	private SQLiteDatabase getDatabase()
	{
		if (db == null)
			db = getWritableDatabase();
		return db;
	}

	public void executeSQL(String sql)
	{
		getDatabase().execSQL(sql);
	}
	
	/**
	 * Values in args are bound in order to the ? placeholders in sql.
	 */
	public void executeSQL(String sql, Object[] args)
	{
		getDatabase().execSQL(sql, args);
	}
	
	/**
	 * The caller owns the returned Cursor and must close it. A null args is valid when the query
	 * has no placeholders.
	 */
	public Cursor select(String query,String[] args)
	{
		return getDatabase().rawQuery(query, args);
	}
}
