/*
 * Updates the prescription preference and the opt-in flag tied to one device token through the
 * "userPreference" service, serialized with Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class UserPreferenceUpdateRequest extends BaseRequest {
	@SerializedName("deviceToken")
	private String deviceToken;
	@SerializedName("rxPreference")
	private String rxPreference;
	/**
	 * Stored as a String, so the caller's exact text is sent; SetEmailPreferenceRequest uses the
	 * same "optInFlag" key.
	 */
	@SerializedName("optInFlag")
	private String optInFlag;
	
	/**
	 * Arguments come in this order: app version, token, preference, flag; the super call is the
	 * only step that can throw.
	 */
	public UserPreferenceUpdateRequest(String appVersion, String deviceToken,String rxPreference, String optInFlag) throws SignatureException {
		super("userPreference", appVersion);
		this.deviceToken=deviceToken;
		this.rxPreference=rxPreference;
		this.optInFlag=optInFlag;
	}

	public String getDeviceToken() {
		return deviceToken;
	}
	public String getRxPreference() {
		return rxPreference;
	}
	public String getOptInFlag() {
		return optInFlag;
	}
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
