package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

/**
 * Asks which prescriptions a push message offers for refill; it sends the same token and u keys
 * as ValidatePickUpRequest.
 */
public class GetApnsForRefillRequest extends BaseRequest {
	@SerializedName("token")
	private String token;
	@SerializedName("u")
	private String userName;

	public GetApnsForRefillRequest(String p_appVer, String gcm_token, String userName) throws SignatureException {
		super("apnsGetRx", p_appVer);
		this.token = gcm_token;
		this.userName = userName;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}
