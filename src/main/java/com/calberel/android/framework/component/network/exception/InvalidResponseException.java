package com.calberel.android.framework.component.network.exception;

/**
 * Thrown by prepareResponse when a reply cannot be parsed, carrying the parser's exception.
 */
public class InvalidResponseException extends NetworkException {

	public InvalidResponseException(Exception e) {
		super(e);
	}

}
