/*
 * Callback for a rewards request: success with the parsed reply, failure with a code and message,
 * or cancellation.
 */
package com.calberel.android.application.rewards.ui;

public interface RewardsUIListener<R> {
	void onSuccess(R response);

	void onFailure(int errorCode, String errorMessage);

	void onCancel();
}
