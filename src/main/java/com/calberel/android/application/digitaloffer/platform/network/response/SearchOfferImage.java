/*
 * Holds the single OfferImage1 string of a search result, read-only after Gson fills it. Unlike
 * OfferImage, it has no second image, no default value and no table.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchOfferImage implements Serializable {

	@SerializedName("OfferImage1")
	private String OfferImage1;

	public String getOfferImage1() {
		return OfferImage1;
	}

	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
