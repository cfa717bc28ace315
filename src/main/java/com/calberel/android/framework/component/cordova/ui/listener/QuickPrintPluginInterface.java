package com.calberel.android.framework.component.cordova.ui.listener;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This Plugin Interface enables our app to extend actions which are specific
 * only to Euroconnex.
 * 
 * This file is a child class of Plugin.java
 * If we want to add any additional API for Euroconnex, we need to
 * add the function in this class(Interface).
 * 
 *
 */
public abstract class QuickPrintPluginInterface extends CordovaPlugin {

	private static final String TAG = QuickPrintPluginInterface.class.getName();
	
	/**
	 * Routes eight checkout actions by case-insensitive name, and only the first match runs.
	 * Unlike the sibling plugins, this one has no DEBUG logging.
	 */
	@Override
	public boolean execute(String action, JSONArray jsonData,
			CallbackContext callbackContext) throws JSONException {
		
		if (action.equalsIgnoreCase("onCheckoutCancel")) {
			// None of these handlers receives callbackContext, so they cannot reply through this
			// call's context.
			onCheckoutCancel();
		}else if (action.equalsIgnoreCase("onCheckoutComplete")) {
			onCheckoutComplete();
		}else if (action.equalsIgnoreCase("showHTML")) {
			// jsonData is handed over unparsed, and each handler reads its own arguments from it.
			showHTML(jsonData);
		}else if (action.equalsIgnoreCase("checkCancelButtonState")) {	
			checkCancelButtonState(jsonData);
		}else if (action.equalsIgnoreCase("checkBackButtonState")) {
			checkBackButtonState(jsonData);
		}else if (action.equalsIgnoreCase("onCancel")) {
			onCancel();
		}else if (action.equalsIgnoreCase("onCheckoutError")) {
			onCheckoutError(jsonData);
		}else if(action.equalsIgnoreCase("onSessionExpired")) {
			onSessionExpired();
		}else {
			// Unmatched actions are passed to CordovaPlugin.execute, and its result
			// is what Cordova receives.
			return super.execute(action, jsonData, callbackContext);
		}
		
		
		
		return true;
	}
	
	
	
	/**
	 * Abstract Methods - No Definition will be declared, @annotated.
	 * All features Euroconnex specific features should be defined with an interface implemented already.
	 */
	public Context getContext() {
		return this.webView.getContext();
	}
	
	public Activity getActivity() {
		return this.cordova.getActivity();
	}
	
	public abstract void onCheckoutCancel();
	public abstract void onCheckoutComplete();
	public abstract void showHTML(final JSONArray jsonData);
	public abstract void checkCancelButtonState(final JSONArray jsonData);
	public abstract void checkBackButtonState(final JSONArray jsonData);
	public abstract void onCancel();
	public abstract void onCheckoutError(final JSONArray jsonData);
	public abstract void onSessionExpired();
}
