/*
 * Builds the explicit intent for the rewards registration screen with FLAG_ACTIVITY_CLEAR_TOP. An
 * instance already in the task has the activities above it closed instead of a copy being stacked
 * on top.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.content.Context;
import android.content.Intent;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsRegistrationActivity;

public class RewardsRegistrationActivityHelper {
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsRegistrationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
