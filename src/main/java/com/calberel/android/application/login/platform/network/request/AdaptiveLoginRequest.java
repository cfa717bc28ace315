/*
 * Request body for an adaptive login call, built once through the constructor and turned into JSON
 * by Gson. Every value is a String, including the accessibility flag and the date. The annotations
 * set the wire names, for example latitude goes out as "lat".
 */
package com.calberel.android.application.login.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdaptiveLoginRequest
  implements Serializable
{
  /**
   * Gson skips static fields by default, so this value never appears in the JSON.
   */
  private static final long serialVersionUID = 1L;
  @SerializedName("wasTicketId")
  private String wasTicketId;
  @SerializedName("affiliateId")
  private String affiliateId;
  @SerializedName("lat")
  private String latitude;
  @SerializedName("lng")
  private String longitude;
  @SerializedName("isAccessibilityEnabled")
  private String isAccessibilityEnabled;
  @SerializedName("preferredStore")
  private String preferredStore;
  @SerializedName("date")
  private String date;
  
  public AdaptiveLoginRequest(String wasTicketId, String affiliateId, String latitude, String longitude, String isAccessibilityEnabled, String preferredStore, String date)
  {
    this.wasTicketId = wasTicketId;
    this.affiliateId = affiliateId;
    this.latitude = latitude;
    this.longitude = longitude;
    this.isAccessibilityEnabled = isAccessibilityEnabled;
    this.preferredStore = preferredStore;
    this.date = date;
  }
  
  /**
   * These two setters are the only way to change values after construction.
   */
  public void setWasTicketId(String wasTicketId)
  {
    this.wasTicketId = wasTicketId;
  }
  
  public void setAffiliateId(String affiliateId) {
    this.affiliateId = affiliateId;
  }
  
  /**
   * With Gson's defaults, null fields are left out of the output rather than written as null.
   */
  public String toJson() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
