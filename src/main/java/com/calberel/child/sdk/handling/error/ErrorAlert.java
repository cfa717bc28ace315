/*
 * Public-field holder for an error code, title, message and fromWhere value.
 */
package com.calberel.child.sdk.handling.error;

public class ErrorAlert {

	public String errorCode;
	public String errorTitle;
	public String errorMessage;
	public String fromWhere;

}
