/*
 * Holds table and column names for stored offers, plus one lazily created instance that owns a
 * writable SQLite database opened through MigrateHelper. getInstance builds that instance on the
 * first call, and the constructor opens the database, so the first caller pays for opening it.
 */
package com.calberel.android.application.momentummap.constants;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltatia.mobile.walgreen.app.db.MigrateHelper;
import com.veltatia.mobile.walgreen.app.util.Constants;

public class MomentumMapDBConstants
{
  public static final String CALBEREL_OFFER_INFO_TABLE = "wag_offers_info";
  public static final String KEY_OFFER_ID = "offerId";
  public static final String KEY_OFFER_NAME = "offerName";
  public static final String KEY_OFFER_URL = "offerUrl";
  public static final String KEY_OFFER_TOUCH_URL = "offerTouchUrl";
  public static final String KEY_OFFER_NON_TOUCH_URL = "offerNonTouchUrl";
  public static final String KEY_OFFER_TOUCH_IMAGE = "offerTouchImage";
  public static final String KEY_OFFER_NON_TOUCH_IMAGE = "offerNonTouchImage";
  public static final String KEY_OFFER_START_TIME = "offerStartTime";
  public static final String KEY_OFFER_EXPIRE_TIME = "offerExpireTime";
  public static final String KEY_OFFER_SORT_ORDER = "offerSortOrder";
  public static final String KEY_MAP_TYPE = "mmapType";
  public static final String KEY_LOGIN = "login";
  /**
   * This reuses the application-wide key from Constants rather than defining a separate one.
   */
  public static final String ENCRYPTION_KEY = Constants.ENCRYPTION_KEY;
  private static MomentumMapDBConstants calberelDBObj = null;
  private static Cursor cusor;
  private final SQLiteDatabase dataBase;
  private MigrateHelper migrateHelper;
  private Application application;

  private MomentumMapDBConstants(Application applnInstance)
  {
    this.application = applnInstance;
    this.migrateHelper = new MigrateHelper(applnInstance);
    // The database is opened once here and kept for the instance's lifetime in a final field.
    this.dataBase = this.migrateHelper.getWritableDatabase();
  }

  /**
   * Synchronized so that concurrent first calls create only one instance; later calls ignore their
   * argument and return the instance built from the first Application.
   */
  public static synchronized MomentumMapDBConstants getInstance(Application appInstance)
  {
    if (calberelDBObj == null)
      calberelDBObj = new MomentumMapDBConstants(appInstance);
    return calberelDBObj;
  }
}
