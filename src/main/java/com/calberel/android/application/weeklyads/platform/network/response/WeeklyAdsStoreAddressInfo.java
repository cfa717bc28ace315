/*
 * Gson model of a store address: three lines, city, postal code, province and state as strings,
 * and the country as a number.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeeklyAdsStoreAddressInfo
 implements Serializable
{
  @SerializedName("Line1")
  private String addressLine1;
  @SerializedName("Line2")
  private String addressLine2;
  @SerializedName("Line3")
  private String addressLine3;
  @SerializedName("City")
  private String city;
  /**
   * Country is read into a primitive int: a missing key leaves 0, and a non-numeric value makes
   * Gson fail the whole parse with a JsonSyntaxException.
   */
  @SerializedName("Country")
  private int countryId;
  /**
   * Kept as text so a postal code such as "01234" keeps its leading zero.
   */
  @SerializedName("PostalCode")
  private String postalCode;
  @SerializedName("Province")
  private String province;
  @SerializedName("State")
  private String state;
  
  public String getCity()
  {
    return this.city;
  }
  
  public int getCountryId()
  {
    return this.countryId;
  }
  
  public String getAddressLine1()
  {
    return this.addressLine1;
  }
  
  public String getAddressLine2()
  {
    return this.addressLine2;
  }
  
  public String getAddressLine3()
  {
    return this.addressLine3;
  }
  
  public String getPostalCode()
  {
    return this.postalCode;
  }
  
  public String getProvince()
  {
    return this.province;
  }
  
  public String getState()
  {
    return this.state;
  }
}
