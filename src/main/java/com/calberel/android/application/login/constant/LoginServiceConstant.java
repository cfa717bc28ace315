package com.calberel.android.application.login.constant;

/**
 * Error codes here are strings, compared case-insensitively against a login response's error code.
 */
public class LoginServiceConstant
{
  //800 -user is already logged in the server
  public static String  ALREADY_LOGIN_ERROR_800="800";


}
