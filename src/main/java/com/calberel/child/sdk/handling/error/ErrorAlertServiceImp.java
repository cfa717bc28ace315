/*
 * Turns an error code into an ErrorAlert whose message is a localized string. It picks the string
 * by matching the code against code strings kept in the app's string resources. Before comparing,
 * the incoming code is trimmed and the comparison ignores case; the resource strings themselves
 * are not trimmed. Every branch leaves the title as an empty string.
 */
package com.calberel.child.sdk.handling.error;

import android.content.Context;

import com.calberel.connector.R;

public class ErrorAlertServiceImp implements ErrorAlertServices {

	/**
	 * Returns null when errcode is null. Otherwise the first matching branch wins, so an input
	 * such as " code " is compared as "code".
	 */
	@Override
	public ErrorAlert getErrorAlert(String errcode, String servermessage,
			String message, Context act) {
		ErrorAlert erralert;
		if (errcode != null) {
			erralert = new ErrorAlert();
			erralert.errorCode = errcode;

			if (errcode.trim().equalsIgnoreCase(
					act.getResources().getString(R.string.WAG_W_APP_CONNECT_021))) {
				erralert.errorTitle = "";
				erralert.errorMessage = act.getResources().getString(
						R.string.Already_swapped);
			}else if (errcode.trim().equalsIgnoreCase(
					act.getResources().getString(R.string.WAG_E_APP_CONNECT_003)) ||
						errcode.trim().equalsIgnoreCase(
								act.getResources().getString(R.string.WAG_E_APP_CONNECT_012))){
				erralert.errorTitle = "";
				erralert.errorMessage = act.getResources().getString(
						R.string.Device_not_supported);
			}else if (errcode.trim().equalsIgnoreCase(
					act.getResources().getString(R.string.WAG_E_APP_CONNECT_001))) {
				erralert.errorTitle = "";
				erralert.errorMessage = act.getResources().getString(
						R.string.already_paired_ur_account);
			} else if (errcode.trim().equalsIgnoreCase(
					act.getResources().getString(R.string.WAG_I_APP_CONNECT_000))) {
				erralert.errorTitle = "";
				erralert.errorMessage = act.getResources().getString(
						R.string.removed_device_received);
			}  else if (errcode.trim().equalsIgnoreCase(
					act.getResources().getString(R.string.WAG_I_APP_CONNECT_002))) {
				erralert.errorTitle = "";
				erralert.errorMessage = act.getResources().getString(
						R.string.Manage_Device_message_received);
			} else if (errcode.trim().equalsIgnoreCase(
					act.getResources().getString(R.string.WAG_E_APP_CONNECT_002))) {
				// For this code the server's own text is passed through unchanged, so the message
				// is null whenever servermessage is null.
				erralert.errorTitle = "";
				erralert.errorMessage = servermessage;
			} else {
				erralert.errorTitle = "";
				erralert.errorMessage = act.getResources().getString(
						R.string.unexpected_error);
			}
		} else {
			erralert = null;
		}
		return erralert;
	}

}
