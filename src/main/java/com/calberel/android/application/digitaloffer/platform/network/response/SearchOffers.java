/*
 * Wraps the list of Offers found under the JSON key offer, along with a nationalManuFlag string.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchOffers implements Serializable {

	/**
	 * Starts as an empty list, so a response without this key gives an empty list. getOffersList
	 * returns this same list, not a copy.
	 */
	@SerializedName("offer")
	private List<Offers> offerList = new ArrayList<Offers>();

	@SerializedName("nationalManuFlag")
	private String nationalManuFlag;

	public List<Offers> getOffersList() {
		return offerList;
	}

	public String getNationalManuFlag() {
		return nationalManuFlag;
	}

	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);

	}
}
