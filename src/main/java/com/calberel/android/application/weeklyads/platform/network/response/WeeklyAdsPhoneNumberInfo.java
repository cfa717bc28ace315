/*
 * Gson model of a phone number split into area code and number, both kept as strings so leading
 * zeros and formatting survive unchanged.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeklyAdsPhoneNumberInfo
 implements Serializable
{
  @SerializedName("AreaCode")
  private String areaCode;
  @SerializedName("Number")
  private String number;
  
  public String getAreaCode()
  {
    return this.areaCode;
  }
  
  public String getNumber()
  {
    return this.number;
  }
}
