/*
 * Exposes table and row operations on an ORMLite database by turning each call into a DAO call
 * obtained from one EntityHandler. SQLException is wrapped in DatabaseException everywhere except
 * getMinValueOFColumn. Instances are made only through EntityBuilder, whose settings go to the
 * handler. After release() nulls the handler, any further call throws NullPointerException. Most
 * methods use Integer-keyed DAOs; selectById with a String id and getQueryBuilder use the
 * String-keyed one.
 */
package com.calberel.android.framework.component.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.calberel.android.framework.component.persistence.core.EntityHandler;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;
import com.calberel.android.framework.component.persistence.listener.DatabaseListener;

import java.sql.SQLException;
import java.util.List;

public class DatabaseEntityManager {
	private EntityHandler dbHandler;
	
	private DatabaseEntityManager(Context context, String databaseName,
			int databaseVersion, DatabaseListener listener) {
		// The field is always null in a new instance, so a handler is always created here.
		if (null == dbHandler) {
			dbHandler = new EntityHandler(context, databaseName, databaseVersion,
					listener);
		}
	}

	/**
	 * Releases the ORMLite helper, then drops the handler; the manager is unusable afterwards.
	 */
	public void release() {
		OpenHelperManager.releaseHelper();
		dbHandler = null;
	}
	
	/**
	 * Only db is passed on; connectionSource is not used.
	 */
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		dbHandler.onCreate(db);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dbHandler.onUpgrade(db,oldVersion,newVersion);
	}
	
	public <T> int createTable(Class<T> entityClass) throws DatabaseException {
		try {
			return dbHandler.createTable(entityClass);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	public <T> int dropTable(Class<T> entityClass) throws DatabaseException {
		try {
			return dbHandler.dropTable(entityClass);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Empties the table through clearTable and leaves the table itself in place.
	 */
	public <T> int deleteAll(Class<T> entityClass) throws DatabaseException {
		try {
			return dbHandler.clearTable(entityClass);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	public <T> List<T> selectAll(Class<T> type) throws DatabaseException {
		Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.queryForAll();
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	public <T> T selectById(Class<T> type, int Id) throws DatabaseException {
		Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.queryForId(Id);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * For entities whose id is a String; it uses the String-keyed DAO.
	 */
	public <T> T selectById(Class<T> type, String Id) throws DatabaseException {
		Dao<T,String> dao;
		try {
			dao = dbHandler.getDaoForEntityStringID(type);
			return dao.queryForId(Id);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Looks up the stored row with the same id as the given entity.
	 */
	public <T> T queryForSameId(Class<T> type, T entity) throws DatabaseException {
			Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.queryForSameId(entity);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	public <T> long countOf(Class<T> type) throws DatabaseException {
		Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.countOf();
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Runs the SQL as given and has the mapper turn each result row into a T.
	 */
	public <T> List<T> selectByRawQuery(Class<T> type, String query, TableRowMapper mapper) throws DatabaseException {
		Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
		try {
			return dao.queryRaw(query,mapper).getResults();
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}

	}
	
	/**
	 * With columnNameToSelect "price", where column "cat" and value "a", this builds roughly
	 * SELECT MIN(price) ... WHERE cat = 'a' and returns column 0 of the first row as text.
	 * SQLException reaches the caller unwrapped.
	 */
	public <T> String getMinValueOFColumn(Class<T> type,String columnNameToSelect,String columnNameWhere,String columnValueWhere) throws DatabaseException, SQLException {
		QueryBuilder<T,String> queryBuilder = getQueryBuilder(type);
		queryBuilder.selectRaw("MIN("+columnNameToSelect+")").where().eq(columnNameWhere, columnValueWhere);
		Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
		GenericRawResults<String[]>  results = dao.queryRaw(queryBuilder.prepareStatementString());
		return results.getFirstResult()[0];
	}
	
	
	/**
	 * Returns the first column of the first row of the query as a long, as in a COUNT query.
	 */
	public <T> long selectByQuery(Class<T> type, String query) throws DatabaseException {
		Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.queryRawValue(query);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Reloads the entity's fields from its stored row and returns the row count.
	 */
	public <T> int refresh(Class<T> type, T entity) throws DatabaseException {
		Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.refresh(entity);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * For statements that return no rows; the result is the count of rows affected.
	 */
	public <T> int executeRawQuery(Class<T> type, String rawQuery) throws DatabaseException {
		Dao<T,Integer> dao;
		try {
			dao = dbHandler.getDaoForEntity(type);
			return dao.executeRaw(rawQuery);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	public <T> int insertEntry(Class<T> type, T entity) throws DatabaseException {
		int res = 0;
		try {
			Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
			res = dao.create(entity);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return res;
	}

	public <T> int deleteEntry(Class<T> type, T entity) throws DatabaseException {
		int res = 0;
		try {
			Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
			res = dao.delete(entity);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return res;
	}
	
	public <T> int deleteEntries(Class<T> type, List<T> entities) throws DatabaseException {
		int res = 0;
		try {
			Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
			res = dao.delete(entities);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return res;
	}
	
	public <T> int deleteEntryById(Class<T> type, int id) throws DatabaseException {
		int res = 0;
		try {
			Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
			res = dao.deleteById(id);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return res;
	}
	
	public <T> int deleteEntryByIds(Class<T> type, List<Integer> ids) throws DatabaseException {
		int res = 0;
		try {
			Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
			res = dao.deleteIds(ids);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return res;
	}
	
	public <T> int updateEntry(Class<T> type, T entity) throws DatabaseException {
		int res = 0;
		try {
			Dao<T,Integer> dao = dbHandler.getDaoForEntity(type);
			res = dao.update(entity);
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
		return res;
	}
	
	/**
	 * Uses getDaoEntity, a different handler method from the getDaoForEntity the other methods
	 * use.
	 */
	public <T> boolean isTableExists(Class<T> type) throws DatabaseException {
		try {
			Dao<T,Integer> dao = dbHandler.getDaoEntity(type);
			return dao.isTableExists();
		} catch (SQLException e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Matches rows whose column equals value; on failure the DatabaseException carries no cause.
	 */
	public <T> List<T> queryforWhere(Class<T> t, String columnName, Object value) throws DatabaseException
	{
		try {
			Dao<T,Integer> dao;
			dao = dbHandler.getDaoForEntity(t);
			QueryBuilder<T,Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq(columnName, value);
			return queryBuilder.query();
		} catch (SQLException e) {
			throw new DatabaseException();
		}
	}
		
	/**
	 * Any exception, not only SQLException, becomes a DatabaseException without its cause.
	 */
	public <T> QueryBuilder<T,String> getQueryBuilder(Class<T> t) throws DatabaseException
	{
		Dao<T,String> dao;
		try{
			dao = dbHandler.getDaoForEntityStringID(t);
			return dao.queryBuilder();
		}catch(Exception e) {
			throw new DatabaseException();
		}	
	}

	public static class EntityBuilder extends Builder {
		public EntityBuilder(Context context) {
			super(context);
		}

		/**
		 * Builds the manager from whatever settings were chained so far.
		 */
		public DatabaseEntityManager buildForJDBC() {
			return new DatabaseEntityManager(context, databaseName,
					databaseVersion, listener);
		}
	}
}
