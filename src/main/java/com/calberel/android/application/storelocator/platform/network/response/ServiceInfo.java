/*
 * Name of a store service and its availability, both read by Gson from srvName and isAvailable;
 * availability stays a string, not a boolean.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("srvName")
	private String serviceName;
	
	@SerializedName("isAvailable")
	private String isAvailable;
}
