package com.veltatia.mobile.walgreen.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

public class CustomProgressBar extends Thread {

	private Context mContext;
	private ProgressDialog mDialog;
	private String mTitle;
	private String mMessage;
	private Looper mLooper;
	private boolean mStopped;

	public CustomProgressBar(Context ctx, ProgressDialog pDlg, String title,
			String message) {
		this.mContext = ctx;
		this.mDialog = pDlg;
		this.mTitle = title;
		this.mMessage = message;
	}

	public void run() {
		// A Looper must be prepared before ProgressDialog.show on this thread. loop() then blocks
		// and keeps the thread serving the dialog until stopProgress quits it.
		Looper.prepare();
		mLooper = Looper.myLooper();

		// Under the lock, so a stopProgress either waits for the dialog or comes first and leaves
		// nothing to show.
		synchronized (this) {
			if (mStopped) {
				return;
			}
			mDialog = ProgressDialog.show(mContext, mTitle, mMessage, false, false);
		}

		Looper.loop();
	}

	/**
	 * Dismisses the dialog and lets the thread end; called before the dialog shows, it keeps it
	 * from showing. Once the dialog is dismissed and cleared, further calls do nothing.
	 */
	public synchronized void stopProgress() {
		mStopped = true;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
			// quitSafely still runs the dismiss that was posted to this thread.
			mLooper.quitSafely();
		}
	}


}
