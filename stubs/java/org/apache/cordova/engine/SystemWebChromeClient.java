/*
 * Stand-in for Apache Cordova's SystemWebChromeClient (see org.apache.cordova.CordovaPlugin).
 */
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

/**
 * Overrides nothing, whereas Cordova's version handles JavaScript dialogs and prompts.
 */
public class SystemWebChromeClient extends WebChromeClient {

	protected final SystemWebViewEngine parentEngine;

	public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
		this.parentEngine = parentEngine;
	}
}
