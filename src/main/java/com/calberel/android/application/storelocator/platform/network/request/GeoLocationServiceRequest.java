/*
 * Builds the geolocation request: the base request is set up with the fixed action, then the
 * parameter name is added and the object is turned into JSON.
 */
package com.calberel.android.application.storelocator.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GeoLocationServiceRequest extends BaseRequest {

	private static final String ACTION = "geolocation";
	
	@SerializedName("paramName")
	private String parameterName;

	public GeoLocationServiceRequest(String parameterName, String appVer) throws SignatureException {
		super(ACTION, appVer);
		this.parameterName = parameterName;
	}
	
	/**
	 * Gson skips static fields such as ACTION and, by default, null fields, so paramName is
	 * omitted if the constructor got null.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
