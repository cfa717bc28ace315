/*
 * Store detail request: the base request gets the fixed action, and the store number plus a
 * constant send value are added before Gson turns the object into JSON.
 */
package com.calberel.android.application.storelocator.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class StoreDetailsRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private static final String ACTION = "storeServc";

	@SerializedName("storeNo")
	private String storeNumber;
	
	@SerializedName("send")
	private String send;
	
	private static final String SEND = "Send";

	public StoreDetailsRequest(String storeNumber, String appVer) throws SignatureException {
		super(ACTION, appVer);
		this.storeNumber = storeNumber;
		// send is always the constant Send, copied into an instance field because Gson writes only
		// instance fields; the static SEND constant alone would not appear in the JSON.
		this.send = SEND;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
