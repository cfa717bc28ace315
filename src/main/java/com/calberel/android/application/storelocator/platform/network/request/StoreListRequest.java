/*
 * Builds the store search request in one of two forms, by address or by latitude and longitude.
 * Both constructors set the fixed request type, the search option and a fresh random srl before
 * Gson serializes the object; fields a constructor does not set stay null and are left out of the
 * JSON.
 */
package com.calberel.android.application.storelocator.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;
import java.util.Random;

public class StoreListRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	private static final String ACTION = "fndStore";
	private static final int RANDOM_NUMBER_MAX_RANGE = 100000;
	private static final String REQUEST_TYPE = "locator";

	@SerializedName("addr")
	private String address;

	@SerializedName("county")
	private String county;
	
	@SerializedName("requestType")
	private String requestType;

	@SerializedName("srchOpt")
	private String searchOption;
	
	@SerializedName("srl")
	private String srl;

	@SerializedName("lat")
	private String latitude;

	@SerializedName("lng")
	private String longitude;

	public StoreListRequest(String address, String searchOpt, String appVer) throws SignatureException {
		super(ACTION, appVer);
		this.address = address;
		this.requestType = REQUEST_TYPE;
		this.searchOption = searchOpt;
		// srl is a decimal string of a random int from 0 to 99999, drawn anew per request; for
		// example nextInt returning 4217 gives "4217", with no zero padding.
		srl = Integer.toString(new Random().nextInt(RANDOM_NUMBER_MAX_RANGE));
	}

	public StoreListRequest(String latitude, String longitude, String searchOpt, String appVer) throws SignatureException {
		super(ACTION, appVer);
		this.latitude = latitude;
		this.longitude = longitude;
		this.requestType = REQUEST_TYPE;
		this.searchOption = searchOpt;
		srl = Integer.toString(new Random().nextInt(RANDOM_NUMBER_MAX_RANGE));
	}

	/**
	 * With Gson's default settings, the address form emits addr but no lat or lng keys, and the
	 * coordinate form the reverse.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
