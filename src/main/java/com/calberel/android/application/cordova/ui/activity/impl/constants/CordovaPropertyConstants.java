/*
 * Key names for Cordova properties; CommonWebActivity reads CANCELABLE_SPINNER from its extras and
 * passes it to setBooleanProperty, and the others name preference XML settings.
 */
package com.calberel.android.application.cordova.ui.activity.impl.constants;

public class CordovaPropertyConstants {

  public static final String CANCELABLE_SPINNER = "cancelableSpinner";
  
  /*
   * Cordova property keys (preference XML)
   */
  public static final String TIMEOUT_VALUE = "loadUrlTimeoutValue"; // timeout value for web child activity
  public static final String TIMEOUT_DIALOG_TITLE = "timeoutTitle";
  public static final String TIMEOUT_DIALOG_MESSAGE = "timeoutMessage";
  public static final String BACKGROUND_COLOR = "backgroundColor";
  public static final String KEEP_RUNING = "keepRunning";
  public static final String ERROR_URL = "errorUrl";
  public static final String SPLASH_SCREEN = "splashscreen";
}
