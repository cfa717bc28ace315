/*
 * Stand-in for Apache Cordova's PluginManager (see CordovaPlugin): creates the plugins that
 * res/xml/config.xml registers and routes each bridge call from a page to its plugin.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {

	private static final String TAG = "PluginManager";

	private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
	private final CordovaWebView webView;
	private final CordovaInterface cordova;

	public PluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> entries) {
		this.webView = webView;
		this.cordova = cordova;
		for (PluginEntry entry : entries) {
			try {
				CordovaPlugin plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
				plugin.privateInitialize(cordova, webView);
				plugins.put(entry.service, plugin);
			} catch (Exception e) {
				LOG.d(TAG, "Plugin " + entry.service + " can't be created: " + e);
			}
		}
	}

	public CordovaPlugin getPluginOfClass(String className) {
		for (CordovaPlugin plugin : plugins.values()) {
			if (plugin.getClass().getName().equals(className)) {
				return plugin;
			}
		}
		return null;
	}

	/** One call from a page: the service named in config.xml, its action and JSON arguments. */
	public void exec(String service, String action, String callbackId, String rawArgs) {
		CallbackContext callbackContext = new CallbackContext(callbackId, webView);
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null) {
			callbackContext.error("Class not found: " + service);
			return;
		}
		try {
			JSONArray args = new JSONArray(rawArgs == null || rawArgs.length() == 0 ? "[]" : rawArgs);
			if (!plugin.execute(action, args, callbackContext)) {
				callbackContext.error("Invalid action: " + action);
			}
		} catch (JSONException e) {
			callbackContext.error("JSON error: " + e.getMessage());
		}
	}

	/** Page events for the host ("onPageStarted", "onPageFinished", "onReceivedError", "exit"). */
	public Object postMessage(String id, Object data) {
		return cordova.onMessage(id, data);
	}

	public void onDestroy() {
		for (CordovaPlugin plugin : plugins.values()) {
			plugin.onDestroy();
		}
	}
}
