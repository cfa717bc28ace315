/*
 * Gson model of an offer search reply: a list of offer items, an integer total and an exception
 * message, alongside whatever BaseResponse holds.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WeeklyAdSearchOfferServiceResponse
    extends BaseResponse
{
  /**
   * Starts as an empty list, so getResults returns an empty list rather than null when the reply
   * has no Results key.
   */
  @SerializedName("Results")
  private List<WeeklyAdsCouponsResultItem> results = new ArrayList();
  @SerializedName("TotalCount")
  private Integer TotalCount;
  @SerializedName("Exception")
  private String exception;
  
  public List<WeeklyAdsCouponsResultItem> getResults()
  {
    return this.results;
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
