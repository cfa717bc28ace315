/*
 * Plain holder for an error alert's code, title, message and where it came from.
 */
package com.calberel.android.application.transferrx.model;

public class RxErrorAlert {
	public static final String ALERT_SERVICE = "alertservice";
	public String errorCode;
	public String errorTitle;
	public String errorMessage;
	public String fromWhere;

}
