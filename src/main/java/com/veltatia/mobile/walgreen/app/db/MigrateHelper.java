/*
 * Creates and migrates the app's SQLite database calberel.db through the Android SQLiteOpenHelper
 * callbacks. onCreate runs createNewTables, inserts the default list, and then copies items from a
 * separate shoppingitems.db file if one is present, deleting that file after a successful copy.
 * onUpgrade walks a switch over each version step, calling the same create methods plus a set of
 * ALTER TABLE methods; several of those catch a duplicate-column error so a step can meet a table
 * that already has the column. The CREATE strings all use IF NOT EXISTS, so one create method can
 * serve both paths without failing. mSql is shared scratch text that each builder rewrites before
 * use.
 */
package com.veltatia.mobile.walgreen.app.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.framework.component.logging.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Opens calberel.db at DB_VERSION. onCreate builds the whole current schema in one go, and
 * onUpgrade applies every step from the stored version up to the target version, in order.
 */
public class MigrateHelper extends SQLiteOpenHelper {

	/**
	 * Version passed to SQLiteOpenHelper by the one-argument constructor; raising it makes the
	 * framework call onUpgrade with the stored version, so each raise needs a matching case in the
	 * onUpgrade switch, otherwise that step does nothing.
	 */
	public static final int DB_VERSION = 9;

	public static final String CALBEREL_DB = "calberel.db";

	/**
	 * Name of the older database file that checkDatabase looks for and migrateData reads from and
	 * then deletes; it is resolved through the Application, not opened by this helper.
	 */
	private static final String SHOPPINGITEMS_DB = "shoppingitems.db";

	private static final String LIST_ITEM_TABLE = "list_item";

	private static final String LIST_TABLE = "list";

	/**
	 * Set to the stored version in onUpgrade, or to DB_VERSION after onCreate.
	 */
	private int oldVersion;

	/**
	 * Read by getCurrentDBVersion; holds 0 until onCreate or onUpgrade has run on this instance,
	 * since those are its only writers.
	 */
	private int currentDbVersion;

	private Application mApplication = null;

	/**
	 * Scratch holder for the last SQL text built; every method that writes it assigns a fresh
	 * string just before executing it, so no value carries from one call to the next.
	 */
	private String mSql = "";
	private static final String DO_CACHEKEY_TABLE = "DO_CACHEKEY_TABLE";

	/**
	 * loyalty_card_number is the key, and the version 5 step rewrites it with its encrypted form;
	 * SQLite does not enforce VARCHAR lengths, so the sizes here are not checked on insert.
	 */
	private static final String CREATE_REWARDS_CARD_TABLE = "CREATE TABLE IF NOT EXISTS loyalty_rewards_card ("
			+ "loyalty_card_number VARCHAR(13) PRIMARY KEY,"
			+ "loyalty_member_id VARCHAR(20),"
			+ "loyalty_barcode_type_identifier VARCHAR(3),"
			+ "loyalty_barcode_version VARCHAR(2),"
			+ "loyalty_brcard_read_url TEXT,"
			+ "card_type_indicator VARCHAR(2),"
			+ "loyalty_wagiin VARCHAR(6),loyalty_card BLOB,"
			+ "is_active VARCHAR(1),"
			+ "is_presignup VARCHAR(1) DEFAULT 'F')";
	
	/**
	 * Parent table for the sp_ gallery, photo info and image info tables, whose album_id columns
	 * name aid as a foreign key.
	 */
	private static final String CREATE_FB_COVER_PHOTO_ALBUM = "CREATE TABLE IF NOT EXISTS fb_album ("+ "aid VARCHAR PRIMARY KEY,"
			+ "album_name VARCHAR,photo_url VARCHAR,photos_count VARCHAR)";

	private static final String CREATE_FB_PHOTO_LIKES = "CREATE TABLE IF NOT EXISTS fb_photo_likes ("+ "_id INTEGER PRIMARY KEY autoincrement,"
		    + "likes_object_id VARCHAR,"
			+ "photo_likes VARCHAR)";

	private static final String CREATE_FB_PHOTO_COMMENTS="CREATE TABLE IF NOT EXISTS fb_photo_comments ("+"_id INTEGER PRIMARY KEY autoincrement,"+ "commented_user_id VARCHAR,"
			+ "commented_user_name VARCHAR," + "commented_user_msg TEXT"+ ","+ "commented_user_pic_url VARCHAR" + ","+ "comment_timeStamp VARCHAR" + ")";
	
