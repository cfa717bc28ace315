/*
 * Session validation request with no fields of its own, built under the sessionValidate key and
 * serialized with Gson.
 */
package com.calberel.android.application.rewards.platform.network.request;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.rewards.constants.RewardsServiceConstants;

import java.security.SignatureException;

public class RewardsSessionValidateRequest extends BaseRequest
{
	public RewardsSessionValidateRequest(final String appVer)
			throws SignatureException
	{
		super(RewardsServiceConstants.REQ_REWARDS_SESSION_VALIDATE_PARAM_KEY,
				appVer);
	}



	/**
	 * Any JSON output comes only from fields inherited from BaseRequest.
	 */
	public String toJson()
	{
		Gson gson = new Gson();

		return gson.toJson(this);
	}
}
