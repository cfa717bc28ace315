/*
 * Holds an offer's reward value, category name and reward quantity as strings that Gson reads from
 * keys of the same names. ORMLite saves it as a separate row with a generated id, and Offers links
 * to it as a foreign field that is created when the offer is saved.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Activated_Offers_Serial")
public class OfferRewards implements Serializable {

	@DatabaseField(generatedId = true)
	private int offerrewardsId;
	
	@DatabaseField
	@SerializedName("offerValue")
	private String offerValue;

	@DatabaseField
	@SerializedName("categoryName")
	private String categoryName;

	@DatabaseField
	@SerializedName("rewardQuantity")
	private String rewardQuantity;

	/**
	 * Writes the three strings and the generated id with a default Gson, which leaves out null
	 * fields.
	 */
	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);

	}

	public int getOfferrewardsId() {
		return offerrewardsId;
	}

	public void setOfferrewardsId(int offerrewardsId) {
		this.offerrewardsId = offerrewardsId;
	}

	public String getOfferValue() {
		return offerValue;
	}

	public void setOfferValue(String offerValue) {
		this.offerValue = offerValue;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getRewardQuantity() {
		return rewardQuantity;
	}

	public void setRewardQuantity(String rewardQuantity) {
		this.rewardQuantity = rewardQuantity;
	}

}
