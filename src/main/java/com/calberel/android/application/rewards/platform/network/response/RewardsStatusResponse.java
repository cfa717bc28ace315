/*
 * Parses the rewards status reply that drives the loyalty starting page. It adds session validity,
 * nested landing URLs, loyalty member id, barcode details, presignup value and days to go live to
 * the base response fields. Flags stay raw strings for callers to interpret, and sessionValid and
 * daysToGoLive use their field names as JSON keys.
 */
package com.calberel.android.application.rewards.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.login.platform.network.response.BarcodeDetails;

public class RewardsStatusResponse extends BaseResponse{

	private String sessionValid;
	@SerializedName("landingUrl")
	private RewardsLandingUrlResponse landingUrlReponse;
	@SerializedName("loyaltyMemId")
	private String rewardsMemberId;
	@SerializedName("barcodeDetails")
	private BarcodeDetails barCodeDetails; 

	@SerializedName("presignup")
	private String preSignUp;

	private String daysToGoLive;

	public String getPreSignUp() {
		return preSignUp;
	}

	public String getDaysToGoLive() {
		return daysToGoLive;
	}

	public String getSessionValid() {
		return sessionValid;
	}

	/**
	 * Dereferences the field, so it needs barcodeDetails in the JSON.
	 */
	public BarcodeDetails getBarCodeDetails() {
		return barCodeDetails.getEncryptedBarCodeDetails();
	}

	public RewardsLandingUrlResponse getLandingUrlReponse() {
		return landingUrlReponse;
	}

	public String getRewardsMemberId() {
		return rewardsMemberId;
	}

	public String toJson(){
		Gson gson=new Gson();
		return gson.toJson(this);
	}
}
