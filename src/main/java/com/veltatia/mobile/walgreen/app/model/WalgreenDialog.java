/*
 * Alert dialog builder configured from a WalgreenDialogDetails record. The icon, title and message
 * are applied when present, and each WalgreenButton becomes the positive or negative button
 * according to its position. The builder is made non-cancelable and blocks the search key.
 */
package com.veltatia.mobile.walgreen.app.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.ArrayList;

public class WalgreenDialog extends AlertDialog.Builder implements DialogInterface.OnKeyListener {

	public WalgreenDialog(Context context, WalgreenDialogDetails walgreenDialogDetails) {
		super(context);
		// Details are applied before the key listener is set.
		buildWalgreenDialog(walgreenDialogDetails);
		setOnKeyListener(this);
	}
	public static class WalgreenDialogDetails{
		public Drawable dialogIcon;
		public String dialogTitle;
		public String dialogMessage;
		public ArrayList<WalgreenButton> dialogWalgreenButton;
		
	}
	public static class WalgreenButton{
		
		public static final int LEFT = 1;
		public static final int RIGHT = 2;
		public  String mBtnName;
		/**
		 * Either LEFT or RIGHT; the one-argument constructor uses LEFT.
		 */
		public  int mBtnPosition;
		public  DialogInterface.OnClickListener onClickListener;

		public WalgreenButton(String strBtnName, int strBtnPositon) {
			mBtnName = strBtnName;
			mBtnPosition = strBtnPositon;
		}
		public WalgreenButton(String strBtnName) {
			mBtnName = strBtnName;
			mBtnPosition = LEFT;
		}
	}

	private void buildWalgreenDialog(WalgreenDialogDetails walgreenDialogDetails) {
			

		// With null details nothing is applied, not even setCancelable(false).
		if(walgreenDialogDetails != null){
		if(walgreenDialogDetails.dialogIcon != null){
			setIcon(walgreenDialogDetails.dialogIcon);
		}
		if (!TextUtils.isEmpty(walgreenDialogDetails.dialogTitle)) {
			setTitle(walgreenDialogDetails.dialogTitle);
		}
		if (!TextUtils.isEmpty(walgreenDialogDetails.dialogMessage)) {
			setMessage(walgreenDialogDetails.dialogMessage);
		}
		setCancelable(false);
		if(walgreenDialogDetails.dialogWalgreenButton != null){
		for(int count = 0 ; count < walgreenDialogDetails.dialogWalgreenButton.size(); count++){
			// LEFT becomes the positive button and RIGHT the negative; any other position is
			// skipped. The builder holds one of each, so a later button at the same position
			// replaces an earlier one: LEFT "OK" followed by LEFT "Yes" leaves only "Yes".
			switch(walgreenDialogDetails.dialogWalgreenButton.get(count).mBtnPosition){
			
			case WalgreenButton.LEFT :
				setPositiveButton(walgreenDialogDetails.dialogWalgreenButton.get(count).mBtnName, walgreenDialogDetails.dialogWalgreenButton.get(count).onClickListener);
				break;
			
			case WalgreenButton.RIGHT:
				setNegativeButton(walgreenDialogDetails.dialogWalgreenButton.get(count).mBtnName, walgreenDialogDetails.dialogWalgreenButton.get(count).onClickListener);
				break;
			
			}
		}
		}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consuming the search key keeps it from acting while the dialog shows.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			return true;
		}
		return false;
	}
	

}
