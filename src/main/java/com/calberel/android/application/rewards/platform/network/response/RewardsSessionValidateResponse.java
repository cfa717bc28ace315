/*
 * Carries the session validation reply: the base response fields plus sessionValid, kept as the
 * raw string found under the JSON key of the same name.
 */
package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class RewardsSessionValidateResponse extends BaseResponse{

	private String sessionValid;
	
	public String getSessionValid() {
		return sessionValid;
	}
	
	public String toJson(){
		Gson gson=new Gson();
		return gson.toJson(this);
	}
		
}
