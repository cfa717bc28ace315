package com.veltatia.mobile.walgreen.ui.listener;

/**
 * Lets search code read the submitted keyword and toggle progress.
 */
public interface OnKeywordForSearchListener
{
   String submittedKeyword();
	void showProgress(boolean show,boolean filterlist);
}
