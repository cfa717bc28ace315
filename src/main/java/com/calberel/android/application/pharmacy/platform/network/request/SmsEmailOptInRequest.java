/*
 * Sends a prescription number, a phone number, an email, a store number and the mktgEmailOptInd
 * value to the "smsMailOptIn" service, serialized by Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class SmsEmailOptInRequest extends BaseRequest{

	/**
	 * The key here is "rxNum", not the "rxNo" used by the other prescription requests in this
	 * package.
	 */
	@SerializedName("rxNum")
	private String rxNumber;
	@SerializedName("phoneNumber")
	private String phoneNumber;
	@SerializedName("email")
	private String emailId;
	@SerializedName("storeNum")
	private String storeNumber;
	@SerializedName("mktgEmailOptInd")
	private String mktgEmailOptInd;


	/**
	 * Arguments map by position to the five fields; a null one is dropped from the JSON because
	 * Gson skips nulls by default.
	 */
	public SmsEmailOptInRequest(String appVersion, String rxNumber, String phoneNumber,
			String emailId, String storeNumber, String mktgEmailOptInd) throws SignatureException {
		super("smsMailOptIn", appVersion);
		this.rxNumber=rxNumber;
		this.phoneNumber=phoneNumber;
		this.emailId=emailId;
		this.storeNumber=storeNumber;
		this.mktgEmailOptInd=mktgEmailOptInd;
	}
	
	public String getRxNumber() {
		return rxNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getEmailId() {
		return emailId;
	}

	public String getStoreNumber() {
		return storeNumber;
	}
	
	public String getMktgEmailOptInd() {
		return mktgEmailOptInd;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
	
}
