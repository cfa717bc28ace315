/*
 * A checked exception that carries an int code: 999 when only a cause is given, the passed code
 * otherwise, and 0 with a system message, which becomes the exception text.
 */
package com.calberel.android.application.digitaloffer.exception;

public class DOServiceException extends Exception{

	private int errorCode;
	private String message;
	public DOServiceException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public DOServiceException(Throwable throwable) {
		super(throwable);
		errorCode = 999;
	}
	public DOServiceException(Throwable throwable, String systemErrorMessage) {
		super(systemErrorMessage != null ? systemErrorMessage : (throwable == null ? null : throwable.toString()), throwable);
		if(systemErrorMessage != null)
			message = systemErrorMessage;
		
	}


}
