/*
 * Rewards status request with no fields of its own, built under the lytStatus key and serialized
 * with Gson.
 */
package com.calberel.android.application.rewards.platform.network.request;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.rewards.constants.RewardsServiceConstants;

import java.security.SignatureException;

public class RewardsStatusRequest extends BaseRequest {
    public RewardsStatusRequest(String appVersion) throws SignatureException {
        super(RewardsServiceConstants.REQ_REWARDS_STATUS_PARAM_KEY,
                appVersion);
    }

    /**
     * Output holds only BaseRequest's fields, because this class declares none.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
