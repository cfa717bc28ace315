/*
 * Sends a token, a user name, a prescription list, a pickup store and a serial value to the
 * "chkMultiRx" service as JSON built with Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class ValidatePickUpRequest extends BaseRequest {
	@SerializedName("token")
	private String token;
	@SerializedName("u")
	private String userName;
	@SerializedName("rxlist")
	private String rxList;
	@SerializedName("pkStore")
	private String pickupStore;
	/**
	 * Written as "srl"; like the other fields it has no getter, so the class exposes these values
	 * only through toJson.
	 */
	@SerializedName("srl")
	private String serial;

	public ValidatePickUpRequest(String p_appVer, String gcm_token, String userName,
			                        String rxlist, String pickupstore, String serial) throws SignatureException {
		// Uses the same keys "token", "u", "rxlist" and "pkStore" as FillApnsRxRequest.
		super("chkMultiRx",p_appVer);
		this.token = gcm_token;
		this.userName = userName;
		this.rxList = rxlist;
		this.pickupStore = pickupstore;
		this.serial = serial;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
