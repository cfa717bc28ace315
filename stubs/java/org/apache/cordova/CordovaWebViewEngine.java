/*
 * Stand-in for Apache Cordova's CordovaWebViewEngine (see CordovaPlugin).
 */
package org.apache.cordova;

import android.view.View;

public interface CordovaWebViewEngine {

	void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

	View getView();

	void loadUrl(String url);

	void destroy();
}
