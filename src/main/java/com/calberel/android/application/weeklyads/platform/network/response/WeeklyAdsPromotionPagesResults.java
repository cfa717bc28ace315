/*
 * Gson model of one page of a weekly ad: its display number, cover flag, image location and size,
 * code, id and latest sale end date, all read as strings.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeklyAdsPromotionPagesResults
 implements Serializable
{
  @SerializedName("DisplayNumber")
  private String displayPageNumber;
  /**
   * MaxSaleEndDateString maps here, so endDate holds that text unparsed rather than a date object.
   */
  @SerializedName("MaxSaleEndDateString")
  private String endDate;
  /**
   * Held as a string: a JSON boolean true is read as "true", so callers compare text rather than
   * test a Boolean.
   */
  @SerializedName("IsCoverPage")
  private String coverPageFlag;
  @SerializedName("ImageSize")
  private WeeklyAdsImageSizeInfo weeklyAdsImageSizeInfo;
  @SerializedName("ImageLocation")
  private String imageUrl;
  @SerializedName("Code")
  private String pageCode;
  @SerializedName("ID")
  private String pageId;
  
  public String getCoverPageFlag()
  {
    return this.coverPageFlag;
  }
  
  public String getDisplayPageNumber()
  {
    return this.displayPageNumber;
  }
  
  public String getEndDate()
  {
    return this.endDate;
  }
  
  public WeeklyAdsImageSizeInfo getWeeklyAdsImageSizeInfo()
  {
    return this.weeklyAdsImageSizeInfo;
  }
  
  public String getImageUrl()
  {
    return this.imageUrl;
  }
  
  public String getPageCode()
  {
    return this.pageCode;
  }
  
  public String getPageId()
  {
    return this.pageId;
  }
}
