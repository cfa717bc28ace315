/*
 * Gson model of a page image's height and width held as strings; a JSON number such as 640 is read
 * as the text "640".
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeklyAdsImageSizeInfo
 implements Serializable
{
  @SerializedName("Height")
  private String imageHeight;
  @SerializedName("Width")
  private String imageWidth;
  
  public String getImageHeight()
  {
    return this.imageHeight;
  }
  
  public String getImageWidth()
  {
    return this.imageWidth;
  }
}
