/*
 * Persists Store entities through the entity manager that CalberelDB exposes. Most operations
 * first call isTableExists and return a default when the table is absent: -1 for status calls, 0
 * for the count, null for a lookup and an empty list for selects. getStoresbyId, updateStore,
 * deleteStoreList and the type-filtered selectAllStores swallow DatabaseException and return their
 * default, while the other methods declare it. insertStores creates the table when it is missing
 * and upserts only stores of type "WAG" through insertStore.
 */
package com.calberel.android.application.storelocator.bl;

import android.app.Application;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.framework.component.persistence.TableRowMapper;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StoresDBManager
{
	/**
	 * Returns null when the table is absent, when no row matches the store number, or when a
	 * DatabaseException is swallowed.
	 */
	public static Store getStoresbyId(Application appContext, String storeNumber)
	{
		Store tempStore = null;
		DatabaseEntityManager dbManager = CalberelDB.getInstance(appContext).getEntityManager();
		try
		{
			if (dbManager.isTableExists(Store.class))
			{
				tempStore = dbManager.selectById(Store.class, storeNumber);
			}

		}
		catch (DatabaseException e)
		{

		}
		return tempStore;

	}

	/**
	 * Updates a Store.
	 * 
	 * @param appContext
	 * @param store
	 * @return success value.
	 */

	public static int updateStore(Application appContext, Store store)
	{
		// Stays -1 when the table is absent or the update throws; otherwise it holds whatever
		// updateEntry returns.
		int status = -1;

		DatabaseEntityManager manager = CalberelDB.getInstance(appContext).getEntityManager();

		try
		{
			if (manager.isTableExists(Store.class))
			{
				status = manager.updateEntry(Store.class, store);
			}
		}
		catch (DatabaseException e)
		{

		}

		return status;
	}
	
	/**
	 * Deletes the stores of a specific storeType.
	 * 
	 * @param appContext
	 * @param ismStoretype
	 * @return success value.
	 */
	public static int deleteStoreList(Application appContext, int ismStoretype)
	{
		int status = -1;
		try
		{
			DatabaseEntityManager manager = CalberelDB.getInstance(appContext).getEntityManager();

			if (manager.isTableExists(Store.class) && manager.isTableExists(Store.class))
			{
				// Loads every row whose ismStoretype column equals the argument and deletes those
				// entities; an empty match still calls deleteEntries.
				List<Store> storeList = manager.queryforWhere(Store.class, "ismStoretype", ismStoretype);
				status = manager.deleteEntries(Store.class, storeList);
			}
		}
		catch (DatabaseException e)
		{

		}

		return status;
	}

	public static int dropTable(Application appContext) throws DatabaseException
	{
		DatabaseEntityManager dbManager = CalberelDB.getInstance(appContext).getEntityManager();

		if (dbManager.isTableExists(Store.class))
		{
			return dbManager.dropTable(Store.class);
		}

		// -1 means no table existed, so nothing was dropped.
		return -1;
	}

	public static int deleteStoreData(Application appContext) throws DatabaseException
	{
		DatabaseEntityManager manager = CalberelDB.getInstance(appContext).getEntityManager();
		int status = -1;
		if (manager.isTableExists(Store.class))
		{
			// Removes all rows but keeps the table, unlike dropTable, so later inserts do not need
			// createTable.
			status = manager.deleteAll(Store.class);
		} 
		return status;
	}

	public static int createTable(Application appContext) throws DatabaseException
	{
		return CalberelDB.getInstance(appContext).getEntityManager().createTable(Store.class);
	}

	public static int insertStores(Application appContext,List<Store> storeList) throws DatabaseException
	{
		// An empty list returns -1 without touching the database, and a null list throws. Once the
		// list is non-empty the method returns 1, even if every store was skipped or failed to
		// insert.
		if (!storeList.isEmpty())
		{
			DatabaseEntityManager manager = CalberelDB.getInstance(appContext).getEntityManager();
			if (!manager.isTableExists(Store.class))
			{
				createTable(appContext);
			}
			for (Store store : storeList)
			{
				// Only stores whose type equals "WAG", ignoring case, are written; every other
				// type is skipped silently.
				if (store.getStoreType().equalsIgnoreCase("WAG")) 
				{
				// Each store's DatabaseException is swallowed so one failing row does not stop the
				// remaining stores.
				try
				{
							insertStore(appContext,store,manager);
				}
				catch (DatabaseException e)
				{

					}
				}

			
			}
			return 1;
		}
		return -1;
	}

	/**
	 * A null store returns -1; otherwise the result of insertEntry or updateEntry is returned.
	 */
	public static int insertStore(Application appContext,Store store,	DatabaseEntityManager manager) throws DatabaseException
	{
	

		if (store != null)
		{

			if (!manager.isTableExists(Store.class))
			{
				createTable(appContext);
			}
			// Check for duplicate Entry and Update if it exists. or else
			// Insert
			Store storeinDB = manager.queryForSameId(Store.class, store);
			if (storeinDB == null)
			{
				// The insert and the update go through a freshly fetched entity manager from
				// CalberelDB rather than the manager parameter, which is only used for the table
				// check and the duplicate lookup.
				return CalberelDB.getInstance(appContext).getEntityManager().insertEntry(Store.class, store);

			}
			else
				return CalberelDB.getInstance(appContext).getEntityManager().updateEntry(Store.class, store);
		}
		return -1;
	}

	/**
	 * Gets a count of Store entries in the db.
	 * 
	 * @param appContext
	 * @return @long
	 */
	public static long storeCount(Application appContext) throws DatabaseException
	{
		DatabaseEntityManager manager = CalberelDB.getInstance(appContext).getEntityManager();
		if (manager.isTableExists(Store.class))
		{
			// count(number) counts rows with a non-null number column in ism_stores; 0 is returned
			// when the table is missing.
			return CalberelDB.getInstance(appContext).getEntityManager()
					.selectByQuery(Store.class, "select count(number) from ism_stores");
		}
		return 0;
	}


	public static List<Store> selectAllStores(Application appContext) throws DatabaseException
	{
		// Starts as an empty list, so callers get an empty list rather than null when the table is
		// missing.
		List<Store> store = new ArrayList<Store>();
		DatabaseEntityManager manager = CalberelDB.getInstance(appContext).getEntityManager();
		if (manager.isTableExists(Store.class))
		{	
			store = CalberelDB.getInstance(appContext).getEntityManager().selectAll(Store.class);
		}
		return store;
	}
	public static List<Store> selectAllStores(Application appContext,int ismStoretype) throws DatabaseException
	{
		List<Store> tempStoreList = new ArrayList<Store>();
		DatabaseEntityManager dbManager = CalberelDB.getInstance(appContext).getEntityManager();
		try
		{
			if (dbManager.isTableExists(Store.class))
			{
				// The store type is concatenated into the SQL as a quoted value; because it is an
				// int, only digits and a minus sign can appear. Rows are mapped by hand through
				// the TableRowMapper below.
				tempStoreList = dbManager.selectByRawQuery(Store.class,
						"SELECT * FROM ism_stores where ismStoretype='"+ismStoretype+"'", new TableRowMapper<Store>()
						{
							@Override
							public Store mapRow(String[] columnKeys, String[] columnValues) throws SQLException
							{
								// Walks the parallel key and value arrays and matches column names
								// ignoring case. Columns not listed here are ignored, so their
								// Store fields keep their defaults.
								Store tempStore = new Store();
								for (int i = 0; i < columnKeys.length; i++)
								{
									String columnName = columnKeys[i];
									String value = columnValues[i];

									if ("ismStoretype".equalsIgnoreCase(columnName))
										tempStore.setIsmStoreType(Integer.valueOf(value));
									
									else if ("number".equalsIgnoreCase(columnName))
										tempStore.setStoreNumber(value);
									
									else if ("address".equalsIgnoreCase(columnName))
										tempStore.setStoreAddress(value);

									else if ("type".equalsIgnoreCase(columnName))
										tempStore.setStoreType(value);

									else if ("city".equalsIgnoreCase(columnName))
										tempStore.setStoreCity(value);

									else if ("state".equalsIgnoreCase(columnName))
										tempStore.setStoreState(value);

									else if ("zip".equalsIgnoreCase(columnName))
										tempStore.setStoreZip(value);

									else if ("distance".equalsIgnoreCase(columnName))
										tempStore.setStoreDistance(value);
									
									else if ("phone".equalsIgnoreCase(columnName))
										tempStore.setStorePhone(value);
									
									else if ("latitude".equalsIgnoreCase(columnName))
										tempStore.setStoreLatitude(value);
									
									else if ("logitude".equalsIgnoreCase(columnName))
										tempStore.setStoreLongitude(value);
									
								}
								return tempStore;
							}
						});
			}
		}
		catch (DatabaseException e)
		{

		}
		// On a swallowed DatabaseException the list keeps its initial empty value, because it is
		// only reassigned when the query succeeds.
		return tempStoreList;
	}
	
}
