/*
 * Stand-in for Apache Cordova's SystemWebViewEngine (see org.apache.cordova.CordovaPlugin): puts a
 * SystemWebView behind a CordovaWebView and exposes the bridge that pages call, the JavaScript
 * object "_cordovaNative" whose exec(service, action, callbackId, argsJson) reaches the plugins.
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

/**
 * Creates a SystemWebView, and in init enables JavaScript and registers the clients and the
 * "_cordovaNative" bridge. The preferences are ignored, and the bridge's exec takes no bridge
 * secret and returns nothing, unlike Cordova's.
 */
public class SystemWebViewEngine implements CordovaWebViewEngine {

	protected final SystemWebView webView;
	protected CordovaWebView parentWebView;
	protected CordovaInterface cordova;
	protected PluginManager pluginManager;
	private BroadcastReceiver receiver;

	public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
		this.webView = new SystemWebView(context);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
		this.parentWebView = parentWebView;
		this.cordova = cordova;
		this.pluginManager = pluginManager;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SystemWebViewClient(this));
		webView.setWebChromeClient(new SystemWebChromeClient(this));
		webView.addJavascriptInterface(new Bridge(), "_cordovaNative");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public View getView() {
		return webView;
	}

	@Override
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void destroy() {
		webView.destroy();
	}

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	/** What pages call: cordova.exec on the page ends here. */
	public class Bridge {
		@JavascriptInterface
		public void exec(String service, String action, String callbackId, String arguments) {
			pluginManager.exec(service, action, callbackId, arguments);
		}
	}
}
