/*
 * Sends the user back from a web screen to the scanner screen that opened it. goBack reads the
 * extras on each call: a "scanFrom" of 1 reopens the prescription scanner, FROM_MANUAL_ENTRY
 * reopens manual entry, and any other value just closes the screen.
 */
package com.calberel.android.application.scanner.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import com.veltatia.mobile.walgreen.app.util.Constants;
import com.veltatia.mobile.walgreen.app.util.LaunchIntentManager;
import com.calberel.android.application.cordova.ui.activity.impl.CommonWebActivity;

public class ScannerWebActivity extends CommonWebActivity{

	private int scanWhere;
	private int scanMode;
	private String origin;
	private boolean isFromHome = false;
	private String scannerTitle;

	@Override
	public void goBack() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			scanWhere = bundle.getInt("scanFrom");
			scanMode = bundle.getInt("From");
			origin = bundle.getString("Origin");
			scannerTitle = bundle.getString("Screen");
			// isFromHome stays false unless the extra is present.
			if(bundle.containsKey("isFromHome")) {
				isFromHome = bundle.getBoolean("isFromHome");
			}
		}
		if (scanWhere == 1) {
			scanWhere = 0;
			Intent launchIntent = LaunchIntentManager.getRxScanLaunchIntent(this, new Intent());
			// If no activity can handle the intent, nothing is started and this screen stays open.
			if (LaunchIntentManager.isActivityAvailable(this, launchIntent)) {
				launchIntent.putExtra("From", scanMode);
				launchIntent.putExtra("Screen", scannerTitle);
				launchIntent.putExtra("isFromHome", isFromHome);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing scanner
				// instance instead of stacking a new one.
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
				finish();
			}
		} else if (scanWhere == Constants.FROM_MANUAL_ENTRY) {
			scanWhere = 0;
			Intent launchIntent = LaunchIntentManager.getScannerRxManualEntryIntent(this, new Intent());
			if (LaunchIntentManager.isActivityAvailable(this, launchIntent)) {
				launchIntent.putExtra("From", scanMode);
				launchIntent.putExtra("Origin", origin);
				launchIntent.putExtra("Screen", scannerTitle);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
				finish();
			}
		} else {
			finish();
		}
	}
}
