package org.apache.cordova;

import android.webkit.JavascriptInterface;

/**
 * The JavaScript objects that pages written before the Cordova bridge call ("quickprint",
 * "loyaltyhtml", "mmaphtml"). Each one hands exec(action, argsJson) to the plugin of its feature
 * in res/xml/config.xml, as the Cordova bridge would.
 */
public class LegacyNativeJSInterface {

	private final CordovaWebView cordovaWebView;

	public LegacyNativeJSInterface(CordovaWebView cordovaWebView) {
		this.cordovaWebView = cordovaWebView;
	}

	public Object getQuickPrintJSInterface() {
		return new PluginJSInterface("QuickPrintPlugin");
	}

	public Object getRewardsJSInterface() {
		return new PluginJSInterface("RewardsPlugin");
	}

	public Object getWalkWithCalberelJSInterface() {
		return new PluginJSInterface("WalkWithCalberelPlugin");
	}

	public class PluginJSInterface {
		private final String service;

		PluginJSInterface(String service) {
			this.service = service;
		}

		@JavascriptInterface
		public void exec(String action, String argsJson) {
			cordovaWebView.getPluginManager().exec(service, action, null, argsJson);
		}
	}
}
