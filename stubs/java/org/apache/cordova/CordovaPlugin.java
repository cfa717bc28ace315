/*
 * Stand-in for Apache Cordova's plugin base class, not the Cordova library: the served Cordova
 * builds need androidx, which these android.support screens don't use. Only the members that the
 * app's plugins and web fragments call. A page reaches a plugin through PluginManager.exec.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	public CordovaWebView webView;
	public CordovaInterface cordova;

	public final void privateInitialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/** Returns whether the action was handled; a plugin that knows no actions handles none. */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onDestroy() {
	}
}
