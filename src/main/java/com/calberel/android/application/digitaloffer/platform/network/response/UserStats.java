/*
 * Holds a user's offer counts and savings totals as Gson reads them from JSON, each as a string
 * under its @SerializedName key, with plain getters and setters and toJson to write the object
 * back out.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserStats implements Serializable {
	@SerializedName("receiptSavings")
	private String receiptSavings;
	/**
	 * Counts arrive as strings, so a caller that needs a number must parse them and handle null
	 * when the key was absent, or a parse error for non-numeric text.
	 */
	@SerializedName("numActiveOffers")
	private String numActiveOffers;
	@SerializedName("totalActSavings")
	private String totalActSavings;
	@SerializedName("totalAvlSavings")
	private String totalAvlSavings;
	@SerializedName("numAvlOffers")
	private String numAvlOffers;
	@SerializedName("numRedeemOffers")
	private String numRedeemOffers;
	@SerializedName("totalRedeemSavings")
	private String totalRedeemSavings;

	public String getReceiptSavings() {
		return receiptSavings;
	}

	public void setReceiptSavings(String receiptSavings) {
		this.receiptSavings = receiptSavings;
	}

	public String getNumActiveOffers() {
		return numActiveOffers;
	}

	public void setNumActiveOffers(String numActiveOffers) {
		this.numActiveOffers = numActiveOffers;
	}
	
	public String getTotalActSavings() {
		return totalActSavings;
	}

	public void setTotalActSavings(String totalActSavings) {
		this.totalActSavings = totalActSavings;
	}
	public String getTotalAvlSavings() {
		return totalAvlSavings;
	}

	public void setTotalAvlSavings(String totalAvlSavings) {
		this.totalAvlSavings = totalAvlSavings;
	}
	public String getNumAvlOffers() {
		return numAvlOffers;
	}

	public void setNumAvlOffers(String numAvlOffers) {
		this.numAvlOffers = numAvlOffers;
	}
	public String getNumRedeemOffers() {
		return numRedeemOffers;
	}

	public void setNumRedeemOffers(String numRedeemOffers) {
		this.numRedeemOffers = numRedeemOffers;
	}
	
	public String getTotalRedeemSavings() {
		return totalRedeemSavings;
	}

	public void setTotalRedeemSavings(String totalRedeemSavings) {
		this.totalRedeemSavings = totalRedeemSavings;
	}
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
