/*
 * Contract for mapping an error code and server message to an ErrorAlert.
 */
package com.calberel.child.sdk.handling.error;

import android.content.Context;

public interface ErrorAlertServices {
	public ErrorAlert getErrorAlert(String errcode, String servermessage,
			String message, Context act);
}
