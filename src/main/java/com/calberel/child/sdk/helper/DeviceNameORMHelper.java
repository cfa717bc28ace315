/*
 * Stores device records in a local SQLite database through OrmLite, and reads, renames and deletes
 * them by the pair of device address and user email. Most operations share one
 * RuntimeExceptionDao, which is created on first use and discarded by close(), so the next call
 * builds a fresh one. The table is created when the database is first opened. On a version change
 * it is dropped and recreated, so stored rows do not survive an upgrade.
 */
package com.calberel.child.sdk.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calberel.child.sdk.model.DeviceResponseDbModel;

import java.sql.SQLException;
import java.util.List;

/**
 * OrmLite helper for the locally stored device name records.
 */
public class DeviceNameORMHelper extends OrmLiteSqliteOpenHelper {
	private Context context;
	private static final String DATABASE_NAME = "connectordevicename.db";
	private static final int DATABASE_VERSION = 1;
	private Dao<DeviceResponseDbModel, String> deviceResponseDao = null;
	private RuntimeExceptionDao<DeviceResponseDbModel, String> deviceResponseRuntimeDao = null;

	public DeviceNameORMHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Cached checked-exception DAO, created on first call; none of this class's own methods use
	 * it.
	 */
	public Dao<DeviceResponseDbModel, String> getDao() throws SQLException {
		if (deviceResponseDao == null) {
			deviceResponseDao = getDao(DeviceResponseDbModel.class);
		}
		return deviceResponseDao;
	}

	public RuntimeExceptionDao<DeviceResponseDbModel, String> getSimpleDataDao() {
		if (deviceResponseRuntimeDao == null) {
			deviceResponseRuntimeDao = getRuntimeExceptionDao(DeviceResponseDbModel.class);
		}
		return deviceResponseRuntimeDao;
	}

	/**
	 * Returns every stored row, or null rather than an empty list when the table has none, so
	 * callers must null-check the result.
	 */
	public List<DeviceResponseDbModel> getDeviceListItemResponse() {
		List<DeviceResponseDbModel> deviceResponseModel = null;
		if (deviceResponseRuntimeDao == null) {
			deviceResponseRuntimeDao = getSimpleDataDao();
		}

		deviceResponseModel = deviceResponseRuntimeDao.queryForAll();

		if (deviceResponseModel.size() > 0) {
			return deviceResponseModel;
		} else {
			return null;
		}

	}

	/**
	 * Adds a new row; failures arrive as unchecked exceptions from the runtime DAO rather than as
	 * the declared SQLException.
	 */
	public void insertDeviceListItem(DeviceResponseDbModel deviceResponse)
			throws SQLException {
		RuntimeExceptionDao<DeviceResponseDbModel, String> runtimeDAO = getSimpleDataDao();
		runtimeDAO.create(deviceResponse);
	}

	public void updateDeviceListItemName(String device_address,
			String user_email, String updateddevicename) throws SQLException {

		if (deviceResponseRuntimeDao == null)
			deviceResponseRuntimeDao = getRuntimeExceptionDao(DeviceResponseDbModel.class);

		// Get our statement
		UpdateBuilder<DeviceResponseDbModel, String> updateBuilder = deviceResponseRuntimeDao
				.updateBuilder();
		// Only rows matching both address and email are renamed; a pair that matches nothing
		// updates zero rows without error.
		updateBuilder.where().eq("DEVICE_ADDRESS", device_address).and()
				.eq("BR_USER_EMAIL", user_email);

		// set the new device name
		updateBuilder.updateColumnValue("DEVICE_NAME", updateddevicename);
		updateBuilder.update();

	}

	/**
	 * Removes all rows by loading them first and then deleting that list, so the cost grows with
	 * table size.
	 */
	public void deleteAllResponse() {
		RuntimeExceptionDao<DeviceResponseDbModel, String> dao = getSimpleDataDao();
		List<DeviceResponseDbModel> allSettings;
		allSettings = dao.queryForAll();
		dao.delete(allSettings);

	}

	/**
	 * Deletes the rows for one address and email pair. A SQLException while building the query is
	 * caught, and the method then returns with the table unchanged.
	 */
	public void deleteParticularDeviceRow(String device_Address,
			String user_Email) {

		RuntimeExceptionDao<DeviceResponseDbModel, String> deviceDataRuntimeDao = getSimpleDataDao();
		PreparedQuery<DeviceResponseDbModel> preparedQuery = null;
		if (deviceResponseRuntimeDao == null) {
			deviceResponseRuntimeDao = getRuntimeExceptionDao(DeviceResponseDbModel.class);
		}

		QueryBuilder<DeviceResponseDbModel, String> queryBuilder = deviceResponseRuntimeDao
				.queryBuilder();
		Where<DeviceResponseDbModel, String> where = queryBuilder.where();

		try {
			where.eq("DEVICE_ADDRESS", device_Address).and()
					.eq("BR_USER_EMAIL", user_Email);
			preparedQuery = queryBuilder.prepare();
			List<DeviceResponseDbModel> deviceResponseModel = deviceResponseRuntimeDao
					.query(preparedQuery);
			if (deviceResponseModel != null) {
				for (int i = 0; i < deviceResponseModel.size(); i++) {

				}
			}
			// Deletes exactly the rows the query returned.
			deviceDataRuntimeDao.delete(deviceResponseModel);
		} catch (SQLException E) {

		}

	}

	/**
	 * Returns the rows for the address and email pair. The list is empty when none match, and null
	 * if building or running the query threw a SQLException.
	 */
	public List<DeviceResponseDbModel> getDeviceListItem(String device_Address,
			String user_Email) {

		PreparedQuery<DeviceResponseDbModel> preparedQuery = null;
		List<DeviceResponseDbModel> deviceResponseModel = null;
		if (deviceResponseRuntimeDao == null) {
			deviceResponseRuntimeDao = getRuntimeExceptionDao(DeviceResponseDbModel.class);
		}
		QueryBuilder<DeviceResponseDbModel, String> queryBuilder = deviceResponseRuntimeDao
				.queryBuilder();
		Where<DeviceResponseDbModel, String> where = queryBuilder.where();

		try {
			where.eq("DEVICE_ADDRESS", device_Address).and()
					.eq("BR_USER_EMAIL", user_Email);
			preparedQuery = queryBuilder.prepare();
			deviceResponseModel = deviceResponseRuntimeDao.query(preparedQuery);
		} catch (SQLException E) {

		}
		return deviceResponseModel;
	}

	/**
	 * Clearing the cached runtime DAO makes the next data call fetch a new one; the checked Dao
	 * field stays cached.
	 */
	@Override
	public void close() {
		super.close();
		deviceResponseRuntimeDao = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DeviceResponseDbModel.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drops the table with errors ignored (the true flag) and recreates it empty, discarding all
	 * stored device rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, DeviceResponseDbModel.class,
					true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}
}
