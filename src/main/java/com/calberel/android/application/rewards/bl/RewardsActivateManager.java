/*
 * Shows one sign-in / create-account / cancel dialog for three entry points and starts the rewards
 * screens that follow it. Each show method passes an origin tag to displayOptionsDialog. That
 * method stores the activity, tag, callback and dialog in static fields, and the nested click
 * listener and the back-key handler read them, so only the most recently shown dialog is served.
 * The launch methods build an intent from a screen helper, carry the DIGITALOFFERS and
 * SHOPPINGLIST flags over from the current activity's extras, and hand the intent to
 * RewardsController to show.
 */
package com.calberel.android.application.rewards.bl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calberel.android.application.rewards.model.RewardsUserRegistrationInfo;
import com.calberel.android.application.rewards.ui.activity.impl.dialog.RewardsOptionsDialog;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsAccountActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsDotcomInfoActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsPharmacyUserInfoActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsScannerActivityHelper;
import com.calberel.android.application.rewards.ui.activity.impl.helper.RewardsUserVerificationActivityHelper;
import com.calberel.android.application.rewards.ui.listener.RewardsOptionsCallbackListener;
import com.calberel.connector.R;

public class RewardsActivateManager {

	/** The rewards options dialog */
	private static RewardsOptionsDialog activateNowOptionsDialog;

	/** The rewards options callback listener. */
	private static RewardsOptionsCallbackListener rewardsOptionsCallback;

	/**
	 * Activity that last opened the dialog; the cancel button uses it to reopen the scanner.
	 */
	private static Activity thisactivity;
	/**
	 * Card number last passed to callDotcom, kept in a public static field rather than in the
	 * intent.
	 */
	public static String rewardsCardNumber;
	/**
	 * Origin tag of the last dialog, one of "rewards_scanner", "rewards_manual_entry" or
	 * "activate_now"; once a dialog has been shown it is never null, because all three callers
	 * pass literals.
	 */
	public static String Where;

	/**
	 * Displays the options dialog (sign in / create account / cancel) opened
	 * from the scanner.
	 * 
	 * 
	 * @param rewardCardScan
	 *            : The activity
	 * @param rewardsOptionsCallback
	 *            : The rewards options callback listener.
	 */
	public static void showScannerOptions(Activity rewardCardScan,
			RewardsOptionsCallbackListener rewardsOptionsCallback) {
		displayOptionsDialog(rewardCardScan, rewardsOptionsCallback,
				"rewards_scanner");
	}

	/**
	 * Displays the options dialog (sign in / create account / cancel) opened
	 * from the manual entry.
	 * 
	 * 
	 * @param rewardCardScan
	 *            : The activity
	 * @param rewardsOptionsCallback
	 *            : The rewards options callback listener.
	 */
	public static void showManualEntryOptions(Activity rewardCardScan,
			RewardsOptionsCallbackListener rewardsOptionsCallback) {
		displayOptionsDialog(rewardCardScan, rewardsOptionsCallback,
				"rewards_manual_entry");
	}

	/**
	 * Displays the options dialog (sign in / create account / cancel) opened
	 * from activate now.
	 * 
	 * 
	 * @param rewardCardScan
	 *            : The activity
	 * @param rewardsOptionsCallback
	 *            : The rewards options callback listener.
	 */
	public static void showActivateNowOptions(Activity rewardCardScan,
			RewardsOptionsCallbackListener rewardsOptionsCallback) {
		displayOptionsDialog(rewardCardScan, rewardsOptionsCallback,
				"activate_now");
	}

