/*
 * Shows a three-button dialog and reports the chosen button through a callback, then dismisses the
 * dialog. The dialog and callback sit in static fields that each call overwrites. The shared click
 * listener reads them when a click arrives, so clicks always go to the callback from the most
 * recent call. The first Back press dismisses without any callback, Search is swallowed, and other
 * keys pass through.
 */
package com.calberel.android.application.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.veltatia.custom.widget.WalgreenCustomDialog;
import com.calberel.connector.R;

public class SamsungWalletPreferredStoreOptions {
	/**
	 * Holds the dialog from the latest call; the click listener and the key listener both dismiss
	 * through this field rather than their own reference.
	 */
	private static WalgreenCustomDialog walgreenCustomDialog;
	private static SamsungOptionsCallback samsungOptionsCallback;

	public static void showPreferredStoreOptions(Activity activity,
			SamsungOptionsCallback callback) {
		displayOptionsDialog(activity, callback);
	}

	private static void displayOptionsDialog(Activity activity,
			SamsungOptionsCallback callback) {
		samsungOptionsCallback = callback;
		// One listener instance serves all three buttons and tells them apart by view id.
		android.view.View.OnClickListener onClickListener = new OnClickListener();
		if (walgreenCustomDialog != null)
			walgreenCustomDialog = null;
		walgreenCustomDialog = new WalgreenCustomDialog(activity,
				R.layout.samsung_wallet_preferred_store_options);
		Button walletAddWithStore = (Button) walgreenCustomDialog
				.findViewById(R.id.samsungWallet_addwith_store);
		walletAddWithStore.setClickable(true);
		walletAddWithStore.setOnClickListener(onClickListener);
		Button walletAddWithoutStore = (Button) walgreenCustomDialog
				.findViewById(R.id.samsungWallet_addwithout_store);
		walletAddWithoutStore.setClickable(true);
		walletAddWithoutStore.setOnClickListener(onClickListener);
		Button walletCancel = (Button) walgreenCustomDialog
				.findViewById(R.id.samsungWallet_cancel);
		walletCancel.setClickable(true);
		walletCancel.setOnClickListener(onClickListener);
		walgreenCustomDialog.show();
		// Returning true consumes the key. Back with a repeat count of zero dismisses, while held
		// repeats fall to the last branch and are not consumed.
		walgreenCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        boolean handled = true;
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		            walgreenCustomDialog.dismiss();
		        }
		        else if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		        	handled = true;
		        }
		        else
		            handled = false;

		 return handled;
		 }
		});


	}

	private static class OnClickListener implements
			android.view.View.OnClickListener {
		public void onClick(View view) {
			// Each branch calls the callback before dismissing. An id matching none of the three
			// does nothing.
			if (view.getId() == R.id.samsungWallet_addwith_store) {
				samsungOptionsCallback.onClickedAddWithStore();
				walgreenCustomDialog.dismiss();
			} else if (view.getId() == R.id.samsungWallet_addwithout_store) {
				samsungOptionsCallback.onClickedAddWithoutStore();
				walgreenCustomDialog.dismiss();
			} else if (view.getId() == R.id.samsungWallet_cancel) {
				samsungOptionsCallback.onClickedWalletCancel();
				walgreenCustomDialog.dismiss();
			}
		}
	}

	public interface SamsungOptionsCallback {
		public void onDialogCancel();

		public void onClickedWalletCancel();

		public void onClickedAddWithStore();

		public void onClickedAddWithoutStore();

	}
}
