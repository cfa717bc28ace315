/*
 * Stand-in for Apache Cordova's Config (see CordovaPlugin): reads the plugins (<feature> with its
 * android-package <param>), <preference> values and <access> origins of res/xml/config.xml.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses res/xml/config.xml into static plugin entries, preferences and access origins, which init
 * swaps in whole at its end. Unlike Cordova's ConfigXmlParser, this stub reads no <content> start
 * page and no onload param.
 */
public class Config {

	private static final String TAG = "Config";

	private static List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
	private static CordovaPreferences preferences = new CordovaPreferences();
	private static List<String> accessOrigins = new ArrayList<String>();

	public static synchronized void init(Context context) {
		List<PluginEntry> entries = new ArrayList<PluginEntry>();
		CordovaPreferences prefs = new CordovaPreferences();
		List<String> origins = new ArrayList<String>();
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		if (id != 0) {
			XmlResourceParser xml = context.getResources().getXml(id);
			try {
				String service = null;
				for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					String tag = xml.getName();
					if ("feature".equals(tag)) {
						service = xml.getAttributeValue(null, "name");
					} else if ("param".equals(tag) && service != null
							&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
						entries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
					} else if ("preference".equals(tag)) {
						prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
					} else if ("access".equals(tag)) {
						origins.add(xml.getAttributeValue(null, "origin"));
					}
				}
			} catch (Exception e) {
				LOG.d(TAG, "config.xml can't be read: " + e);
			} finally {
				xml.close();
			}
		}
		pluginEntries = entries;
		preferences = prefs;
		accessOrigins = origins;
	}

	public static List<PluginEntry> getPluginEntries() {
		return pluginEntries;
	}

	public static CordovaPreferences getPreferences() {
		return preferences;
	}

	public static List<String> getAccessOrigins() {
		return accessOrigins;
	}
}
