/*
 * Holds the offer value, category name and reward quantity of a search result as strings,
 * read-only after Gson fills them. It mirrors OfferRewards but has no id and no table.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchOfferRewards implements Serializable {

	@SerializedName("offerValue")
	private String offerValue;

	@SerializedName("categoryName")
	private String categoryName;

	@SerializedName("rewardQuantity")
	private String rewardQuantity;

	public String getOfferValue() {
		return offerValue;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getRewardQuantity() {
		return rewardQuantity;
	}

	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
