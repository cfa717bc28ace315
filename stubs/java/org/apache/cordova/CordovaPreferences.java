/*
 * Stand-in for Apache Cordova's CordovaPreferences (see CordovaPlugin): the <preference> values of
 * res/xml/config.xml.
 */
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {

	private final Map<String, String> prefs = new HashMap<String, String>();

	public void set(String name, String value) {
		prefs.put(name.toLowerCase(), value);
	}
}
