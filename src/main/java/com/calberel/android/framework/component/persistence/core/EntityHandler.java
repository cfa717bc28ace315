/*
 * Wraps an OrmLite SQLite open helper so entity classes can get DAOs and have their tables
 * created, dropped or cleared. Creation and upgrade callbacks from the helper go straight to the
 * supplied DatabaseListener, so schema logic lives outside this class. The table methods first
 * check for OrmLite's DatabaseTable annotation and throw InvalidEntityException without it, then
 * run TableUtils through a connection source built on this helper. The DAO getters turn
 * SQLException into DatabaseException, and two of them create a missing table before returning.
 */
package com.calberel.android.framework.component.persistence.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;
import com.calberel.android.framework.component.persistence.exception.InvalidEntityException;
import com.calberel.android.framework.component.persistence.listener.DatabaseListener;

import java.sql.SQLException;

public class EntityHandler extends OrmLiteSqliteOpenHelper 
{
	private DatabaseListener listener;
	
	private ConnectionSource connectionSource;
	
	/**
	 * constructor
	 * @param context
	 * @param entityName
	 * @param databaseVersion
	 * @param listener
	 */
	public EntityHandler(Context context, String entityName,
						 int databaseVersion, DatabaseListener listener) 
	{
		// The database file is named by entityName, and the null factory selects the default
		// cursor factory.
		super(context, entityName , null, databaseVersion);
		
		this.listener = listener;
		
		// Built over this helper and used only by createTable, dropTable and clearTable.
		connectionSource = new AndroidConnectionSource(this); 
	}

	
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) 
	{
		// The listener must not be null, since both callbacks call it without a check. The
		// ConnectionSource argument is ignored.
		listener.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
						  ConnectionSource connectionSource, int oldVersion, int newVersion) 
	{
		listener.onUpgrade(database, oldVersion, newVersion);
	}


	private <T> boolean persistable(Class<T> entityClass)
	{
		// Checks OrmLite's DatabaseTable annotation, not DatabaseEntity, so a class marked only
		// with DatabaseEntity is rejected by every table method.
		return (entityClass.isAnnotationPresent(DatabaseTable.class));
	}
	
	public <T> int createTable(Class<T> entityClass) throws  SQLException, DatabaseException 
	{
		if (!persistable(entityClass))
			throw new InvalidEntityException();
		
		// An existing table is left as it is. The returned int is the count that TableUtils
		// reports.
		return TableUtils.createTableIfNotExists(connectionSource, entityClass);
	}
	
	public <T> int dropTable(Class<T> entityClass) throws SQLException , DatabaseException
	{
		if (!persistable(entityClass))
			throw new InvalidEntityException();
		
		// Passing true tells TableUtils to ignore errors, such as the table not existing.
		return TableUtils.dropTable(connectionSource, entityClass, true);
	}
	
	public <T> int clearTable(Class<T> entityClass) throws SQLException, DatabaseException
	{
		if (!persistable(entityClass))
			throw new InvalidEntityException();
		
		// Deletes every row but keeps the table and its schema.
		return TableUtils.clearTable(connectionSource, entityClass);
	}
	
    public <T> Dao<T, Integer> getDaoForEntity(Class<T> entityClass) throws DatabaseException 
	{
		try
		{
			Dao<T, Integer> daoObject =  super.getDao(entityClass);
			
			/*
			 * If table is missing, create it before returning the dao.
			 */
			if (!daoObject.isTableExists())
			{
				// InvalidEntityException from createTable passes through, not wrapped, because it
				// is already a DatabaseException rather than an SQLException.
				createTable(entityClass);
			}
			
			return daoObject;
		} 
		catch (SQLException e) 
		{
			throw new DatabaseException(e);
		}
	}
    
    /**
     * Same flow as getDaoForEntity, but typed for entities whose id is a String.
     */
    public <T> Dao<T, String> getDaoForEntityStringID(Class<T> entityClass) throws DatabaseException 
   	{
   		try
   		{
   			Dao<T, String> daoObject =  super.getDao(entityClass);
   			
   			/*
   			 * If table is missing, create it before returning the dao.
   			 */
   			if (!daoObject.isTableExists())
   			{
   				createTable(entityClass);
   			}
   			
   			return daoObject;
   		} 
   		catch (SQLException e) 
   		{
   			throw new DatabaseException(e);
   		}
   	}
	
	/**
	 * Returns the dao without creating a missing table.
	 * @param entityClass
	 * @return
	 * @throws DatabaseException 
	 */
	public <T> Dao<T, Integer> getDaoEntity(Class<T> entityClass) throws DatabaseException 
	{
		try
		{
			// Queries on the returned DAO fail until something creates the table, for example
			// getDaoForEntity or createTable.
			return super.getDao(entityClass);
		} catch(SQLException e) 
		{
			throw new DatabaseException(e);
		} 
	}
	
	@Override
	public void close() {
		super.close();
	}
	

}
