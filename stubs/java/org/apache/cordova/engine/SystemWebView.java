/*
 * Stand-in for Apache Cordova's SystemWebView (see org.apache.cordova.CordovaPlugin): the Android
 * WebView of a Cordova page. It keeps the Cordova client that is set on it.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebView extends WebView {

	private SystemWebViewClient viewClient;

	public SystemWebView(Context context) {
		super(context);
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		viewClient = client instanceof SystemWebViewClient ? (SystemWebViewClient) client : null;
		super.setWebViewClient(client);
	}

	public SystemWebViewClient getWebViewClient_2() {
		return viewClient;
	}
}
