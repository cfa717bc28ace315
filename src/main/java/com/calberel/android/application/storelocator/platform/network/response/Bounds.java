/*
 * Northeast and southwest corner points of a route's bounding box, filled by Gson from their keys;
 * either getter returns null when its key is missing.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bounds implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("northeast")
	private LocationPoint northEast;
	
	@SerializedName("southwest")
	private LocationPoint southWest;
	
	public LocationPoint getNorthEast() {
		return northEast;
	}
	
	public LocationPoint getSouthWest() {
		return southWest;
	}
}
