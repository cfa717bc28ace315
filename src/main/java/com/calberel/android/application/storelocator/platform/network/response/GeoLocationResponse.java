/*
 * Response holding the store radius as the raw string from the storeRadius key; it is null when
 * the key is missing and never parsed here.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class GeoLocationResponse extends BaseResponse {
	
	@SerializedName("storeRadius")
	private String radius;

	public String getRadius() {
		return radius;
	}
}
