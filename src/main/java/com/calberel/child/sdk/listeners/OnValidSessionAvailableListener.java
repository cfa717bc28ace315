/*
 * Callback interface for a session check, reporting a status result, a request to show login, or a
 * service failure.
 */
package com.calberel.child.sdk.listeners;

public interface OnValidSessionAvailableListener {
	  public void onValidSession(boolean status);
      public void goToLogin();
      public void serviceFailedError();
}
