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
 * only to MDLive.
 * 
 * This file is a child class of Plugin.java If we want to add any additional
 * API for MDLive, we need to add the function in this class(Interface).
 * 
 */
public abstract class MDLivePluginInterface extends CordovaPlugin
{

    private static final String TAG = MDLivePluginInterface.class.getName();

    /**
     * Only MDLiveOnRequestData is routed, compared case-insensitively.
     */
    @Override
    public boolean execute(String action, JSONArray jsonData, CallbackContext callbackContext) throws JSONException
    {
        if (Common.DEBUG)
        {
            // While DEBUG is on, jsonData must not be null, because toString is called on it.
            Log.d("CordovaPlugin", "Action:: " + action + " :: JsonData:: " + jsonData.toString());
        }
        if (action.equalsIgnoreCase("MDLiveOnRequestData"))
        {
            // The handler gets callbackContext so it can answer the page.
            onMDLiveRequestData(callbackContext);
            return true;
        }

        // Every other action goes to CordovaPlugin.execute, and that result is
        // returned.
        return super.execute(action, jsonData, callbackContext);

    }

    /**
     * Abstract Methods - No Definition will be declared, @annotated. All features
     * MDLive specific features should be defined with an interface implemented
     * already.
     */
    public Context getContext()
    {
        return this.webView.getContext();
    }

    public Activity getActivity()
    {
        return this.cordova.getActivity();
    }

    public abstract void onMDLiveRequestData(CallbackContext callbackContext);
}
