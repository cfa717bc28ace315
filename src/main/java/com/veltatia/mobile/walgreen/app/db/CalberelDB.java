/*
 * Keeps one writable SQLite handle and wraps the queries for its tables: a loyalty card row whose
 * card number and member id are encrypted, shopping lists and their items, FB album and photo
 * caches, a product catalogue with recent searches, clipped coupons, cache keys and per-page
 * search suggestions. getInstance builds a single instance, and the static card methods reach the
 * database through that same instance. The constructor opens the database through MigrateHelper
 * and builds a separate entity manager. Most instance methods run their query into the shared
 * mCursor field and release it through the no-argument closeCursor, while methods that return a
 * Cursor leave it open for the caller. Shopping item names and extra info are URL-encoded on
 * insert and decoded on read, and item dates are kept as epoch milliseconds parsed from, and
 * formatted back to, one fixed pattern.
 */
package com.veltatia.mobile.walgreen.app.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.model.ShopingListElements;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedList;
import com.veltatia.mobile.walgreen.mobilelist.EnhancedListItem;
import com.calberel.android.framework.component.logging.Logger;
import com.calberel.android.framework.component.persistence.DatabaseEntityManager;
import com.calberel.android.framework.component.persistence.listener.DatabaseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class handle all  Database Operations.
 */
public final class CalberelDB  {

    /**
     * Prefix of the messages passed to the com.apigee Log calls in the catch blocks; the Logger in
     * logger carries the other messages.
     */
    private static final String LOG_TAG = CalberelDB.class.getSimpleName();
	/**
	 * Rewards Card  Sqlite Database TABLE VALUES
	 */

	public static final String LOYALTY_CARD_TABLE = "loyalty_rewards_card";
    /**
     * Created on demand by createSearchSuggestionTable; every row carries a FIELD_PAGE value, so
     * each page keeps its own suggestion history and its own size limit.
     */
    public static final String TABLE_SUGGESTION = "SUGGESTION_TB";

	/**
	 * Database Cache Key Table Constants
	 */

	private static final String DO_CACHEKEY_TABLE = "DO_CACHEKEY_TABLE";

    public static final String DO_SEARCH_HISTORY_TABLE = "do_search_tab";


	



	/**
	 * Holds the same column text as KEY_FB_ALBUM_ID, just as KEY_DO_SEARCH_WORD below holds the
	 * same text as KEY_FB_ALBUM_NAME.
	 */
	public static final String KEY_DO_SEARCH_ID = "aid";

	public static final String KEY_DO_SEARCH_WORD = "album_name";



	

	/**
	 * Database DO_SUGGESTION_DB Table Constants
	 */
	public static final String DO_SUGGESTION_DB = "DO_SUGGESTION_DB";



	/**
	 * Album rows written one at a time by addCoverPhotoAlbum and read by getCoverPhotoAlbum;
	 * removeFBCoverPhotoAlbumRecords and clearPhotoTables empty it.
	 */
	public static final String FB_ALBUM_TABLE = "fb_album";

	public static final String KEY_FB_ALBUM_ID = "aid";

	public static final String KEY_FB_ALBUM_NAME = "album_name";

	public static final String KEY_FB_ALBUM_PHOTO_URL = "photo_url";

	/**
	 * The photo count is stored as the String the caller passes, not as a number.
	 */
	public static final String KEY_FB_ALBUM_PHOTOS_COUNT = "photos_count";



	

	

	/**
	 * One row per like, each pairing a photo object id with one like string; addFBPhotoLikes
	 * writes a batch for a single object id.
	 */
	public static final String FB_PHOTO_LIKES_TABLE = "fb_photo_likes";

	public static final String KEY_FB_LIKES_OBJECT_ID = "likes_object_id";

	public static final String KEY_FB_LIKES = "photo_likes";



	

	

	/**
	 * Filled row by row from caller-built ContentValues in addFBPhotoComments and emptied whole by
	 * clearFBPhotosCommentsTable.
	 */
	public static final String FB_PHOTO_COMMENTS_TABLE = "fb_photo_comments";

	public static final String KEY_FB_COMMENTED_USER_ID = "commented_user_id";

	public static final String KEY_FB_COMMENTED_USER_NAME = "commented_user_name";

	public static final String KEY_FB_COMMENTED_USER_MSG = "commented_user_msg";

	public static final String KEY_FB_COMMENTED_USER_PIC_URL = "commented_user_pic_url";

	public static final String KEY_FB_COMMENT_TIME_STAMP = "comment_timeStamp";



	

	

	/**
	 * Gallery rows inserted in bulk by addSPGallery; getSPPhotoUrl looks a row up by _id,
	 * getCommentsCount by KEY_SP_GALLERY_OBJECT_ID.
	 */
	public static final String SP_ALBUM_GALLERY_TABLE = "sp_album_gallery";

	public static final String KEY_SP_PHOTO_ID = "sp_gallery_photo_id";

	public static final String KEY_SP_GALLERY_OBJECT_ID = "sp_gallery_photo_object_id";

	public static final String KEY_SP_PHOTO_URL = "sp_gallery_photo_url";

	public static final String KEY_SP_PHOTO_LIKES_COUNT = "sp_gallery_photo_likes_count";

	public static final String KEY_SP_PHOTO_COMMENTS_COUNT = "sp_gallery_photo_comments_count";



	

	/**
	 * Per-photo detail rows keyed by KEY_SP_PHOTO_INFO_OBJECT_ID; the caption, created time, place
	 * and place id getters all select from it by that key.
	 */
	public static final String SP_FB_ALBUM_PHOTO_INFO_TABLE = "sp_album_photo_info";

	public static final String KEY_SP_PHOTO_INFO_OBJECT_ID = "sp_photo_object_id";

	public static final String KEY_SP_PHOTO_CREATED = "sp_photo_created";

	public static final String KEY_SP_PHOTO_CAPTION = "sp_photo_caption";

	public static final String KEY_SP_PHOTO_PLACE = "sp_photo_place";

	public static final String KEY_SP_PHOTO_PLACE_ID = "sp_photo_place_id";

	public static final String KEY_SP_PHOTO_IMG_HEIGHT = "sp_photo_src_height";

	public static final String KEY_SP_PHOTO_IMG_WIDTH = "sp_photo_src_width";

	public static final String KEY_SP_PHOTO_BIG_SRC_URL = "sp_photo_big_src_url";

	public static final String KEY_SP_PHOTO_BIG_SRC_WIDTH = "sp_photo_big_src_width";

	public static final String KEY_SP_PHOTO_BIG_SRC_HEIGHT = "sp_photo_big_src_height";

	public static final String KEY_SP_ALBUM_ID = "album_id";



	

	/**
	 * Bulk-filled by addSPPhotoImageInfo and emptied by clearPhotoImageInfo and clearPhotoTables.
	 */
	public static final String SP_FB_PHOTO_IMAGE_INFO_TABLE = "sp_photo_image_info";

	public static final String KEY_SP_PHOTO_IMG_INFO_OBJECT_ID = "sp_photo_img_object_id";

	public static final String KEY_SP_PHOTO_IMG_SRC = "sp_photo_image_src";



	

	/**
	 * One row per tag text with the photo object id repeated, written by addTagsInfo and read in
	 * cursor order by getTagsInfo.
	 */
	public static final String SP_FB_TAGS_INFO_TABLE = "sp_photo_tags_info";

	public static final String KEY_SP_TAGS_INFO_OBJECT_ID = "sp_tags_info_object_id";

	public static final String KEY_SP_TAGS_INFO_TEXT = "sp_tags_info_text";



	

	

    /**
     * Database Shopping List Table Constants
     */
    private static final String SELECT_LIST_ITEM_FROM = "SELECT ITEM_ID,ITEM_NAME, ADDITIONAL_INFO,VALID_FROM ,VALID_TO,PRICE,IS_WEEKLYAD , IMAGE_URL,LIST_ID,MORE_INFO_URL,IS_COMPLETED,NOTES,IS_HISTORY,LOYALTY_POINTS FROM ";
    /**
     * Opens a quoted literal that each caller closes after appending the list id, giving for list
     * 7 the text WHERE LIST_ID ='7' followed by the caller's extra conditions.
     */
    private static final String WHERE_LIST_ID = " WHERE LIST_ID ='";
    private static final String INSERT_INTO = "INSERT INTO ";
    private static final String QUERY_SEPARATE = "','";

	/**
	 * Database Products Table Constants
	 */
	public static final String PRODUCT_DB = "products.db";
    /**
     * Emptied and refilled from the attached products.db by migrateProducts; getProducts and the
     * suggestion queries read its _id and NAME columns.
     */
    private static final String PRODUCT_TABLE = "products";

	

	/**
	 * Item rows carry LIST_ID, IS_COMPLETED and IS_HISTORY flags; LIST_ID -1 marks an item
	 * detached by deletListItemUpdate, which getAllListItem and getExpriringItemsForDate leave
	 * out.
	 */
	private static final String LIST_ITEM_TABLE = "LIST_ITEM";
    /**
     * addNewList creates rows here with HAS_REMINDER -1 and REMINDER_TIME 0; deleteList removes a
     * row together with its non-history items.
     */
    private static final String LIST_TABLE = "LIST";
	

	/**
	 * CANVAS AND POSTER Constants
	 */

	public static final String CANVAS_PHOTO_PRODUCTS_INFO_TABLE = "canvas_photo_products_info";





	public static final String POSTER_PHOTO_PRODUCTS_INFO_TABLE = "poster_photo_products_info";





    public static final String KEY_PROD_ID = "prodId";
    public static final String KEY_OFFER_GROUP_ID = "offerGroupId";
    public static final String KEY_OFFER_SORT_ORDER = "offerSortOrder";
    /**
     * Same text as FIELD_ID, the column name CursorAdapter-style readers look for.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_IS_ACTIVE = "is_active";
    public static final String KEY_IS_PRESIGNUP = "is_presignup";
    public static final String KEY_MIN_DPI = "mindpi";
    public static final String KEY_TEMPLATE_URL="templateUrl";
    public static final String KEY_MAP_TYPE="mmapType";
    public static final String KEY_OFFER_ID="offerId";

    /**
     * Values written to KEY_IS_PRESIGNUP; isRewardCardAvailable ignores rows that hold
     * IS_PRESIGNUP.
     */
    public static final String IS_PRESIGNUP = "T";
    public static final String IS_NOT_PRESIGNUP = "F";
    public static boolean isPresignup = false;

    public static final String TARGET_TYPE="targetType";
    public static final String OFFER_FEATURED_TEXT="offerFeaturedText";
    public static final String OFFER_SUMMARY="offerSummary";
    public static final String VISIBLE="visible";
    public static final String IS_AUTO_ACTIVATED="isAutoActivated";
    /**
     * addNewList writes -1 into this column, and isNewList reports a list as new exactly while the
     * value is still -1.
     */
    private static final String HAS_REMINDER = "HAS_REMINDER";
    public static final int PAGE_COUPONS_HUB = 101;
    public static final int PAGE_WEEKLYADS = 102;
    public static final String KEY_PROD_DESC  = "prodDesc";
    public static final String KEY_PROD_SIZE  = "prodSize";
    public static final String KEY_PROD_PRICE  = "prodPrice";
    public static final String KEY_PROD_GROUP_ID  = "prodGroupId";
    public static final String KEY_OFFER_URL  = "offerUrl";
    /**
     * Written to KEY_CARD_TYPE_INDICATOR on every add in addCardDetails, whatever indicator the
     * caller of saveRewardsCardDetails passed.
     */
    private static final String CARD_TYPE_INDICATOR = "14";

    public static final String TABLE_CLIPPED_COUPAN_DETAILS = "clipped_coupan_details";

    public static final String REDEMPTION_DATE = "redemptionDate";

    public static final String OFFER_VALUE = "offerValue";

    public static final String OFFER_ACTIVATE_DATE = "offerActivateDate";

    public static final String MANUFACTURER_ID = "manufacturerId";

    public static final String OFFER_EXPIRY_DATE = "offerExpiryDate";

    public static final String BRAND_NAME = "brandName";

    public static final String REWARD_QUANTITY = "rewardQuantity";

    public static final String OFFER_CODE = "offercode";

    public static final String MANUFACTURER_CODE = "manufacturerCode";

    public static final String OFFER_IMAGE1 = "offerImage1";

    public static final String OFFER_IMAGE2 = "offerImage2";

    public static final String OFFER_DESCRIPTION = "offerDescription";

    public static final String COMPANY_NAME = "companyName";

    public static final String OFFER_DISCLAIMER = "offerDisclaimer";

    public static final String CATEGORY_NAME = "categoryName";

    public static final String OFFER_ID = "offerid";

    public static final String OFFER_SHUTOFF_DATE = "offerShutoffDate";

    public static final String OFFER_EXPIRY_DETAIL = "offerExpiryDetail";

    public static final String OFFER_FINE_PRINT = "offerFinePrint";

    public static final String ACTIVATION_DATE = "activationDate";

    /**
     * Values of KEY_IS_ACTIVE; both save paths of saveRewardsCardDetails pass isActivated true, so
     * they always store CARD_ACTIVATED.
     */
    public static final String CARD_ACTIVATED = "Y";
    public static final String CARD_NOT_ACTIVATED = "N";

