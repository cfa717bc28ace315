/*
 * Routes Cordova plugin calls from the web page to four abstract handlers, matching the action
 * name without regard to case; subclasses supply the handlers. When Common.DEBUG is set, execute
 * first logs the action and its arguments, then dispatches, and any reply to the page is left to
 * the handler through the CallbackContext.
 */
package com.calberel.android.framework.component.cordova.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class CommonPluginInterface extends CordovaPlugin {
	private static final String TAG = CommonPluginInterface.class.getName();

	@Override
	public boolean execute(String action, JSONArray jsonData,
			CallbackContext callbackContext) throws JSONException {

		if (Common.DEBUG) {
			Log.d("CordovaPlugin", "Action:: " + action + " :: JsonData:: "
					+ jsonData.toString());
		}

		if (action.equalsIgnoreCase("OnRequestUserData")) {
			onRequestUserData(callbackContext);
		} else if (action.equalsIgnoreCase("OnHideNativeHeader")) {
			onHideNativeHeader(callbackContext);
		} else if (action.equalsIgnoreCase("navigateToHome")) {
			navigateToHome(callbackContext);
		} else if (action.equalsIgnoreCase("convertGreyScale")) {
			// Only this action passes the JSON arguments on; the other three handlers get just the
			// callback context.
			convertGreyScale(jsonData, callbackContext);
		} else {
			// An unmatched action is passed to CordovaPlugin.execute, and its result
			// is what Cordova receives.
			return super.execute(action, jsonData, callbackContext);
		}
		// True tells Cordova the action was handled, whether or not the handler ever answers the
		// callback.
		return true;
	}

	public Context getContext() {
		// Uses the webView and cordova fields that CordovaPlugin sets up, so these accessors are
		// usable only after Cordova has initialized the plugin.
		return webView.getContext();
	}

	public Activity getActivity() {
		return cordova.getActivity();
	}

	public abstract void onRequestUserData(CallbackContext callbackContext);

	public abstract void onHideNativeHeader(CallbackContext callbackContext);

	public abstract void navigateToHome(CallbackContext callbackContext);

	public abstract void convertGreyScale(JSONArray jsonData,
			CallbackContext callbackContext);
}
