/*
 * Exception carrying an integer error code for login service failures; the cause-only constructor
 * sets the code to 999, so callers always get a numeric code to check.
 */
package com.calberel.android.application.login.exception;

public class LoginServiceException  extends Exception
{


  private static final int ERROR_UNDEFINED = 999;
  private int errorCode;

  public LoginServiceException(Throwable cause)
  {
    super(cause);
    this.errorCode = ERROR_UNDEFINED;
  }
  public LoginServiceException(int errorcode)
  {
    super();
    this.errorCode = errorcode;
  }

  public LoginServiceException(Throwable cause, int errorCode)
  {
    super(cause);
    this.errorCode = errorCode;
  }

  /**
   * @return: errorcode
   */
  public int getErrorcode()
  {
    return this.errorCode;
  }
}
