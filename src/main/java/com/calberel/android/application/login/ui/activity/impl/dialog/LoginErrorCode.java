/*
 * Maps a server error code string to a Message whose what field selects the kind of dialog and
 * whose obj holds the localized text; getSuccessMessage builds the matching success Message.
 * LoginController.showErrorAlert passes the error Message on to LoginErrorHandler.
 */
package com.calberel.android.application.login.ui.activity.impl.dialog;

import android.app.Application;
import android.os.Message;

import com.calberel.android.application.login.ui.activity.impl.Login;
import com.calberel.android.application.login.ui.activity.impl.constant.ILoginCommon;
import com.calberel.android.application.login.ui.activity.impl.constant.LoginConstant;
import com.calberel.connector.R;

public class LoginErrorCode {
	public static final String AUTH_ERROR = "100";
	public static final String SNAPFISH_ERROR_312 = "312";
	private static final String INVALID_LOGIN_ERROR_104 = "104";
	public static final String INVALID_LOGIN_ERROR_195 = "195";
	public static final String GENERAL_ERROR_311 = "311";
	private static final String USER_LOCKED_ERROR_196 = "196";
	private static final String TOOMANY_TICKETS_ERROR_197 = "197";
	public static final String UNDEFINED = "999";

	public static Message getSuccessMessage(final Application application) {
		Message lmsg = new Message();
		lmsg.what = Login.SHOW_SUCCESS_DIALOG;
		lmsg.obj = application.getResources().getString(R.string.photo_success_login);
		return lmsg;
	}

	/**
	 * Codes are compared as exact strings, so errorCode must not be null, and 0195 falls to the
	 * final branch. what starts as SHOW_ERROR_DIALOG (1) and keeps that value only for 195.
	 * Examples: 312 and 100 both give SHOW_SNAPFISH_ERROR_DIALOG (10) with the service text; 999
	 * and any unknown code give SHOW_GENERAL_ERROR_DIALOG (4) with the server-error text.
	 */
	public static Message getErrorMessage(String errorCode, final Application application) {
		Message lmsg = new Message();
		lmsg.what = ILoginCommon.SHOW_ERROR_DIALOG;
		if(errorCode.equals(LoginErrorCode.SNAPFISH_ERROR_312)) {
			lmsg.what = ILoginCommon.SHOW_SNAPFISH_ERROR_DIALOG;
			lmsg.obj = application.getResources().getString(R.string.photo_home_login_service_msg);
		} else if(errorCode.equals(LoginErrorCode.AUTH_ERROR)) {
			lmsg.what = ILoginCommon.SHOW_SNAPFISH_ERROR_DIALOG;
			lmsg.obj = application.getResources().getString(R.string.photo_home_login_service_msg);
		} else if(errorCode.equals(LoginErrorCode.UNDEFINED)) {
			lmsg.what = ILoginCommon.SHOW_GENERAL_ERROR_DIALOG;
			lmsg.obj = application.getResources().getString(R.string.photo_server_error);
		} else if(errorCode.equals(LoginErrorCode.GENERAL_ERROR_311)) {
			lmsg.what = ILoginCommon.SHOW_GENERAL_ERROR_DIALOG;
			lmsg.obj = application.getResources().getString(R.string.login_temp_unavailable);
		} else if(errorCode.equals(LoginErrorCode.INVALID_LOGIN_ERROR_195)) {
			lmsg.obj = application.getResources().getString(R.string.photo_invalid_login);
		} else if(errorCode.equals(String.valueOf(LoginConstant.ALREADY_LOGIN_ERROR_800))) {
			// Already logged in (800) returns null instead of a Message.
			lmsg = null;
		} else if(errorCode.equals(USER_LOCKED_ERROR_196)) {
			lmsg.what = ILoginCommon.USER_LOCKED;
			lmsg.obj = application.getResources().getString(R.string.user_locked_msg);
		} else if(errorCode.equals(INVALID_LOGIN_ERROR_104)) {
			lmsg.what = ILoginCommon.SHOW_PHARMACY_ERROR_DIALOG;
			lmsg.obj = application.getResources().getString(R.string.pharmacy_invalid_login_msg);
		} else if(errorCode.equals(TOOMANY_TICKETS_ERROR_197)) {
			lmsg.what = ILoginCommon.SHOW_TOO_MANY_TICKETS;
			lmsg.obj = application.getResources().getString(R.string.user_too_manytickets_msg);
		} else {
			lmsg.what = ILoginCommon.SHOW_GENERAL_ERROR_DIALOG;
			lmsg.obj = application.getResources().getString(R.string.photo_server_error);
		}
		return lmsg;
	}
}
