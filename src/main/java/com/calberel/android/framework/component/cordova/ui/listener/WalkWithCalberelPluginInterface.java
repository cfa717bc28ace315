package com.calberel.android.framework.component.cordova.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This Plugin Interface enables our app to extend actions which are specific
 * only to WalkWithCalberel.
 * 
 * This file is a child class of Plugin.java
 * If we want to add any additional API for WalkWithCalberel, we need to
 * add the function in this class(Interface).
 * 
 *
 */
public abstract class WalkWithCalberelPluginInterface extends CordovaPlugin {

	private static final String TAG = WalkWithCalberelPluginInterface.class.getName();
	
	/**
	 * Routes eight actions by case-insensitive name, and only the first match runs. No handler
	 * receives callbackContext.
	 */
	@Override
	public boolean execute(String action, JSONArray jsonData,
			CallbackContext callbackContext) throws JSONException {
		
		if (Common.DEBUG) {
			// While DEBUG is on, jsonData must not be null, because toString is called on it.
			Log.d("CordovaPlugin", "Action:: " + action + " :: JsonData:: "
					+ jsonData.toString());
		}
		
		if (action.equalsIgnoreCase("onConsoleMessage")) {
		      onConsoleMessage(jsonData);
		}else if (action.equalsIgnoreCase("onGoHome")) {
			onGoHome();
		}else if (action.equalsIgnoreCase("onSessionExpired")) {
			onSessionExpired();
		}else if(action.equalsIgnoreCase("OnetimeOverlayCompleted")) {
			oneTimeOverlayCompleted(jsonData);
		}else if(action.equalsIgnoreCase("closeLoader")) {
			closeLoader();
		}else if(action.equalsIgnoreCase("onClearHistory")) {
			onClearHistory();
		}else if (action.equalsIgnoreCase("pageLoadCompleted")) {
			pageLoadCompleted(jsonData);
		}else if(action.equalsIgnoreCase("exec")){
			// The whole jsonData array is handed to exec unparsed.
			exec(jsonData);
		}else {
			// An unmatched action is passed to CordovaPlugin.execute, and its result
			// is what Cordova receives.
			return super.execute(action, jsonData, callbackContext);
		}
	    
		return true;
	}
	
	
	
	/**
	 * Abstract Methods - No Definition will be declared, @annotated.
	 * All features WalkWithCalberel specific features should be defined with an interface implemented already.
	 */
	public Context getContext() {
		return this.webView.getContext();
	}
	
	public Activity getActivity() {
		return this.cordova.getActivity();
	}
	
	public abstract void onConsoleMessage(JSONArray consoleMessage);
	public abstract void onGoHome();
	public abstract void onSessionExpired();
	public abstract void oneTimeOverlayCompleted(JSONArray jsonData);
	public abstract void closeLoader();
	public abstract void onClearHistory();
	public abstract void pageLoadCompleted(JSONArray jsonData);
	public abstract void exec(JSONArray jsonData);
    
}
