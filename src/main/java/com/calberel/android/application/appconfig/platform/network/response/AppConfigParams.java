/*
 * Gson target for a set of app configuration values, each read from the JSON key in its
 * @SerializedName and kept as a raw String, so flags and numbers such as the store radius must be
 * parsed by the caller. There are no setters, so values are filled in by Gson during
 * deserialization, and any key missing from the JSON leaves its getter returning null.
 */
package com.calberel.android.application.appconfig.platform.network.response;

import com.google.gson.annotations.SerializedName;

public class AppConfigParams {

	@SerializedName("emailOptInKillSwitch")
	private String emainOptInKillSwitch;

	@SerializedName("smsOptInKillSwitch")
	private String smsOptinSwitch;

	@SerializedName("storeRadius")
	private String storeRadius;

	@SerializedName("APIGEEInstrumentationEnabled")
	private String apigeeInstrumentationEnabled;
	/**
	 * getA, getB and getC are named after these JSON keys "a", "b" and "c" rather than after the
	 * fields they return.
	 */
	@SerializedName("a")
	private String primaryValue;

	@SerializedName("b")
	private String secondaryValue;

	@SerializedName("c")
	private String tertiaryValue;

	@SerializedName("findClinicUrl")
	private String findClinicUrl;

	@SerializedName("DOClipUnclipSwitch")
	private String clipUnClipSwitch;

	@SerializedName("HealthCareSwitch")
	private String healthCareSwitch;
	
	@SerializedName("RxChatSwitch")
	private String rxChatSwitch;
	public String getClipUnClipSwitch() {
		return clipUnClipSwitch;
	}

	public String getFindClinicUrl() {
		return findClinicUrl;
	}

	public String getB() {
		return secondaryValue;
	}

	public String getC() {
		return tertiaryValue;
	}

	public String getA() {
		return primaryValue;
	}

	public String getApigeeInstrumentationEnabled() {
		return apigeeInstrumentationEnabled;
	}

	public String getStoreRadius() {
		return storeRadius;
	}

	public String getEmainOptInKillSwitch() {
		return emainOptInKillSwitch;
	}

	public String getSmsOptinSwitch() {
		return smsOptinSwitch;
	}
	public String getHealthCareSwitch() {
		return healthCareSwitch;
	}
	public String getRxChatSwitch() {
		return rxChatSwitch;
	}
}
