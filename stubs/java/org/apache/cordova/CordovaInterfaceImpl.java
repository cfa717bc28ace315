/*
 * Stand-in for Apache Cordova's CordovaInterfaceImpl (see CordovaPlugin): the host activity of a
 * Cordova web view, and the plugin that waits for an activity result.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CordovaInterfaceImpl implements CordovaInterface {

	protected Activity activity;
	protected PluginManager pluginManager;
	protected CordovaPlugin activityResultCallback;
	protected String callbackClass;

	public CordovaInterfaceImpl(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		activityResultCallback = command;
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public Object onMessage(String id, Object data) {
		if ("exit".equals(id)) {
			activity.finish();
		}
		return null;
	}

	public void onCordovaInit(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
		// A plugin that was waiting for a result before the activity was recreated gets it again;
		// the host fragment saves its class name under "callbackClass".
		if (callbackClass != null) {
			activityResultCallback = pluginManager.getPluginOfClass(callbackClass);
		}
	}

	public void restoreInstanceState(Bundle savedInstanceState) {
		callbackClass = savedInstanceState.getString("callbackClass");
		if (pluginManager != null) {
			onCordovaInit(pluginManager);
		}
	}

	/** Hands the result to the plugin that asked for it; false when none waits. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		CordovaPlugin callback = activityResultCallback;
		if (callback == null) {
			return false;
		}
		activityResultCallback = null;
		callback.onActivityResult(requestCode, resultCode, intent);
		return true;
	}
}
