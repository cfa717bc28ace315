/*
 * Extends the login reply with a registerSuccess string. It has no annotation, so Gson reads and
 * writes it under the key "registerSuccess".
 */
package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.calberel.android.application.login.platform.network.response.LoginResponse;

public class RewardsFullResponse extends LoginResponse {
	private String registerSuccess;

	public String getRegisterSuccess() {
		return registerSuccess;
	}	
	@Override
	public String toJson() {
		Gson gson=new Gson();
		return gson.toJson(this);		
	}
}
