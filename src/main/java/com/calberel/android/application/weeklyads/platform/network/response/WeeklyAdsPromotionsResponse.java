/*
 * Gson model of a promotions reply: Results becomes a list of WeeklyAdsPromotions, TotalCount an
 * Integer and Exception a message string.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

public class WeeklyAdsPromotionsResponse
 extends BaseResponse
{
  /**
   * Unlike the offer responses, this list has no initializer, so it is null when the reply lacks
   * Results.
   */
  @SerializedName("Results")
  private List<WeeklyAdsPromotions> weeklyAdsPromotions;
  @SerializedName("TotalCount")
  private Integer TotalCount;
  @SerializedName("Exception")
  private String exception;
  
  public List<WeeklyAdsPromotions> getWeeklyAdsPromotions()
  {
    return this.weeklyAdsPromotions;
  }
  
  public Integer getTotalCount()
  {
    return this.TotalCount;
  }
  
  public String getException()
  {
    return this.exception;
  }
  
  public String toJson()
  {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