	private static final String CREATE_SP_PHOTO_GALLERY_TABLE = "CREATE TABLE IF NOT EXISTS sp_album_gallery ("+"_id INTEGER PRIMARY KEY autoincrement,"+"sp_gallery_photo_id VARCHAR,"
	+"sp_gallery_photo_object_id VARCHAR,"+"sp_gallery_photo_url VARCHAR,"+"sp_gallery_photo_likes_count VARCHAR,"+
			"sp_gallery_photo_comments_count VARCHAR,album_id VARCHAR ,FOREIGN KEY (album_id) REFERENCES fb_album(aid))"; 
   
	private static final String CREATE_SP_FB_PHOTO_INFO_TABLE="CREATE TABLE IF NOT EXISTS sp_album_photo_info ("+"_id INTEGER PRIMARY KEY autoincrement,"
	+"sp_photo_object_id VARCHAR,"+"sp_photo_big_src_url VARCHAR,"+"sp_photo_big_src_height INTEGER,"+"sp_photo_big_src_width INTEGER,"
	+"sp_photo_created VARCHAR,"+"sp_photo_place_id VARCHAR,"+"sp_photo_caption VARCHAR,"+"sp_photo_place VARCHAR,album_id VARCHAR" 
	+" ,FOREIGN KEY (album_id) REFERENCES fb_album(aid))";
	
	private static final String CREATE_SP_FB_PHOTO_IMAGE_INFO_TABLE="CREATE TABLE IF NOT EXISTS sp_photo_image_info ("+"_id INTEGER PRIMARY KEY autoincrement,"
	+"sp_photo_img_object_id VARCHAR,"+"sp_photo_image_src VARCHAR,"+"sp_photo_src_height INTEGER,"+"sp_photo_src_width INTEGER,album_id VARCHAR"
	+" ,FOREIGN KEY (album_id) REFERENCES fb_album(aid))";
	
	public static final String CREATE_SP_FB_TAGS_INFO_TABLE="CREATE TABLE IF NOT EXISTS sp_photo_tags_info ("+"_id INTEGER PRIMARY KEY autoincrement,"+"sp_tags_info_object_id VARCHAR,"
			+"sp_tags_info_text VARCHAR" + ")";

	/**
	 * Prefix shared by the later CREATE strings; IF NOT EXISTS lets a create run on a database
	 * that already has the table without raising an error, which both case 3 and createNewTables
	 * depend on.
	 */
	private static final String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS ";

	/**
	 * Already contains login, mmapType, heroImageUrl, offerTitle, offerDesc, offerGroupId and
	 * routeNodeName, so on a table built from this string the ALTER steps of versions 4, 7 and 9
	 * each hit a duplicate column; those steps catch SQLiteException for that.
	 */
	public static final String CREATE_CALBEREL_OFFERS_INFO_TABLE = CREATE_TABLE_IF_NOT_EXISTS+"wag_offers_info ("
																    +"offerId INTEGER PRIMARY KEY AUTOINCREMENT, "
																    +"offerSortOrder INTEGER, "
																    +"offerName VARCHAR, "
																	+"offerUrl VARCHAR, "
																	+"offerStartTime VARCHAR, "
																	+"offerExpireTime VARCHAR, "
																	+"heroImageUrl VARCHAR, "
																	+"offerTitle VARCHAR, "
																	+"offerDesc VARCHAR, "
																	+"offerGroupId VARCHAR, "
																	+"offerNonTouchUrl VARCHAR, "
																	+"offerTouchUrl VARCHAR, "
																	+"login VARCHAR, "
																	+"mmapType VARCHAR, "
																	+"routeNodeName VARCHAR, "
																	+"offerNonTouchImage BLOB, "
																	+"offerTouchImage BLOB)";
	
	/**
	 * Same column layout as the canvas table below; only the table name differs.
	 */
	public static final String CREATE_POSTER_PHOTO_PRODUTS_INFO_TABLE = CREATE_TABLE_IF_NOT_EXISTS+"poster_photo_products_info (" +
						"prodId VARCHAR PRIMARY KEY ," +
						"prodPrice VARCHAR," +
						"prodDesc VARCHAR," +
						"prodSize VARCHAR," +
						"prodGroupId VARCHAR," +
						"mindpi VARCHAR," +
						"templateUrl VARCHAR," +
						"offsetWidth VARCHAR," +
						"offsetHeight VARCHAR," +
						"resHeight VARCHAR," +
						"resWidth VARCHAR," +
						"resHeightInch INTEGER," +
						"resWidthInch INTEGER," +
						"timeCreated INTEGER" +
						")";
	
