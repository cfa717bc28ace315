/*
 * Forwards calls from the web page's plugin layer to the hosting activity. Every override except
 * pageLoadCompleted first checks that the inherited cordova field is set, casts
 * cordova.getActivity() to WalkWithWagHtml, stores it in withWagHtml, and calls the matching
 * method on it. Methods that take a JSONArray read named fields from the first element of that
 * array. A JSONException is printed and swallowed, so the activity call is skipped. The field is
 * reassigned on every call, so no method depends on another having run first.
 */
package com.calberel.android.application.momentummap.ui;

import com.calberel.android.framework.component.cordova.ui.listener.WalkWithCalberelPluginInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkWithCalberelPlugin extends WalkWithCalberelPluginInterface {    
    /**
     * Holds the activity from the most recent forwarded call; each method reassigns it before
     * using it.
     */
    private WalkWithWagHtml withWagHtml;

    /**
     * Precondition for every forwarding method: the Cordova activity must be a WalkWithWagHtml, or
     * the cast throws ClassCastException, which the JSONException handlers do not catch.
     */
    @Override
    public void oneTimeOverlayCompleted(JSONArray args) {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                try {
                    // Expects args[0] to be an object such as {"overlay": true}; a missing key or
                    // a non-boolean value throws JSONException and the activity is not called.
                    JSONObject obj = args.getJSONObject(0);
                    withWagHtml.OnetimeOverlayCompleted(obj.getBoolean("overlay"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    @Override
    public void onConsoleMessage(JSONArray args) {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                try {
                    JSONObject obj = args.getJSONObject(0);
                    // Needs all three keys in args[0]; for example
                    // {"message":"x","lineNumber":12,"sourceID":"a.js"} forwards ("x", 12,
                    // "a.js"), while a missing lineNumber throws before any call.
                    withWagHtml.onConsoleMessage(obj.getString("message"),obj.getInt("lineNumber"),obj.getString("sourceID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    @Override
    public void closeLoader() {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                withWagHtml.closeLoader();
            }
        }
        
    }

    /**
     * Left empty, so page-load notifications reach the activity through no path in this class.
     */
    @Override
    public void pageLoadCompleted(JSONArray args) {
    }
    
    @Override
    public void onClearHistory() {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                withWagHtml.onClearHistory();
            }
        }
        
    }
    @Override
    public void onSessionExpired() {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                withWagHtml.onSessionExpired();
            }
        }
        
    }
    @Override
    public void onGoHome() {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                withWagHtml.onGoHome();
            }
        }
        
    }
    
    @Override
    public void exec(JSONArray args) {
        if (cordova != null) {
            withWagHtml = (WalkWithWagHtml) cordova.getActivity();
            if(withWagHtml != null) {
                try {
                    JSONObject obj = args.getJSONObject(0);
                    // Passes the whole args array, including the first element the plugin and
                    // action names were read from, so the receiver sees those fields again.
                    withWagHtml.exec(obj.getString("plugin"),obj.getString("action"),args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
