/*
 * Gson model of a store list reply: Results becomes a list of WeeklyAdsStoreListResults, and
 * TotalCount and Exception are kept as strings.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

public class WeeklyAdsStoreListResponse
 extends BaseResponse
{
  /**
   * No initializer, so getStoreResultsList returns null when Results is absent; check it before
   * iterating.
   */
  @SerializedName("Results")
  private List<WeeklyAdsStoreListResults> storeResultsList;
  @SerializedName("TotalCount")
  private String totalCount;
  @SerializedName("Exception")
  private String exception;
  
  public List<WeeklyAdsStoreListResults> getStoreResultsList()
  {
    return this.storeResultsList;
  }
  
  public String getTotalCount()
  {
    return this.totalCount;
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
