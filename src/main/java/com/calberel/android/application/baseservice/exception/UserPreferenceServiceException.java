/*
 * Checked exception carrying an integer error code next to an optional cause;
 * UserPreferenceListener.onFailure receives it.
 */
package com.calberel.android.application.baseservice.exception;

public class UserPreferenceServiceException extends Exception {

    private static final int ERROR_UNDEFINED = 999;
    private int errorCode;
    final static public int ERROR_UNREADABLE_RESPONSE = 600;

    public UserPreferenceServiceException(Throwable cause)
    {
        super(cause);
        // A cause alone gives code 999, matching BaseResponse.UNDIFINED's digits.
        errorCode = ERROR_UNDEFINED;
    }
    public UserPreferenceServiceException(int errorCode)
    {
        // No cause is set here, so getCause returns null.
        this.errorCode = errorCode;
    }
    public UserPreferenceServiceException(Throwable cause, int errorCode)
    {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getErrorcode()
    {
        return errorCode;
    }
}
