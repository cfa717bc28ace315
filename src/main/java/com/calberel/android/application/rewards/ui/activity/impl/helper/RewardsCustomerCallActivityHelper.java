/*
 * Builds the launch intent for the rewards customer-call screen, sets up a span on its message
 * text, and handles the back action. Back navigation prefers the activate-now flow when the mode
 * string asks for it. Otherwise it goes to the pre-signup landing during that period, and to the
 * rewards landing at all other times.
 */
package com.calberel.android.application.rewards.ui.activity.impl.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.rewards.bl.RewardsActivateManager;
import com.calberel.android.application.rewards.bl.RewardsPreSignupController;
import com.calberel.android.application.rewards.ui.activity.impl.RewardsCustomerCallActivity;
import com.calberel.connector.R;

public class RewardsCustomerCallActivityHelper {
	
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RewardsCustomerCallActivity.class);
		return intent;
	}
	/**
	 * Places an InternalURLSpan over characters 36 up to 50 (14 characters) of the
	 * rewards_txt_matchfound_msg2 string. Because the offsets are fixed, that string must be at
	 * least 50 characters long, or setSpan throws. LinkMovementMethod is needed for the TextView
	 * to send taps to the span.
	 */
	public static void callCustomercarePhone(final Activity rewardsCustomerCallActivity, TextView text) {                          
		Spannable wordtoSpan = new SpannableString(rewardsCustomerCallActivity.getResources().getString(R.string.rewards_txt_matchfound_msg2));
		wordtoSpan.setSpan(new RewardsConfirmationActivityHelper.InternalURLSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}), 36, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setClickable(true);
		text.setText(wordtoSpan);
	}
	/**
	 * Handles back navigation from the customer-call screen. The test uses contains rather than
	 * equals, so a mode such as "from_activate_now" also selects the activate flow. A null
	 * fromActivityMode skips that test and falls through to the pre-signup check.
	 */
	public static void backNavigation(final Activity rewardsCustomerCallActivity, String fromActivityMode){
		if(null!=fromActivityMode && fromActivityMode.contains("activate_now")) {
			RewardsActivateManager.callActivateNowFormback(rewardsCustomerCallActivity);
		} else if (RewardsPreSignupController.instance(rewardsCustomerCallActivity
				.getApplication()).isPreSignUpPeriod())
		{
			RewardsCommon.goToPreSignupLanding(rewardsCustomerCallActivity);
		} else {
			RewardsCommon.goToRewardsLanding(rewardsCustomerCallActivity);
		}
	}
}
