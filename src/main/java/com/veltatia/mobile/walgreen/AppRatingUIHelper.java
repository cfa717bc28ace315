/*
 * Marks the rating dialog as showing, then hands CommonAlert a click listener and three button
 * ids. The listener clears that mark and records the answer in AppRatingManager.
 */
package com.veltatia.mobile.walgreen;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calberel.android.AppRatingManager;
import com.veltatia.mobile.walgreen.app.util.Common;

/**
 * Shows the app-rating prompt and keeps its answer in AppRatingManager: rate opens the store page
 * of this app, remind-me-later defers the prompt, no-thanks stops it.
 */
public class AppRatingUIHelper {

	/**
	 * The ids are passed to showAppRatingAlert and compared with which in onClick, so they must
	 * match what the alert reports.
	 */
	private static final int RATE_CALBEREL = 1;
	private static final int REMIND_ME_LATER = 2;
	private static final int NO_THANKS = 3;

	public static void showAppRatingAlertDialog(final Context context, final Application application) {
		final AppRatingManager manager = AppRatingManager.getInstance();
		// Stays true until any button is pressed.
		manager.setRatingDialogShowing(true);
		CommonAlert.showAppRatingAlert(context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				manager.setRatingDialogShowing(false);
				if (which == RATE_CALBEREL) {
					// The prompt is recorded as answered before the store opens, so a failed
					// launch doesn't bring it back.
					manager.dialogShown(application);
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					} catch (ActivityNotFoundException e) {
						Common.printStackTrace(e, "AppRatingUIHelper");
					}
				} else if (which == REMIND_ME_LATER) {
					manager.remindMeLater(application);
				} else {
					manager.doNotShowAppRatingDialog(application);
				}
			}
		}, RATE_CALBEREL, REMIND_ME_LATER, NO_THANKS);
	}
}
