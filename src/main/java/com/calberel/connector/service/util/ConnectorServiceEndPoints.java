/*
 * Builds connector service endpoint URLs and resolves the build environment name, all from values
 * held by ConfigManager. Each endpoint getter reads a base URL and a path from config on every
 * call and joins them, so a config change shows up on the next call without any caching here.
 */
package com.calberel.connector.service.util;

import android.app.Activity;

import com.calberel.android.framework.component.config.ConfigManager;

public class ConnectorServiceEndPoints
{
  private static final String DEV_ENVIRONMENT_PRODUCTION = "production";
  private static final String DEV_ENVIRONMENT_STAGING = "staging";
  /**
   * These are config keys, not URLs. Each getter puts the base value first and appends the path
   * value with no separator, so either the base must end with a slash or the path must start with
   * one.
   */
  private static final String END_POINT_BASE_URL = "Calberel.ConnectorService.connectorApigeeBaseUrl";
  private static final String END_POINT_DEVICE_STATUS = "Calberel.ConnectorService.devicestatus";
  private static final String END_POINT_ADD_DEVICE = "Calberel.ConnectorService.adddevice";
  private static final String END_POINT_REMOVE_DEVICE = "Calberel.ConnectorService.removedevice";
  private static final String END_POINT_SWAP_DEVICE = "Calberel.ConnectorService.swapdevice";
  
  public static String getDeviceStatusEndpoint() {
	  StringBuilder deviceStatusURL = new StringBuilder(ConfigManager.getInstance().getString(END_POINT_BASE_URL));
	  deviceStatusURL.append(ConfigManager.getInstance().getString(END_POINT_DEVICE_STATUS));
	    return deviceStatusURL.toString(); 
  } 
  
  public static String getAddDeviceEndpoint() {
	    StringBuilder addDeviceURL = new StringBuilder(ConfigManager.getInstance().getString(END_POINT_BASE_URL));
	    addDeviceURL.append(ConfigManager.getInstance().getString(END_POINT_ADD_DEVICE));
	    return addDeviceURL.toString(); 
  } 
  
  public static String getRemoveDeviceEndpoint() {
	    StringBuilder addDeviceURL = new StringBuilder(ConfigManager.getInstance().getString(END_POINT_BASE_URL));
	    addDeviceURL.append(ConfigManager.getInstance().getString(END_POINT_REMOVE_DEVICE));
	    return addDeviceURL.toString(); 
}      
  public static String getSwapAllDeviceEndpoint() {
	    StringBuilder addDeviceURL = new StringBuilder(ConfigManager.getInstance().getString(END_POINT_BASE_URL));
	    addDeviceURL.append(ConfigManager.getInstance().getString(END_POINT_SWAP_DEVICE));
	    return addDeviceURL.toString(); 
  } 
  
  /**
   * Matching ignores case. "production" maps to the production name, and every other value,
   * "staging" included, maps to the staging name.
   */
  public static String getEnvironmentType(Activity activity) {
	  String WAG_ENVIRONMENT=ConfigManager.getInstance().getString("Calberel.BuildEnvironment");
	  	  if(WAG_ENVIRONMENT.equalsIgnoreCase("production")){
		         return DEV_ENVIRONMENT_PRODUCTION;
		     }else if(WAG_ENVIRONMENT.equalsIgnoreCase("staging")){
		    	 return DEV_ENVIRONMENT_STAGING;
		     }else{
		        	return DEV_ENVIRONMENT_STAGING;
		     }
}
}
