package com.veltatia.mobile.walgreen.ui.listener;

/**
 * Single callback fired for a manual-entry dialog's next action.
 */
public interface ManualEntryDialogListener
{
	void onNextClick();
}
