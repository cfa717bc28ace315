/*
 * Supplies an explicit intent aimed at RewardsDHCRegisterActivty, with no extras; callers add any
 * data the screen needs.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.content.Context;
import android.content.Intent;

import com.calberel.android.application.rewards.ui.activity.impl.RewardsDHCRegisterActivty;

public class RewardsDHCRegisterActivtyHelper {

	public static Intent getLaunchIntent(Context context) {
		final Intent intent = new Intent();
		intent.setClass(context, RewardsDHCRegisterActivty.class);
		return intent;
	}
}
