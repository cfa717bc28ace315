package com.calberel.android.framework.component.cordova.ui.listener;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This Plugin Interface enables our app to extend actions which are specific
 * only to Rewards.
 * 
 * This file is a child class of Plugin.java
 * If we want to add any additional API for Rewards, we need to
 * add the function in this class(Interface).
 * 
 *
 */
public abstract class RewardsPluginInterface extends CordovaPlugin {

	private static final String TAG = RewardsPluginInterface.class.getName();
	
	/**
	 * Routes ten actions by case-insensitive name, and only the first match runs. No handler
	 * receives callbackContext.
	 */
	@Override
	public boolean execute(String action, JSONArray jsonData,
			CallbackContext callbackContext) throws JSONException {
		
		if (action.equalsIgnoreCase("onConsoleMessage")) {
		      // jsonData is handed over unparsed, and each handler reads its own arguments from
		      // it.
		      onConsoleMessage(jsonData);
		} else if (action.equalsIgnoreCase("showHTML")){
			showHTML(jsonData);
		} else if(action.equalsIgnoreCase("closeLoader")){
			closeLoader();
		}else if(action.equalsIgnoreCase("pageLoadCompleted")){
			pageLoadCompleted(jsonData);
		}else if(action.equalsIgnoreCase("checkState")){
			checkState(jsonData);
		}else if (action.equalsIgnoreCase("onSessionExpired")) {
			onSessionExpired();
		}else if (action.equalsIgnoreCase("getHeaderInfo")) {
			// getHeaderInfo gets neither the arguments nor callbackContext, so it cannot answer
			// through this call.
			getHeaderInfo();
		}else if (action.equalsIgnoreCase("onLoyaltyError")) {
			onLoyaltyError(jsonData);
		}else if (action.equalsIgnoreCase("pushShopListItems")) {
			pushShopListItems(jsonData);
		}else if (action.equalsIgnoreCase("checkButtonState")) {
			checkButtonState(jsonData);
		} else {
			// An unmatched action is passed to CordovaPlugin.execute, and its result
			// is what Cordova receives.
			return super.execute(action, jsonData, callbackContext);
		}
		return true;
	}
	
	
	/**
	 * Abstract Methods - No Definition will be declared, @annotated.
	 * All features Rewards specific features should be defined with an interface implemented already.
	 */
	public Context getContext() {
		return this.webView.getContext();
	}
	
	public Activity getActivity() {
		return this.cordova.getActivity();
	}
	
	public abstract void onConsoleMessage(JSONArray consoleMessage);
	public abstract void pageLoadCompleted(final JSONArray jsonData);
	public abstract void checkState(final JSONArray jsonData);
	public abstract void showHTML(final JSONArray jsonData);
	public abstract void closeLoader();
	public abstract void onSessionExpired();
	public abstract void getHeaderInfo();
	public abstract void onLoyaltyError(JSONArray jsonData);
	public abstract void pushShopListItems(final JSONArray jsonData);
	public abstract void checkButtonState(final JSONArray jsonData);
    
}
