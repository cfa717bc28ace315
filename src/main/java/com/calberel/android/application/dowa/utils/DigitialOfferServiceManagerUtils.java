/*
 * Clears cached digital-offer responses by keeping their cache keys in a database table. Keys are
 * saved as entries are cached; clearDoCache then reads every saved key, evicts each one from
 * CacheManager and empties the table. Each helper fetches the CalberelDB singleton for the given
 * Application.
 */
package com.calberel.android.application.dowa.utils;

import android.app.Application;
import android.database.Cursor;

import com.veltatia.mobile.walgreen.app.db.CalberelDB;
import com.calberel.android.framework.component.cache.CacheManager;
import com.calberel.android.framework.component.cache.exception.CacheException;

public class DigitialOfferServiceManagerUtils
{
  public static void saveCahceKeyInDB(Application application, String cacheKey)
  {
    CalberelDB wagDB = CalberelDB.getInstance(application);
    wagDB.addToDoCacheKeyTable(cacheKey);
  }

  public static void deleteCacheKeyFromDB(Application application) {
    CalberelDB wagDB = CalberelDB.getInstance(application);
    wagDB.deletDoCacheKeyTable();
  }

  public static Cursor getDoCacheKeys(Application application) {
    CalberelDB wagDB = CalberelDB.getInstance(application);
    return wagDB.getDoCacheKeys();
  }

  /**
   * Concatenating with an empty string turns whatever getCacheKey returns into its string form.
   */
  public static String getCacheKeyForObject(Object response) {
    return CacheManager.getCacheKey(response) + "";
  }

  public static void removeFromCache(String key)
  {
    try {
      CacheManager.removeFromCache(key);
    } catch (CacheException e) {
      e.printStackTrace();
    }
  }

  /**
   * Keys must be read before the table is deleted, since the cursor is the only record of them. An
   * empty cursor reports isAfterLast at once, so the loop is skipped.
   */
  public static void clearDoCache(Application application)
  {
    Cursor cursor = getDoCacheKeys(application);
    if (cursor != null) {
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        String cacheKey = cursor.getString(cursor.getColumnIndex("CACHE_KEYS"));
        removeFromCache(cacheKey);
        cursor.moveToNext();
      }
      cursor.close();
    }
    deleteCacheKeyFromDB(application);
  }
}
