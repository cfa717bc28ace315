/*
 * Wraps the points string of a polyline as received from the points key; this class does not
 * decode it.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PolyLine implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@SerializedName("points")
	private String points;

	public String getPoints() {
		return points;
	}
}
