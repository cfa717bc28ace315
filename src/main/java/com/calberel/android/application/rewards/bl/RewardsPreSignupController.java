/*
 * Keeps one shared copy of the pre-signup state from the last rewards status response: whether
 * pre-signup is on and the days until go-live. instance() creates it lazily under a lock and swaps
 * in the given Application on every call. When the stored response is null, the flag falls back to
 * shared preferences. Its showNextScreen only starts the intent.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;

public class RewardsPreSignupController {

private static RewardsPreSignupController rewardsPreSignupController;
private RewardsStatusResponse rewardsStatusResponse;
private boolean isPresignup;
private String daysToGoLive;
private Application context;

private RewardsPreSignupController() {
}

public synchronized static RewardsPreSignupController instance(Application appContext) {

if (rewardsPreSignupController == null) {
rewardsPreSignupController = new RewardsPreSignupController();
}
// Each call replaces the stored context, so the shared-preferences fallback reads through the
// Application from the latest call.
rewardsPreSignupController.context = appContext;
return rewardsPreSignupController;
}

public void setWagLytPresignupResponse(RewardsStatusResponse rewardsPresignupResponse) {
this.rewardsStatusResponse = rewardsPresignupResponse;
parsePresignupResponse();
}

public boolean isPreSignUpPeriod() {
return isPresignup;
}

public String getDaysToGoLive() {
return daysToGoLive;
}

public boolean startPreSignupNavigation() {
	return false;
}

/**
 * Empty input gives false; other text is true only if Boolean.valueOf accepts it, e.g. "TRUE"
 * gives true and "yes" gives false.
 */
public void setPreSignup(String presignup) {
isPresignup = TextUtils.isEmpty(presignup) ? Boolean.FALSE : Boolean
.valueOf(presignup);

}

public void showNextScreen(Context con, Intent i) {

		con.startActivity(i);
}

	private void parsePresignupResponse() {

		if (rewardsStatusResponse != null) {

			// A missing value counts as false, the same rule as setPreSignup.
			isPresignup = rewardsStatusResponse.getPreSignUp() == null ? Boolean.FALSE
					: Boolean.valueOf(rewardsStatusResponse.getPreSignUp());
			daysToGoLive = rewardsStatusResponse.getDaysToGoLive();
		} else {
			// With no response, the flag comes from shared preferences and days-to-go-live is
			// cleared to null.
			isPresignup = RewardsSharedPreferenceManager.getPresignUp(context);
			daysToGoLive = null;

		}

	}
}
