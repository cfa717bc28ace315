/*
 * Pairs a readable text with an integer value for a distance or a duration; Gson leaves value at 0
 * when its key is absent.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistanceAndDuration implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@SerializedName("text")
	private String inText;

	@SerializedName("value")
	private int inValue;
	
	public String getText() {
		return inText;
	}

	public int getValue() {
		return inValue;
	}

}
