package com.calberel.android.application.instoremode.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
	private Dialog mDialog = null;

	public ErrorDialogFragment() {
		super();
	}

	/**
	 * Must be called before the fragment is shown, because onCreateDialog returns whatever is set
	 * here. The field isn't saved in the bundle, so a fragment recreated by the system starts with
	 * null and then shows nothing.
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mDialog == null) {
			setShowsDialog(false);
		}
		return mDialog;
	}
}