	/**
	 * Displays the options dialog (sign in / create account / cancel).
	 * 
	 * @param activity
	 *            : The activity
	 * @param rewardsOptionsCallback
	 *            : The rewards options callback listener.
	 * @param fromWhere
	 */
	private static void displayOptionsDialog(final Activity activity,
			RewardsOptionsCallbackListener rewardsOptionsCallback,
			final String fromWhere) {
		// Overwrites the previous dialog's state, so the listener always acts on the newest dialog
		// and callback.
		thisactivity = activity;
		Where = fromWhere;

		RewardsActivateManager.rewardsOptionsCallback = rewardsOptionsCallback;
		// One listener instance serves all three buttons and tells them apart by view id.
		final OnClickListener onClickListener = new OnClickListener();

		activateNowOptionsDialog = new RewardsOptionsDialog(activity,
				R.layout.rewards_cardscan_successful);
		Button activateCard = (Button) activateNowOptionsDialog
				.findViewById(R.id.loyality_cardsuccess_activateCard);
		activateCard.setClickable(true);
		activateCard.setOnClickListener(onClickListener);
		Button lyAccount = (Button) activateNowOptionsDialog
				.findViewById(R.id.loyality_cardsuccess_lAccount);
		lyAccount.setClickable(true);
		lyAccount.setOnClickListener(onClickListener);

		Button view = (Button) activateNowOptionsDialog
				.findViewById(R.id.loyality_cardsuccess_viewcard);

		// Every known origin relabels the third button as Cancel; an unknown tag keeps the
		// layout's own text.
		if (fromWhere != null && fromWhere.equals("rewards_manual_entry")) {
			view.setText(activity.getResources().getString(
					R.string.common_ui_button_Cancel));
		} else if (fromWhere != null && fromWhere.equals("activate_now")) {
			view.setText(activity.getResources().getString(
					R.string.common_ui_button_Cancel));
		} else if (fromWhere != null && fromWhere.equals("rewards_scanner")) {
			view.setText(activity.getResources().getString(
					R.string.common_ui_button_Cancel));
		}

		view.setClickable(true);
		view.setOnClickListener(onClickListener);
		activateNowOptionsDialog.show();
		// Not cancelable, so the dialog does not close by itself on back or an outside touch; back
		// is handled by the key listener below instead.
		activateNowOptionsDialog.setCancelable(false);
		activateNowOptionsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, final int keyCode,
					final KeyEvent event) {
				// Requiring a repeat count of 0 acts once per press and ignores the auto-repeat
				// events of a held key.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					activateNowOptionsDialog.dismiss();

					// Example: from the scanner, back dismisses the dialog, starts the scanner
					// with CLEAR_TOP and finishes the current activity; from activate now it only
					// calls onDialogCancel, and the activity stays.
					if (fromWhere.equals("rewards_scanner")) {
						callScanner(activity);
					}
					// Send a finish for every screen other than activate now
					if (!fromWhere.equals("activate_now")) {
						activity.finish();
					} else {
						RewardsActivateManager.rewardsOptionsCallback
								.onDialogCancel();
					}

					return true;
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {

					// Consumed, so the search key does nothing while the dialog is up.
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Opens the dotcom account info screen for the given card number.
	 * 
	 * @param activity
	 *            The activity
	 */
	public static void callDotcom(final Activity activity, String from,
			String card) {
		// Saved in the public static field; the card number itself is not put into the intent.
		rewardsCardNumber = card;
		final Intent intent = RewardsDotcomInfoActivityHelper
				.getLaunchIntent(activity);
		if (from != null) {
			intent.putExtra("FROM", from);
		}

		// Arriving from digital offers or from the blue bar both map to one DIGITALOFFERS=true
		// extra on the next screen; the null check on extras keeps a launch with no extras from
		// failing.
		if ((activity.getIntent().getExtras() != null && (activity.getIntent()
				.getExtras().containsKey("DIGITALOFFERS") || activity
				.getIntent().getExtras()
				.containsKey("FROM_BLUE_BAR_KEY")))) {
			intent.putExtra("DIGITALOFFERS", true);
		}
		if (activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras()
						.containsKey("SHOPPINGLIST")) {
			intent.putExtra("SHOPPINGLIST", true);
		}
		RewardsController.getInstance().showNextScreen(activity, intent);
	}

	/**
	 * Method to load the view loyalty card page
	 * 
	 * @param activity
	 */
	public static void viewLoyaltyCard(final Activity activity) {

		final Intent intent = RewardsAccountActivityHelper
				.getLaunchIntent(activity);

		RewardsController.getInstance().showNextScreen(activity, intent);
	}

	/**
	 * Same extras forwarding as callDotcom, but opening the pharmacy user info screen; a null from
	 * means no FROM extra is set.
	 */
	public static void launchRewardsPharmacyUserInfoActivity(Activity activity,
			String from) {
		final Intent intent = RewardsPharmacyUserInfoActivityHelper
				.getLaunchIntent(activity);

		if (from != null) {
			intent.putExtra("FROM", from);
		}

		if ((activity.getIntent().getExtras() != null && (activity.getIntent()
				.getExtras().containsKey("DIGITALOFFERS") || activity
				.getIntent().getExtras()
				.containsKey("FROM_BLUE_BAR_KEY")))) {
			intent.putExtra("DIGITALOFFERS", true);
		}
		if (activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras()
						.containsKey("SHOPPINGLIST")) {
			intent.putExtra("SHOPPINGLIST", true);
		}

		RewardsController.getInstance().showNextScreen(activity, intent);
	}

	public static void callVerifyRewardsInfo(Activity activity, String from,
			RewardsUserRegistrationInfo lytUsrInfo) {
		final Intent intent = RewardsUserVerificationActivityHelper
				.getLaunchIntent(activity);

		if (from != null) {
			intent.putExtra("FROM", from);
		}
		
		// Registration info is attached under REWARDS_REG_USER_INFO only when it is given.
		if (lytUsrInfo != null) {
			intent.putExtra("REWARDS_REG_USER_INFO", lytUsrInfo);
		}

		if ((activity.getIntent().getExtras() != null && (activity.getIntent()
				.getExtras().containsKey("DIGITALOFFERS") || activity
				.getIntent().getExtras()
				.containsKey("FROM_BLUE_BAR_KEY")))) {
			intent.putExtra("DIGITALOFFERS", true);
		}
		if (activity.getIntent().getExtras() != null
				&& activity.getIntent().getExtras()
						.containsKey("SHOPPINGLIST")) {
			intent.putExtra("SHOPPINGLIST", true);
		}

		RewardsController.getInstance().showNextScreen(activity, intent);
	}

	public static void callScanner(final Activity activity) {
		Intent intent = RewardsScannerActivityHelper.getLaunchIntent(activity);
		// setFlags replaces any flags the helper set; CLEAR_TOP closes the activities above an
		// existing scanner in the task instead of stacking a new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		RewardsController.getInstance().showNextScreen(activity, intent);
	}

	/**
	 * Method is to redirect to activate now form back
	 * 
	 * @param activity
	 */
	public static void callActivateNowFormback(final Activity activity) {

		final Intent intent = RewardsAccountActivityHelper
				.getLaunchIntent(activity);
		// Same CLEAR_TOP use, returning to the account screen and dropping the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		RewardsController.getInstance().showNextScreen(activity, intent);

	}

	/**
	 * Listener for tracking the click events
	 */
	private static class OnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(final View v) {
			int id = v.getId();

			// For sign-in and create-account, the callback runs before the dialog is dismissed.
			if (id == R.id.loyality_cardsuccess_activateCard) {
				((RewardsOptionsCallbackListener) rewardsOptionsCallback)
						.onClickedSignIn();
				activateNowOptionsDialog.dismiss();
			} else if (id == R.id.loyality_cardsuccess_lAccount) {
				((RewardsOptionsCallbackListener) rewardsOptionsCallback)
						.onClickedCreateAccount();
				activateNowOptionsDialog.dismiss();
			} else if (id == R.id.loyality_cardsuccess_viewcard) {
				// Cancel dismisses the dialog; for the scanner origin it also reopens the scanner
				// on the stored activity, without finishing that activity.
				activateNowOptionsDialog.dismiss();

				if (Where.equals("rewards_scanner")) {
					callScanner(thisactivity);
				}
			}
		}
	}

}
