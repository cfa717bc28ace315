/*
 * Attaches a rewards card to a registered member and, when the service accepts it, moves the user
 * to a congratulations screen. doAttachRewards checks connectivity, opens a loading dialog, builds
 * the attach request from the member id and app version, and passes it to rewardsAttachCard, which
 * sends it and handles the answer. On success, card details from the logged-in user's login
 * response are saved before showCongratsScreen launches the next screen. The dialog opened in
 * doAttachRewards is dismissed on every later path, whether the request is never built or the
 * listener reports success, failure or cancel.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.CommonAlert;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.DialogUtils;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.platform.network.request.RewardsAttachRewardRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsAttachRewardResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsCongratulationsActivityHelper;

import java.security.SignatureException;

public class RewardsUserMatchFoundManager {

	/**
	 * Labels the stack traces printed when building the attach request throws.
	 */
	private static String TAG = RewardsUserMatchFoundManager.class
			.getSimpleName();

	/**
	 * Call this method to attach the rewards card details
	 * 
	 * @param activity
	 *            - the base Activity context
	 * @param rewardsAttachRewardRequest
	 *            - the request object with request parameters
	 * @param mLoyaltyUserRegInfo
	 *            - Rewards registration information object
	 * @param mobileText 
	 * @param isWalkWithWagMode 
	 */
	public static void rewardsAttachCard(final Activity activity,
			RewardsAttachRewardRequest rewardsAttachRewardRequest,
			final RewardsUserRegistrationInfo mLoyaltyUserRegInfo, final String mobileText, final boolean isWalkWithWagMode) {

		// Each callback dismisses the loading dialog first. The dialog therefore closes even for a
		// null response, which leads to no message and no navigation.
		RewardsUIListener<RewardsAttachRewardResponse> rewardsUIListener = new RewardsUIListener<RewardsAttachRewardResponse>() {

			public void onSuccess(
					RewardsAttachRewardResponse rewardsAttachRewardResponse) {
				DialogUtils.dismissLoadingProgressDialog();
				if (rewardsAttachRewardResponse != null) {

					// The barcode details and member id come from the AuthenticatedUser singleton,
					// whose login response must be present. The save runs before the
					// congratulations screen is launched, so it has already finished when that
					// screen starts.
					if (rewardsAttachRewardResponse.isSuccess()) {

						// save rewards card details.
						BarcodeDetails barcodeDetails = AuthenticatedUser
								.getInstance().getLoginResponse()
								.getBarcodeDetails();
						String loyaltyMemberId = AuthenticatedUser
								.getInstance().getLoginResponse()
								.getLoyaltyMemId();

						RewardsBarcodeGeneratorManager.saveRewardsCardDetails(activity.getApplication(),
								barcodeDetails, loyaltyMemberId,
								RewardsPreSignupController.instance(activity.getApplication()).isPreSignUpPeriod());

						// congratulations screen
						showCongratsScreen(activity, mLoyaltyUserRegInfo, mobileText, isWalkWithWagMode);

					} else {
						// The error code arrives as a string and is parsed to choose the alert. A
						// null or non-numeric code makes Integer.parseInt throw
						// NumberFormatException inside this callback; the dialog is already closed
						// and no alert is shown.
						int errorCode = Integer
								.parseInt(rewardsAttachRewardResponse
										.getErrorCode());
						RewardsAlertUtils.showErrorAlert(activity, errorCode);
					}

				}
			}

			// Transport failures and cancellation only close the dialog; the error code and
			// message are not shown to the user here.
			public void onFailure(int errorCode, String message) {
				DialogUtils.dismissLoadingProgressDialog();
			}

			@Override
			public void onCancel() {
				DialogUtils.dismissLoadingProgressDialog();
			}
		};
		ConnectorRewardsServiceManager.doRewardsAttachReward(activity,
				rewardsAttachRewardRequest, rewardsUIListener);
	}

	/**
	 * Starts the attach reward request for the registered member, or shows
	 * the no-internet alert when offline
	 * 
	 * @param context
	 *            - base activity context
	 */
	public static void doAttachRewards(Activity context,
			RewardsUserRegistrationInfo mLoyaltyUserRegInfo, String mobileText, boolean isWalkWithWagMode) {
		// Both conditions must hold: the internet must be reachable and airplane mode must be off.
		// If either fails, only the no-internet alert appears and no dialog is opened, so nothing
		// needs dismissing.
		boolean isNetwork = (Common.isInternetAvailable(context) && !Common
				.isAirplaneModeOn(context));

		if (isNetwork) {
			DialogUtils
					.showLoadingProgressDialog(
							context,
							context.getString(com.calberel.connector.R.string.loading),
							context.getString(com.calberel.connector.R.string.common_ui_alert_message_pleasewait));

			// From here on the dialog is visible, so each branch below that does not reach
			// rewardsAttachCard dismisses it itself. mLoyaltyUserRegInfo must be non-null for this
			// read.
			String memberId = mLoyaltyUserRegInfo.rewardsMemberId;

			if (memberId != null) {

				// building the attach reward request
				RewardsAttachRewardRequest rewardsAttachRewardRequest = null;
				try {

					// Any exception from building the request is swallowed, with a stack trace
					// printed only when Common.DEBUG is set. If the constructor throws, the
					// request stays null and the check below closes the dialog with no message to
					// the user.
					rewardsAttachRewardRequest = new RewardsAttachRewardRequest(
							Common.getAppVersion(context.getApplication()));

					rewardsAttachRewardRequest.setRewardsMemberId(memberId);

				} catch (SignatureException e) {
					if (Common.DEBUG) {
						Common.printStackTrace(e, TAG);
					}
				} catch (Exception e) {
					if (Common.DEBUG) {
						Common.printStackTrace(e, TAG);
					}
				}

				if (rewardsAttachRewardRequest != null) {

					rewardsAttachCard(context,
							rewardsAttachRewardRequest, mLoyaltyUserRegInfo, mobileText, isWalkWithWagMode);
				} else {
					DialogUtils.dismissLoadingProgressDialog();
				}

			} else {
				DialogUtils.dismissLoadingProgressDialog();
			}
		} else {
			CommonAlert.internetAlertMsg(context);
		}
	}

	/**
	 * show the congrats screen when attach card is successful
	 * 
	 * @param context
	 *            - base activity context
	 * @param rewardsUserRegistrationInfo
	 *            - Rewards registration information object
	 * @param mobileText 
	 * @param isWalkWithWagMode 
	 */
	private static void showCongratsScreen(
			Activity context,
			RewardsUserRegistrationInfo rewardsUserRegistrationInfo, String mobileText, boolean isWalkWithWagMode) {
		// The receiving screen reads these extras by key. The mobile-text key comes from a string
		// resource, while the source marker, registration info and mode flag use literal keys. The
		// registration info goes through putExtra, so its type must be one Intent accepts.
		Intent i = RewardsCongratulationsActivityHelper
				.getLaunchIntent(context);
		i.putExtra(context.getString(com.calberel.connector.R.string.mobile_text), mobileText);
		i.putExtra("activityFrom", "RewardsRegistrationActivity");
		i.putExtra("Loyalty_user_info", rewardsUserRegistrationInfo);
		i.putExtra("WALKWITHWAG", isWalkWithWagMode);
		RewardsController.getInstance().showNextScreen(context, i);
	}
}
