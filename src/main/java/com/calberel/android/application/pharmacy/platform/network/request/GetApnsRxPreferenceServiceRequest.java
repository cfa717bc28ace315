/*
 * Requests stored prescription preferences from the "getRxPreference" service for one device token
 * and serializes the request to JSON with Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GetApnsRxPreferenceServiceRequest extends BaseRequest {

	@SerializedName("deviceToken")
	private String deviceToken;
	
	/**
	 * The app version comes first and the token second; the super call is the only step that can
	 * throw here.
	 */
	public GetApnsRxPreferenceServiceRequest(String appVersion, String deviceToken) throws SignatureException {
		super("getRxPreference", appVersion);
		this.deviceToken = deviceToken;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

}
