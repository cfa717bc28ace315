/*
 * Request body for the app-config call: the base request gets the fixed name "appConfig" and the
 * app version, and toJson serializes the whole object with Gson, so inherited fields appear beside
 * paramName and appName.
 */
package com.calberel.android.application.appconfig.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class AppConfigServiceRequest extends BaseRequest {
	@SerializedName("paramName")
	private String paramName;
	@SerializedName("appName")
	private String appName;

	/**
	 * The argument order is version, app name, parameter name, which differs from the field order,
	 * so swapped arguments go out under the wrong keys.
	 */
	public AppConfigServiceRequest(String appver, String appName, String paramName)
			throws SignatureException {
		super("appConfig", appver);
		this.paramName = paramName;
		this.appName = appName;
	}

	public String getParamName() {
		return paramName;
	}

	public String getAppName() {
		return appName;
	}


	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
