/*
 * An untitled overlay dialog that picks its window flags from an integer style and handles the
 * back key itself. Style 1 sets full screen and the layout. Style 2 forces non-full-screen and
 * pushes one layout element down by the status bar height. Any other style sets no content. On
 * back, a dialog that is not cancelable sends the user home, and a cancelable one is replaced by a
 * new style-2 overlay built through RewardsCommon.
 */
package com.calberel.android.application.rewards.ui.activity.impl.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.android.application.common.util.RewardsCommon;
import com.calberel.connector.R;

public class RewardsPresignupDialog extends Dialog implements DialogInterface.OnKeyListener {
	
	private Activity activity;
	/**
	 * Chooses the back key outcome in onKey and is also passed to setCancelable.
	 */
	private boolean isCancelable;
	
	
	public RewardsPresignupDialog(Activity context,int theme,int layoutResID,int compaignStyle,boolean isCancelable) {
		super(context,theme);
		activity = context;
		this.isCancelable = isCancelable;
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(compaignStyle == 1){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			setContentView(layoutResID);
		}else if(compaignStyle == 2){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			setContentView(layoutResID);
			// Keep the overlay below the status bar
			RelativeLayout rLayout = (RelativeLayout)findViewById(R.id.lay_overlay_compaign2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.topMargin = RewardsCommon.getStatusBarHeight(context);
			rLayout.setLayoutParams(params);
		}
		
		this.setOnKeyListener(RewardsPresignupDialog.this);
		this.setCancelable(isCancelable);
	}
	
	public View getView(int id) {
			return (View) findViewById(id);
	}
	
	public Button getButton(int buttonId) {
		return (Button) findViewById(buttonId);
	}
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		boolean isSearchConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (this.isShowing()) {
				this.dismiss();
				if(!isCancelable){
					Common.goToHome(activity);
				}else{
				// Dismisses and clears any dialog still held in the shared RewardsCommon field
				// before the next overlay is loaded.
				if(RewardsCommon.rewardsPresignupDialog != null && RewardsCommon.rewardsPresignupDialog.isShowing()){
	    			 RewardsCommon.rewardsPresignupDialog.dismiss();
	    			 RewardsCommon.rewardsPresignupDialog = null;
	    		}
				RewardsCommon.loadPresignupLoayalityScreen(activity, R.style.OverlayDialog, R.layout.rewards_cards_overlay_image,2, false, null);
				}
			}
			 isSearchConsumed = true;
	     }
		// Consume the search key
	    else if ((keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)) {
	    	 isSearchConsumed = true;
	     }
		return isSearchConsumed;
	}

}
