/*
 * String keys for the extras CommonWebActivity reads from its intent, plus a header=false
 * parameter string; CANCELABLE_SPINNER has the same value as
 * CordovaPropertyConstants.CANCELABLE_SPINNER.
 */
package com.calberel.android.application.cordova.ui.activity.impl.constants;

public class CommonWebActivityConstants {
  public static final String CANCELABLE_SPINNER = "cancelableSpinner";
  public static final String HEADER = "HEADER";
  public static final String HEADER_TEXT = "HEADER_TEXT";
  public static final String WEB_URL = "WEB_URL";
  public static final String MEET_UR_PHARMACIST = "MEET_UR_PHARMACIST";
  public static final String PARAM_HEADER_FALSE = "header=false";
  public static final String GOTO_HOME = "GOTO_HOME";
  public static final String GOTO_SETTINGS = "GOTO_SETTINGS";
}
