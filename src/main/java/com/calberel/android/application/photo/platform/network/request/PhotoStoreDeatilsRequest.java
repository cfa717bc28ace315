/*
 * Builds the "getphotostoredetails" request for one store, named by its store number, together
 * with the product detail maps. toJson serializes it with Gson alongside BaseRequest's fields.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.io.Serializable;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

public class PhotoStoreDeatilsRequest extends BaseRequest implements Serializable {

	/**
	 * The Java name differs from the JSON key "storeNo".
	 */
	@SerializedName("storeNo")
	private String storeNumber;

	@SerializedName("productDetails")
	private List<HashMap<String, String> > productDetails;

	/**
	 * The affiliate is fixed to "qpinsta", and storeNumber and productDetails stay null, so Gson
	 * leaves both keys out.
	 */
	public PhotoStoreDeatilsRequest(final String appVer, final String deviceType) throws SignatureException {
		super("getphotostoredetails",appVer,"qpinsta");
	}
	public PhotoStoreDeatilsRequest(final String storeNo, final String appVer, List<HashMap<String, String> > productDetails, final String affiliateLob) throws SignatureException {
		super("getphotostoredetails", appVer,affiliateLob);
		this.storeNumber = storeNo;
		this.productDetails=productDetails;
	}

	public String toJson() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}

}
