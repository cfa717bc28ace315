package com.calberel.android.application.killswitch.ui.listener;

import com.calberel.android.application.killswitch.exception.AppUpgradeException;

/**
 * RESULT is the success payload type; failures always arrive as AppUpgradeException.
 */
public interface AppUpgradeRequestHandler<RESULT> {

	/**
	 * Call this function with the callback data.
	 * 
	 * @param result
	 *            the result
	 */
	void onSuccess(RESULT result);

	/**
	 * Call this function with the callback data.
	 * 
	 * @param exception
	 *            the exception
	 */
	void onFailure(AppUpgradeException exception);

	/**
	 * Carries no data; a separate outcome from both success and failure.
	 */
	void onCancel();

}
