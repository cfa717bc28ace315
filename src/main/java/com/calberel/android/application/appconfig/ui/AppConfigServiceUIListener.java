/*
 * Delivers an app-config result, or an integer error code with text, to the caller.
 */
package com.calberel.android.application.appconfig.ui;

public interface AppConfigServiceUIListener<T> {
	
	public void onSuccess(T responseDTO);
	public void onFailure(int errorCode, String errorDesc);

}
