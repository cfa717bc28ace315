package com.veltatia.custom.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Custom implementation of Progress Dialog 
 */

public class CustomProgressDialog extends ProgressDialog implements DialogInterface.OnKeyListener{
	
	/** The activity context. */
	private Activity activityContext = null;

	/** The is on cancel canfinish activity. */
	private boolean isOnCancelCanfinishActivity = false;
	
	/** The is cancelable. */
	private boolean isCancelable = false;

	/**
	 * Instantiates a new custom progress dialog.
	 * @param context
	 *            the context
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param show
	 *            whether the progress is indeterminate
	 * @param cancelable
	 *            the cancelable
	 */
	public CustomProgressDialog(Activity context, String title, String message,
			boolean show, boolean cancelable) {
		super(context);
		activityContext = context;
		this.setTitle(title);
		this.setMessage(message);
		this.setIndeterminate(show);
		this.setCancelable(cancelable);
		isCancelable = cancelable;	
		this.setOnKeyListener(this);
		// Outside touches never cancel, so back is the only user cancel path. With cancelable
		// false, back does nothing unless isOnCancelCanfinishActivity is set.
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Instantiates a new custom progress dialog.
	 * @param context
	 *            the context
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param show
	 *            whether the progress is indeterminate
	 * @param cancelable
	 *            the cancelable
	 * @param onCancelCanfinishActivity
	 *            the on cancel canfinish activity
	 */
	public CustomProgressDialog(Activity context, String title, String message,
			boolean show, boolean cancelable, boolean onCancelCanfinishActivity) {
		super(context);
		activityContext = context;
		this.setTitle(title);
		this.setMessage(message);
		this.setIndeterminate(show);
		this.setCancelable(cancelable);
		isCancelable = cancelable;
		
		// When true, back also finishes the owning activity, whether or not the dialog is
		// cancelable.
		isOnCancelCanfinishActivity = onCancelCanfinishActivity;
		this.setOnKeyListener(this);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Consumes the search key and handles the back button of the dialog.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean epleteErr = false;
		// Only the first search event is consumed, and repeats return false.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
			epleteErr = true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isCancelable){
				dialog.dismiss();
				super.cancel();
			}
			
			if(isOnCancelCanfinishActivity){
				if(this.isShowing()){
					// Dismissing before finish keeps the dialog window from outliving its
					// activity. The isShowing check skips a second dismiss.
					dialog.dismiss();
				}
				activityContext.finish();
			}
		}
		return epleteErr;
	}

	/**
	 * Shows the dialog.
	 */
	@Override
	public void show() {
		super.show();
	}	
}
