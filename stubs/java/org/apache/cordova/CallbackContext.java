/*
 * Stand-in for Apache Cordova's CallbackContext (see CordovaPlugin): answers one bridge call by
 * running the page's callback through the web view.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {

	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void error(String message) {
		// Calls made without a callback id (the legacy interfaces) expect no answer.
		if (callbackId != null) {
			webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId)
					+ ",false,9," + JSONObject.quote(message) + ",false)");
		}
	}
}
