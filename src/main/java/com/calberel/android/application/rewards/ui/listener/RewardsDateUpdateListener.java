/*
 * Callback that receives a date chosen or updated by the caller.
 */
package com.calberel.android.application.rewards.ui.listener;

import java.util.Date;

public interface RewardsDateUpdateListener {
	void updateDate(Date date);
}
