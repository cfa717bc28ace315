/*
 * Progress dialog tied to an activity. It refuses to show while that activity is finishing, and it
 * handles the back key itself, cancelling when cancelable and optionally finishing the activity.
 */
package com.veltatia.mobile.walgreen.app.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.util.Log;
import android.view.KeyEvent;

import com.veltatia.mobile.walgreen.app.util.Common;

public class WalgreenProgressDialog extends ProgressDialog implements
		OnKeyListener {
	private Activity mActivityContext = null;
	private boolean mOnCancelCanfinishActivity = false;
	/**
	 * Kept so that onKey can decide whether back cancels the dialog.
	 */
	private boolean mCancelable = false;

	public WalgreenProgressDialog(Activity context, String title,
			String message, boolean indeterminate, boolean cancelable) {
		super(context);
		mActivityContext = context;
		this.setTitle(title);
		this.setMessage(message);
		this.setIndeterminate(indeterminate);
		this.setCancelable(cancelable);
		mCancelable = cancelable;
		setOnKeyListener(this);
	}

	/**
	 * Same as the first constructor, plus a flag for whether back finishes the activity.
	 */
	public WalgreenProgressDialog(Activity context, String title,
			String message, boolean indeterminate, boolean cancelable,
			boolean onCancelCanfinishActivity) {
		super(context);
		mActivityContext = context;
		this.setTitle(title);
		this.setMessage(message);
		this.setIndeterminate(indeterminate);
		this.setCancelable(cancelable);
		mCancelable = cancelable;
		mOnCancelCanfinishActivity = onCancelCanfinishActivity;
		setOnKeyListener(this);
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean returnCodeRegardingTheMenuKeyPress = false;

		// Only the first search key event is consumed; repeats return false.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {

			returnCodeRegardingTheMenuKeyPress = true;
		}
		// Back is never consumed here. Both branches can run, so a cancelable dialog that also
		// finishes its activity is cancelled and the activity finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCancelable) {
				dialog.dismiss();
				super.cancel();
			}
			if (mOnCancelCanfinishActivity) {
				if (isShowing())
					dialog.dismiss();
				mActivityContext.finish();
			}

		}

		return returnCodeRegardingTheMenuKeyPress;
	}

	@Override
	public void show() {
		if (Common.DEBUG) {
			Log.d("WalgreenProgressDialog", "showing dialog");
		}

		// Skipping show for a null or finishing activity avoids attaching a window to an activity
		// that is being closed.
		if (mActivityContext != null && !mActivityContext.isFinishing()) {
			super.show();
		}
	}
}
