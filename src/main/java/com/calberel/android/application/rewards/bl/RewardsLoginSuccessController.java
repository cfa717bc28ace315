/*
 * Routes the user to the next rewards screen after a login succeeds, and can also refresh rewards
 * card details from a status call. successAlertMsg first loads the mode, duplicate-email id and
 * registration info from the launch extras into fields. It then branches on the mode and on what
 * the shared AuthenticatedUser already has: a loyalty account, the required pharmacy info, or
 * neither. In the "FROM_HTML_LOGIN" mode it instead calls the rewards status service through a
 * progress dialog. It then saves or removes the stored card and sets the activity result. The
 * fields carry state between these steps, so one instance serves one flow.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltatia.mobile.walgreen.app.model.WalgreenProgressDialog;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.android.application.login.bl.model.AuthenticatedUser;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;
import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.platform.network.request.RewardsStatusRequest;
import com.calberel.android.application.rewards.platform.network.response.RewardsStatusResponse;
import com.calberel.android.application.rewards.ui.RewardsUIListener;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsAlertUtils;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsDHCRegisterActivtyHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPharmacyUserInfoActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsRegistrationActivityHelper;
import com.calberel.connector.R;
import com.calberel.android.application.rewards.ui.activity.impl.constants.RewardsSettingsActivityConstants;


public class RewardsLoginSuccessController {

	/**
	 * Mode from the "MODE" extra, with any "&&" suffix cut off; later branches may add the suffix
	 * back before passing it on as "FROM".
	 */
	private String              mode;
	/**
	 * Value of the "WAG_ID" extra, compared case-insensitively with the login user name to decide
	 * whether saved registration info is forwarded.
	 */
	private String              duplicateMailId;
	private RewardsUserRegistrationInfo rewardsUserRegInfo;
	/**
	 * Holds "&&" once a mode containing it has been read; intializeBundleVariable never resets it
	 * to null.
	 */
	private String              fromMatchFound;
	/**
	 * Set by callToLoyaltyStatus and read by dismissDialog, so the async callbacks can close the
	 * same dialog.
	 */
	private WalgreenProgressDialog progressDialog;

	/**
	 * Each branch tries the same order: an existing loyalty user is validated through
	 * RewardsCommon, a user with the required info goes to the pharmacy user info screen, and
	 * anyone else goes to a registration or verify step. Only the mode decides which screens and
	 * which "FROM" value are used.
	 */
	public void successAlertMsg(final Activity activity, final Bundle extras, final String userName, boolean fromHtml) {
		// Has to run first, because every branch below reads mode, fromMatchFound, duplicateMailId
		// and rewardsUserRegInfo.
		intializeBundleVariable(extras);

		AuthenticatedUser authenticatedUser = AuthenticatedUser.getInstance();
		// The scanner, manual entry, activate-now and LOYALTY modes skip this block and use the
		// RewardsActivateManager paths further down.
		if ((!mode.equalsIgnoreCase("LOYALTY") && (!mode.equalsIgnoreCase("rewards_scanner"))
				&& (!mode.equalsIgnoreCase("rewards_manual_entry")) && (!mode
						.equalsIgnoreCase("activate_now")))) {
			// Only this mode launches through RewardsPreSignupController; the other modes use
			// RewardsController.
			if (mode.equalsIgnoreCase("PRE_LOYALITY_JOIN_NOW")) {
				if (authenticatedUser.isLoyaltyUser()) {
					BarcodeDetails barcodeObj = authenticatedUser.getLoginResponse().getBarcodeDetails();
					String rewardsMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();

					RewardsCommon.validateLoyaltyUser(activity, barcodeObj, rewardsMemberId, false);

				} else if (authenticatedUser.hasLoyaltyRequiredInfo()) {

					Intent launchIntent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity);

					RewardsPreSignupController.instance(activity.getApplication()).showNextScreen(activity, launchIntent);
					activity.finish();

				} else {

					Intent launchIntent = RewardsRegistrationActivityHelper.getLaunchIntent(activity);
					launchIntent.putExtra("FROM",
							activity.getString(R.string.rewards_presignup_join_now));
					if (!TextUtils.isEmpty(duplicateMailId) && !TextUtils.isEmpty(userName)
							&& duplicateMailId.equalsIgnoreCase(userName)) {
						launchIntent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
					}

					RewardsPreSignupController.instance(activity.getApplication()).showNextScreen(activity,
							launchIntent);
					activity.finish();
				}

			} else if (mode.equalsIgnoreCase("LOYALITY_JOIN_NOW")) {
				if (fromMatchFound != null) {
					// Puts the cut suffix back, so "LOYALITY_JOIN_NOW&&" is sent as the "FROM"
					// extra below.
					mode = mode + fromMatchFound;
				}
				if (authenticatedUser.isLoyaltyUser()) {

					BarcodeDetails barcodeObj = authenticatedUser.getLoginResponse().getBarcodeDetails();
					String rewardsMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();

					RewardsCommon.validateLoyaltyUser(activity, barcodeObj, rewardsMemberId, false);

				} else if (authenticatedUser.hasLoyaltyRequiredInfo()) {

					Intent launchIntent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity);
					launchIntent.putExtra("FROM", mode);
					launchIntent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
					RewardsController.getInstance().showNextScreen(activity, launchIntent);
					activity.finish();

				} else {

					Intent launchIntent = RewardsRegistrationActivityHelper.getLaunchIntent(activity);
					launchIntent.putExtra("FROM", mode);
					if (!TextUtils.isEmpty(duplicateMailId) && !TextUtils.isEmpty(userName)
							&& duplicateMailId.equalsIgnoreCase(userName)) {
						launchIntent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
					}
					RewardsController.getInstance().showNextScreen(activity, launchIntent);
					activity.finish();
				}
			} else if (mode.equalsIgnoreCase("LOYALITY_DONT_HAVE_CARD")) {
				if (authenticatedUser.isLoyaltyUser()) {
					BarcodeDetails barcodeObj = authenticatedUser.getLoginResponse().getBarcodeDetails();
					String rewardsMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();

					RewardsCommon.validateLoyaltyUser(activity, barcodeObj, rewardsMemberId, false);
				} else if (authenticatedUser.hasLoyaltyRequiredInfo()) {

					Intent launchIntent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity);
					launchIntent.putExtra("FROM", mode);
					launchIntent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
					RewardsController.getInstance().showNextScreen(activity, launchIntent);
					activity.finish();

				} else {

					// The DHC register screen is launched with no "FROM" extra.
					Intent launchIntent = RewardsDHCRegisterActivtyHelper.getLaunchIntent(activity);
					if (!TextUtils.isEmpty(duplicateMailId) && !TextUtils.isEmpty(userName)
							&& duplicateMailId.equalsIgnoreCase(userName)) {
						launchIntent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
					}
					RewardsController.getInstance().showNextScreen(activity, launchIntent);
					activity.finish();
				}
			} else if (mode.equalsIgnoreCase("LOYALITY_LOGIN")) {
				if (authenticatedUser.isLoyaltyUser()) {
					BarcodeDetails barcodeObj = authenticatedUser.getLoginResponse().getBarcodeDetails();
					String loyaltyMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();
					RewardsCommon.validateLoyaltyUser(activity, barcodeObj, loyaltyMemberId, false);

				} else {
					if (AuthenticatedUser.getInstance().hasLoyaltyRequiredInfo()) {
						Intent intent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity);
						intent.putExtra("FROM", "LOYALITY_JOIN_NOW");
						RewardsController.getInstance().showNextScreen(activity, intent);
					} else {
						Intent launchMainIntent = RewardsRegistrationActivityHelper.getLaunchIntent(activity);
						launchMainIntent.putExtra("FROM", "LOYALITY_JOIN_NOW");
						RewardsController.getInstance().showNextScreen(activity, launchMainIntent);
					}
					activity.finish();	
				}
			} else if (mode.equalsIgnoreCase("FROM_HTML_LOGIN")) {
				// The service answers asynchronously, so the activity is not finished here;
				// updateBarcodeDetails or an alert finishes it later.
				callToLoyaltyStatus(activity);

			} else if (mode.equalsIgnoreCase("WALKWITHWAG")) {
				if (authenticatedUser != null && authenticatedUser.isLoyaltyUser()) {
					callWalkwithWagHtml(activity);
				} else if (authenticatedUser != null && authenticatedUser.hasLoyaltyRequiredInfo()) {

					callLoyaltyPharmFlow(activity);
				} else {
					callLoyaltyLightRegFlow(activity, userName);
				}
			} else {
				// A mode that matches no branch just closes the activity.
				activity.finish();
			}
		} else if (fromMatchFound != null) {
			// Example: an extra "rewards_scanner&&X" gives mode "rewards_scanner" in
			// intializeBundleVariable, and here it becomes "rewards_scanner&&".
			mode = mode + fromMatchFound;
			if (authenticatedUser.isLoyaltyUser()) {
				BarcodeDetails barcodeObj = authenticatedUser.getLoginResponse().getBarcodeDetails();
				String rewardsMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();
				RewardsCommon.validateLoyaltyUser(activity, barcodeObj, rewardsMemberId, false);

			} else if (authenticatedUser.hasLoyaltyRequiredInfo()) {
				RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, mode);
				activity.finish();
			} else {
				if (!TextUtils.isEmpty(duplicateMailId) && !TextUtils.isEmpty(userName)
						&& duplicateMailId.equalsIgnoreCase(userName)) {
					RewardsActivateManager.callVerifyRewardsInfo(activity, mode, rewardsUserRegInfo);
				} else {
					RewardsActivateManager.callVerifyRewardsInfo(activity, mode, null);
				}
				activity.finish();
			}
		} else if (authenticatedUser.isLoyaltyUser()) {
			BarcodeDetails barcodeObj = authenticatedUser.getLoginResponse().getBarcodeDetails();
			String rewardsMemberId = authenticatedUser.getLoginResponse().getLoyaltyMemId();

			RewardsCommon.validateLoyaltyUser(activity, barcodeObj, rewardsMemberId, false);

		} else if (authenticatedUser.hasLoyaltyRequiredInfo()) {
			RewardsActivateManager.launchRewardsPharmacyUserInfoActivity(activity, mode);
			activity.finish();
		} else {
			if (!TextUtils.isEmpty(duplicateMailId) && !TextUtils.isEmpty(userName)
					&& duplicateMailId.equalsIgnoreCase(userName)) {
				RewardsActivateManager.callVerifyRewardsInfo(activity, mode, rewardsUserRegInfo);
			} else {
				RewardsActivateManager.callVerifyRewardsInfo(activity, mode, null);
			}

			activity.finish();
		}
	}

	/**
	 * Pharmacy info path for WALKWITHWAG, flagged with the "WALKWITHWAG" boolean extra so the next
	 * screen can tell the source.
	 */
	private void callLoyaltyPharmFlow(Activity activity) {
		Intent intent = RewardsPharmacyUserInfoActivityHelper.getLaunchIntent(activity);
		intent.putExtra("FROM", "LOYALITY_JOIN_NOW");
		intent.putExtra("WALKWITHWAG", true);
		RewardsController.getInstance().showNextScreen(activity, intent);
		activity.finish();
	}

	/**
	 * Opens the steps HTML screen, built from an empty intent, for a user who already has loyalty.
	 */
	private void callWalkwithWagHtml(Activity activity) {
		activity.startActivity(LaunchIntentManager.getStepsHtmlLaunchIntent(activity, new Intent()));
		activity.finish();
	}

	/**
	 * Registration path for WALKWITHWAG; it uses the same duplicate-email check as successAlertMsg
	 * before attaching saved registration info.
	 */
	private void callLoyaltyLightRegFlow(Activity activity, String userName) {
		Intent launchMainIntent = RewardsRegistrationActivityHelper.getLaunchIntent(activity);
		launchMainIntent.putExtra("FROM", "LOYALITY_JOIN_NOW");
		launchMainIntent.putExtra("WALKWITHWAG", true);
		if (!TextUtils.isEmpty(duplicateMailId) && !TextUtils.isEmpty(userName)
				&& duplicateMailId.equalsIgnoreCase(userName)) {
			launchMainIntent.putExtra("REWARDS_REG_USER_INFO", rewardsUserRegInfo);
		}
		// Started straight from the activity, unlike the other paths, which go through a
		// controller's showNextScreen.
		activity.startActivity(launchMainIntent);
		activity.finish();
	}

	/**
	 * Loads the fields from the extras. Keys that are absent leave the earlier field values as
	 * they were.
	 */
	private void intializeBundleVariable(Bundle extras) {
		String modeTemp = null;
		if (extras != null) {
			modeTemp = extras.getString("MODE");
			if (extras.containsKey("REWARDS_REG_USER_INFO")) {
				rewardsUserRegInfo = extras.getParcelable("REWARDS_REG_USER_INFO");
			}

			if (extras.containsKey("WAG_ID")) {
				duplicateMailId = extras.getString("WAG_ID");
			}
		}
		// With no "MODE" extra, mode keeps any value from an earlier call.
		if (modeTemp != null) {
			mode = modeTemp;
			// Keeps only the text before the first "&&", e.g. "LOYALITY_JOIN_NOW&&abc" becomes
			// "LOYALITY_JOIN_NOW" and fromMatchFound becomes "&&".
			if (mode.contains("&&")) {
				mode = mode.substring(0, mode
						.indexOf("&&"));
				fromMatchFound = "&&";
			}
		}
	}


	/**
	 * Shows a non-cancelable progress dialog, then requests rewards status tagged with the app
	 * version. The listener closes the dialog on every outcome before doing anything else.
	 */
	private void callToLoyaltyStatus(final Activity activity) {

		try {
			String infoTitle = activity.getString(R.string.droid_gapfragment_string_property_loading);
			String infoMessage = activity.getString(R.string.pleasewait);
			progressDialog = new WalgreenProgressDialog(activity, infoTitle, infoMessage,
					false, false);
			progressDialog.show();

			RewardsStatusRequest rewardsStatusRequest = new RewardsStatusRequest(Common.getAppVersion(activity
					.getApplication()));

			RewardsUIListener<RewardsStatusResponse> rewardsUIListener = new RewardsUIListener<RewardsStatusResponse>() {

				@Override
				public void onSuccess(RewardsStatusResponse response) {
					dismissDialog();
					if (response == null) {
						RewardsAlertUtils.showServiceUnavailableAlert(activity,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();

									}
								});

					} else {
						// The response is stored before the success check, so the controller's
						// pre-signup flag and days-to-go-live come from this response even when it
						// reports an error.
						RewardsPreSignupController.instance(activity.getApplication())
								.setWagLytPresignupResponse(response);
						if (!response.isSuccess()) {
							// The error code string is parsed as an integer to look up the kill
							// switch. That alert finishes the activity when dismissed.
							if (RewardsController.isKillSwitchEnabled(Integer.valueOf(response
									.getErrorCode()))) {
								RewardsAlertUtils.showKillSwitchAlert(activity,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												activity.finish();

											}
										});
							} else {
								// An error that is not a kill switch is handled like a success, so
								// the card details are still checked.
								updateBarcodeDetails(response, activity);
							}
						} else {

							updateBarcodeDetails(response, activity);
						}

					}


				}
				@Override
				public void onFailure(int errorCode, String errorMsg) {
					dismissDialog();

					RewardsAlertUtils.showServiceUnavailableAlert(activity,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();

								}
							});

				}

				@Override
				public void onCancel() {
					// A cancel only closes the dialog; no alert is shown and the activity stays
					// open.
					dismissDialog();

				}

			};

			ConnectorRewardsServiceManager.doRewardsStatus(activity, rewardsStatusRequest, rewardsUIListener);

		} catch (Exception e) {
			dismissDialog();
			RewardsAlertUtils.showServiceUnavailableAlert(activity,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

						}
					});
		}
	}

	private void dismissDialog() {
		// The isShowing check lets every callback call this without failing when the dialog is
		// already gone or was never created.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Result rules: an empty member id clears the stored card and returns REQ_CODE_INVALID_USER. A
	 * barcode plus required info saves the card and returns REQ_CODE_SUCCESS. Otherwise success
	 * needs a stored member id that matches the new one ignoring case; a missing or different id
	 * shows the card-unavailable alert.
	 */
	private void updateBarcodeDetails(RewardsStatusResponse response, final Activity activity)
			throws Resources.NotFoundException {

		BarcodeDetails barcodeDetails = response.getBarCodeDetails();
		String newLoyaltyMemberId = response.getRewardsMemberId();
		if(TextUtils.isEmpty(newLoyaltyMemberId)) {
			RewardsBarcodeGeneratorManager.removeStoredRewardsCard(activity
					.getApplication());
			activity.setResult(RewardsSettingsActivityConstants.REQ_CODE_INVALID_USER);
			activity.finish();
		} else { 

			// The login response always takes the new barcode details, even when they are null and
			// nothing is saved.
			AuthenticatedUser.getInstance().getLoginResponse().setBarcodeDetails(barcodeDetails);
			if (barcodeDetails != null
					&& AuthenticatedUser.getInstance().hasLoyaltyRequiredInfo()) {
				// Store the rewards card details
				RewardsBarcodeGeneratorManager.saveRewardsCardDetails(
						activity.getApplication(), barcodeDetails,
						newLoyaltyMemberId,
						RewardsPreSignupController.instance(activity.getApplication())
						.isPreSignUpPeriod());
				activity.setResult(RewardsSettingsActivityConstants.REQ_CODE_SUCCESS);
				activity.finish();
			} else { 
				String oldLoyaltyMemberId = RewardsBarcodeGeneratorManager
						.getRewardsMemberId(activity.getApplication());
				// No stored member id means no card to fall back on, so the alert closes the
				// activity when OK is pressed, without setting a result.
				if(oldLoyaltyMemberId == null){ 
						RewardsAlertUtils.showAlert(
								activity,
								activity.getResources().getString(R.string.alert_loyalty_reward_card_unavailable_title),
								activity.getResources().getString(R.string.alert_loyalty_reward_card_unavailable_msg),
								activity.getResources().getString(R.string.common_ui_button_OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										activity.finish();
									}
								}, null, null);
				} else {
					// Example: new id "ABC123" and stored id "abc123" match, so the result is
					// success without saving anything new.
					if (newLoyaltyMemberId.equalsIgnoreCase(oldLoyaltyMemberId)) {
						activity.setResult(RewardsSettingsActivityConstants.REQ_CODE_SUCCESS);
						activity.finish();
					} else {
						RewardsAlertUtils.showAlert(
								activity,
								activity.getResources().getString(R.string.alert_loyalty_reward_card_unavailable_title),
								activity.getResources().getString(R.string.alert_loyalty_reward_card_unavailable_msg),
								activity.getResources().getString(R.string.common_ui_button_OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										activity.finish();
									}
								}, null, null);
					}
				}
			}
		}
	} 

}
