/*
 * Lists service error codes as strings and two message codes for an Rx thank you screen.
 */
package com.calberel.android.application.scanner.ui.activity.impl.constants;

/**
 * As interface fields, each value is implicitly public static final and cannot be reassigned.
 */
public interface RxThankYouActivityConstants {
	/**
	 * The error codes are strings, so compare them with equals rather than ==.
	 */
	public static final String MISSING_REQ_PARAM = "1001";
	public static final String EXCEPTION_IN_SERVICE = "150";
	public static final String ERROR_UPDATING_PH_NO = "809";
	public static final String INVALID_EMAIL = "1106";
	public static final String SMS_AND_EMAIL_OPTIN_FAILED = "1009";
	public static final String NO_PHONE_NUMBER_FOUND = "1007";
	public static final String EMAIL_OPT_IN_FAILED = "1008";	
	public static final String INVALID_PHONE_NUMBER = "630";
	public static final String INVALID_INPUT_PARAMETERS = "1006";
	public static final int DISMISS_PROGRESS = 1;
	public static final int SHOW_ERROR = 2;

}
