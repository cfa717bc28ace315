/*
 * Stand-in for Apache Cordova's CordovaInterface (see CordovaPlugin).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	Activity getActivity();

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	Object onMessage(String id, Object data);
}
