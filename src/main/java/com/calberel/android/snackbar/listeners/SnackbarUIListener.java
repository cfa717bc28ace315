/*
 * Callback that Snackbar.showUndoDialog calls once its action text is tapped, after the popup has
 * been dismissed.
 */
package com.calberel.android.snackbar.listeners;

public interface SnackbarUIListener
{
  public abstract void onActionClick();
}
