/*
 * Shared string constants for build environment names, the environment config file name and the
 * initial app version that AppUpdateManager compares against.
 */
package com.calberel.child.sdk.util;

public interface AppEnvironmentConstants 
{
	final String BUILD_ENVIRONMENT = "Calberel.BuildEnvironment";
	
	final String STAGING = "staging";
	
	final String PRODUCTION = "production";
	
	final String ENVIRONMENT_CONFIG = "imservice_config.plist";

	final String INITIAL_APP_VERSION = "1.0";


}
