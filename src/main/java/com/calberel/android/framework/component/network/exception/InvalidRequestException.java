/*
 * Wraps any exception in a NetworkException subtype; its type alone sets it apart.
 */
package com.calberel.android.framework.component.network.exception;

public class InvalidRequestException extends NetworkException {

	public InvalidRequestException(Exception e) {
		super(e);
	}

}
