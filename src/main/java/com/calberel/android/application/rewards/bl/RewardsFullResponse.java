/*
 * Login response that also carries a register-success string, serialized whole by Gson.
 */
package com.calberel.android.application.rewards.bl;

import com.google.gson.Gson;
import com.calberel.android.application.login.bl.model.LoginResponse;

public class RewardsFullResponse extends LoginResponse {

	private String registerSuccess;

	/**
	 * Get the registration success
	 * @return  registration success
	 */
	public String getRegisterSuccess() {
		return registerSuccess;
	}
	
	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
