package com.calberel.android.application.login.ui.listener;

import com.calberel.android.application.login.exception.WagLoginException;

public interface WagLoginServiceCallback<RESULT>
{

	/**
	 * Called when service has successfully completed.
	 * @param result The successful result of the task.
	 */
	void onSuccess(RESULT result);

	/**
	 * Called when the task is cancelled.
	 */
	void onCancel();

	/**
	 * Called when there is an error in task.
	 * @param e Exception parameter.
	 */
	void onError(WagLoginException e);

	/**
	 * Called when an automatic login begins, separately from the success, cancel and error
	 * outcomes.
	 */
	void onAutoLoginStart();

}
