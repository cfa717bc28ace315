/*
 * Comparator that orders stores by straight-line distance from a point fixed at construction,
 * nearest first, so that Collections.sort puts the closest store at index 0.
 */
package com.calberel.android.application.storelocator.utils;

import android.location.Location;

import com.calberel.android.application.storelocator.platform.network.response.Store;

import java.util.Comparator;

public class StoreDistanceSorter implements Comparator<Store>
{
  private double latitude;
  private double longitude;

  public StoreDistanceSorter(double latitude, double longitude)
  {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  /**
   * Parses both stores' string coordinates on every call, so an unparsable coordinate throws out
   * of compare and aborts the sort. Equal distances return 0.
   */
  public int compare(Store storeInfo1, Store storeInfo2)
  {
    float[] result1 = new float[1];
    Location.distanceBetween(this.latitude, this.longitude, Double.parseDouble(storeInfo1.getStoreLatitude()), Double.parseDouble(storeInfo1.getStoreLongitude()), result1);
    float distance1 = result1[0];
    float[] result2 = new float[1];
    Location.distanceBetween(this.latitude, this.longitude, Double.parseDouble(storeInfo2.getStoreLatitude()), Double.parseDouble(storeInfo2.getStoreLongitude()), result2);
    float distance2 = result2[0];
    if (distance1 > distance2)
      return 1;
    if (distance1 < distance2)
      return -1;
    return 0;
  }
}
