/*
 * Waits three seconds on whatever thread runs it, then tells the UI messenger to dismiss its
 * dialog and opens RxDummyScanResultActivity. The scanned contents, scan mode, title and home flag
 * from the constructor go along as extras. The activity is touched only after the sleep ends.
 */
package com.calberel.android.application.scanner.task;

import android.app.Activity;
import android.content.Intent;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.pharmacy.ui.IUIMessenger;
import com.calberel.android.application.scanner.ui.activity.impl.RxDummyScanResultActivity;
import com.calberel.android.application.scanner.ui.activity.impl.constants.RxScanActivityConstants;

public class RxScanDummyActivityThread implements Runnable {
	private String TAG = RxScanDummyActivityThread.class.getSimpleName();
	private Activity activityContext;
	private int scanMode;
	private IUIMessenger handler;
	private String contents;
	private boolean isFromHome;
	private String scannerTitle;

	public RxScanDummyActivityThread(Activity activityContext,
			IUIMessenger handler, String contents, int scanMode, String scannerTitle ,boolean isFromHome) {
		this.activityContext = activityContext;
		this.handler = handler;
		this.contents = contents;
		this.scanMode = scanMode;
		this.scannerTitle = scannerTitle;
		this.isFromHome = isFromHome;
	}

	@Override
	public void run() 
	{
		try
		{
			// If the thread is interrupted here, the rest of the block is skipped, so the dialog
			// is not dismissed and no result screen starts.
			Thread.sleep(3000);
			handler.handleMessage(RxScanActivityConstants.DISMISS_DIALOG, null);
			Intent dummyRxIntent = new Intent(activityContext, RxDummyScanResultActivity.class);
			dummyRxIntent.putExtra("DUMMY_RX", contents);
			dummyRxIntent.putExtra("From", scanMode);
			// "scanWhere" is always 1 on this path, unlike the other extras, which are copied from
			// the constructor.
			dummyRxIntent.putExtra("scanWhere", 1);
			dummyRxIntent.putExtra("Screen", scannerTitle);
			dummyRxIntent.putExtra("isFromHome", isFromHome);
			activityContext.startActivity(dummyRxIntent);
		}
		catch (InterruptedException exception) {
            if (Common.DEBUG) {
                Common.printStackTrace(exception, TAG);
            }
		}
	}
}