	public static final String CREATE_CANVAS_PHOTO_PRODUTS_INFO_TABLE = CREATE_TABLE_IF_NOT_EXISTS+"canvas_photo_products_info (" +
						"prodId VARCHAR PRIMARY KEY ," +
						"prodPrice VARCHAR," +
						"prodDesc VARCHAR," +
						"prodSize VARCHAR," +
						"prodGroupId VARCHAR," +
						"mindpi VARCHAR," +
						"templateUrl VARCHAR," +
						"offsetWidth VARCHAR," +
						"offsetHeight VARCHAR," +
						"resHeight VARCHAR," +
						"resWidth VARCHAR," +
						"resHeightInch INTEGER," +
						"resWidthInch INTEGER," +
						"timeCreated INTEGER" +
			")";

	/**
	 * Column added to list_item by the version 2 step; createNewTables already includes it in the
	 * fresh table.
	 */
	private static final String LOYALTY_POINT_COLUMN = "LOYALTY_POINTS";

	/**
	 * Column names added by the version 8 step; they must match the names in the createNewTables
	 * statement, which uses the same ADDTIONAL_DATA spelling.
	 */
	private static final String LIST_ITEM_ADDITIONAL = "ADDTIONAL_DATA";
	private static final String LIST_ITEM_PRODUCT_CODE = "RETAILER_PRODUCT_CODE";
	private static final String LOG_TAG = MigrateHelper.class.getSimpleName();
	
	/**
	 * Keyed on offerid, so each offer has at most one row.
	 */
	public static final String CREATE_CLIPPED_COUPAN_DETAILS_TABLE = CREATE_TABLE_IF_NOT_EXISTS + "clipped_coupan_details ("
		+ "offerid VARCHAR PRIMARY KEY, "
		+ "offercode VARCHAR, "
		+ "visible VARCHAR, "
		+ "isAutoActivated VARCHAR, "
		+ "targetType VARCHAR, "
		+ "offerShutoffDate VARCHAR, "
		+ "redemptionDate VARCHAR, "
		+ "activationDate VARCHAR, "
		+ "manufacturerCode VARCHAR, "
		+ "manufacturerId VARCHAR, "
		+ "offerFeaturedText VARCHAR, "
		+ "offerDisclaimer VARCHAR, "
		+ "offerFinePrint VARCHAR, "
		+ "offerSummary VARCHAR, "
		+ "companyName VARCHAR, "
		+ "brandName VARCHAR, "
		+ "offerExpiryDetail VARCHAR, "
		+ "offerDescription VARCHAR, "
		+ "offerExpiryDate VARCHAR, "
		+ "offerActivateDate VARCHAR, "
		+ "offerImage1 VARCHAR, "
		+ "offerImage2 VARCHAR, "
		+ "offerValue VARCHAR, "
		+ "categoryName VARCHAR, "
		+ "rewardQuantity VARCHAR"
		+ ")";

	/**
	 * Keeps the Application so checkDatabase, migrateData and the encryption step can reach
	 * database paths and the encryption helper.
	 */
	public MigrateHelper(Application context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mApplication = context;
	}

	public MigrateHelper(Application context) {
		this(context, CALBEREL_DB, null, DB_VERSION);
		mApplication = context;
	}

	/**
	 * Runs when no database exists yet. addDefaultList must follow createNewTables because it
	 * inserts into list, and must precede upgradeProcess so the migrated items, written with
	 * LIST_ID 1, land in the default list: on a fresh AUTOINCREMENT table the first row gets id 1.
	 * Both version fields are then set to DB_VERSION, since no upgrade steps apply.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createNewTables(db);
		addDefaultList(db); 
		upgradeProcess(db);
		currentDbVersion = DB_VERSION;
		oldVersion = DB_VERSION;
	}

	/**
	 * Returns the target version seen by the last onCreate or onUpgrade on this instance; before
	 * the database is first opened through the helper it returns 0.
	 */
	public int getCurrentDBVersion() {

		return currentDbVersion;
	}

