/*
 * Checks a rewards card number typed on the manual entry screen and picks the next step. An empty
 * number or one that is not exactly 13 characters long gets a validation alert, and the alert's
 * button tells the invalid-card listener. A number that passes is handed on through
 * RewardsActivateManager: signed-in users go to pharmacy info or rewards verification, and others
 * are shown the manual entry options.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.listener.RewardsInvalidCardListener;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.connector.R;

public class RewardsManualEntryManager {

	public static void doActionForGoButton(final Activity activity, final RewardsOptionsCallbackListener callbackListener,
			final String rewardsCardNumber, final RewardsInvalidCardListener rewardsInvalidCardListener) {

		// Shared by both validation alerts. The invalid-card listener may be null, and then
		// dismissing the alert does nothing more.
		DialogInterface.OnClickListener buttonOnClickListner = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (rewardsInvalidCardListener != null) {
					rewardsInvalidCardListener.onInvalidCard();
				}
			}
		};

		if (TextUtils.isEmpty(rewardsCardNumber)) {

			RewardsAlertUtils.showValidationAlert(activity, 
					activity.getResources().getString(R.string.alert_loyalty_manual_entry_title), 
					activity.getResources().getString(R.string.alert_loyalty_manual_entry_msg), 
					buttonOnClickListner);

		} else if(rewardsCardNumber.length()!=13) {

			RewardsAlertUtils.showValidationAlert(activity, 
					activity.getResources().getString(R.string.alert_manual_entry_13digits_val_title), 
					activity.getResources().getString(R.string.alert_manual_entry_13digits_val_msg), 
					buttonOnClickListner);
		}else {

			AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();

			if(authenticatedUser!=null && authenticatedUser.isAuthenticated()){
				// The number is put in this static field before either launch, so the next screen
				// can read it from there instead of from an extra.
				RewardsActivateManager.rewardsCardNumber = rewardsCardNumber;
				if(authenticatedUser.hasLoyaltyRequiredInfo()){
					RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, "rewards_manual_entry");
				}else{
					RewardsActivateManager.callVerifyRewardsInfo(activity, "rewards_manual_entry", null);
				}
			}else{
				RewardsActivateManager.showManualEntryOptions(activity, callbackListener);
			}
		}
	}
}
