/*
 * Parses the rewards enrollment reply, adding the loyalty member id, barcode details and presignup
 * value to the base response fields. Each is mapped from the JSON key named in its annotation.
 */
package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;

public class RewardsEnrollmentResponse extends BaseResponse {
	@SerializedName("loyaltyMemId")
	private String rewardsMemId;
	@SerializedName("barcodeDetails")
	private BarcodeDetails barCodeDetails; 

	@SerializedName("presignup")
	private String preSignUp;


	public String getRewardsMemId() {
		return rewardsMemId;
	}

	/**
	 * Returns what getEncryptedBarCodeDetails gives for the parsed object rather than the field
	 * itself, so barcodeDetails must be present in the JSON.
	 */
	public BarcodeDetails getBarCodeDetails() {
		return barCodeDetails.getEncryptedBarCodeDetails();
	}

	public String getPreSignUp() {
		return preSignUp;
	}

	public String toJson() {
		Gson gson=new Gson();
		return gson.toJson(this);		
	}

	
}
