/*
 * Request that sends a rewards member id under the lytAtchRwd key and produces its own JSON
 * through Gson.
 */
package com.calberel.android.application.rewards.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.rewards.constants.RewardsServiceConstants;

import java.security.SignatureException;

public class RewardsAttachRewardRequest extends BaseRequest
{
	/**
	 * Gson emits this field under the name loyaltyMemId instead of the Java field name.
	 */
	@SerializedName(value = "loyaltyMemId")
	private String rewardsMemberId;

	public RewardsAttachRewardRequest(String appversion)
			throws SignatureException	{
		super(RewardsServiceConstants.REQ_REWARDS_ATTACHED_PARAM_KEY, appversion);
	}

	public void setRewardsMemberId(String rewardsMemberId)
	{
		this.rewardsMemberId = rewardsMemberId;
	}

	public String getRewardsMemberId()
	{
		return rewardsMemberId;
	}

	/**
	 * Gson serializes this object reflectively, including fields inherited from BaseRequest. Under
	 * Gson's defaults a member id that was never set is left out of the JSON.
	 */
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
