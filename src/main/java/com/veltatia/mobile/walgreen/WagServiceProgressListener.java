/*
 * Callback receiving numeric progress states for service calls, auto-login and dialog changes,
 * plus auto-login errors as Messages.
 */
package com.veltatia.mobile.walgreen;

import android.os.Message;

public interface WagServiceProgressListener
{
	int SERVICE_INPROGRESS = 111;
	int SERVICE_COMPLETE = 112;
	int AUTO_LOGIN_INPROGRESS = 222;
	int AUTO_LOGIN_COMPLETE = 221;
	int PROGRESS_DIALOG_CHANGE = 333;
	void onProgressState(int state);
	void onAutoLoginError(Message msg);
}
