/*
 * Contract for login helpers that read and save the stored user, show an error alert built from a
 * Message, and track auto-login analytics.
 */
package com.calberel.android.application.login.ui.activity.impl.constant;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Message;

import com.calberel.android.application.login.model.LoginUserPersistenceExtended;

public interface ILoginCommon {
	/**
	 * Message.what codes set by LoginErrorCode.getErrorMessage; SHOW_GENERAL_ERROR_DIALOG shares
	 * the value 4 with Login.SHOW_ERROR_DIALOG.
	 */
	public int SHOW_ERROR_DIALOG = 1;
	public int USER_LOCKED = 8;
	public int SHOW_TOO_MANY_TICKETS = 7;
	public int SHOW_INTERNET_ERROR_DIALOG = 5;
	public int SHOW_GENERAL_ERROR_DIALOG = 4;
	public int SHOW_PHARMACY_ERROR_DIALOG = 9;
	public int SHOW_SNAPFISH_ERROR_DIALOG = 10;

	public LoginUserPersistenceExtended getStoredWagLoginUserinfo(Application application);

	public void saveWagLoginUserInfo(Application application, LoginUserPersistenceExtended loginUserInfo);

	public void showErrorAlert(final Activity activityObj, Message message, DialogInterface.OnClickListener okClick);

	public void trackOmnitureForSuccessAutoLogin(Application application);

	public void trackOmnitureForUnSuccessAutoLogin(Application application);
}
