package com.calberel.android.framework.component.cordova.ui.listener;

import android.util.Log;
import android.widget.Toast;

import com.veltatia.mobile.walgreen.app.util.Common;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description This Plugin Interface enables our app to extend actions which are
 *              specific only to RxChat.
 * 
 *              This file is a child class of Plugin.java If we want to add any
 *              additional API for RxChat, we need to add the function in this
 *              class(Interface).
 * 
 */
public abstract class PharmacyChatPluginInterface extends CordovaPlugin
{
	public static final String RXCHAT_ACTION_DECIDE_BACK_NAVIGATION = "RxChatDecideBackNavigation";

	@Override
	public boolean execute(String action, JSONArray jsonArray, CallbackContext callbackContext) throws JSONException
	{
		// A toast naming the action is shown on every call when DEBUG is on.
		if (Common.DEBUG)
		{
			Toast.makeText(this.cordova.getActivity(), "Action = " + action, Toast.LENGTH_LONG).show();
		}

		if (Common.DEBUG)
		{
			Log.d(getClass().getSimpleName(), "execute :" + action + " jsonArray :" + jsonArray + " callbackContext :" + callbackContext);
		}

		if (action.equalsIgnoreCase(RXCHAT_ACTION_DECIDE_BACK_NAVIGATION))
		{
			// Runs on the calling thread and gets no callbackContext.
			PharmacyChatPluginInterface.this.decideBackNavigation(jsonArray);
			return true;
		}

		// Returns false for actions not handled here. CordovaPlugin.execute is
		// not called.
		return false;
	}

	/**
	 * Abstract Methods - No Definition will be declared, @annotated. All features Rxchat-specific
	 * features should be defined with an interface implemented already.
	 */

	public abstract void decideBackNavigation(final JSONArray jsonArray);

}
