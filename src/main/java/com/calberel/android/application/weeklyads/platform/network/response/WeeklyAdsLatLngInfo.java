/*
 * Gson model of a coordinate pair: key X fills latitude and key Y fills longitude, as primitive
 * doubles that read 0.0 when a key is missing.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeklyAdsLatLngInfo
 implements Serializable
{
  @SerializedName("X")
  private double latitude;
  @SerializedName("Y")
  private double longitude;
  
  public double getLatitude()
  {
    return this.latitude;
  }
  
  public double getLongitude()
  {
    return this.longitude;
  }
}
