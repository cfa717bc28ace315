/*
 * Holds three rewards page URLs parsed from the JSON keys case1, case2 and case3, which map in
 * that order to the points, settings and activity URLs. It carries no base response fields and is
 * nested under "landingUrl" in the status reply.
 */
package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RewardsLandingUrlResponse {

	@SerializedName("case1")
	private String rewardsPointsUrl;
	@SerializedName("case2")
	private String rewardsSettingsUrl;
	@SerializedName("case3")
	private String rewardsActivityUrl;

	public String getRewardsPointsUrl() {
		return rewardsPointsUrl;
	}

	public String getRewardsSettingsUrl() {
		return rewardsSettingsUrl;
	}

	public String getRewardsActivityUrl() {
		return rewardsActivityUrl;
	}
	public String toJson(){
		Gson gson=new Gson();
		return gson.toJson(this);		
	}
}
