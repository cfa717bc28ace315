/*
 * Holds the reply to attaching a reward: the base response fields plus the presignup value read
 * from the JSON key "presignup", which toJson writes back out with Gson.
 */
package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class RewardsAttachRewardResponse extends BaseResponse{

	@SerializedName("presignup")
	private String preSignUp;

	public String getPreSignUp() {
		return preSignUp;
	}


	public String toJson(){
		Gson gson=new Gson();
		return gson.toJson(this);	
	}
}
