package com.calberel.android.framework.component.config;

import android.content.Context;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.IPListSimpleObject;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.calberel.android.framework.component.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

/**
 * This a singleton class to get values from configuration plist
 * 
 * 
 */
public final class ConfigManager implements ConfigParseListener {
	/**
	 * Created on the first call to getInstance and shared from then on.
	 */
	private static ConfigManager configManager;
	/**
	 * Null until a plist has been parsed; until then every getter returns null, or the given
	 * default.
	 */
	private Dict rootDict;
	private static Logger logger = new Logger(ConfigManager.class);

	/**
	 * Method to set the configuration Plist Object
	 * 
	 */
	@Override
	public void setPList(PList pList) {
		// The first plist loaded becomes the root as is; later loads are merged into it below.
		if (rootDict == null) {
			rootDict = (Dict) pList.getRootElement();
		} else {
			// Merge is one level deep. An existing top-level key keeps its entries and takes the
			// new file's entries of the same name. A new top-level key is added whole. Example:
			// old {A:{x:1,y:2}} plus new {A:{y:3},B:{z:4}} gives {A:{x:1,y:3},B:{z:4}}. A value
			// nested below that level is replaced, not merged.
			Dict newRootDict = (Dict) pList.getRootElement();
			Map<String, PListObject> newRootConfigMap = newRootDict.getConfigMap();
			Map<String, PListObject> rootConfigMap = rootDict.getConfigMap();
			Set<String> newRootConfigSet = newRootConfigMap.keySet();
			for (String key : newRootConfigSet) {
				if (rootConfigMap.containsKey(key)) {
					// Both values under a shared top-level key must be Dict, or the cast throws
					// ClassCastException.
					Dict oldDict = (Dict) rootConfigMap.get(key);
					Dict newDict = (Dict) newRootConfigMap.get(key);
					oldDict.getConfigMap().putAll(newDict.getConfigMap());
				} else {
					rootConfigMap.put(key, newRootConfigMap.get(key));
				}
			}
		}
	}

	/**
	 * Method to get singleton instance of ConfigManager instance
	 * 
	 * @return ConfigManager
	 */
	public static ConfigManager getInstance() {
		if (configManager == null) {
			configManager = new ConfigManager();
		}
		return configManager;
	}

	/**
	 * Method to load the plist file
	 * 
	 * @param InputStream
	 */
	public void load(InputStream inputStream) {
		// A new parser is made for each load. It hands its result to setPList, so the merge rules
		// above apply.
		ConfigParser configParser = new ConfigParser(this);
		configParser.parseEnvironment(inputStream);
	}

	/**
	 * Method to load the plist file from asset
	 * 
	 * @param Context
	 * @param filePath
	 */
	public synchronized void load(Context context, String filePath) {
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(filePath);
			load(is);
		} catch (Exception exception) {
			logger.error(exception);
		} finally {
			if (is != null) {
				try {
					// A failure to close is ignored, so it cannot hide the load result.
					is.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Method to get string property value
	 * 
	 * @param path
	 * @param String
	 *            default
	 * @return string property value
	 */
	public String getString(String path, String defaultValue) {
		// The default is used both when no plist is loaded and when the path is absent.
		String result = getString(path);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Method to get string property value
	 * 
	 * @param path
	 * @return string property value
	 */
	public String getString(String path) {
		String result = null;
		if (rootDict != null) {
			// The cast is unchecked. A value of another type at this path throws
			// ClassCastException when the value is read below, instead of returning null.
			@SuppressWarnings("unchecked")
			IPListSimpleObject<String> configObj = (IPListSimpleObject<String>) rootDict.getConfigurationObject(path);
			if (configObj != null) {
				result = configObj.getValue();
			}
		}
		return result;
	}

	/**
	 * Method to get integer property value
	 * 
	 * @param path
	 * @param DefaultValue
	 * @return int property value
	 */
	public Integer getInteger(String path, Integer defaultValue) {
		Integer result = getInteger(path);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Method to get integer property value
	 * 
	 * @param path
	 * @return int property value
	 */
	public Integer getInteger(String path) {
		Integer result = null;
		if (rootDict != null) {
			@SuppressWarnings("unchecked")
			IPListSimpleObject<Integer> configObject = (IPListSimpleObject<Integer>) rootDict.getConfigurationObject(path);
			if (configObject != null) {
				result = configObject.getValue();
			}
		}
		return result;
	}

	/**
	 * Method to get Float property value
	 * 
	 * @param path
	 * @return float property value
	 */
	public Float getReal(String path, Float defaultValue) {
		Float result = getReal(path);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Method to get Float property value
	 * 
	 * @param path
	 * @return float property value
	 */
	public Float getReal(String path) {
		Float result = null;
		if (rootDict != null) {
			@SuppressWarnings("unchecked")
			IPListSimpleObject<Float> configObject = (IPListSimpleObject<Float>) rootDict.getConfigurationObject(path);
			if (configObject != null) {
				result = configObject.getValue();
			}
		}
		return result;
	}

	/**
	 * Method to get boolean property value
	 * 
	 * @param path
	 * @param defaultValue
	 * @return boolean property value
	 */
	public Boolean getBoolean(String path, Boolean defaultValue) {
		Boolean result = getBoolean(path);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Method to get boolean property value
	 * 
	 * @param path
	 * @return boolean property value
	 */
	public Boolean getBoolean(String path) {
		Boolean result = null;
		if (rootDict != null) {
			@SuppressWarnings("unchecked")
			IPListSimpleObject<Boolean> configObject = (IPListSimpleObject<Boolean>) rootDict.getConfigurationObject(path);
			if (configObject != null) {
				result = configObject.getValue();
			}
		}
		return result;
	}
}
