/*
 * City, state and county of a store location, read by Gson from the short keys stcty, stst and
 * stcnty; each getter returns null when its key is absent.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("stcty")
	private String storeCity;
	
	@SerializedName("stst")
	private String storeState;
	
	@SerializedName("stcnty")
	private String storeCounty;

	public String getStoreCity() {
		return storeCity;
	}

	public String getStoreState() {
		return storeState;
	}

	public String getStoreCounty() {
		return storeCounty;
	}
}
