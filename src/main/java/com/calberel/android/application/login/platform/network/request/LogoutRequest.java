/*
 * Logout request with no fields of its own; it passes the "mlogout" action and app version to
 * BaseRequest and serializes the inherited fields with Gson.
 */
package com.calberel.android.application.login.platform.network.request;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class LogoutRequest
  extends BaseRequest
{
  public LogoutRequest(String appVersion)
    throws SignatureException
  {
    super("mlogout", appVersion);
  }
  
  /**
   * The output contains only BaseRequest's serializable fields.
   */
  public String toJson()
  {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
