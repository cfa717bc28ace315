package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.content.Context;
import android.content.Intent;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsTermAndConditionInfoActivity;

/**
 * Helper class for {@link RewardsTermAndConditionInfoActivity}. 
 * Assists in launching of activity
 * 
 */
public class RewardsTermAndConditionInfoActivityHelper {
	
	/**
	 * Returns the {@link Intent} instance to launch the activity
	 * 
	 * @param context
	 * @return intent
	 */
	public static Intent getLaunchIntent(Context context) {
		// Explicit intent for RewardsTermAndConditionInfoActivity with no extras and no flags; the
		// caller decides how to start it.
		Intent intent = new Intent();
		intent.setClass(context, RewardsTermAndConditionInfoActivity.class);
		return intent;
	}
}
