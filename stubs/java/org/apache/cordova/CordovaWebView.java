/*
 * Stand-in for Apache Cordova's CordovaWebView (see CordovaPlugin).
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Declares only part of Cordova's CordovaWebView: methods such as sendPluginResult and
 * getPreferences are absent here.
 */
public interface CordovaWebView {

	void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

	boolean isInitialized();

	View getView();

	CordovaWebViewEngine getEngine();

	PluginManager getPluginManager();

	Context getContext();

	void loadUrl(String url);

	void postURL(String url, byte[] postData);

	boolean canGoBack();

	boolean backHistory();

	void clearCache(boolean includeDiskFiles);

	void clearHistory();

	void sendJavascript(String statement);

	void postMessage(String id, Object data);

	void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params);

	boolean isCustomViewShowing();

	void handlePause(boolean keepRunning);

	void handleResume(boolean keepRunning);

	void handleStart();

	void handleStop();

	void onNewIntent(Intent intent);
}