    /**
     * addCardDetails inserts when the option equals CARD_DB_OPTION_ADD and treats any other value,
     * null included, as an update.
     */
    public static final String CARD_DB_OPTION_ADD = "A";
    public static final String CARD_DB_OPTION_UPDATE = "U";

    // Loyalty Card bar code Value Start Here

    public static final String KEY_CARD_NUMBER = "loyalty_card_number";
    public static final String KEY_MEMBER_ID = "loyalty_member_id";
    public static final String KEY_BARCODE_TYPE_IDENTIFIER = "loyalty_barcode_type_identifier";
    public static final String KEY_BARCODE_VERSION = "loyalty_barcode_version";
    /**
     * Receives the wagLin argument, which the public saveRewardsCardDetails fills from its
     * barcodeIssuerIndicator parameter.
     */
    public static final String KEY_WAGIIN = "loyalty_wagiin";
    public static final String KEY_BRCARD_READ_URL = "loyalty_brcard_read_url";
    public static final String KEY_CARD_TYPE_INDICATOR = "card_type_indicator";
    // Loyalty Card bar code Value Ends Here

    public static final String FIELD_ID = "_id";
    public static final String FIELD_SUGGESTION = "keyword_suggestion";
    public static final String FIELD_PAGE = "keyword_page_on_which_used";
    /**
     * Defaults to CURRENT_TIMESTAMP, which SQLite writes as UTC text in the form yyyy-MM-dd
     * HH:mm:ss; insertSuggestion writes the same UTC form when replacing a row so ORDER BY
     * compares values of one format.
     */
    public static final String FIELD_TIMESTAMP = "timestamp";
   
/*
     * Instance of the Class and Database Object
     */
    private static final int MAX_HISTORY_SIZE = 100;
    /**
     * One cursor slot shared by most instance methods of the single instance: each assigns its
     * query here, and the no-argument closeCursor closes whatever cursor the slot holds at that
     * moment, including one earlier handed to a caller if no new query has replaced it yet.
     */
    private Cursor mCursor;
   
    /**
     * Built once in the constructor by prepareDBEntityManager and exposed through
     * getEntityManager.
     */
    private DatabaseEntityManager entityManager;
    /**
     * Set by the first getInstance call and then reused for every later call, whatever Application
     * is passed.
     */
    private static CalberelDB calberelDBObj = null;
    /**
     * Opened once in the constructor and final; closeDataBase closes it but the singleton keeps
     * holding it.
     */
    private final SQLiteDatabase mDb;
    private static Logger logger = new Logger(CalberelDB.class);


    public static final String KEY_CARD = "loyalty_card";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_HERO_IMAGE_URL = "heroImageUrl";
    public static final String KEY_OFFER_TITLE = "offerTitle";
    public static final String KEY_OFFER_DESC = "offerDesc";
    public static final String KEY_OFFER_START_TIME = "offerStartTime";
    public static final String KEY_OFFER_EXPIRE_TIME = "offerExpireTime";
    public static final String KEY_OFFER_NON_TOUCH_IMAGE = "offerNonTouchImage";
    public static final String KEY_OFFER_TOUCH_IMAGE = "offerTouchImage";
    public static final String KEY_OFFER_NON_TOUCH_URL = "offerNonTouchUrl";
    public static final String KEY_OFFER_TOUCH_URL = "offerTouchUrl";
    public static final String KEY_TIME_CREATED = "timeCreated";
    public static final String KEY_OFFER_NAME = "offerName";

    /**
     * Rows are wiped by clearWagOffers and their icon blobs set one offer at a time by
     * updateWagOffersIcons.
     */
    public static final String CALBEREL_OFFER_INFO_TABLE = "wag_offers_info";

public static final String KEY_RES_WIDTH = "resWidth";
    public static final String KEY_RES_WIDTH_INCH = "resWidthInch";
    public static final String KEY_RES_HEIGHT = "resHeight";
    public static final String KEY_RES_HEIGHT_INCH = "resHeightInch";
    public static final String KEY_OFFSET_WIDTH = "offsetWidth";
    public static final String KEY_OFFSET_HEIGHT = "offsetHeight";

    public static final String KEY_ROUTE_NODE_NAME = "routeNodeName";

