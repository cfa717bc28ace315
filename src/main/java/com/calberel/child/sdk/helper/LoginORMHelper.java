/*
 * Keeps a single login response record in its own SQLite database through OrmLite. Inserting
 * replaces any previous record, and the access token and password columns can be changed in place.
 * A RuntimeExceptionDao is created on first use, shared by the methods and cleared by close(). A
 * schema upgrade drops and recreates the table, losing the stored record.
 */
package com.calberel.child.sdk.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calberel.child.sdk.model.LoginResponseDbModel;

import java.sql.SQLException;
import java.util.List;

/**
 * OrmLite helper for the locally stored login response.
 */
public class LoginORMHelper extends OrmLiteSqliteOpenHelper {
	private Context context;
	private static final String DATABASE_NAME = "childlogin.db";
	private static final int DATABASE_VERSION = 1;
	private Dao<LoginResponseDbModel, String> loginResponseDao = null;
	private RuntimeExceptionDao<LoginResponseDbModel, String> loginResponseRuntimeDao = null;

	public LoginORMHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public Dao<LoginResponseDbModel, String> getDao() throws SQLException {
		if (loginResponseDao == null) {
			loginResponseDao = getDao(LoginResponseDbModel.class);
		}
		return loginResponseDao;
	}

	public RuntimeExceptionDao<LoginResponseDbModel, String> getSimpleDataDao() {
		if (loginResponseRuntimeDao == null) {
			loginResponseRuntimeDao = getRuntimeExceptionDao(LoginResponseDbModel.class);
		}
		return loginResponseRuntimeDao;
	}

	/**
	 * Returns the first row of queryForAll, or null when the table is empty. Because
	 * insertLoginResponse clears the table first, that row is normally the latest login.
	 */
	public LoginResponseDbModel getLoginResponse() {

		LoginORMHelper helper = this;
		RuntimeExceptionDao<LoginResponseDbModel, String> runTimeExceptionDao = helper
				.getSimpleDataDao();
		List<LoginResponseDbModel> getLanguageSwapItemResponse = runTimeExceptionDao
				.queryForAll();
		if (getLanguageSwapItemResponse.size() > 0) {
			return getLanguageSwapItemResponse.get(0);
		} else {
			return null;
		}

	}

	/**
	 * Any existing rows are deleted before the new row is created, so the table holds only the
	 * latest login; both branches end in the same create call.
	 */
	public void insertLoginResponse(LoginResponseDbModel loginResponse)
			throws SQLException {
		if (getLoginResponse() != null) {
			deleteAllResponse();
			RuntimeExceptionDao<LoginResponseDbModel, String> runtimeDAO = getSimpleDataDao();
			runtimeDAO.create(loginResponse);
		} else {
			RuntimeExceptionDao<LoginResponseDbModel, String> runtimeDAO = getSimpleDataDao();
			runtimeDAO.create(loginResponse);
		}
	}
	
	public void deleteLocalAccessToken() throws SQLException {

		if (loginResponseRuntimeDao == null)
			loginResponseRuntimeDao = getRuntimeExceptionDao(LoginResponseDbModel.class);

		// Get our statement
		UpdateBuilder<LoginResponseDbModel, String> updateBuilder = loginResponseRuntimeDao
				.updateBuilder();
		// Matches every row whose firstName is not null; a row with a null firstName keeps its
		// token.
		updateBuilder.where().isNotNull("firstName");
		
		 // clear the stored access token
		updateBuilder.updateColumnValue("accessToken", "");
		updateBuilder.update();

	}
	
	public void deleteLocalPassword() throws SQLException {

		if (loginResponseRuntimeDao == null)
			loginResponseRuntimeDao = getRuntimeExceptionDao(LoginResponseDbModel.class);

		// Get our statement
		UpdateBuilder<LoginResponseDbModel, String> updateBuilder = loginResponseRuntimeDao
				.updateBuilder();
		// Uses the same non-null firstName filter as the token methods; the password becomes an
		// empty string, not null.
		updateBuilder.where().isNotNull("firstName");
		
		 // clear the stored password
		updateBuilder.updateColumnValue("password", "");
		updateBuilder.update();

	}
	
	/**
	 * Writes the given token into every row with a non-null firstName; when no such row exists
	 * nothing changes.
	 */
	public void updateLocalAccessToken(String token) throws SQLException {

		if (loginResponseRuntimeDao == null)
			loginResponseRuntimeDao = getRuntimeExceptionDao(LoginResponseDbModel.class);

		// Get our statement
		UpdateBuilder<LoginResponseDbModel, String> updateBuilder = loginResponseRuntimeDao
				.updateBuilder();
		updateBuilder.where().isNotNull("firstName");
		
		 // set the new access token
		updateBuilder.updateColumnValue("accessToken", token);
		updateBuilder.update();

	}

	/**
	 * Loads every row and deletes that list; insertLoginResponse relies on this to keep a single
	 * record.
	 */
	public void deleteAllResponse() {
		RuntimeExceptionDao<LoginResponseDbModel, String> dao = getSimpleDataDao();
		List<LoginResponseDbModel> allSettings;
		allSettings = dao.queryForAll();
		dao.delete(allSettings);

	}

	

	/**
	 * Drops the cached runtime DAO so it is recreated on the next call; the checked Dao stays
	 * cached.
	 */
	@Override
	public void close() {
		super.close();
		loginResponseRuntimeDao = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils
					.createTable(connectionSource, LoginResponseDbModel.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drops the table with errors ignored and recreates it empty, so the user's stored login is
	 * lost on any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, LoginResponseDbModel.class,
					true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}
}
