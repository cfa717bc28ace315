/*
 * Static helpers that measure distances from the device to stores and pick the store the device is
 * standing in. Distances come from Android's Location.distanceBetween, which reports meters.
 * getNearestStoreInfo loads every stored store, sorts them with StoreDistanceSorter so the closest
 * is first, and returns that store only if it lies within the in-store radius saved in
 * preferences. If the database is empty, the closest store is out of range, or anything throws, it
 * returns null.
 */
package com.calberel.android.application.storelocator.utils;

import android.app.Application;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.storelocator.bl.StoresDBManager;
import com.calberel.android.application.storelocator.platform.network.response.Store;
import com.calberel.android.framework.component.persistence.exception.DatabaseException;

import java.util.Collections;
import java.util.List;

public final class InStoreModeUtils
{
  /**
   * Store coordinates are held as strings and parsed here, so a non-numeric coordinate throws
   * NumberFormatException to the caller.
   */
  public static double getNearestStoreDistanceInFeet(double currLatitide, double currLongitude, Store store)
  {
    float[] result = new float[1];
    Location.distanceBetween(currLatitide, currLongitude, Double.parseDouble(store.getStoreLatitude()), Double.parseDouble(store.getStoreLongitude()), result);
    // Converts meters to feet at 3.28084 feet per meter, so 100 m becomes about 328.08 ft.
    return result[0] * 3.28084f;
  }

  public static double getDistanceBetween(double currLatitide, double currLongitude, double otherLatitide, double otherLongitude)
  {
    float[] result = new float[1];
    Location.distanceBetween(currLatitide, currLongitude, otherLatitide, otherLongitude, result);
    // Unlike the feet variant, this returns the raw distance in meters.
    return result[0];
  }

  public static Store getNearestStoreInfo(double latitude, double longitude, Application application)
  {
    Store foundStoreInfo = null;
    try
    {
      List<Store> storesList = StoresDBManager.selectAllStores(application, 0);
      if ((storesList != null) && (storesList.size() > 0))
      {
    	  // Sorts the list in place so that index 0 is the closest store; each comparison
    	  // recomputes both distances.
    	  Collections.sort(storesList, new StoreDistanceSorter(latitude, longitude));
        String radius = CalberelSharedPreferenceManager.getInstoreRadius(application);
        int radiusInMeters;
        // A missing or empty radius falls back to 100 meters. A saved value that is not an integer
        // throws inside the try, and the method returns null.
        if (TextUtils.isEmpty(radius))
          radiusInMeters = 100;
        else
          radiusInMeters = Integer.parseInt(radius);
        Store storeInfo = storesList.get(0);
        if (Common.DEBUG)
        {
          Log.d("", "-----unknown store latitude" + storeInfo.getStoreLatitude());
          Log.d("", "-----unknown store longitude" + storeInfo.getStoreLongitude());
          Log.d("", "-----device latitude" + latitude);
          Log.d("", "-----device longitude" + longitude);
          Common.logToFileOnSDCard("-----unknown store latitude" + storeInfo.getStoreLatitude(), application);
          Common.logToFileOnSDCard("-----unknown store longitude" + storeInfo.getStoreLongitude(), application);
          Common.logToFileOnSDCard("-----latitude" + latitude, application);
          Common.logToFileOnSDCard("-----longitude" + longitude, application);
        }
        // The store's string coordinates are parsed again here to get the distance in meters.
        double distance = getDistanceBetween(latitude, longitude, Double.valueOf(storeInfo.getStoreLatitude()).doubleValue(), Double.valueOf(storeInfo.getStoreLongitude()).doubleValue());
        if (Common.DEBUG)
        {
          Log.d("", "----- distance between unknown store and device  " + distance);
          Common.logToFileOnSDCard("----- distance between unknown store and device  " + distance, application);
        }
        // The radius is in meters, as AppConfigServiceListener saves it. With a radius of 100, a
        // closest store 80 m away is returned, while one 120 m away gives null.
        if (distance <= radiusInMeters)
          foundStoreInfo = storesList.get(0);
        else
          foundStoreInfo = null;
        if (Common.DEBUG)
        {
          Log.d("", "-----store info" + foundStoreInfo);
          Common.logToFileOnSDCard("-----Near store info" + foundStoreInfo, application);
        }
      }
    }
    catch (DatabaseException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return foundStoreInfo;
  }
}
