/*
 * Callbacks for each choice in the rewards options dialog, including cancel.
 */
package com.calberel.android.application.rewards.ui.listener;

public interface RewardsOptionsCallbackListener {
	void onDialogCancel();
	void onClickedCreateAccount();
	void onClickedSignIn();
	void onClickedViewOrCancel();
}
