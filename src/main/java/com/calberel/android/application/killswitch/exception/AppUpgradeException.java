/*
 * Carries an app upgrade failure as an optional cause, an integer error code and an optional
 * message. Constructors that take no code set ERROR_UNDEFINED. getMessage prefers the stored
 * message over the inherited one.
 */
package com.calberel.android.application.killswitch.exception;

public class AppUpgradeException extends Exception {

	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String errorMsg;
	
	/**
	 * For normal error codes.
	 * @param errorCNumber
	 */
	public AppUpgradeException(int errorCNumber) {
		// With no cause and no message, getMessage returns null.
		super();
		this.errorCode = errorCNumber;
	}
	
	/**
	 * For Network level error Codes.
	 * @param cause
	 * @param errorNumber
	 */
	public AppUpgradeException(Throwable cause, int errorNumber) {
		super(cause);
		this.errorCode = errorNumber;
	}

	/**
	 * Example: new AppUpgradeException(cause, "bad body") gives error code 999 and getMessage "bad
	 * body".
	 */
	public AppUpgradeException(Throwable cause, String errorMsg) {
		super(cause);
		this.errorCode = ERROR_UNDEFINED;
		this.errorMsg = errorMsg;
	}
		
	public AppUpgradeException(Throwable cause, int errorNumber, String errorMsg) {
		super(cause);
		this.errorCode = errorNumber;
		this.errorMsg = errorMsg;
	}

	public AppUpgradeException(Throwable cause) {
		super(cause);
		this.errorCode = ERROR_UNDEFINED;
	}

	@Override
	public String getMessage() {
		if (errorMsg!=null)
			return errorMsg;
		return super.getMessage();
	}
	
	/**
	 * Get the error code for app upgrade library.
	 * @return
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public final static int ERROR_UNPARSABLE_RESPONSE = 600;
	public final static int ERROR_UNDEFINED = 999;
}
