/*
 * A full-screen, untitled dialog built from a given layout. Its back key handling ties closing the
 * dialog to finishing the owning activity. Both constructors store the activity and build the
 * window. setCancelable is overridden to keep a copy of the flag for onKey.
 */
package com.calberel.android.application.rewards.ui.activity.impl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class RewardsOptionsDialog extends Dialog implements DialogInterface.OnKeyListener {

	private Activity activity;
	/**
	 * Copy of the last setCancelable value; it starts true, as a new Dialog does.
	 */
	private boolean mCanCancel = true;

	public RewardsOptionsDialog(Activity context, int layoutResID) {
		super(context);
		activity = context;
		createDialogWithoutTitle(layoutResID);

	}

	public RewardsOptionsDialog(Activity context, int theme, int layoutResID) {
		super(context, theme);
		activity = context;
		createDialogWithoutTitle(layoutResID);
		
	}

	private void createDialogWithoutTitle(int layoutResID) {
        // Must come before setContentView, because Android rejects window feature requests once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        buildCustomDialog(layoutResID); 
        this.setOnKeyListener(RewardsOptionsDialog.this);
    }

    private void buildCustomDialog(int layoutResID) {
        setContentView(layoutResID);
    }


	
	/**
	 * Returns null when the layout has no view with that id; a view that is not a Button throws
	 * ClassCastException.
	 */
	public Button getButton(int ButtonID)
	{
		return (Button) findViewById(ButtonID) ;
	}

	public View getView(int ViewID)
	{
		return (View) findViewById(ViewID) ;
	}
	
	@Override
    public void setCancelable(final boolean flag) {
        super.setCancelable(flag);
        mCanCancel = flag;
    }
	
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int KeyCode, KeyEvent event) {
		 boolean isSearchConsumed = false;
		
		// The back key is always consumed; it closes the dialog and the activity only when cancelable
		if (KeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (this.isShowing() && mCanCancel) {
				dismiss();
				activity.finish();
			}
			 isSearchConsumed = true;
	     }
		return isSearchConsumed;
	     
	} 
}
