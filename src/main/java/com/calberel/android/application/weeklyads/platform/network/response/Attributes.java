/*
 * Serializable Gson model that declares no fields; toJson renders the instance's runtime fields
 * with a default Gson.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.Gson;

import java.io.Serializable;

public class Attributes
 implements Serializable
{
  public String toJson()
  {
    Gson gson = new Gson();
    return gson.toJson(this);
  }
}