	/**
	 * needUpgrade is true while the stored version is below newVersion, which holds inside this
	 * callback. An exception that a step does not catch itself, such as a duplicate column in
	 * upgradeToLoyalty or a reflection failure in doUpdateLoginPersistance, ends the loop, is
	 * logged through both loggers and is not rethrown, so onUpgrade returns normally. Steps that
	 * catch their own errors let the loop continue.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.debug(LOG_TAG,"onUpgrade() method oldVersion :"+oldVersion + "newVersion :" +newVersion);
		currentDbVersion = newVersion;
		this.oldVersion = oldVersion;
		
		try {
		if (db.needUpgrade(newVersion)) {
		
			// An exception skips setTransactionSuccessful below, so the changes of all steps are
			// rolled back instead of half applied.
			db.beginTransaction();
			// Each case from oldVersion + 1 up to newVersion runs in order. For example, a move
			// from 5 to 9 runs cases 6 to 9.
			for (int step = oldVersion + 1; step <= newVersion; step++) {
			switch (step) {
			// The LOYALTY_POINTS ALTER has no catch of its own, so an existing column makes it
			// throw and ends the upgrade at this step.
			case 2:
				createRewardsTable(db);
				upgradeToLoyalty(db);
				break;
				
			case 3:
				// A database coming straight from version 1 has already had the version 2 changes
				// applied by case 2.
				
				createFBCoverPhotoAlbum(db);
				createFBPhotoLikes(db);
				createFBPhotoComments(db);
                createSPAlbumPhotoGalleryTable(db);
                createSPPhotoInfoTable(db);
                createSPPhotoImageInfoTable(db);
                createSPPhotoTagsInfoTable(db);
				createPosterPhotoProductsInfoTable(db);
				createCanvasPhotoProductsInfoTable(db);
				createWagOffersInfoTable(db);
				createOrUpgradeProductsTables(db);
				break;
			case 4:
				// A duplicate-column error, as on a database already created with login and
				// mmapType by case 3, is only logged here.
				try {
					createOrUpgradeWalkWithWagTables(db);
				} catch (SQLiteException e) {
					if(Common.DEBUG)
						Log.e("------ ALTERING WAG OFFERS TABLE--------",""+e.getMessage());
				}
				break;
			// The encryption step catches and logs its own errors, so a failure there does not
			// stop later steps.
			case 5:
				encryptRewardsCardNumberAndMemberId(db);
				
				break;
			case 6:
				
				createDOCacheKeyTable(db);
				
				break;
				
			case 7:
				
				alterWagOffersInfoTable(db);
				
				break;
				
				
				
			// doUpdateLoginPersistance runs first; if the reflected class or method cannot be
			// found, the exception skips both list_item columns and the rewards column and goes to
			// the outer catch.
			case 8:
				
				doUpdateLoginPersistance();
				
				upgradeToListItemTable(db);
				doUpgradeRewardsTable(db);
				
				break;
				// Adds routeNodeName, tolerating a table that already has it.
				case 9:
					alterWagOffersInfoTableWithSchemaHandler(db);
					break;
			}
			}

			// Reached only when every step ran without an uncaught exception.
			db.setTransactionSuccessful();
		}
		}catch (Exception e) {
			Log.e("MigrateHelper", ""+e.getMessage());
			com.apigee.sdk.apm.android.Log.i(LOG_TAG +"onUpgrade() method oldVersion :"+oldVersion + "newVersion :" +newVersion, ""+e.getMessage());

		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * Same pattern as alterWagOffersInfoTable but with a single column, so a duplicate error here
	 * cannot skip any other ALTER.
	 */
	private void alterWagOffersInfoTableWithSchemaHandler(SQLiteDatabase db) {
		
		if(Common.DEBUG)
			Log.e("------ ALTERING WAG OFFERS TABLE--------","inside alter wag offers info table");
		
		// Tables created from CREATE_CALBEREL_OFFERS_INFO_TABLE already have routeNodeName, so
		// the duplicate-column error is caught and the upgrade carries on.
		try {
			db.execSQL("ALTER TABLE wag_offers_info ADD COLUMN routeNodeName VARCHAR");
		} catch (SQLiteException e) {
		 	if(Common.DEBUG)
		 		Log.e("------ ALTERING WAG OFFERS TABLE--------",""+e.getMessage());
		}
		
	}

