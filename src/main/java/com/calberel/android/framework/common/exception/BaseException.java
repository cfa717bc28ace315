package com.calberel.android.framework.common.exception;

/**
 * Root of the framework's checked exceptions (network, database, scanner, script engine).
 * It carries a cause, a message, or neither.
 */
@SuppressWarnings("serial")
public class BaseException extends Exception {

	public BaseException() {
		super();
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message) {
		super(message);
	}
}
