/*
 * Handles the text produced by scanning a rewards card barcode. activityScanResult accepts only
 * data that starts with "LYL" and has the full card length, takes the card number after the prefix
 * and sends an authenticated user on into the activation flow. Any other data reports an Omniture
 * scan error and shows an error dialog. addFullCardDetails splits the same barcode into type
 * indicator, version and iin fields by fixed positions and stores them with the card number.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsBarCodeGeneratorConstants;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsScannerActivityConstants;
import com.calberel.connector.R;

public class RewardsScannerManager {

	public static void addFullCardDetails(Activity context, String rewardsCardNumber, String data) {
		String typeIndicator = data.substring(RewardsScannerActivityConstants.BARCODESTARTPOS, RewardsScannerActivityConstants.BARCODEVERSIONSTARTPOS);
		String version = data.substring(RewardsScannerActivityConstants.BARCODEVERSIONSTARTPOS, RewardsScannerActivityConstants.BARCODEVERSIONENDPOS);
		// The iin field ends where activityScanResult starts the card number, so both methods rely
		// on the same position constant; data shorter than these positions makes substring throw.
		String iin = data.substring(RewardsScannerActivityConstants.REWARDSIINSTARTPOS, RewardsBarCodeGeneratorConstants.REWARDS_START_POSITION);
		RewardsBarcodeGeneratorManager.addRewardsCardDetails(context.getApplication(),
				null, typeIndicator, version, iin, rewardsCardNumber);
	}

	public static String activityScanResult(Activity context, String data,
			RewardsOptionsCallbackListener rewardsOptionsListener, DialogInterface.OnClickListener buttonOnclick) {
		String rewardsCardNumber = "";
		if(TextUtils.isEmpty(data)){
			Common.updateOmniture(R.string.omnitureScanCardError, null, null, null, null,context.getApplication());
			DialogUtils.showScannerErrorDialog(context,R.string.rewards_alert_scan_error_title,R.string.rewards_alert_rewards_scan_error_msg, buttonOnclick);
		}else{		
			if (data.startsWith("LYL") && data.length() == RewardsBarCodeGeneratorConstants.REWARDS_FULL_CARD_LENGTH) {
				// The card number follows the 13-character barcode prefix
				rewardsCardNumber = data.substring(RewardsBarCodeGeneratorConstants.REWARDS_START_POSITION);
				AuthenticatedUser authenticateUser = AuthenticatedUser.getInstance();
				if (authenticateUser.isAuthenticated()) {
					// Stored in a static field of RewardsActivateManager before either launch
					// call.
					RewardsActivateManager.rewardsCardNumber = rewardsCardNumber;
					if (authenticateUser.hasLoyaltyRequiredInfo()) {
						RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(context, "rewards_scanner");
					} else {
						RewardsActivateManager.callVerifyRewardsInfo(context, "rewards_scanner", null);
					}
					// Only the authenticated path closes the scanner; an unauthenticated user
					// stays on it while the options are shown.
					context.finish();
				} else {
					RewardsActivateManager.showScannerOptions(context, rewardsOptionsListener);
				}
			} else {
				DialogUtils.showScannerErrorDialog(context,R.string.rewards_alert_invalid_barcode,R.string.rewards_alert_rewards_scan_error_msg, buttonOnclick);
				Common.updateOmniture(R.string.omnitureScanCardError, null, null, null, null,context.getApplication());
			}
		}
		// Empty unless the barcode was accepted; the card number is still returned when the user
		// is not signed in.
		return rewardsCardNumber;

	}

}