	/**
	 * Loads the login preferences class by name and calls its no-argument updateLoginPersistence
	 * through reflection; invoke with a null receiver works only when that method is static. Every
	 * reflection exception is declared, not caught, so a failure goes up into the onUpgrade catch
	 * and stops the remaining steps.
	 */
	private void doUpdateLoginPersistance() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Class<?> classlocal = Class.forName("com.calberel.android.application.login.model.LoginSharedPreferenceManager");
		 Method classMethod = classlocal.getMethod("updateLoginPersistence");
		 classMethod.invoke(null);
	}

	/**
	 * loyalty_brcard_read_url is already part of CREATE_REWARDS_CARD_TABLE, so on a table made
	 * from that string the ALTER fails with a duplicate column; the catch logs it and lets the
	 * version 8 step finish.
	 */
	private void doUpgradeRewardsTable(SQLiteDatabase db) {
		
		if(Common.DEBUG)
			Log.e("------ ALTERING REWARDS TABLE--------","inside alter rewards info table");
		
		try {
			db.execSQL("ALTER TABLE loyalty_rewards_card ADD COLUMN loyalty_brcard_read_url TEXT");
		} catch (SQLiteException e) {
		 	if(Common.DEBUG)
		 		Log.e("------ ALTERING REWARDS TABLE--------",""+e.getMessage());
		}
		
	}


	/**
	 * Called only from createNewTables.
	 */
	private void createTableClippedCoupanDetails(SQLiteDatabase db){
		db.execSQL(CREATE_CLIPPED_COUPAN_DETAILS_TABLE);
	}
	
	/**
	 * Counts rows with DatabaseUtils.queryNumEntries, which runs SELECT COUNT(*) on the given
	 * table; an unknown table name makes the query throw SQLiteException.
	 */
	public long getTableCount(SQLiteDatabase db, String tableName) {
		return DatabaseUtils.queryNumEntries(db, tableName);
	}

	
	/**
	 * Reads the first row of loyalty_rewards_card, encrypts its card number and member id with
	 * Common.getEncryptValue under Constants.ENCRYPTION_KEY, and writes both back. The update
	 * matches on the plain card number read from that row, so the key is replaced in place; an
	 * empty table gives getCount 0 and nothing is written. All exceptions are logged here rather
	 * than passed to onUpgrade, and finally closes the cursor.
	 */
	private void encryptRewardsCardNumberAndMemberId(SQLiteDatabase rewardsDB){
		
		Cursor rewardsDBCursor = null;
	
		try {
			
			String select = "SELECT loyalty_member_id,loyalty_card_number FROM loyalty_rewards_card";
			
			rewardsDBCursor = rewardsDB.rawQuery(select, null);
			
			
			if(rewardsDBCursor != null 
					&& rewardsDBCursor.getCount() > 0 
					&& rewardsDBCursor.moveToFirst()){
					
						String rewardsCardNumber = rewardsDBCursor.getString(rewardsDBCursor.getColumnIndex("loyalty_card_number"));
						
						String rewardsMemberId = rewardsDBCursor.getString(rewardsDBCursor.getColumnIndex("loyalty_member_id"));
						
						String encryptRewardsCardNumber = Common.getEncryptValue(mApplication, Constants.ENCRYPTION_KEY, rewardsCardNumber);
						
						String encryptRewardsMemberId = Common.getEncryptValue(mApplication, Constants.ENCRYPTION_KEY, rewardsMemberId);
						
						ContentValues updates = new ContentValues(); 
						
						updates.put("loyalty_card_number", encryptRewardsCardNumber);
						
						updates.put("loyalty_member_id", encryptRewardsMemberId);
						
						rewardsDB.update("loyalty_rewards_card", updates, "loyalty_card_number=?", new String[]{rewardsCardNumber});
					
				}
			
			
			}catch (SQLiteException sqe) {
				logger.error(sqe.toString());
				com.apigee.sdk.apm.android.Log.i(LOG_TAG + "Error Encrypting RewardsCardNumberAndMemberId, onUpgrade() ", sqe.getMessage());
			} catch (Exception e) {
				logger.error(e.toString());
				com.apigee.sdk.apm.android.Log.i(LOG_TAG + "Error Encrypting RewardsCardNumberAndMemberId, onUpgrade() ", e.getMessage());
			} finally {
				if (rewardsDBCursor != null && !rewardsDBCursor.isClosed()) 
						rewardsDBCursor.close();
			}
	
		
	}


	/**
	 * The ALTER has no catch, so if list_item already has LOYALTY_POINTS, execSQL throws
	 * SQLiteException to the caller.
	 */
	public void upgradeToLoyalty(SQLiteDatabase upgradeDataBase) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		sb.append(LIST_ITEM_TABLE);
		sb.append(" ADD COLUMN ");
		sb.append(LOYALTY_POINT_COLUMN);
		sb.append(" VARCHAR");
		upgradeDataBase.execSQL(sb.toString());
	}
	
	/**
	 * Adds the two columns in separate statements because SQLite's ALTER TABLE adds one column per
	 * statement; DEFAULT '' gives existing rows an empty string instead of NULL. If the first
	 * ALTER fails, the second is never run.
	 */
	private void upgradeToListItemTable(SQLiteDatabase upgradeDataBase) {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		sb.append(LIST_ITEM_TABLE);
		sb.append(" ADD COLUMN ");
		sb.append(LIST_ITEM_ADDITIONAL);
		sb.append(" VARCHAR DEFAULT '' ");
		upgradeDataBase.execSQL(sb.toString());
		
		StringBuilder sb1 = new StringBuilder();
		sb1.append("ALTER TABLE ");
		sb1.append(LIST_ITEM_TABLE);
		sb1.append(" ADD COLUMN ");
		sb1.append(LIST_ITEM_PRODUCT_CODE);
		sb1.append(" VARCHAR DEFAULT '' ");
		upgradeDataBase.execSQL(sb1.toString());
		
	}
