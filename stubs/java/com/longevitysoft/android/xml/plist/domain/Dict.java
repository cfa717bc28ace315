/*
 * Stand-in for the longevitysoft plist domain (see PListXMLParser): a dict, whose nested values
 * are found by a dotted path ("Calberel.APIService.end_point_base_url").
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dict extends PListObject {

	private final Map<String, PListObject> configMap = new LinkedHashMap<String, PListObject>();

	public Map<String, PListObject> getConfigMap() {
		return configMap;
	}

	/** The element at the dotted path, or null when a step is missing or not a dict. */
	public PListObject getConfigurationObject(String path) {
		Dict dict = this;
		String[] steps = path.split("\\.");
		for (int i = 0; i < steps.length - 1; i++) {
			PListObject next = dict.configMap.get(steps[i]);
			if (!(next instanceof Dict)) {
				return null;
			}
			dict = (Dict) next;
		}
		return dict.configMap.get(steps[steps.length - 1]);
	}
}
