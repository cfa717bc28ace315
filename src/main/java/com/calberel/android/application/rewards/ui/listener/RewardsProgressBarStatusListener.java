/*
 * Callbacks marking when a progress bar starts and when it ends.
 */
package com.calberel.android.application.rewards.ui.listener;

public interface RewardsProgressBarStatusListener {
	public void onProgressBarStarts();
	public void onProgressBarEnds();
}