/* NEW LIST TABLE AND LIST ITEM TABLE*/
	private void createNewTables(SQLiteDatabase db) {

		// Builds the full current schema: every table uses IF NOT EXISTS, and list_item already
		// carries the columns that the version 2 and 8 steps add, so a database made here needs no
		// ALTER.
		mSql = "CREATE TABLE IF NOT EXISTS "
				+ LIST_ITEM_TABLE
				+ " (ITEM_ID INTEGER PRIMARY KEY autoincrement,ITEM_NAME VARCHAR,ADDITIONAL_INFO VARCHAR,ADDTIONAL_DATA VARCHAR,RETAILER_PRODUCT_CODE VARCHAR,VALID_FROM INTEGER, VALID_TO INTEGER,PRICE INTEGER,IMAGE_URL VARCHAR,IS_WEEKLYAD integer, CREATEDDATE INTEGER,LIST_ID INTEGER,MORE_INFO_URL VARCHAR,IS_COMPLETED INTEGER,NOTES VARCHAR,IS_HISTORY INTEGER,LOYALTY_POINTS VARCHAR)"
				+ ";";
		db.execSQL(mSql);

		mSql = "CREATE TABLE IF NOT EXISTS "
				+ LIST_TABLE
				+ " (LIST_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "LIST_NAME VARCHAR, SORT_ORDER INTEGER,HAS_REMINDER INTEGER,REMINDER_TIME INTEGER)";
		db.execSQL(mSql);
		
		
		createDOCacheKeyTable(db);	
		
		createOrUpgradeProductsTables(db);
		
		

		//To create Rewrds table.
		createRewardsTable(db);

		//To create FB Cover Photo Album
		createFBCoverPhotoAlbum(db);
		
		//To create FB Photo Likes
		createFBPhotoLikes(db);

		//To create FB Photo Comments
		createFBPhotoComments(db);
		
		//To create Photo Album table
		createSPAlbumPhotoGalleryTable(db);
		
		//To create Photo Info Table
		createSPPhotoInfoTable(db);
		
		//To create Photo Image Info Table
		createSPPhotoImageInfoTable(db);
		
		//To create Photo Tags Info Table
		createSPPhotoTagsInfoTable(db);
		
		//To create poster photo products table
		createPosterPhotoProductsInfoTable(db);
		
		//To create Canvas photo products table
		createCanvasPhotoProductsInfoTable(db);
		
		//To create Wag offers info table
		createWagOffersInfoTable(db);

		//To create clipped coupon details table
		createTableClippedCoupanDetails(db);
	}
	
	
	/**
	 * Single-column table holding CACHE_KEYS text; created both here and in the version 6 step,
	 * which IF NOT EXISTS lets run twice without error.
	 */
	private void createDOCacheKeyTable(SQLiteDatabase db) {
	StringBuilder sb = new StringBuilder();
		
		sb.append(CREATE_TABLE_IF_NOT_EXISTS);
		
		sb.append(DO_CACHEKEY_TABLE);
		
		sb.append(" ( CACHE_KEYS TEXT);");	
		
		mSql = sb.toString();
		
		db.execSQL(mSql);
		
	}

	/**
	 * Creates products and recent_products; recent_products uses NAME as its primary key, so each
	 * name has at most one row.
	 */
	private void createOrUpgradeProductsTables(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
	
		sb.append(CREATE_TABLE_IF_NOT_EXISTS);
		
		sb.append("products");
		
		sb.append(" (_id INTEGER PRIMARY KEY,NAME TEXT,CATEGORY INTEGER,SUBCATEGORY INTEGER)");	
		
		mSql = sb.toString();
		
		db.execSQL(mSql);
		
		
		sb = new StringBuilder();
		
		sb.append(CREATE_TABLE_IF_NOT_EXISTS);
		
		sb.append("recent_products");
		
		sb.append(" (NAME TEXT PRIMARY KEY,TIME TEXT)");
		
		mSql = sb.toString();
		
		db.execSQL(mSql);
		
				
	}
	
	/**
	 * Two ALTERs with no catch: if login already exists, the first throws and mmapType is not
	 * attempted; the caller in case 4 catches that.
	 */
	private void createOrUpgradeWalkWithWagTables(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
	
		sb.append("ALTER TABLE ");
		
		sb.append("wag_offers_info");
		
		sb.append(" ADD COLUMN login VARCHAR");	
		
		mSql = sb.toString();
		
		db.execSQL(mSql);
		
		sb = new StringBuilder();
		
		sb.append("ALTER TABLE ");
		
		sb.append("wag_offers_info");
		
		sb.append(" ADD COLUMN mmapType VARCHAR");
		
		mSql = sb.toString();
		
		db.execSQL(mSql);
		
		
		
		
		
				
	}

	
	/**
	 * The statement's IF NOT EXISTS lets case 2 run against a database that already has the table.
	 */
	private void createRewardsTable(SQLiteDatabase db){
	
		logger.debug("Rewards table created","Rewards Table careated");
		db.execSQL(CREATE_REWARDS_CARD_TABLE);
	}
    //Create Fb Cover Photo Album Table
	private void createFBCoverPhotoAlbum(SQLiteDatabase db){
		logger.debug(getClass().getSimpleName(),"FB-Cover Photo Album created");
		db.execSQL(CREATE_FB_COVER_PHOTO_ALBUM);
	}
	
	//Create Fb Photo Likes Table
		private void createFBPhotoLikes(SQLiteDatabase db){
			logger.debug(getClass().getSimpleName(),"FB-Cover Photo Likes created");
			db.execSQL(CREATE_FB_PHOTO_LIKES);
		}

	//Create Fb Photo Comments Table
	private void createFBPhotoComments(SQLiteDatabase db){
		logger.debug(getClass().getSimpleName(),"FB-Cover Photo Comments Table created");
		db.execSQL(CREATE_FB_PHOTO_COMMENTS);
	}

	//Create Sp Photo Gallery Details Table
		private void createSPAlbumPhotoGalleryTable(SQLiteDatabase db){
			logger.debug(getClass().getSimpleName(),"FB-Cover Photo Gallery Table created");
			db.execSQL(CREATE_SP_PHOTO_GALLERY_TABLE);
		}
		
		//Create Sp Photo Info Details Table
		private void createSPPhotoInfoTable(SQLiteDatabase db){
			logger.debug(getClass().getSimpleName(),"FB-Cover Photo Info Details Table created");
			db.execSQL(CREATE_SP_FB_PHOTO_INFO_TABLE);
		}
		
	
		//Create Sp Photo Image Info Details Table
		private void createSPPhotoImageInfoTable(SQLiteDatabase db){
			logger.debug(getClass().getSimpleName(),"FB-Cover Photo Image Details Table created");
			db.execSQL(CREATE_SP_FB_PHOTO_IMAGE_INFO_TABLE);
		}
		
		private void createSPPhotoTagsInfoTable(SQLiteDatabase db){
			logger.debug(getClass().getSimpleName(),"FB-Cover Photo Tags Info Table created");
			db.execSQL(CREATE_SP_FB_TAGS_INFO_TABLE);
		}
		
	
	private void createPosterPhotoProductsInfoTable(SQLiteDatabase db){
		logger.debug(getClass().getSimpleName(),"POster Photo Products Info Table created");
		db.execSQL(CREATE_POSTER_PHOTO_PRODUTS_INFO_TABLE);
	}
	
	private void createCanvasPhotoProductsInfoTable(SQLiteDatabase db){
		logger.debug(getClass().getSimpleName(),"Canvas Photo Products Info Table created");
		db.execSQL(CREATE_CANVAS_PHOTO_PRODUTS_INFO_TABLE);
	}
	
	private void createWagOffersInfoTable(SQLiteDatabase db){
		logger.debug(getClass().getSimpleName(),"Wag Offers Info Table created");
		db.execSQL(CREATE_CALBEREL_OFFERS_INFO_TABLE);
	}

	/**
	 * All four ALTERs share one try, so the first duplicate column stops the rest. For example, a
	 * table built from CREATE_CALBEREL_OFFERS_INFO_TABLE already has heroImageUrl, so the first
	 * statement throws and the other three, which that table also has, are skipped.
	 */
	private void alterWagOffersInfoTable(SQLiteDatabase db){
		
		if(Common.DEBUG)
			Log.e("------ ALTERING WAG OFFERS TABLE--------","inside alter wag offers info table");
		
		try {
			db.execSQL("ALTER TABLE wag_offers_info ADD COLUMN heroImageUrl VARCHAR");
			db.execSQL("ALTER TABLE wag_offers_info ADD COLUMN offerTitle VARCHAR");
			db.execSQL("ALTER TABLE wag_offers_info ADD COLUMN offerDesc VARCHAR");
			db.execSQL("ALTER TABLE wag_offers_info ADD COLUMN offerGroupId VARCHAR");
		} catch (SQLiteException e) {
		 	if(Common.DEBUG)
		 		Log.e("------ ALTERING WAG OFFERS TABLE--------",""+e.getMessage());
		}
		
		
		
		
		
	}
	
	/**
	 * Static logger used only by instance methods; it is initialised with the class, before any
	 * constructor runs, even though it is declared after them.
	 */
	private static Logger logger = new Logger(MigrateHelper.class);

	/**
	 * This method will add the default list...
	 * 
	 * @param db
	 */

	private void addDefaultList(SQLiteDatabase db) {
		// Inserts the single starting row into list; the quoted values are stored as numbers in
		// the INTEGER columns through SQLite type affinity, so SORT_ORDER becomes 0 and
		// HAS_REMINDER -1.
		mSql = "INSERT INTO " + LIST_TABLE
				+ "(LIST_NAME,SORT_ORDER,HAS_REMINDER,REMINDER_TIME)"
				+ " VALUES ('Default List','0','-1','0')";
		db.execSQL(mSql);
	}

	/**
	 * This method will handle the migration process...
	 * 
	 * @param db
	 */
	private void upgradeProcess(SQLiteDatabase db) {

		// Migration happens only when shoppingitems.db exists in the app's database directory; the
		// result of migrateData is ignored, so a failed copy still leaves onCreate to finish with
		// the new schema and the default list.
		boolean ismig = this.checkDatabase();
		logger.debug("Is migration flag", "" + ismig);

		if (this.checkDatabase()) {
			migrateData(db);
		}

	}

	/**
	 * This method will check whether the previous database file exists..
	 * 
	 * @return boolean
	 */

	private boolean checkDatabase() {

		// getDatabasePath resolves the name inside the app's private databases directory without
		// opening the file, so this only tests presence.
		String DATABASE_PATH = mApplication.getDatabasePath(SHOPPINGITEMS_DB).getAbsolutePath();
		File dbFile = new File(DATABASE_PATH);
		return dbFile.exists();
	}

	/**
	 * This method will migrate the existed data from old to new database..
	 * 
	 * @param db
	 * @return boolean
	 */
	private boolean migrateData(SQLiteDatabase db) {
		
		// Copies every row of SHOPPINGLIST4 from the old file into list_item; the INSERT fixes
		// LIST_ID to 1, MORE_INFO_URL and NOTES to empty text, and IS_COMPLETED and IS_HISTORY to
		// 0.
		boolean result=true;
		
		Cursor cursor = null;
		SQLiteDatabase database=null;
		try {

			mSql = "SELECT ITEM_NAME,ADDITIONAL_INFO,VALID_FROM ,VALID_TO,PRICE, IMAGE_URL, IS_WEEKLYAD, CREATEDDATE,'1' FROM SHOPPINGLIST4";
			database = mApplication.openOrCreateDatabase(SHOPPINGITEMS_DB, Context.MODE_PRIVATE, null);
			cursor = database.rawQuery(mSql, null);

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty old table still counts as success.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				mSql = "INSERT INTO LIST_ITEM(ITEM_NAME,ADDITIONAL_INFO,VALID_FROM ,VALID_TO,PRICE, IMAGE_URL, IS_WEEKLYAD, CREATEDDATE,LIST_ID,MORE_INFO_URL,IS_COMPLETED,NOTES,IS_HISTORY) "
						+ "Values(?,?,?,?,?,?,?,?,'1','',0,'',0)";
				// Each value passes through generalNullCheck, so a NULL PRICE becomes '' rather
				// than NULL, while numeric text such as '250' is stored as the integer 250 by the
				// INTEGER column's affinity.
				db.execSQL(mSql, new Object[] {
						generalNullCheck(cursor.getString(0)),
						generalNullCheck(cursor.getString(1)),
						generalNullCheck(cursor.getString(2)),
						generalNullCheck(cursor.getString(3)),
						generalNullCheck(cursor.getString(4)),
						generalNullCheck(cursor.getString(5)),
						generalNullCheck(cursor.getString(6)),
						generalNullCheck(cursor.getString(7)) });
				cursor.moveToNext();
			}

		} catch (SQLException e) {
			logger.error(e.toString());
			com.apigee.sdk.apm.android.Log.i(LOG_TAG + "Error In upGradeProcess()-migrateData() ", e.getMessage());
			return false;
		} 
		catch (Exception ex) {
			logger.error(ex.toString());
			com.apigee.sdk.apm.android.Log.i(LOG_TAG + "Error In upGradeProcess()-migrateData() ", ex.getMessage());
			return false;
		} finally {
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			if(database!=null&&database.isOpen()){
				database.close();
			}
		}
		database.close();
		// Reached only after the loop finishes; deleteDatabase removes the old file together with
		// its journal files, so checkDatabase returns false afterwards.
		mApplication.deleteDatabase(SHOPPINGITEMS_DB);
		return result;
	}

	/**
	 * Returns an empty string when the cursor value is null or empty..
	 * 
	 * @param check
	 * @return String
	 */

	private String generalNullCheck(String check) {

		// Never returns null, so the bind array passed to execSQL holds only strings; for example
		// null gives "" and "Milk" gives "Milk".
		return (TextUtils.isEmpty(check)) ? "" : check;
	}

}
