/*
 * Exception for login failures that pairs a cause with an integer code, and uses 999 when only a
 * cause is given; getMessage swaps in a fixed text for the auto-login failure code.
 */
package com.calberel.android.application.login.exception;

public class WagLoginException extends Exception
{
  public static final int ERROR_ALREADY_LOGGED_IN = 500;
  public static final int ERROR_AUTO_LOGIN_FAIL = 501;
  private static final long serialVersionUID = 7118945155442752622L;
  private static final int ERROR_UNDIFINED = 999;
  private static final String ERROR_MESSAGE = "Username or Password is not saved";

  private int errorCode;

  public WagLoginException(Throwable cause)
  {
    super(cause);
    this.errorCode = ERROR_UNDIFINED;
  }

  public WagLoginException(Throwable cause, int errorCode)
  {
    super(cause);
    this.errorCode = errorCode;
  }

  public WagLoginException(int errorCode)
  {
    super();
    this.errorCode = errorCode;
  }

  /**
   * @return: errorcode
   */
  public int getErrorCode()
  {
    return this.errorCode;
  }

  @Override
  public String getMessage()
  {
    String errorMsg ="";
    switch (this.errorCode)
    {
      case ERROR_AUTO_LOGIN_FAIL:
        errorMsg = ERROR_MESSAGE;
      break;
      default :
        errorMsg = super.getMessage();
      break;
    }
    return errorMsg;
  }
}
