package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;

/**
 * Member look-up answer: the member found, if any, and the card details to store.
 */
public class RewardsMemberLookupResponse extends BaseResponse {
	@SerializedName("loyaltyMemId")
	private String rewardsMemberId;
	@SerializedName("barcodeDetails")
	private BarcodeDetails barCodeDetails;

	public String getRewardsMemberId() {
		return rewardsMemberId;
	}

	/**
	 * Like RewardsEnrollmentResponse, hands back the encrypted details; barcodeDetails must be present.
	 */
	public BarcodeDetails getBarCodeDetails() {
		return barCodeDetails.getEncryptedBarCodeDetails();
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
