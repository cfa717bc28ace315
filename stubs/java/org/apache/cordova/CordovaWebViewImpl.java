/*
 * Stand-in for Apache Cordova's CordovaWebViewImpl (see CordovaPlugin): a Cordova page in a
 * SystemWebView, with its plugins.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;
import java.util.Map;

/**
 * Wraps the engine's WebView and builds the PluginManager in init. Its pause, resume, start, stop
 * and new-intent handlers reach no plugins, while Cordova's also notify them.
 */
public class CordovaWebViewImpl implements CordovaWebView {

	private final CordovaWebViewEngine engine;
	private CordovaInterface cordova;
	private PluginManager pluginManager;

	public CordovaWebViewImpl(CordovaWebViewEngine engine) {
		this.engine = engine;
	}

	public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
		return new SystemWebViewEngine(context, preferences);
	}

	private WebView webView() {
		return (WebView) engine.getView();
	}

	@Override
	public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
		this.cordova = cordova;
		pluginManager = new PluginManager(this, cordova, pluginEntries);
		engine.init(this, cordova, pluginManager);
	}

	@Override
	public boolean isInitialized() {
		return cordova != null;
	}

	@Override
	public View getView() {
		return engine.getView();
	}

	@Override
	public CordovaWebViewEngine getEngine() {
		return engine;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Context getContext() {
		return engine.getView().getContext();
	}

	@Override
	public void loadUrl(String url) {
		engine.loadUrl(url);
	}

	@Override
	public void postURL(String url, byte[] postData) {
		webView().postUrl(url, postData);
	}

	@Override
	public boolean canGoBack() {
		return webView().canGoBack();
	}

	@Override
	public boolean backHistory() {
		if (webView().canGoBack()) {
			webView().goBack();
			return true;
		}
		return false;
	}

	@Override
	public void clearCache(boolean includeDiskFiles) {
		webView().clearCache(includeDiskFiles);
	}

	@Override
	public void clearHistory() {
		webView().clearHistory();
	}

	@Override
	public void sendJavascript(String statement) {
		// Runs the statement at once by loading a javascript: URL, where Cordova queues it through
		// its native-to-JS bridge.
		webView().loadUrl(statement.startsWith("javascript:") ? statement : "javascript:" + statement);
	}

	@Override
	public void postMessage(String id, Object data) {
		if (pluginManager != null) {
			pluginManager.postMessage(id, data);
		}
	}

	@Override
	public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
		if (openExternal) {
			cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return;
		}
		if (clearHistory) {
			clearHistory();
		}
		loadUrl(url);
	}

	@Override
	public boolean isCustomViewShowing() {
		// This stand-in shows no full-screen custom views.
		return false;
	}

	@Override
	public void handlePause(boolean keepRunning) {
		if (!keepRunning) {
			webView().onPause();
		}
	}

	@Override
	public void handleResume(boolean keepRunning) {
		webView().onResume();
	}

	@Override
	public void handleStart() {
	}

	@Override
	public void handleStop() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
