/*
 * Checked exception that carries a numeric error code and an optional message override. getMessage
 * returns the stored message when one was given and otherwise falls back to Throwable's own
 * message, which comes from the wrapped cause when there is one.
 */
package com.calberel.android.application.photo.exception;

public class PhotoServiceException extends Throwable {
	
	public static final int ERROR_UNDIFINED = 999;
	public static final int ERROR_PARSING = 801;

	private int errorCode;
	private String message;

	public PhotoServiceException() {
		// Only this constructor assigns ERROR_UNDIFINED; constructors that take just a cause, or a
		// cause with a message, leave errorCode at the int default of 0.
		errorCode = ERROR_UNDIFINED;
	}

	public PhotoServiceException(int errorCode) {
		this.errorCode = errorCode;
	}

	public PhotoServiceException(int errorCode, String errorMsg) {
		if (errorMsg != null) {
			this.message = errorMsg;
		}
		this.errorCode = errorCode;
	}

	public PhotoServiceException(Throwable throwable) {
		super(throwable);
	}

	public PhotoServiceException(Throwable throwable, String message) {
		super(throwable);
		if (message != null) {
			this.message = message;
		}
	}

	public PhotoServiceException(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
	}


	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// For example, new PhotoServiceException(ERROR_PARSING, null) keeps message null, so this
		// falls through to super.getMessage(), which is also null because nothing was passed to
		// super.
		return this.message != null ? this.message : super.getMessage();
	}
}
