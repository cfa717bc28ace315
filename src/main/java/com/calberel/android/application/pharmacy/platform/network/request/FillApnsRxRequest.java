/*
 * Gathers a push token, a user name, a prescription list, a pickup store and a pickup time for the
 * "apnsfillRx" service, and serializes them through Gson along with BaseRequest's fields.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class FillApnsRxRequest extends BaseRequest{
	
	/**
	 * Unannotated, so it is written under its own name "token"; the constructor fills it from the
	 * gcm_token argument.
	 */
	private String token;
	@SerializedName("u")
	private String userName;
	/**
	 * The list arrives as one String and is sent unchanged; this class neither splits nor checks
	 * it.
	 */
	@SerializedName("rxlist")
	private String rxList;
	@SerializedName("pkStore")
	private String pickupStore;
	@SerializedName("pkTime")
	private String pickupTime;

	public FillApnsRxRequest(String appVersion, String gcm_token, String username,
			String rxlist, String pickupStore, String pickupTime) throws SignatureException {
		super("apnsfillRx", appVersion);
		this.token=gcm_token;
		this.userName = username;
		this.rxList = rxlist;
		this.pickupStore = pickupStore;
		this.pickupTime = pickupTime;
	}
	
	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}
	
	public String getRxlist() {
		return rxList;
	}

	public String getPickupStore() {
		return pickupStore;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