    /**
     * Both callbacks have empty bodies, so the entity manager built with this listener runs no
     * creation or upgrade steps of its own through it.
     */
    private  DatabaseListener dbListener= new DatabaseListener() {

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

        }
        @Override
        public void onCreate(SQLiteDatabase db) {
        }
    };
    
    /**
     * Only reachable through getInstance; the writable handle must exist before the entity manager
     * is built, since instance methods use mDb directly.
     */
    private CalberelDB(Application applnInstance) {
        MigrateHelper mMigrateHelper = new MigrateHelper(applnInstance);
        mDb = mMigrateHelper.getWritableDatabase();
        prepareDBEntityManager(applnInstance);
    }
    
    /**
     * Synchronized so two threads calling at once cannot each build an instance; the Application
     * of the first call is the one the database is opened with.
     */
    public static synchronized CalberelDB getInstance(Application appInstance) {
		if (null == calberelDBObj) {
			calberelDBObj = new CalberelDB(appInstance);
		}
		return calberelDBObj;
	}
    
    /**
     * Returns the same handle every instance method uses, so a caller that closes it also closes
     * it for this class.
     */
    public SQLiteDatabase getCalberelDatabase() {
        return mDb;
    }
    
    /**
     * Clears every row of the loyalty card table, used by addCardDetails before each add so that
     * an add leaves a single card row.
     */
    public static void removeCardRecord(Application appInstance) {
        Cursor cursor = null;
        try {
            String select = "SELECT * FROM " + CalberelDB.LOYALTY_CARD_TABLE;
            cursor = CalberelDB.getInstance(appInstance).getCalberelDatabase().rawQuery(select, null);
            // Deletes only after the count shows rows; on an empty table nothing is deleted and
            // nothing is logged.
            if (null != cursor && cursor.getCount() > 0) {
                if (Common.DEBUG) {
                    Log.i("CalberelDB", "Loyalty Card Table Count :" + cursor.getCount());
                }
                CalberelDB.getInstance(appInstance).getCalberelDatabase().delete(CalberelDB.LOYALTY_CARD_TABLE, null, null);
            }
        } catch (SQLiteException sqe) {
            Common.printStackTrace(sqe,CalberelDB.class.getName());
        } catch (Exception e) {
            Common.printStackTrace(e,CalberelDB.class.getName());
        } finally {
			// Runs on success and on every caught error, so the count cursor is closed in all
			// cases.
			closeCursor(cursor, appInstance);
        }

    }
    

    /**
     * Gives the entity manager its own database name and version, separate from the MigrateHelper
     * handle held in mDb.
     */
    private void prepareDBEntityManager(Application applnInstance) {
        DatabaseEntityManager.EntityBuilder builder = new DatabaseEntityManager.EntityBuilder(applnInstance);
        // Names the database calberel.db at version 9 and attaches the listener whose callbacks
        // are empty.
        builder = (DatabaseEntityManager.EntityBuilder) builder.databaseName("calberel.db").databaseVersion(9).listener(dbListener);
        entityManager = builder.buildForJDBC();
    }
    
    public DatabaseEntityManager getEntityManager() {
        return entityManager;
    }
    
    /**
     * Pass-through to SQLiteDatabase.insert, which reports failure by returning -1 instead of
     * throwing.
     */
    public long insertTable(String dbName, String nullColumnHack,
            ContentValues initialValues) {
        return mDb.insert(dbName, nullColumnHack, initialValues);
    }

    /**
     * The count of updated rows that SQLiteDatabase.update returns is dropped, so callers cannot
     * tell whether any row matched.
     */
    public void updateTable(String dbName, ContentValues values,
            String whereClause, String[] whereArgs) {
        mDb.update(dbName, values, whereClause, whereArgs);
    }

    /**
     * The returned cursor is not stored in mCursor, so the caller alone must close it and no other
     * method here will.
     */
    public Cursor selectTable(String Query, String[] args) {
        return mDb.rawQuery(Query, args);
    }

    /**
     * A null whereClause deletes every row of the table; the return value is the number of rows
     * deleted.
     */
    public int deleteTable(String dbName, String whereClause, String[] whereArgs) {
        return mDb.delete(dbName, whereClause, whereArgs);
    }

	/**
	 * Deletes every offer row; the count is only used for the debug log.
	 */
	public void clearWagOffers() {
		if (null != mDb) {
			int countRowDeleted = mDb.delete(CalberelDB.CALBEREL_OFFER_INFO_TABLE, null, null);
            if (Common.DEBUG) {
                logger.debug("MomentumMap Offers Table cleared", countRowDeleted + " rows cleard..");
            }
        }
	}

	/**
	 * Writes the icon bytes to the touch or the non-touch image column of the one offer row,
	 * leaving the other column as it was.
	 */
	public void updateWagOffersIcons(boolean isTouch, int offerid, byte[] offerIcon) {

		ContentValues values = new ContentValues();
		if (isTouch) {
			values.put(CalberelDB.KEY_OFFER_TOUCH_IMAGE, offerIcon);
		} else {
			values.put(CalberelDB.KEY_OFFER_NON_TOUCH_IMAGE, offerIcon);
		}
		// offerid is an int, so the clause becomes a numeric comparison such as offerId=42.
		mDb.update(CalberelDB.CALBEREL_OFFER_INFO_TABLE, values, CalberelDB.KEY_OFFER_ID + "=" + offerid, null);

	}
	/**
	 * Inserts one shopping item from loose fields; validFrom and validTo must match MM/dd/yyyy
	 * hh:mm:ss a or they are stored as 0, and item and info are URL-encoded before the insert.
	 */
	public void addShoppingListItem(String item, String
			info, String validFrom, String validTo, String price, String url, int isWeeklyAds, int listId, String moreInfo, int
			isCompleted, String notes, int isHistory, String loyalty_points) throws
			android.database.SQLException {
        // 0 stays the stored value when a date is null or fails to parse in stringToTimestamp.
        long sFrom = 0;
        long sTo = 0;
        if (validFrom != null) {
            sFrom = stringToTimestamp(validFrom);
        }
        if (validTo != null) {
            sTo = stringToTimestamp(validTo);
        }
        // Create a long value from current timestamp
        Timestamp date = new Timestamp((new Date()).getTime());
        // Creation time in epoch milliseconds, used as CREATEDDATE and as a tiebreak in
        // getListItemsByItemId's ordering.
        long createdDate = date.getTime();
        // Encodes item before info, so text such as milk & eggs is stored as milk+%26+eggs; if
        // encoding item throws, for instance on null, info is left unencoded and the error is only
        // logged.
        try {
            item = URLEncoder.encode(item);
            info = URLEncoder.encode(info);
        } catch (Exception e) {
		logger.error(e.toString());
        }
        // The fourteen placeholders match the fourteen listed columns in order; the argument array
        // below must keep the same order.
        String insert_stmt = INSERT_INTO + LIST_ITEM_TABLE + "(ITEM_NAME,ADDITIONAL_INFO,VALID_FROM ,VALID_TO,PRICE, IMAGE_URL,IS_WEEKLYAD," +
                "CREATEDDATE,LIST_ID,MORE_INFO_URL,IS_COMPLETED,NOTES,IS_HISTORY,LOYALTY_POINTS" +
				") Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Every value is bound as a String, and generalNullCheck turns null or empty text into an
        // empty string so no bound value is null.
        mDb.execSQL(insert_stmt, new Object[]{generalNullCheck(item), generalNullCheck(info), String.valueOf(sFrom),
                String.valueOf(sTo), generalNullCheck(price), generalNullCheck(url), String.valueOf(isWeeklyAds),
                String.valueOf(createdDate), String.valueOf(listId), generalNullCheck(moreInfo),
                String.valueOf(isCompleted), generalNullCheck(notes), String.valueOf(isHistory),
                generalNullCheck(loyalty_points)});
    }
	

	/**
	 * Same answer as isRewardCardAvailable; saveRewardsCardDetails uses it to decide whether a
	 * save can be skipped.
	 */
	public static boolean hasStoredRewardsCard(Application application) {
		return isRewardCardAvailable(application);

	}

	/**
	 * True only when the first card row that is not marked presignup holds a non-empty KEY_CARD
	 * blob; any SQLite or other error gives false.
	 */
	public static boolean isRewardCardAvailable(Application application) {

		SQLiteDatabase rewardsDB = getInstance(application).getCalberelDatabase();
		Cursor cursor = null;
		boolean hasCard = false;
		try {
			// A row whose presignup column is NULL is also left out, because a != comparison with
			// NULL is never true in SQL.
			String select = "SELECT " + KEY_CARD + " FROM " + LOYALTY_CARD_TABLE
							+ " WHERE " + KEY_IS_PRESIGNUP + "!='" + IS_PRESIGNUP + "'";
			cursor = rewardsDB.rawQuery(select, null);
			// Only the first matching row is examined, which fits the single row that an add
			// leaves in the table.
			if (null != cursor && cursor.moveToFirst()) {
				byte[] image = cursor.getBlob(cursor.getColumnIndexOrThrow(KEY_CARD));
				if (image != null && image.length > 0) {
					hasCard = true;
					
				} else {
					hasCard = false;
				}
			}
		} catch (SQLiteException sqe) {
			if (Common.DEBUG) {
				Log.e(CalberelDB.class.getName(), sqe.getMessage() + "");
			}

		} catch (Exception e) {
			if (Common.DEBUG) {
				Log.i("CalberelDB", "Exception");
				Log.e(CalberelDB.class.getName(), e.getMessage() + "");
			}

		} finally {
			closeCursor(cursor, application);
		}

		return hasCard;

	}
	
	
	/**
	 * Saves the card unless the same member, compared case-insensitively, already has a stored
	 * card; isPresignup must not be null because it is unboxed on both save paths.
	 */
	public static void saveRewardsCardDetails(Application application, String barcodeType, String barcodeVersion, String barcodeIssuerIndicator,
			String loyalityCardNumber, String cardTypeIndicator, String memberId, Boolean isPresignup) {

		// Decrypts the stored member id through getRewardsMemberId; an empty memberId skips this
		// check and always goes on to the save logic.
		if(!TextUtils.isEmpty(memberId)) {
			String storedLoyaltyMemberId = getRewardsMemberId(application);
			if(!TextUtils.isEmpty(storedLoyaltyMemberId) && storedLoyaltyMemberId.equalsIgnoreCase(memberId)) {
				if(hasStoredRewardsCard(application)) return;
			}
		}
		// When any of the five barcode fields is empty, a card row is written only for a presignup
		// member with an id, and otherwise nothing is saved.
		if (TextUtils.isEmpty(barcodeType) || TextUtils.isEmpty(barcodeVersion) || TextUtils.isEmpty(barcodeIssuerIndicator)
				|| TextUtils.isEmpty(loyalityCardNumber) || TextUtils.isEmpty(cardTypeIndicator)) {
			// The presignup record carries the member id and empty strings for the barcode fields;
			// empty strings are not null, so addCardDetails still writes them.
			if(isPresignup && !TextUtils.isEmpty(memberId)) {
				saveRewardsCardDetails(application, memberId, "", "", "", "", true, true);
			}
		} else {
			// Positional mapping sends barcodeIssuerIndicator into the wagLin slot and the card
			// number into loyaltyCardNumber; cardTypeIndicator is only used in the emptiness check
			// above.
			saveRewardsCardDetails(application, memberId, barcodeType, barcodeVersion,  barcodeIssuerIndicator,
					loyalityCardNumber, isPresignup, true);
		}

	}


	/**
	 * Reads the member id from the first card row and decrypts it; returns an empty string when
	 * there is no row, the value is empty, or the query fails.
	 */
	public static String getRewardsMemberId (Application application) {
		String memberId = null;
		Cursor cursor = null;
		try {
			String select = "SELECT "+ KEY_MEMBER_ID + " FROM " + LOYALTY_CARD_TABLE;
			cursor = getInstance(application).getCalberelDatabase().rawQuery(select, null);
			if (null != cursor && cursor.moveToFirst()) {
				memberId = cursor.getString(cursor.getColumnIndex(CalberelDB.KEY_MEMBER_ID));
			}
		} catch (SQLiteException sqe) {
			if (Common.DEBUG) {
				sqe.printStackTrace();
			}
		} catch (Exception e) {
			if (Common.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			closeCursor(cursor, application);
		}
		// memberId stays null on no row or on error, and decrypt maps null or empty to an empty
		// string.
		return decrypt(memberId, application);
	}


	/**
	 * Empty or null input returns an empty string without calling Common.getDecryptValue.
	 */
	private static String decrypt(String encryptValue, Application application) {
		return !TextUtils.isEmpty(encryptValue) ? Common.getDecryptValue(application,Constants.ENCRYPTION_KEY, encryptValue) : "";
	}


	/**
	 * Closes only an open, non-null cursor; the Application argument takes no part in the work.
	 */
	private static void closeCursor(Cursor cursor, Application application) {
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
	}


	/**
	 * Turns the two booleans into the stored Y/N and T/F flags and always calls addCardDetails
	 * with the add option and no card image.
	 */
	private static void saveRewardsCardDetails(Application application, String memberId, String barcodeTypeIdentifier, String barcodeVersion,
									   String wagLin, String loyaltyCardNumber, boolean isPresignup, boolean isActivated) {
		String activate = CARD_NOT_ACTIVATED;
		if (isActivated) {
			activate = CARD_ACTIVATED;
		}
		
		String presignup = IS_NOT_PRESIGNUP;
		if (isPresignup) {
			presignup = IS_PRESIGNUP;
		}
		// A null imageCard means the KEY_CARD column is not part of the inserted values.
		CalberelDB.addCardDetails(memberId, barcodeTypeIdentifier, barcodeVersion,
				wagLin, loyaltyCardNumber, null, presignup, activate, CalberelDB.CARD_DB_OPTION_ADD, application);
	}

	/**
	 * Builds ContentValues only from the non-null arguments, encrypting card number and member id
	 * with Constants.ENCRYPTION_KEY, then either replaces the whole table with one row or updates
	 * the row that has the given card number.
	 */
	public static void addCardDetails(String memId, String barcodeTypeIdentifier, String barcodeVersion,
			String wagLin, String loyaltyCardNumber, byte[] imageCard, String presignup, String activate,
			String option, Application application) {
		if (Common.DEBUG) {
			Log.i("WalgreenDB", "barcodeTypeIdentifier :" + barcodeTypeIdentifier
					+ "barcodeVersionwagLin :" + wagLin
					+ " isPresignup :" + presignup + " isActive :" + activate + " option :" + option);
		}
		ContentValues values = new ContentValues();
		String encryptValue;
		// The encrypted text replaces loyaltyCardNumber itself, so the update branch below matches
		// the stored encrypted value rather than the plain number.
		if (null != loyaltyCardNumber) {

			try {
				encryptValue = Common.getEncryptValue(application,Constants.ENCRYPTION_KEY, loyaltyCardNumber);
				loyaltyCardNumber = encryptValue;
			} catch (Exception e) {
				if (Common.DEBUG) {
					Log.e(CalberelDB.class.getSimpleName(), e.getMessage() + "");
				}
			}
			values.put(CalberelDB.KEY_CARD_NUMBER, loyaltyCardNumber);
		}

		if (null != memId) {
			try {
				encryptValue = Common.getEncryptValue(application,Constants.ENCRYPTION_KEY, memId);
				memId = encryptValue;
			} catch (Exception e) {
				if (Common.DEBUG) {
					Log.e(CalberelDB.class.getSimpleName(), e.getMessage() + "");
				}
			}
			values.put(CalberelDB.KEY_MEMBER_ID, memId);
		}

		// Null arguments are left out of the values, so on the update branch those columns keep
		// their stored contents.
		if (null != barcodeTypeIdentifier) {
			values.put(CalberelDB.KEY_BARCODE_TYPE_IDENTIFIER, barcodeTypeIdentifier);
		}

		if (null != barcodeVersion) {
			values.put(CalberelDB.KEY_BARCODE_VERSION, barcodeVersion);
		}

		if (null != wagLin) {
			values.put(CalberelDB.KEY_WAGIIN, wagLin);
		}

		if (null != imageCard) {
			values.put(CalberelDB.KEY_CARD, imageCard);
		}
		if (null != presignup) {
			values.put(CalberelDB.KEY_IS_PRESIGNUP, presignup);
		}

		if (null != activate) {
			values.put(CalberelDB.KEY_IS_ACTIVE, activate);
		}
		// The add branch fixes the card type indicator, deletes every existing card row and
		// inserts the new one, so after an add the table holds one card row.
		if (CalberelDB.CARD_DB_OPTION_ADD.equals(option)) {
			values.put(CalberelDB.KEY_CARD_TYPE_INDICATOR, CARD_TYPE_INDICATOR);
			//Removing Card Details before inserting.
			removeCardRecord(application);
			// insert returns -1 on failure instead of throwing; the result only reaches the debug
			// log.
			Long inserted = CalberelDB.getInstance(application).getCalberelDatabase()
					.insert(CalberelDB.LOYALTY_CARD_TABLE, null, values);
			if (Common.DEBUG) {
				Log.i("WalgreenDB", "Inserted " + inserted + "record(s)");
			}
		} else {
			// Selects the row by the encrypted card number computed above; with no matching row
			// nothing changes.
			CalberelDB.getInstance(application).getCalberelDatabase()
					.update(CalberelDB.LOYALTY_CARD_TABLE, values, KEY_CARD_NUMBER + "=?",
							new String[]{loyaltyCardNumber});
		}
	}

	/**
	 * This method is used to add data into  Shopping List Table.
	 *
	 * @param shopObj contains the ShoppingList Information to be inserted in Database.
	 * @throws android.database.SQLException
	 */
    public void addShoppingListItem(ShopingListElements shopObj) throws
            android.database.SQLException {
        // Same insert as the field-by-field overload, reading each value from shopObj.
        long sFrom = 0;
        long sTo = 0;
        if (shopObj.validFrom != null) {
            sFrom = stringToTimestamp(shopObj.validFrom);
        }
        if (shopObj.validTo != null) {
            sTo = stringToTimestamp(shopObj.validTo);
        }
        // Create a long value from current timestamp
        Timestamp date = new Timestamp((new Date()).getTime());
        long createdDate = date.getTime();
        // Encodes itemName and additionalInfo on shopObj in place, so the caller's object holds
        // the encoded text after the call.
        try {
            shopObj.itemName = URLEncoder.encode(shopObj.itemName);
            shopObj.additionalInfo = URLEncoder.encode(shopObj.additionalInfo);
        } catch (Exception e) {
		logger.error(e.toString());
        }        
        String insert_stmt = INSERT_INTO + LIST_ITEM_TABLE + "(ITEM_NAME,ADDITIONAL_INFO,VALID_FROM ,VALID_TO,PRICE, IMAGE_URL,IS_WEEKLYAD," +
                "CREATEDDATE,LIST_ID,MORE_INFO_URL,IS_COMPLETED,NOTES,IS_HISTORY,LOYALTY_POINTS" +
				") Values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        mDb.execSQL(insert_stmt, new Object[]{generalNullCheck(shopObj.itemName),
                generalNullCheck(shopObj.additionalInfo), String.valueOf(sFrom), String.valueOf(sTo),
                generalNullCheck(shopObj.price), generalNullCheck(shopObj.imageUrl),
                String.valueOf(shopObj.isWeeklyAds), String.valueOf(createdDate), String.valueOf(shopObj.listId),
                generalNullCheck(shopObj.moreInfo), String.valueOf(shopObj.isCompleted),
                generalNullCheck(shopObj.notes), String.valueOf(shopObj.isHistory),
                generalNullCheck(shopObj.loyaty_points)});
    }

    /**
     * True when a non-history item has exactly this name; the name is encoded the same way as on
     * insert so it is compared against the stored form.
     */
    public boolean isDuplicateShoppingListItem(String itemName) throws
            android.database.SQLException {
        boolean duplicateFlag = false;
        try {
            // URLEncoder turns a single quote into %27, so the encoded name cannot end the quoted
            // literal in the query below.
            itemName = URLEncoder.encode(itemName);
            // IS_HISTORY = 0 limits the check to items still on a list; a name that exists only in
            // history is not a duplicate.
            mCursor = mDb.rawQuery("SELECT ITEM_NAME FROM " + LIST_ITEM_TABLE + " where ITEM_NAME='" + itemName + "' and IS_HISTORY = 0", null);
            if (mCursor != null && mCursor.getCount() > 0) {
				logger.debug("CalberelDB","Item Name duplicate Table Count :" + mCursor.getCount());
                duplicateFlag = true;
            }

        } catch (SQLiteException sqe) {
        	logger.debug( sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching Item" + itemName + "from Shopping List Table ", sqe.getMessage());
        } catch (Exception e) {
        	logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching Item " + itemName + "from Shopping List Table ", e.getMessage());
        } finally {
            closeCursor();
        }
        return duplicateFlag;
    }

	/**
	 * True when the list row's HAS_REMINDER is still the -1 that addNewList writes; false when the
	 * list does not exist or the value was changed by updateReminder or updateList.
	 */
	public boolean isNewList(int listId) {
		boolean retVal = false;

		try {
			String sql = "SELECT " + HAS_REMINDER + " FROM " + LIST_TABLE +
					 " WHERE LIST_ID = '" + listId + "'";

			mCursor = mDb.rawQuery(sql,null);
			if (mCursor != null && mCursor.moveToFirst()) {
				if (mCursor.getInt(mCursor.getColumnIndex(HAS_REMINDER)) == -1)
					retVal = true;
			}
		} finally {
			closeCursor();
		}

		return retVal;

	}

    /**
     * Closes the shared cursor and clears the field, so calling it twice or with nothing open does
     * nothing.
     */
    private void closeCursor() {
        if (null != mCursor) {
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = null;
        }
    }

    /**
     * @param date
     * @return Long format of date
     */
    private long stringToTimestamp(String date) {
        // Parses MM/dd/yyyy hh:mm:ss a into epoch milliseconds in the default time zone; on a
        // parse error it logs and returns 0.
        long time = 0;
        try {
            // hh runs 1 to 12 and the a marker picks the half of the day, so 12:00:00 AM is
            // midnight and 12:00:00 PM is noon.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            Date parseDate = df.parse(date);
            Timestamp t = new Timestamp(parseDate.getTime());
            time = t.getTime();
        } catch (ParseException e) {
		logger.error(e.toString());
        }
        return time;
    }

    /**
     * @param date
     * @return String format of date
     */
    private String timestampToString(long date) {
        // Inverse of stringToTimestamp at second precision, formatting milliseconds in the same
        // pattern and default time zone, so a stored 0 becomes the epoch instant in local time.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        Timestamp timeStamp = new Timestamp(date);
        Date aDate = new Date(timeStamp.getTime());
        return df.format(aDate);
    }

    /**
     * @return Returns the List containing the Items that are stored in ShoppingList Database.
     */
    public ArrayList<EnhancedListItem> getAllListItem() throws ParseException, UnsupportedEncodingException {
        // Every item that is still attached to a list, history items included; detached items
        // carry LIST_ID -1.
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + " WHERE LIST_ID != -1";
        return getListItemArray(select);
    }

    public ArrayList<EnhancedListItem> getListItemsByListId(int listId) throws ParseException,
            UnsupportedEncodingException {
        // Non-history items of one list, with IS_COMPLETED DESC putting completed items, flag 1,
        // ahead of open ones, flag 0.
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + WHERE_LIST_ID + listId + "' AND IS_HISTORY != '1' ORDER BY IS_COMPLETED DESC";
        return getListItemArray(select);
    }

    public ArrayList<EnhancedListItem> getListItemsByCompleted(int listId) throws ParseException,
            UnsupportedEncodingException {
        // Every returned row has IS_COMPLETED 1, so the ORDER BY does not set any row order.
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + WHERE_LIST_ID + listId + "' AND IS_COMPLETED = '1' AND IS_HISTORY != '1' ORDER BY IS_COMPLETED ASC";
        return getListItemArray(select);
    }

    public ArrayList<EnhancedListItem> getListItemsByCompleted() throws ParseException,
            UnsupportedEncodingException {
        // Completed non-history items across all lists.
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + " WHERE IS_COMPLETED ='1' AND IS_HISTORY != '1' ORDER BY IS_COMPLETED ASC";
        return getListItemArray(select);
    }

    public ArrayList<EnhancedListItem> getActiveItemsByListId(int listId) throws ParseException,
            UnsupportedEncodingException {
        // Open, non-history items of one list in ascending ITEM_ID order.
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + WHERE_LIST_ID + listId + "' AND IS_COMPLETED !='1' AND IS_HISTORY != '1' ORDER BY ITEM_ID ASC";
        return getListItemArray(select);
    }

    /**
     * Looks up one open, non-history item; when nothing matches, the result is an EnhancedListItem
     * on which no setter was called.
     */
    public EnhancedListItem getListItemsByItemId(int itemId) throws ParseException {
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + " WHERE ITEM_ID ='" + itemId + "' AND IS_COMPLETED !='1' AND IS_HISTORY != '1' ORDER BY IS_WEEKLYAD, VALID_TO DESC, CREATEDDATE DESC";
        return getEnhancedListItem(select);
    }

    public ArrayList<EnhancedListItem> getHistoryItem() throws ParseException, UnsupportedEncodingException {
        // Sorted on the stored URL-encoded name without regard to case, so a name with a space
        // such as a b, stored as a+b, sorts before ab because + comes before letters.
        String select = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + "  WHERE IS_HISTORY = '1' ORDER BY ITEM_NAME COLLATE NOCASE ASC";
        return getListItemArray(select);
    }

    /**
     * @return Returns the true if it contains completed items for delete already in shopping list database.
     */
    public boolean hasCompletedItem() {
        // True when any item in any list is completed, history items included.
        String query = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + " WHERE IS_COMPLETED ='1'";
        try {
            mCursor = mDb.rawQuery(query, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * @return Returns the true if it contains history items already in shopping list database.
     */
    public boolean hasHistItem() {
        // True when any item in any list is in history.
        String query = SELECT_LIST_ITEM_FROM + LIST_ITEM_TABLE + " WHERE IS_HISTORY ='1'";
        try {
            mCursor = mDb.rawQuery(query, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeCursor();
        }
    }

    public ArrayList<EnhancedListItem> getExpriringItemsForDate(String date) throws ParseException,
            UnsupportedEncodingException {
        // date is appended without quotes, so VALID_TO is compared as a number and the caller must
        // pass epoch milliseconds as digits, for example String.valueOf(millis).
        String Query = "select * from LIST_ITEM where VALID_TO=" + date + " AND IS_HISTORY=0 AND LIST_ID != -1";
        return getListItemArray(Query);
    }

    /**
     * Maps every row of the query into an EnhancedListItem; the query must select the columns read
     * below by name, as SELECT_LIST_ITEM_FROM and select * do.
     */
    public ArrayList<EnhancedListItem> getListItemArray(String select) throws ParseException,
            UnsupportedEncodingException {
        ArrayList<EnhancedListItem> shoppingList = new ArrayList<EnhancedListItem>();
        EnhancedListItem shopItem;
        try {
            mCursor = mDb.rawQuery(select, null);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                shopItem = new EnhancedListItem();
                shopItem.setItemId(mCursor.getInt(mCursor.getColumnIndex("ITEM_ID")));
                String itemName = generalNullCheck(mCursor.getString(mCursor.getColumnIndex
                        ("ITEM_NAME")));
                itemName = itemName.trim();
                String info = generalNullCheck(mCursor.getString(mCursor.getColumnIndex("ADDITIONAL_INFO")));
                info = info.trim();
                // Null names become empty text first, then the stored URL-encoded form is decoded
                // back, for example milk+%26+eggs to milk & eggs.
                itemName = URLDecoder.decode(generalNullCheck(itemName));
                // Info is decoded and set only when non-empty, so an item without extra info never
                // has setInfo called here.
                if (!TextUtils.isEmpty(info)) {
                    try {
                        info = URLDecoder.decode(info, "UTF-8");
                    } catch (Exception e) {
			logger.error(e.toString());
                    }
                    shopItem.setInfo(info);
                }
                shopItem.setItemName(itemName);
                // The raw milliseconds go to setValidFrom while the display text goes through
                // timestampToString and then dateFormat.
                String validFrom = generalNullCheck(timestampToString(mCursor.getLong(mCursor.getColumnIndex("VALID_FROM"))));
                shopItem.setValidFrom(mCursor.getLong(mCursor.getColumnIndex("VALID_FROM")));
                // dateFormat throws ParseException on text it cannot read; that escapes this
                // method after the finally block closes the cursor.
                validFrom = dateFormat(validFrom);
                String validTo = generalNullCheck(timestampToString(mCursor.getLong(mCursor.getColumnIndex("VALID_TO"))));
                shopItem.setValidTo(mCursor.getLong(mCursor.getColumnIndex("VALID_TO")));
                validTo = dateFormat(validTo);

                // A true result from isWeeklyAdItemExpired picks the Valid prefix, and false,
                // including its result on a parse failure, picks Expired.
                if (isWeeklyAdItemExpired(validFrom, validTo)) {
                    shopItem.setValidPeriod("Valid : " + validFrom + " - " + validTo);
                } else {
                    shopItem.setValidPeriod("Expired : " + validFrom + " - " + validTo);
                }
                shopItem.setPrice(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("PRICE"))));
                shopItem.setIsWeeklyAds(mCursor.getInt(mCursor.getColumnIndex("IS_WEEKLYAD")));
                shopItem.setImageUrl(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("IMAGE_URL"))));
                shopItem.setListId(mCursor.getInt(mCursor.getColumnIndex("LIST_ID")));
                shopItem.setMoreInfo(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("MORE_INFO_URL"))));
                shopItem.setIsCompletedListItem(mCursor.getInt(mCursor.getColumnIndex("IS_COMPLETED")));
                shopItem.setNotes(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("NOTES"))));
                shopItem.setIsHistory(mCursor.getInt(mCursor.getColumnIndex("IS_HISTORY")));
                // Unlike the other text columns, loyalty points are passed through without
                // generalNullCheck and can be null.
                shopItem.setLoyaltyPoints(mCursor.getString(mCursor.getColumnIndex("LOYALTY_POINTS")));

                shoppingList.add(shopItem);
                mCursor.moveToNext();
            }
        } finally {
            closeCursor();
        }
        return shoppingList;
    }

    /**
     * Reads with the same column mapping as getListItemArray into one object; when the query
     * returns several rows, each row overwrites the same fields so the last row's values remain.
     */
    private EnhancedListItem getEnhancedListItem(String select) throws ParseException {
        EnhancedListItem shopItem = new EnhancedListItem();
        String itemName;
        try {
            mCursor = mDb.rawQuery(select, null);
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                shopItem.setItemId(mCursor.getInt(mCursor.getColumnIndex("ITEM_ID")));
                itemName = generalNullCheck(mCursor.getString(mCursor.getColumnIndex
                        ("ITEM_NAME")));
                itemName = itemName.trim();
                String info = generalNullCheck(mCursor.getString(mCursor.getColumnIndex("ADDITIONAL_INFO")));
                info = info.trim();
                itemName = URLDecoder.decode(generalNullCheck(itemName));
                if (!TextUtils.isEmpty(info)) {
                    try {
                        info = URLDecoder.decode(info, "UTF-8");
                    } catch (Exception e) {
			logger.error(e.toString());
                    }
                    shopItem.setInfo(info);
                }
                shopItem.setItemName(itemName);
                // Called again unconditionally, so here an empty info value is also set, as an
                // empty string.
                shopItem.setInfo(info);

                String validFrom = generalNullCheck(timestampToString(mCursor.getLong(mCursor.getColumnIndex("VALID_FROM"))));
                shopItem.setValidFrom(mCursor.getLong(mCursor.getColumnIndex("VALID_FROM")));
                validFrom = generalNullCheck(dateFormat(validFrom));
                String validTo = timestampToString(mCursor.getLong(mCursor.getColumnIndex("VALID_TO")));
                shopItem.setValidTo(mCursor.getLong(mCursor.getColumnIndex("VALID_TO")));
                validTo = generalNullCheck(dateFormat(validTo));

                if (isWeeklyAdItemExpired(validFrom, validTo)) {
                    shopItem.setValidPeriod("Valid - Weekly Ad: " + validFrom + " - " + validTo);
                } else {
                    shopItem.setValidPeriod("Expired - Weekly Ad: " + validFrom + " - " + validTo);
                }
                shopItem.setPrice(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("PRICE"))));
                shopItem.setIsWeeklyAds(mCursor.getInt(mCursor.getColumnIndex("IS_WEEKLYAD")));
                shopItem.setImageUrl(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("IMAGE_URL"))));
                shopItem.setListId(mCursor.getInt(mCursor.getColumnIndex("LIST_ID")));
                shopItem.setMoreInfo(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("MORE_INFO_URL"))));
                shopItem.setIsCompletedListItem(mCursor.getInt(mCursor.getColumnIndex("IS_COMPLETED")));
                shopItem.setNotes(generalNullCheck(mCursor.getString(mCursor.getColumnIndex("NOTES"))));
                shopItem.setIsHistory(mCursor.getInt(mCursor.getColumnIndex("IS_HISTORY")));
                shopItem.setLoyaltyPoints(mCursor.getString(mCursor.getColumnIndex("LOYALTY_POINTS")));
                mCursor.moveToNext();
            }
        } finally {
            closeCursor();
        }
        return shopItem;
    }

    /**
     * Turns MM/dd/yyyy hh:mm:ss a text into a short form of three-letter month, a dot and the day
     * without a leading zero, in the default locale.
     */
    private String dateFormat(String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        SimpleDateFormat sdfNew1 = new SimpleDateFormat("MMM. d");
        Date aDate = null;
        String outputDate = null;
        aDate = sdf.parse(date);
        outputDate = sdfNew1.format(aDate);
        return outputDate;
    }

    /**
     * Matches the name as given against every item of the list, history ones included; a null name
     * becomes the text null through String.valueOf.
     */
    public boolean isItemAvailable(int listId, String name) {
        try {
            mCursor = mDb.rawQuery("SELECT * FROM  " + LIST_ITEM_TABLE + "  WHERE ITEM_NAME = ? AND LIST_ID = '"
                    + listId + "'", new String[]{String.valueOf(name)});
            if (mCursor != null && mCursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * True when the list has an item that is not completed; history items count as well, and a
     * local cursor is used so mCursor is left alone.
     */
    public boolean hasShoppingItems(int listId) {
        boolean hasItems = false;
        Cursor itemsCursor = null;

        try {
            itemsCursor = mDb.rawQuery("SELECT ITEM_ID FROM  " + LIST_ITEM_TABLE + "  WHERE LIST_ID = '" + listId
                    + "' AND IS_COMPLETED!='1'", null);
            if (itemsCursor != null && itemsCursor.moveToFirst()) {
                hasItems = true;
            } else {
                hasItems = false;
            }
        } finally {
            if (itemsCursor != null && !itemsCursor.isClosed()) {
                itemsCursor.close();
            }
        }
        return hasItems;
    }

    /**
     * True when the list has an item that is not in history, completed or not; it also uses a
     * local cursor.
     */
    public boolean hasShoppingItemsInThisList(int listId) {
        boolean hasItems = false;
        Cursor itemsCursor = null;

        try {
            itemsCursor = mDb.rawQuery("SELECT ITEM_ID FROM  " + LIST_ITEM_TABLE + "  WHERE LIST_ID = '" + listId
                    + "' AND IS_HISTORY!='1'", null);
            if (itemsCursor != null && itemsCursor.moveToFirst()) {
                hasItems = true;
            } else {
                hasItems = false;
            }
        } finally {
            if (itemsCursor != null && !itemsCursor.isClosed()) {
                itemsCursor.close();
            }
        }
        return hasItems;
    }


    /**
     * Deletes one item row outright, unlike deletListItemUpdate, which only detaches it.
     */
    public void deleteItemComp(int itemId) throws android.database.SQLException {
        String delete_statement = "DELETE FROM " + LIST_ITEM_TABLE + " WHERE ITEM_ID=" + itemId;
        mDb.execSQL(delete_statement);
    }

    public void deleteHistoryItem() throws android.database.SQLException {
        // Removes every completed item in every list, whether or not it has been moved to history.
        String delete_statement = "DELETE FROM " + LIST_ITEM_TABLE + " WHERE IS_COMPLETED = '1' ";
        mDb.execSQL(delete_statement);

    }

    /**
     * Removes the list's active items and keeps its history items, which still carry the list's
     * id.
     */
    public void deleteItemsFromList(int listId) throws android.database.SQLException {
        String delete_statement = "DELETE FROM " + LIST_ITEM_TABLE +
                " WHERE IS_HISTORY != '1' AND LIST_ID=" + listId;
        mDb.execSQL(delete_statement);
    }

    /**
     * Values are stored as passed; getListItemArray URL-decodes ITEM_NAME and ADDITIONAL_INFO when
     * it reads them back.
     */
    public void updateListItem(int itemId, String item, String additional_info) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("ITEM_NAME", item);
        updatedValues.put("ADDITIONAL_INFO", additional_info);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);
    }

    public void updateListItemNotes(int itemId, String notes) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("NOTES", notes);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);

    }

    /**
     * Besides the new name and info, sets IS_WEEKLYAD to 3 for the item.
     */
    public void convertWeeklyAdToNormalAd(int itemId, String item, String additional_info) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("ITEM_NAME", item);
        updatedValues.put("ADDITIONAL_INFO", additional_info);
        updatedValues.put("IS_WEEKLYAD", 3);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);
    }

    public void updateIsCompleted(int itemId, int isComp) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("IS_COMPLETED", isComp);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);
    }

    public void updateIsHistory(int itemId, int history) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("IS_HISTORY", history);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);
    }

    /**
     * After this, the list's completed items drop out of getListItemsByListId and show up in
     * getHistoryItem.
     */
    public void moveCompletedItemToHistory(int listId) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("IS_HISTORY", 1);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "LIST_ID=" + listId + " AND IS_COMPLETED = '1' AND IS_HISTORY != '1'", null);
    }

    /**
     * Sets LIST_ID to -1 for the item, so getAllListItem and getExpriringItemsForDate skip it
     * while the row itself stays.
     */
    public void deletListItemUpdate(int itemId, int listId) {
        ContentValues updatedValues = new ContentValues();
        int listId1 = -1;
        updatedValues.put("LIST_ID", listId1);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);

    }

    /**
     * List table methods
     * @param listName
     * @return
     * @throws android.database.SQLException
     */

    public int addNewList(String listName) throws android.database.SQLException {
        // Doubles single quotes so a name like Mom's becomes 'Mom''s'; the sort order is one more
        // than the current maximum, and on an empty LIST table MAX gives NULL, so NULL+1 stores
        // NULL for the first list.
        String insert_stmt = INSERT_INTO + LIST_TABLE + "(LIST_NAME,SORT_ORDER," + HAS_REMINDER + ",REMINDER_TIME" +
                ") VALUES ('" + listName.replace("'", "''") + "',(select MAX(SORT_ORDER)+1 from"
                + " list),'-1','0')" ;
        mDb.execSQL(insert_stmt);
        int listId = 0;
        // The largest LIST_ID after the insert is taken as the new list's id; 0 is returned if
        // nothing can be read.
        String query = "SELECT MAX(LIST_ID) MAX_LIST FROM LIST";
        mCursor = mDb.rawQuery(query, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            listId = mCursor.getInt(mCursor.getColumnIndex("MAX_LIST"));
        }
        closeCursor();
        return listId;
    }

    /**
     * Overwrites every editable column of the list in one update.
     */
    public void updateList(int listId, String listName, int sortOrder, int hasReminder, long reminderTime) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("LIST_NAME", listName);
        updatedValues.put("SORT_ORDER", sortOrder);
	updatedValues.put(HAS_REMINDER,hasReminder);
	updatedValues.put("REMINDER_TIME",reminderTime);
        mDb.update(LIST_TABLE, updatedValues, "LIST_ID=" + listId, null);

    }

    public void updateList(int listId, String newName) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("LIST_NAME", newName);
        mDb.update(LIST_TABLE, updatedValues, "LIST_ID=" + listId, null);

    }


    public void updateListSortOrder(int listId, int sortOrder) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("SORT_ORDER", sortOrder);
        mDb.update(LIST_TABLE, updatedValues, "LIST_ID=" + listId, null);

    }

    /**
     * Sets both reminder columns together; getRemindersList picks the list up only while time is
     * non-zero.
     */
    public void updateReminder(int listId, long time, int hasReminder) {
	    ContentValues updatedValues = new ContentValues();
	    updatedValues.put("REMINDER_TIME", time);
	    updatedValues.put(HAS_REMINDER, hasReminder);
	    mDb.update(LIST_TABLE, updatedValues, "LIST_ID=" + listId, null);
    }

    /**
     * Deletes the list row first and then its non-history items; history items survive with the
     * old LIST_ID.
     */
    public void deleteList(int listId) throws android.database.SQLException {
        String delete_stmt = "DELETE from LIST WHERE LIST_ID=" + listId;
        mDb.execSQL(delete_stmt);
        delete_stmt ="DELETE FROM "+LIST_ITEM_TABLE+" WHERE LIST_ID = '"+listId+"' AND IS_HISTORY=0";
        mDb.execSQL(delete_stmt);
    }

    /**
     * Deletes lists one at a time with no transaction, so if one delete throws, the lists deleted
     * before it stay deleted.
     */
    public void deleteList(ArrayList<Integer> mListArray) {
        for (int id : mListArray) {
            deleteList(id);
        }
    }

    /**
     * @return Returns all the lists
     */
    public ArrayList<EnhancedList> getAllList() {
        // Every list in ascending SORT_ORDER.
        String query = "SELECT LIST_ID,LIST_NAME,SORT_ORDER," + HAS_REMINDER + ",REMINDER_TIME" +
                " FROM " + LIST_TABLE + " order by SORT_ORDER asc";
        return getEnhancedList(query);
    }

    public ArrayList<EnhancedList> getRemindersList() {
        // Lists with a reminder time set, soonest first.
        String query = "SELECT LIST_ID,LIST_NAME,SORT_ORDER," + HAS_REMINDER + ",REMINDER_TIME" +
                " FROM " + LIST_TABLE + " WHERE REMINDER_TIME != 0 ORDER BY REMINDER_TIME";
        return getEnhancedList(query);
    }

	/**
	 * True when the list exists and its REMINDER_TIME is non-zero; false when there is no such
	 * list.
	 */
	public boolean hasReminderSet(int listId) {

		String query = "SELECT REMINDER_TIME FROM " + LIST_TABLE + " WHERE LIST_ID='"+listId+"'";
		try{
			mCursor = mDb.rawQuery(query,null);
			if(mCursor == null || !mCursor.moveToFirst()){
				return false;
			}
			int time = mCursor.getInt(mCursor.getColumnIndex("REMINDER_TIME"));
			return time != 0;
		}
		finally {
			closeCursor();
		}
	}

    /**
     * Returns a list with at most one entry, or an empty one when the id is unknown.
     */
    public ArrayList<EnhancedList> getListById(int listId) {
        String query = "SELECT LIST_ID,LIST_NAME,SORT_ORDER," + HAS_REMINDER + ",REMINDER_TIME" +
                " FROM " + LIST_TABLE + " WHERE LIST_ID ='" + listId + "'";
        return getEnhancedList(query);
    }

