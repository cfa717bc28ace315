/*
 * Builds the "photoStores" store search, by coordinates or by free search text, together with the
 * product detail maps to check. Both full constructors set every unused field to "" rather than
 * null. Gson drops null fields, so this makes each key (lat, long, address1, address2, pageNav,
 * county) still appear with an empty value.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.io.Serializable;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

public class PhotoStoreAvailablityRequest extends BaseRequest implements Serializable {

	@SerializedName("lat")
	private String latitude;

	/**
	 * The Java field is longitude but the JSON key is "long".
	 */
	@SerializedName("long")
	private String longitude;

	@SerializedName("address2")
	private String storeAddress2;

	@SerializedName("address1")
	private String storeAddress1;

	@SerializedName("pageNav")
	private String pageNav;

	@SerializedName("county")
	private String county;

	public String getStoreAddress2() {
		return storeAddress2;
	}

	public void setStoreAddress2(String storeAddress2) {
		this.storeAddress2 = storeAddress2;
	}


	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Each map becomes one JSON object under productDetails.
	 */
	@SerializedName("productDetails")
	private List<HashMap<String, String> > productDetails;

	/**
	 * The affiliate is fixed to "qpinsta", and every search field stays null unless a setter is
	 * called, so their keys are left out of the JSON.
	 */
	public PhotoStoreAvailablityRequest(final String appVer, final String deviceType) throws SignatureException {
		super("photoStores",appVer,"qpinsta");
	}
	/**
	 * Coordinate search: for example, lat "40.7" and long "-74.0" are sent, and address1,
	 * address2, pageNav and county go out as "".
	 */
	public PhotoStoreAvailablityRequest(final String latitude, final String longitude, final String appVer, List<HashMap<String, String> > productDetails, final String affiliateLob) throws SignatureException {
		super("photoStores", appVer,affiliateLob);
		this.latitude = latitude;
		this.longitude = longitude;
		this.productDetails=productDetails;
		this.storeAddress2="";
		this.storeAddress1="";
		this.pageNav="";
		this.county="";
	}


	/**
	 * Text search: the text goes into storeAddress2 and is sent as address2. For example, "Main
	 * St" gives address2 "Main St" while lat, long and address1 are "".
	 */
	public PhotoStoreAvailablityRequest(final String searchText, final String appVer, List<HashMap<String, String> > productDetails, final String affiliateLob) throws SignatureException {
		super("photoStores", appVer,affiliateLob);
		this.latitude = "";
		this.longitude = "";
		this.productDetails=productDetails;
		this.storeAddress2=searchText;
		this.storeAddress1="";
		this.pageNav="";
		this.county="";
	}

	public String toJson() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}

}
