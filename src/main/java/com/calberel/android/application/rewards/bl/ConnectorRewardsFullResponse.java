/*
 * Extends LoginResponse with a registerSuccess string, and toJson uses Gson to serialize the whole
 * object, including inherited fields.
 */
package com.calberel.android.application.rewards.bl;

import com.google.gson.Gson;
import com.calberel.android.application.login.bl.model.LoginResponse;

public class ConnectorRewardsFullResponse extends LoginResponse
{
  private String registerSuccess;

  public String getRegisterSuccess()
  {
    return this.registerSuccess;
  }

  public String toJson()
  {
    return new Gson().toJson(this);
  }
}