//     to get the list except the current list- to add moves into the lists
    public ArrayList<EnhancedList> getListNotMoved(int i) {
        // Every list except the one given, in no stated order.
        String query ="SELECT LIST_ID,LIST_NAME,SORT_ORDER," + HAS_REMINDER + ",REMINDER_TIME" +
                " FROM " + LIST_TABLE + " WHERE LIST_ID !='" + i + "'";
        return getEnhancedList(query);
    }

    /**
     * rawQuery runs before the try, so its errors reach the caller; errors while reading rows are
     * logged and the lists read so far are returned.
     */
    private ArrayList<EnhancedList> getEnhancedList(String query) {
        ArrayList<EnhancedList> mEnhancedListList = new ArrayList<EnhancedList>();
        EnhancedList enhancedList;
        mCursor = mDb.rawQuery(query, null);
        try {
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    enhancedList = new EnhancedList();
                    enhancedList.setListId(mCursor.getInt(mCursor.getColumnIndex("LIST_ID")));
                    enhancedList.setListName(generalNullCheck(mCursor.getString(mCursor.getColumnIndex
                            ("LIST_NAME"))));
                    enhancedList.setSortOrder(mCursor.getInt(mCursor.getColumnIndex
                            ("SORT_ORDER")));
                    enhancedList.setHasReminder(mCursor.getInt(mCursor.getColumnIndex(HAS_REMINDER)));
		    enhancedList.setReminderTime(mCursor.getLong(mCursor.getColumnIndex("REMINDER_TIME")));

                    mEnhancedListList.add(enhancedList);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching records from LIST_TABLE ", e.getMessage());
        } finally {
            closeCursor();
        }
        return mEnhancedListList;
    }

    /**
     * Reattaches an item to another list; updateListIdByItemId does the same update.
     */
    public void moveItemToList(int listId, int itemId) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("LIST_ID", listId);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + itemId, null);
    }

    /**
     * Returns 0 when the item does not exist.
     */
    public int getListIdByItemId(int item_id) {
        int id = 0;
        String query = "SELECT LIST_ID FROM LIST_ITEM WHERE ITEM_ID ='" + item_id + "'";
        try {
            mCursor = mDb.rawQuery(query, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                id = mCursor.getInt(mCursor.getColumnIndex("LIST_ID"));
            }
        } finally {
            closeCursor();
        }
        return id;
    }

    public void updateListIdByItemId(int list_id, int item_id) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("LIST_ID", list_id);
        mDb.update(LIST_ITEM_TABLE, updatedValues, "ITEM_ID=" + item_id, null);

    }

    /**
     * To Close the Database.
     */
    public void closeDataBase() {
        // The singleton keeps this closed handle, so later calls through getInstance use a closed
        // database.
        if (mDb != null) {
            mDb.close();
        }
    }

    /**
     * True when today's local midnight lies strictly between the two times or equals either; both
     * arguments must be in MM/dd/yyyy hh:mm:ss a form, and a parse failure gives false.
     */
    public boolean isWeeklyAdItemExpired(String Start, String End) {
        boolean isItemValid = false;
        Calendar ci = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        // Formatting and re-parsing the current time drops its milliseconds before the time of day
        // is zeroed below.
        String format = s.format(ci.getTime());
        try {
            Date currentDate = s.parse(format);
            currentDate.setHours(0);
            currentDate.setMinutes(0);
            currentDate.setSeconds(0);
            Date startDate = null;
            Date endDate = null;
            startDate = s.parse(Start);
            endDate = s.parse(End);
            // With start at today 12:00:00 AM the equality gives true; with start at today
            // 09:00:00 AM midnight is before start, so only an end equal to midnight would give
            // true.
            if ((currentDate.after(startDate) && currentDate.before(endDate)) || (currentDate.equals(startDate)) || (currentDate.equals(endDate))) {
                isItemValid = true;
            } else {
                isItemValid = false;
            }
        } catch (ParseException e) {
		logger.error(e.toString());
        }

        return isItemValid;
    }

    /**
     *
     * @param tempNullCheck
     * @return checks the null input passed in string.
     */
    private String generalNullCheck(String tempNullCheck) {
        // Null and empty input both return an empty string; any other text is returned unchanged,
        // without trimming.
        String temp = "";
        if ((!TextUtils.isEmpty(tempNullCheck))) {
            temp = tempNullCheck;
        }
        return temp;
    }

    /**
     * Inserts one album row; a failed insert returns -1 rather than throwing, and that value is
     * only logged.
     */
    public void addCoverPhotoAlbum(String albumId, String albumName, String coverImageUrl, String photosCount) {
        // Inserting row to fb_album table.
        logger.debug(getClass().getSimpleName(),
                "\nalbumId :" + albumId + "\nalbumName :" + albumName + "\ncoverPhotoUrl :" + coverImageUrl + "\nalbumPicsCount :" +
                        photosCount);
        try {
            ContentValues values = new ContentValues();
            values.put(CalberelDB.KEY_FB_ALBUM_ID, albumId);
            values.put(CalberelDB.KEY_FB_ALBUM_NAME, albumName);
            values.put(CalberelDB.KEY_FB_ALBUM_PHOTO_URL, coverImageUrl);
            values.put(CalberelDB.KEY_FB_ALBUM_PHOTOS_COUNT, photosCount);
            Long inserted = mDb.insert(CalberelDB.FB_ALBUM_TABLE, null, values);
            logger.debug(getClass().getSimpleName(),
                    "Album CoverPhoto Inserted " + inserted + "record(s)");
        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting Album CoverPhoto ", sqe.getMessage());

        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting Album CoverPhoto", e.getMessage());
        }
    }

    /**
     * Counts the album rows first and deletes them all only when there are any.
     */
    public void removeFBCoverPhotoAlbumRecords() {
        try {
            String select = "SELECT * FROM " + CalberelDB.FB_ALBUM_TABLE;
            mCursor = mDb.rawQuery(select, null);
            if (null != mCursor && mCursor.getCount() > 0) {
                logger.debug("CalberelDB", CalberelDB.FB_ALBUM_TABLE + " table Count :" + mCursor.getCount());
                mDb.delete(CalberelDB.FB_ALBUM_TABLE, null, null);
            }
        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Deleting From FB_ALBUM_TABLE", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Deleting From FB_ALBUM_TABLE", e.getMessage());
        } finally {
            closeCursor();
        }
    }

    /**
     * Returns the album rows either as the live cursor, for the caller to close, or when
     * isPlaceSelected as a MatrixCursor rebuilt with a synthetic _id column; returns null when the
     * table is empty or on any error.
     */
    public Cursor getCoverPhotoAlbum(boolean isPlaceSelected) {
        StringBuilder query = new StringBuilder();
        try {

            query.append("SELECT ").append(KEY_FB_ALBUM_ID).append(",");
            query.append(KEY_FB_ALBUM_NAME).append(",");
            query.append(KEY_FB_ALBUM_PHOTO_URL).append(",");
            query.append(KEY_FB_ALBUM_PHOTOS_COUNT);
            query.append(" FROM ").append(FB_ALBUM_TABLE);

            mCursor = mDb.rawQuery(query.toString(), null);

            if (isPlaceSelected) {
                if (mCursor != null && mCursor.moveToFirst()) {

                    int count = mCursor.getCount();
                    String albumName;
                    String[] columnNames = new String[]{"_id", KEY_FB_ALBUM_ID.trim(), KEY_FB_ALBUM_NAME
                            .trim(), KEY_FB_ALBUM_PHOTO_URL.trim(), KEY_FB_ALBUM_PHOTOS_COUNT.trim()};
                    MatrixCursor resultCursor = new MatrixCursor(columnNames);
                    String[] profilePicInfoValues = null;
                    // The "Profile pictures" album is held back and added just before the last row,
                    // or last when it is itself the last row.
                    do {

                        // The synthetic _id is the row's position in the query plus one, so it
                        // numbers rows by their place in the table, not in the rebuilt cursor.
                        int position = mCursor.getPosition();
                        String albumId = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_FB_ALBUM_ID));
                        albumName = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_FB_ALBUM_NAME));
                        String photoUrl = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_FB_ALBUM_PHOTO_URL));
                        String picCount = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_FB_ALBUM_PHOTOS_COUNT));
                        String values[] = {String.valueOf(position + 1), albumId, albumName, photoUrl,
                                picCount};

                        // With two profile album rows the later one overwrites the held values, so
                        // only one of them appears in the result.
                        if (albumName.trim().equalsIgnoreCase("Profile pictures")) {
                            profilePicInfoValues = values;
                        } else {
                            // Examples: rows A, Profile, B give A(1), Profile(2), B(3). Rows
                            // Profile, A give Profile(1), A(2). Rows A, B, Profile give A(1),
                            // B(2), Profile(3), because a held row that is itself the last one is
                            // added after the loop. A null album name throws here and the method
                            // returns null.
                            if ((position == count - 1) && profilePicInfoValues != null) {
                                resultCursor.addRow(profilePicInfoValues);
                            }
                            resultCursor.addRow(values);
                        }
                    } while (mCursor.moveToNext());
                    // albumName still holds the last row's name here, so this adds the held row
                    // only when the profile album was itself the last row.
                    if (albumName.trim().equalsIgnoreCase("Profile pictures")) {
                        resultCursor.addRow(profilePicInfoValues);
                    }
                    // The MatrixCursor holds copies of the values, so closing the query cursor
                    // leaves the result readable.
                    closeCursor();

                    return resultCursor;
                }
            } else {
                // The live cursor is returned without being closed; it stays in mCursor until
                // another method reassigns or closes the field.
                if (mCursor != null && (mCursor.getCount() > 0)) {
                    return mCursor;
                }
            }
            closeCursor();

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching records from FB_ALBUM_TABLE", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching records from FB_ALBUM_TABLE", e.getMessage());
        }

        return null;

    }

    /**
     * Sets the place text on every info row of the photo; nothing changes when the id is unknown.
     */
    public void addFBPhotoPlace(String photoObjectId, String place) {
        ContentValues values = new ContentValues();
        values.put(CalberelDB.KEY_SP_PHOTO_PLACE, place);
        mDb.update(CalberelDB.SP_FB_ALBUM_PHOTO_INFO_TABLE, values, CalberelDB.KEY_SP_PHOTO_INFO_OBJECT_ID
                + "=?", new String[]{photoObjectId});
    }

    /**
     * Returns null when no row matches. The cursor is closed before returning.
     */
    public String getFBPhotoPlace(String photoObjectId) {
        String place = null;
        StringBuilder query = new StringBuilder();
        try {

            query.append("SELECT ").append(KEY_SP_PHOTO_PLACE);
            query.append(" FROM ").append(SP_FB_ALBUM_PHOTO_INFO_TABLE);
            query.append(" WHERE ").append(KEY_SP_PHOTO_INFO_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{photoObjectId});

            if (mCursor != null && mCursor.moveToFirst()) {

                place = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_SP_PHOTO_PLACE));
            }

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching KEY_SP_PHOTO_PLACE from SP_FB_ALBUM_PHOTO_INFO_TABLE", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching KEY_SP_PHOTO_PLACE from SP_FB_ALBUM_PHOTO_INFO_TABLE", e.getMessage());
        } finally {
            closeCursor();
        }
        return place;
    }

    /**
     * Inserts one row per like inside a transaction; a SQLiteException skips
     * setTransactionSuccessful, so endTransaction rolls back every row of the batch.
     */
    public void addFBPhotoLikes(ArrayList<String> FBPhotoLikes, String KeyValue) {
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(mDb, CalberelDB.FB_PHOTO_LIKES_TABLE);
        final int ObjectIdColumn = inserter.getColumnIndex(CalberelDB.KEY_FB_LIKES_OBJECT_ID);
        final int likesColumn = inserter.getColumnIndex(CalberelDB.KEY_FB_LIKES);
        try {
            // Column indexes are looked up once before the loop, and each iteration binds only the
            // object id and the like text.
            mDb.beginTransaction();
            for (String aFBPhotoLikes : FBPhotoLikes) {
                inserter.prepareForInsert();
                inserter.bind(ObjectIdColumn, KeyValue);
                inserter.bind(likesColumn, aFBPhotoLikes);
                inserter.execute();
            }
            mDb.setTransactionSuccessful();

        } catch (SQLiteException sqle) {
		logger.debug(sqle.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching KEY_SP_PHOTO_PLACE from SP_FB_ALBUM_PHOTO_INFO_TABLE", sqle.getMessage());
        } finally {
            mDb.endTransaction();
            inserter.close();
        }

    }

    /**
     * Returns an empty list when nothing matches or a query error occurs, never null.
     */
    public ArrayList<String> getFBPhotoLikes(String objectId) {
        StringBuilder query = new StringBuilder();
        ArrayList<String> likes = new ArrayList<String>();
        try {

            query.append("SELECT ").append(KEY_FB_LIKES);
            query.append(" FROM ").append(FB_PHOTO_LIKES_TABLE);
            query.append(" WHERE ").append(KEY_FB_LIKES_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{objectId});

            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    likes.add(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_FB_LIKES)));
                } while (mCursor.moveToNext());

            }

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching KEY_FB_LIKES from FB_PHOTO_LIKES_TABLE", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching KEY_FB_LIKES from FB_PHOTO_LIKES_TABLE", e.getMessage());
        } finally {
            closeCursor();
        }
        return likes;
    }

    /**
     * Copies the caller's values before inserting, so the caller's ContentValues object is not
     * changed.
     */
    public void addFBPhotoComments(ContentValues commentValues) {
        ContentValues initialValues;
        if (commentValues != null)
            initialValues = new ContentValues(commentValues);
        else
            initialValues = new ContentValues();

        long rowId = mDb.insert(CalberelDB.FB_PHOTO_COMMENTS_TABLE, null, initialValues);
        // insert reports failure as a negative id, which is turned into a thrown SQLiteException
        // here.
        if (rowId < 0)
        {
            Log.e(getClass().getSimpleName(), "whithin comments table record insertion failed");

            throw new SQLiteException("Failed to insert row into " + CalberelDB.FB_PHOTO_COMMENTS_TABLE);
        } else
            logger.debug(getClass().getSimpleName(), "whithin comments table " + rowId + " record(s) inserted");
    }

    /**
     * Deletes every comment row; errors are logged, not thrown.
     */
    public void clearFBPhotosCommentsTable() {
        try {
            mDb.delete(FB_PHOTO_COMMENTS_TABLE, null, null);
        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Deleting FB_PHOTO_COMMENTS_TABLE", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Deleting FB_PHOTO_COMMENTS_TABLE", e.getMessage());
        }
    }

    /**
     * Returns the live cursor for the caller to close, or null when the table is empty or the
     * query fails.
     */
    public Cursor getFBPhotoComments() {
        Cursor cursor = null;
        StringBuilder query = new StringBuilder();
        try {
            query.append("SELECT ").append(BaseColumns._ID).append(",");
            query.append(KEY_FB_COMMENTED_USER_NAME).append(",");
            query.append(KEY_FB_COMMENTED_USER_MSG).append(",");
            query.append(KEY_FB_COMMENTED_USER_PIC_URL);
            query.append(" FROM ").append(FB_PHOTO_COMMENTS_TABLE);

            mCursor = mDb.rawQuery(query.toString(), null);
            if (mCursor != null && mCursor.getCount() > 0) {
                cursor = mCursor;
            }

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching From FB_PHOTO_COMMENTS_TABLE", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Fetching From FB_PHOTO_COMMENTS_TABLE", e.getMessage());
        }
        return cursor;
    }

    /**
     * Inserts all rows in one transaction; on success every ContentValues in the list is cleared
     * and the list itself emptied, so the caller cannot reuse them.
     */
    public void addSPGallery(List<ContentValues> spAlbumGalleryValues) {

        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(mDb,
                CalberelDB.SP_ALBUM_GALLERY_TABLE);

        try {
            mDb.beginTransaction();
            for (ContentValues spGalleryValue : spAlbumGalleryValues) {
                inserter.insert(spGalleryValue);
                // Each value set is cleared right after its own insert, so on an error partway
                // through, the remaining entries still hold their data.
                spGalleryValue.clear();
            }
            spAlbumGalleryValues.clear();
            mDb.setTransactionSuccessful();
        } catch (SQLiteException sqle) {
		logger.debug(sqle.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting values into SP_ALBUM_GALLERY_TABLE", sqle.getMessage());
        } finally {
            mDb.endTransaction();
            inserter.close();
        }

    }

    /**
     * Counts the gallery rows first and deletes them all only when there are any.
     */
    public void clearSPGallery() {

        try {
            String select = "SELECT * FROM " + SP_ALBUM_GALLERY_TABLE;
            mCursor = mDb.rawQuery(select, null);

            if (null != mCursor && mCursor.getCount() > 0) {
                logger.debug(getClass().getSimpleName(),
                        "fb photos gallery table Count :" + mCursor.getCount());

                mDb.delete(SP_ALBUM_GALLERY_TABLE, null, null);
            }

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            closeCursor();
        }
    }

    /**
     * Returns the live cursor for the caller to close, or null when the gallery is empty or the
     * query fails.
     */
    public Cursor getSPGallery() {
        Cursor cursor = null;
        StringBuilder query = new StringBuilder();
        try {
            query.append("SELECT ").append(BaseColumns._ID).append(",");
            query.append(KEY_SP_GALLERY_OBJECT_ID).append(",");
            query.append(KEY_SP_PHOTO_URL).append(",");
            query.append(KEY_SP_PHOTO_LIKES_COUNT).append(",");
            query.append(KEY_SP_PHOTO_COMMENTS_COUNT);
            query.append(" FROM ").append(SP_ALBUM_GALLERY_TABLE);

            mCursor = mDb.rawQuery(query.toString(), null);
            if (mCursor != null && mCursor.getCount() > 0) {
                cursor = mCursor;
            }

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        }
        return cursor;
    }

    /**
     * Looks the photo up by its _id and returns its URL, or null when missing or on error.
     */
    public String getSPPhotoUrl(int KeyId) {
        String imgSrcUrl = null;
        StringBuilder query = new StringBuilder();
        try {
            query.append("SELECT ").append(KEY_SP_PHOTO_URL);
            query.append(" FROM ").append(CalberelDB.SP_ALBUM_GALLERY_TABLE);
            query.append(" WHERE ").append(BaseColumns._ID).append("='").append(KeyId).append("'");
            mCursor = mDb.rawQuery(query.toString(), null);

            if (mCursor != null && mCursor.moveToFirst()) {
                imgSrcUrl = mCursor.getString(mCursor.getColumnIndexOrThrow(CalberelDB.KEY_SP_PHOTO_URL));

            }

        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        }

        return imgSrcUrl;
    }

    /**
     * Inserts all info rows in one transaction and, as addSPGallery does, clears each value set
     * and then the caller's list.
     */
    public void addSPPhotoInfo(List<ContentValues> spPhotoInfo) {

        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(mDb,
                SP_FB_ALBUM_PHOTO_INFO_TABLE);
        try {
            mDb.beginTransaction();
            for (ContentValues spInfoValue : spPhotoInfo) {
                inserter.insert(spInfoValue);
                spInfoValue.clear();
            }
            spPhotoInfo.clear();
            mDb.setTransactionSuccessful();
            inserter.close();
        } catch (SQLiteException sqle) {
		logger.debug(sqle.toString());
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Logs the record count before inserting, since the list is emptied by the time the inserts
     * finish.
     */
    public void addSPPhotoImageInfo(List<ContentValues> spPhotoImageInfo) {
        logger.debug(CalberelDB.class.getSimpleName(),
                "addSPPhotoImageInfo added ImageInfo data of records :" + spPhotoImageInfo.size());
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(mDb,
                CalberelDB.SP_FB_PHOTO_IMAGE_INFO_TABLE);
        try {
            mDb.beginTransaction();
            for (ContentValues spInfoImage : spPhotoImageInfo) {
                inserter.insert(spInfoImage);
                spInfoImage.clear();
            }
            spPhotoImageInfo.clear();
            mDb.setTransactionSuccessful();
            inserter.close();
        } catch (SQLiteException sqle) {
		logger.debug(sqle.toString());
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * rawQuery runs before the try, and the finally block closes the cursor and clears mCursor
     * after the delete attempt.
     */
    public void clearPhotoInfo() {

        String select = "SELECT * FROM " + CalberelDB.SP_FB_ALBUM_PHOTO_INFO_TABLE;
        mCursor = mDb.rawQuery(select, null);
        try {
            if (null != mCursor && mCursor.getCount() > 0) {
                logger.debug(getClass().getSimpleName(),
                        "SP_FB_ALBUM_PHOTO_INFO_TABLE table records Count :" + mCursor.getCount());

                mDb.delete(CalberelDB.SP_FB_ALBUM_PHOTO_INFO_TABLE, null, null);
            }
        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Same pattern as clearPhotoInfo, applied to the image info table.
     */
    public void clearPhotoImageInfo() {
        String select = "SELECT * FROM " + CalberelDB.SP_FB_PHOTO_IMAGE_INFO_TABLE;
        mCursor = mDb.rawQuery(select, null);
        try {
            if (null != mCursor && mCursor.getCount() > 0) {
                logger.debug(getClass().getSimpleName(),
                        "SP_FB_PHOTO_IMAGE_INFO_TABLE table records Count :" + mCursor.getCount());

                mDb.delete(CalberelDB.SP_FB_PHOTO_IMAGE_INFO_TABLE, null, null);
            }
        } catch (SQLiteException sqe) {
		logger.debug(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Reads the created time as text holding seconds and formats it as a full month name, day and
     * year in the default locale; returns null when the row is missing or the value is not a
     * number.
     */
    public String getPhotoCreated(String objectId) {
        String photoCreate = null;
        String photoCreated = null;
        StringBuilder query = new StringBuilder();
        try {

            query.append("SELECT ").append(KEY_SP_PHOTO_CREATED);
            query.append(" FROM ").append(SP_FB_ALBUM_PHOTO_INFO_TABLE);
            query.append(" WHERE ").append(KEY_SP_PHOTO_INFO_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{objectId});

            if (mCursor != null && mCursor.moveToFirst()) {
                photoCreate = mCursor.getString(mCursor.getColumnIndexOrThrow
                        (KEY_SP_PHOTO_CREATED));
                // Multiplies by 1000 because the stored value is seconds while Date takes
                // milliseconds, so a stored 1500 becomes 1500000 ms.
                Date df = new java.util.Date(Long.valueOf(photoCreate) * 1000);

                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
                photoCreated = sdf.format(df);
            }

        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            closeCursor();
        }

        return photoCreated;
    }

    /**
     * Returns the comment count exactly as stored text, or null when no gallery row has this
     * object id.
     */
    public String getCommentsCount(String objectId) {
        String commentsCount = null;
        StringBuilder query = new StringBuilder();
        try {

            query.append("SELECT ").append(KEY_SP_PHOTO_COMMENTS_COUNT);
            query.append(" FROM ").append(SP_ALBUM_GALLERY_TABLE);
            query.append(" WHERE ").append(KEY_SP_GALLERY_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{objectId});

            if (mCursor != null && mCursor.moveToFirst()) {
                commentsCount = mCursor.getString(mCursor.getColumnIndexOrThrow
                        (CalberelDB.KEY_SP_PHOTO_COMMENTS_COUNT));
            }

        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching KEY_SP_PHOTO_COMMENTS_COUNT from SP_ALBUM_GALLERY_TABLE ", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching KEY_SP_PHOTO_COMMENTS_COUNT from SP_ALBUM_GALLERY_TABLE ", e.getMessage());
        } finally {
            closeCursor();
        }

        return commentsCount;
    }

    /**
     * Same batch pattern as addFBPhotoLikes: one row per tag text, all bound to the same object
     * id, rolled back together on a SQLiteException.
     */
    public void addTagsInfo(ArrayList<String> FBTagsInfo, String objectIdData) {
        DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(mDb, CalberelDB.SP_FB_TAGS_INFO_TABLE);

        final int ObjectIdColumn = inserter.getColumnIndex(CalberelDB.KEY_SP_TAGS_INFO_OBJECT_ID);
        final int tagsInfoColumn = inserter.getColumnIndex(CalberelDB.KEY_SP_TAGS_INFO_TEXT);
        try {
            mDb.beginTransaction();
            for (String aFBTagsInfo : FBTagsInfo) {
                inserter.prepareForInsert();
                inserter.bind(ObjectIdColumn, objectIdData);
                inserter.bind(tagsInfoColumn, aFBTagsInfo);
                inserter.execute();
            }
            mDb.setTransactionSuccessful();

        } catch (SQLiteException sqle) {
		logger.error(sqle.toString());
        } finally {
            mDb.endTransaction();
            inserter.close();
        }
    }

    /**
     * Returns the tag texts in cursor order, or an empty list when none match or on error.
     */
    public ArrayList<String> getTagsInfo(String objectId) {
        ArrayList<String> tagsInfo = new ArrayList<String>();
        StringBuilder query = new StringBuilder();
        try {
            query.append("SELECT ").append(KEY_SP_TAGS_INFO_TEXT);
            query.append(" FROM ").append(SP_FB_TAGS_INFO_TABLE);
            query.append(" WHERE ").append(KEY_SP_TAGS_INFO_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{objectId});

            if (mCursor != null && mCursor.moveToFirst()) {

                do {
                    tagsInfo.add(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_SP_TAGS_INFO_TEXT)));
                } while (mCursor.moveToNext());
            }

        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            closeCursor();
        }

        return tagsInfo;
    }

    /**
     * Returns the caption of the first info row for the object id, or null.
     */
    public String getPhotoCaption(String objectId) {
        String photoCaption = null;
        StringBuilder query = new StringBuilder();
        try {

            query.append("SELECT ").append(KEY_SP_PHOTO_CAPTION);
            query.append(" FROM ").append(SP_FB_ALBUM_PHOTO_INFO_TABLE);
            query.append(" WHERE ").append(KEY_SP_PHOTO_INFO_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{objectId});

            if (mCursor != null && mCursor.moveToFirst()) {

                photoCaption = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_SP_PHOTO_CAPTION));
            }

        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            closeCursor();
        }

        return photoCaption;
    }

    /**
     * Returns the place id column, not the place text that getFBPhotoPlace reads.
     */
    public String getPhotoPlace(String objectId) {
        String photoPlacePlaceId = null;
        StringBuilder query = new StringBuilder();
        try {

            query.append("SELECT ").append(KEY_SP_PHOTO_PLACE_ID);
            query.append(" FROM ").append(SP_FB_ALBUM_PHOTO_INFO_TABLE);
            query.append(" WHERE ").append(KEY_SP_PHOTO_INFO_OBJECT_ID).append("=?");
            mCursor = mDb.rawQuery(query.toString(), new String[]{objectId});

            if (mCursor != null && mCursor.moveToFirst()) {

                photoPlacePlaceId = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_SP_PHOTO_PLACE_ID));
            }

        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            closeCursor();
        }

        return photoPlacePlaceId;
    }

    /**
     * Empties the seven photo tables in this order outside any transaction, so a failing delete
     * leaves the tables before it empty and the ones after it untouched.
     */
    public void clearPhotoTables() {
        try {
            mDb.delete(CalberelDB.FB_ALBUM_TABLE,
                    null, null);
            mDb.delete(CalberelDB.FB_PHOTO_LIKES_TABLE,
                    null, null);
            mDb.delete(CalberelDB.FB_PHOTO_COMMENTS_TABLE,
                    null, null);
            mDb.delete(CalberelDB.SP_ALBUM_GALLERY_TABLE,
                    null, null);
            mDb.delete(CalberelDB.SP_FB_ALBUM_PHOTO_INFO_TABLE,
                    null, null);
            mDb.delete(CalberelDB.SP_FB_PHOTO_IMAGE_INFO_TABLE,
                    null, null);
            mDb.delete(CalberelDB.SP_FB_TAGS_INFO_TABLE,
                    null, null);
        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        }

    }

    /**
     * Empties only the poster or only the canvas table; the closing call at the end closes
     * whatever cursor mCursor holds at that moment.
     */
    public void clearPhotoProductsInfosTable(boolean isPoster) {
        try {
            if (isPoster) {
                mDb.delete(POSTER_PHOTO_PRODUCTS_INFO_TABLE, null, null);
            } else {
                mDb.delete(CANVAS_PHOTO_PRODUCTS_INFO_TABLE, null, null);
            }
        } catch (SQLiteException sqe) {
		logger.error(sqe.toString());
        } catch (Exception e) {
		logger.error(e.toString());
        } finally {
            closeCursor();
        }
    }

    /**
     * Replaces the products table with the rows of products.db and returns true only if the
     * delete, attach, copy and detach all succeed.
     */
    public boolean migrateProducts() {
        boolean flag = false;
        try {
            // The delete runs first and outside any transaction, so a failed attach or copy leaves
            // the products table empty and the method returns false.
            mDb.delete(PRODUCT_TABLE, null, null);
            mDb.execSQL("ATTACH DATABASE '/data/data/com.veltatia.mobile.walgreen/databases/products.db' AS pr");
            try {
                // Copies ID into _id and keeps NAME, CATEGORY and SUBCATEGORY under the same
                // names.
                String select = "INSERT INTO products (_id,NAME,CATEGORY,SUBCATEGORY) SELECT ID,NAME,CATEGORY,SUBCATEGORY FROM pr.products";
                mDb.execSQL(select);
            } finally {
                // Detach runs in finally so the pr alias is released even when the copy fails.
                mDb.execSQL("detach database pr");
            }
            flag = true;
        } catch (android.database.SQLException sqe) {
		logger.error(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting into PRODUCT_TABLE from PRODUCTS-migrateProducts() ", sqe.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting into PRODUCT_TABLE from PRODUCTS-migrateProducts() ", e.getMessage());
        }
        return flag;
    }

    /**
     * Returns the number of product rows, or 0 on error.
     */
    public int checkProductsDB() {
        String query = "SELECT count(*) from products";
        int count = 0;
        try {

            mCursor = mDb.rawQuery(query, null);

            if (null != mCursor && mCursor.moveToFirst()) {
                count = mCursor.getInt(0);
            }


        } catch (android.database.SQLException se) {
		logger.error(se.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching COUNT from PRODUCTS-checkProductsDB() ", se.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching COUNT from PRODUCTS-checkProductsDB() ", e.getMessage());
        } finally {
            closeCursor();
        }
        return count;
    }


    /**
     * Records a search term with the current local time; when the insert breaks a table
     * constraint, checkForProduct instead refreshes the time of the existing row.
     */
    public void addRecentSearchItem(String name) {
        try {
            ContentValues cv = new ContentValues();
            // The zero-padded 24-hour form makes text order match time order, so 09:05:00 sorts
            // before 10:00:00 on the same day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date c = new Date();
            cv.put("TIME", sdf.format(c));
            cv.put("NAME", name);
            mDb.insertOrThrow("recent_products", null, cv);
        } catch (SQLiteConstraintException e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting recent products ", e.getMessage());
            checkForProduct(name);
        }
    }

    /**
     * Newest first by TIME; returns an empty list when there are no rows and null only when the
     * query throws.
     */
    public ArrayList<String> getRecentSearchItem() {
        ArrayList<String> recentItems;
        try {
            recentItems = new ArrayList<String>();
            mCursor = mDb.rawQuery("select name from recent_products order by time DESC", null);

            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    recentItems.add(mCursor.getString(0));
                } while (mCursor.moveToNext());

            }
            return recentItems;
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Selecting NAME from recent_products ", e.getMessage());
        } finally {
            closeCursor();
        }
        return null;
    }

    /**
     * Aliases TIME as _id because CursorAdapter needs an _id column; the caller owns and closes
     * the returned cursor.
     */
    public Cursor getRecentSearchItemCursor() {
        Cursor cursor = null;
        try {
            mCursor = mDb.rawQuery("select TIME,TIME AS _id,NAME from recent_products order by time DESC", null);
            cursor = mCursor;
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Selecting NAME from recent_products ", e.getMessage());
        }
        return cursor;
    }

    /**
     * Updates TIME on every row with this name; a null name becomes the text null through
     * String.valueOf.
     */
    public void checkForProduct(String name) {
        try {
            ContentValues cv = new ContentValues();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date c = new Date();
            cv.put("TIME", sdf.format(c));
            int val = mDb.update("recent_products", cv, "name=?", new String[]{String.valueOf(name)});
            logger.info("updated", val + "");
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Updating NAME in recent_products table ", e.getMessage());
        }
    }

    /**
     * Matches names that start with the text or have a word starting with it, so ban finds banana
     * and green banana but not urban; returns null when nothing matches.
     */
    public Cursor getProducts(CharSequence constraint) {
        Cursor cursor = null;
        try {
            // SQLite LIKE ignores ASCII case, and a % or _ typed by the user acts as a wildcard in
            // both patterns.
            mCursor = mDb.rawQuery("select _id,NAME from products where name like ? or name like ?",
                    new String[]{constraint + "%", "% " + constraint + "%"});
            if (mCursor != null && (mCursor.getCount() > 0)) {
                cursor = mCursor;
            }
        } catch (SQLiteException se) {
		logger.error(se.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching NAME from PRODUCT_TABLE table-getProducts() ", se.getMessage());

        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching NAME from PRODUCT_TABLE table-getProducts() ", e.getMessage());
        }
        return cursor;

    }

    /**
     * Combines catalogue products not yet searched with recent searches, both matching the text
     * anywhere in the name; the cursor is returned even when empty.
     */
    public Cursor getISMProductsSuggestions(CharSequence constraint) {
        Cursor productNames = null;
        try {
            // Catalogue rows get an empty TIME and recent rows their stored time, so ORDER BY time
            // DESC lists recent searches first, newest at top, and catalogue names after them.
            String query = "select * from ( select _id,p.NAME,'' AS TIME from products p LEFT JOIN recent_products r " +
                    "ON p.Name = r.Name Where r.Name IS NULL AND p.name like ? union " +
                    " select r.TIME AS _id,r.NAME,r.TIME from recent_products r where name like ? ) order by time desc";
            mCursor = mDb.rawQuery(query, new String[]{"%" + constraint + "%", "%" + constraint + "%"});
            productNames = mCursor;
        } catch (SQLiteException se) {
		logger.error(se.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching NAME from PRODUCT_TABLE table-getProducts() ", se.getMessage());
        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching NAME from PRODUCT_TABLE table-getProducts() ", e.getMessage());
        }
        return productNames;

    }

    /**
     * Exact match on NAME; returns null when no product has that name.
     */
    public Cursor getPerticularProduct(CharSequence barcode) {
        Cursor cursor = null;
        try {
            mCursor = mDb.rawQuery("select _id,NAME from products where name = ?", new String[]{String.valueOf(barcode)});
            if (mCursor != null && (mCursor.getCount() > 0)) {
                cursor = mCursor;
            }
        } catch (SQLiteException se) {
		logger.error(se.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching NAME from PRODUCT_TABLE-getPerticularProduct() ", se.getMessage());

        } catch (Exception e) {
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching NAME from PRODUCT_TABLE-getPerticularProduct() ", e.getMessage());
        }
        return cursor;
    }



/************************************************
  DO API CACHE METHODS
 *********************************************************/

    public void addToDoCacheKeyTable(String key) throws android.database.SQLException {

        // Inserts one cache key with a bound value; SQL errors reach the caller.
        String insert_stmt = INSERT_INTO + DO_CACHEKEY_TABLE + "(" + "CACHE_KEYS" +
                ") Values(?)";
        mDb.execSQL(insert_stmt, new Object[]{key});
    }

    /**
     * Returns the live cursor for the caller to close, or null when there are no keys or the query
     * fails.
     */
    public Cursor getDoCacheKeys() {
        Cursor cursor = null;
        try {
            mCursor = mDb.rawQuery("SELECT * from " + DO_CACHEKEY_TABLE, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                cursor = mCursor;
            }
        } catch (SQLiteException se) {
		logger.error(se.toString());
        }
        return cursor;
    }

    /**
     * Deletes every cache key row.
     */
    public void deletDoCacheKeyTable() {
        mDb.delete(DO_CACHEKEY_TABLE, null, null);
    }

/**
 * Removes every clipped coupon row with this offer id; errors are only logged.
 */
public void unClipCoupan(String offerId){
        try{

            String whereClause= OFFER_ID+" =?";
            String[] whereArgs={offerId};

            mDb.delete(TABLE_CLIPPED_COUPAN_DETAILS, whereClause, whereArgs);
        }catch(SQLiteException sqle){
		logger.debug(sqle.toString());
        }
     }

    /**
     * Deletes every clipped coupon row; errors reach the caller.
     */
    public void deleteClippedCoupons(){
        mDb.delete(TABLE_CLIPPED_COUPAN_DETAILS, null, null);
    }

    /**
     * Returns the live cursor for the caller to close, or null when nothing is clipped or the
     * query fails.
     */
    public Cursor getClippedCouponsList(){
        Cursor cursor = null;
        try {

            mCursor = mDb.rawQuery("SELECT * from " + TABLE_CLIPPED_COUPAN_DETAILS, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                cursor = mCursor;
            }
        } catch (SQLiteException se) {
            logger.error(se.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching records from TABLE_CLIPPED_COUPAN_DETAILS-getClippedCouponsList() ", se.getMessage());
        } catch (Exception e) {
            logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error fetching records from TABLE_CLIPPED_COUPAN_DETAILS-getClippedCouponsList() ", e.getMessage());
        }
        return cursor;
    }

    /**
     * Inserts the caller's values as one clipped coupon row; the returned row id is not checked.
     */
    public void clipCoupan(ContentValues couponDetailsValues){
        try{
            mDb.insert(TABLE_CLIPPED_COUPAN_DETAILS, null, couponDetailsValues);
        }catch(SQLiteException sqe){
            logger.debug(sqe.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting into TABLE_CLIPPED_COUPAN_DETAILS-clipCoupan() ", sqe.getMessage());
        }catch(Exception e){
		logger.error(e.toString());
            com.apigee.sdk.apm.android.Log.i(LOG_TAG + " Error Inserting into TABLE_CLIPPED_COUPAN_DETAILS-clipCoupan() ", e.getMessage());
        }
    }

    /**
     * IF NOT EXISTS leaves an existing table and its rows as they are, so the call can repeat.
     */
    public void createSearchSuggestionTable() {
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUGGESTION + " (" +
                FIELD_ID + " integer primary key autoincrement, " +
                FIELD_PAGE + " integer, " +
                FIELD_SUGGESTION + " text, " +
                FIELD_TIMESTAMP + " long DEFAULT CURRENT_TIMESTAMP NOT NULL);");
        if (Common.DEBUG)
            Log.d("DOSear", "TABLE_SUGGESTION created in calberelDB");
    }

    /**
     * Stores a URL-encoded suggestion for a page unless a stored one already starts with it;
     * returns the new row id on insert, the count of replaced rows on replace, and -1 when the
     * suggestion exists or encoding fails.
     */
    public long insertSuggestion(String suggestion, int page) {
        try {
            // getSuggestions matches stored text by prefix, so an existing hair+care+kit makes a
            // new hair care count as already stored.
            mCursor = getSuggestions(suggestion, page);
            int numOfSuggestions = mCursor.getCount();
            mCursor.close();
            if (numOfSuggestions == 0) {
                ContentValues values = new ContentValues();
                values.put(FIELD_PAGE, page);
                values.put(FIELD_SUGGESTION, URLEncoder.encode(suggestion, "UTF-8"));
                // The check uses <=, so a page holding 100 rows still gets an insert, reaching
                // 101; from 101 rows on, the oldest row is overwritten instead.
                if (getSuggestionHeapSize(page) <= MAX_HISTORY_SIZE) {
                    if (Common.DEBUG) {
                        Log.d("DOSearchSugge", "keyword stored; " + suggestion);
                        Log.d("DOSearchSuggest", "keyword from page; " + page);
                    }
                    return mDb.insert(TABLE_SUGGESTION, null, values);
                } else {
                    if (Common.DEBUG)
                        Log.d("DOSearchSuggest", "TableSize exceeds limit; keyword stored; replacing first one; " + suggestion);
                    // The replacement time is written in UTC and in the same form as
                    // CURRENT_TIMESTAMP so it orders correctly against rows that took the default.
                    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                    values.put(FIELD_TIMESTAMP, utc.format(new Date()));
                    // The subquery picks the page's row with the earliest timestamp, ties going to
                    // the lowest _id, and overwrites its text and time in place.
                    return mDb.update(TABLE_SUGGESTION, values, FIELD_ID + " = (SELECT " + FIELD_ID + " FROM " + TABLE_SUGGESTION
                            + " WHERE " + FIELD_PAGE + "=? ORDER BY " + FIELD_TIMESTAMP + ", " + FIELD_ID + " LIMIT 1)", new String[]{String.valueOf(page)});
                }
            } else if (Common.DEBUG)
                Log.d("DOSearchSuggest", "keyword not stored; already exists");
        } catch (UnsupportedEncodingException uee) {
            if (Common.DEBUG)
                Log.d(" UnsupException ", uee.toString() + "");
        }
        return -1;
    }

    /**
     * Returns every suggestion of the page in stored, URL-encoded form with no ordering; the
     * caller closes the cursor.
     */
    public Cursor getSuggestionsAll(int page) {
        if (Common.DEBUG)
            Log.d("DOSearchSuggest", "getSuggestionsAll");
        mCursor = mDb.query(TABLE_SUGGESTION, new String[]{FIELD_ID, FIELD_SUGGESTION},
                FIELD_PAGE + "=" + page, null, null, null, null);
        return mCursor;
    }

    /**
     * Returns distinct suggestions of the page whose encoded text starts with the encoded input;
     * the cursor is also left in mCursor.
     */
    public Cursor getSuggestions(String suggestion, int page) {
        if (Common.DEBUG)
            Log.d("DOSearchSuggest", "getSuggestions: entered text:" + suggestion);
        try {
            // Encoding the input first lets the prefix match the stored form, so hair care becomes
            // hair+care before the LIKE.
            String encodedString = URLEncoder.encode(suggestion, "UTF-8");
            mCursor = mDb.query(true, TABLE_SUGGESTION, new String[]{FIELD_ID, FIELD_SUGGESTION},
                    FIELD_PAGE + "=? AND " + FIELD_SUGGESTION + " LIKE ?", new String[]{page + "", encodedString + "%"
                    }, null, null, null, null);
        } catch (UnsupportedEncodingException uee) {
            if (Common.DEBUG)
                Log.i(" Unsupporte", uee.toString() + "");
        }
        return mCursor;
    }

    /**
     * Counts the page's rows through the cursor and closes it before returning.
     */
    public int getSuggestionHeapSize(int pageFrom) {
        mCursor = mDb.query(TABLE_SUGGESTION, new String[]{FIELD_ID},
                FIELD_PAGE + "=" + pageFrom, null, null, null, null);
        int sizeOfTable = mCursor.getCount();
        mCursor.close();
        if (Common.DEBUG)
            Log.d("DOSearchSuggest", "Table Size: " + sizeOfTable + " where page: " + pageFrom);
        return sizeOfTable;
    }

    /**
     * Compiles a one-value query for the page's smallest timestamp and closes the statement in
     * finally even when the read throws.
     */
    public long getOldestSuggestionTimeStamp(int pageFrom) {
        SQLiteStatement stmt = mDb.compileStatement("SELECT MIN(" + FIELD_TIMESTAMP + ") FROM " + TABLE_SUGGESTION +
                " WHERE " + FIELD_PAGE + "=" + pageFrom);
        try {
            return stmt.simpleQueryForLong();
        } finally {
            stmt.close();
        }
    }
}
