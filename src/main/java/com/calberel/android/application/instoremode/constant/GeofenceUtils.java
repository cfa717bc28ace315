package com.calberel.android.application.instoremode.constant;

/**
 * Constants for geofence detection. The request code identifies the result of a connection failure
 * resolution, so keep it distinct from other request codes in the activity.
 */
public final class GeofenceUtils {
	public static final String CATEGORY_LOCATION_SERVICES = "com.calberel.android.application.CATEGORY_LOCATION_SERVICES";
	public static final String APPTAG = "Geofence Detection";

	/**
	 * Request code for resolving a connection failure.
	 */
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	
	/**
	 *  Possible types of geofence removal
	 */
	public enum REMOVE_TYPE {
		INTENT, LIST
	}
	/**
	 *  Possible types of geofence requests
	 */	
	public enum REQUEST_TYPE {
	    ADD,REMOVE
	}
}
