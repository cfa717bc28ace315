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
 * only to healthCareSchedular.html.
 * 
 * This file is a child class of Plugin.java If we want to add any additional
 * API for healthCareSchedular.html, we need to add the function in this
 * class(Interface).
 * 
 */
public abstract class HealthCareSchedulerPluginInterface extends CordovaPlugin {
	/**
	 * Health care scheduler client side function and Native methods call
	 * mapping strings
	 */
	public static final String HAS_ACTION_LOAD_COMPLETE = "HASonLoadComplete";
	/**
	 * These are the action names the page sends. execute compares them case-insensitively.
	 */
	public static final String	HAS_ACTION_LOAD_COMPLETE_SUCCESS	= "HASonLoadCompleteSuccess";
	public static final String	HAS_ACTION_GO_HOME	= "HASonGoHome";
	public static final String	HAS_ACTION_SERVICE_ERROR			= "HASonServiceError";
	public static final String HAS_ACTION_CONFIRMATION = "HASonConfirmation";
	public static final String HAS_ACTION_CALENDAR_EVENT = "HASonAddCalendarEvent";
	public static final String HAS_ACTION_CALENDAR_EVENT_SUCCESS=	"HASonAddCalendarEventSuccess";
	public static final String HAS_ACTION_REQUEST_HEADER = "HASonReqHeader";
	public static final String HAS_ACTION_REQUEST_HEADER_FAQ = "HASonReqHeaderFAQ";
	public static final String HAS_ACTION_DECIDE_BACK_NAVIGATION = "HASdecideBackNavigation";

	
	@Override
	public boolean execute(final String action, final JSONArray jsonArray,
			final CallbackContext callbackContext) throws JSONException {

		// Returned to Cordova as is: true for any listed action, false otherwise.
		// CordovaPlugin.execute is never called here.
		boolean isFxnMatched = true;

		if (Common.DEBUG) {
			// String concatenation prints a null jsonArray as "null", so this log line accepts
			// null.
			Log.d(getClass().getSimpleName(), "execute :" + action
					+ " jsonArray :" + jsonArray + " callbackContext :"
					+ callbackContext);
		}

		if (action.equalsIgnoreCase(HAS_ACTION_LOAD_COMPLETE)) {
				this.onLoadComplete(callbackContext);
		}else if (action.equalsIgnoreCase(HAS_ACTION_GO_HOME)) {
				// onGoHome, onServiceError and onConfirmation get no callbackContext, so they
				// cannot reply through this call's context.
				this.onGoHome();
		}
		else if (action.equalsIgnoreCase(HAS_ACTION_SERVICE_ERROR)) {
				this.onServiceError(jsonArray);
		} 
		else if (action.equalsIgnoreCase(HAS_ACTION_CONFIRMATION)) {
				this.onConfirmation();
		}
		else if(action.equalsIgnoreCase(HAS_ACTION_CALENDAR_EVENT)) {
			// The calendar and header handlers are posted to the UI thread and run after execute
			// has returned true. All other handlers run on the calling thread.
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					// callbackContext is passed along so the handler can reply after this deferred
					// run.
					HealthCareSchedulerPluginInterface.this.onAddCalendarEvent(jsonArray, callbackContext);
			}
				});
		}
		else if(action.equalsIgnoreCase(HAS_ACTION_REQUEST_HEADER) ||
				action.equalsIgnoreCase(HAS_ACTION_REQUEST_HEADER_FAQ)) {
			getActivity().runOnUiThread(new Runnable() {
				
				public void run() {
					HealthCareSchedulerPluginInterface.this.onRequestHeader(jsonArray, callbackContext);
				}

				
			});
		}
		else if (action.equalsIgnoreCase(HAS_ACTION_DECIDE_BACK_NAVIGATION)) {
			// Runs on the calling thread, unlike the posted handlers above.
			HealthCareSchedulerPluginInterface.this.decideBackNavigation(jsonArray);
		}

		else {
			isFxnMatched = false;
		}

		return isFxnMatched;

	}

	
	/**
	 * Abstract Methods - No Definition will be declared, @annotated.
	 * All features Health Care Scheduler specific features should be defined with an interface implemented already.
	 */
	public Context getContext() {
		return this.webView.getContext();
	}

	public Activity getActivity() {
		return this.cordova.getActivity();
	}
	
	public abstract void onLoadComplete(CallbackContext callbackContext);
	public abstract void onServiceError(final JSONArray jsonArray);
	public abstract void onConfirmation();
	public abstract void onGoHome();
	public abstract void onAddCalendarEvent(final JSONArray jsonArray, final CallbackContext callbackContext);
	public abstract void onRequestHeader(final JSONArray jsonArray, final CallbackContext callbackContext);
	public abstract void decideBackNavigation(final JSONArray jsonArray);
	
}
