/*
 * Top-level response for the folded card catalogue. Gson reads the foldedCards array into
 * FoldedCardsDetails, which nest child categories, products, templates and metadata in turn.
 * toJSON writes the tree back out alongside BaseResponse's fields.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class FoldedCardsServiceResponse extends BaseResponse implements Serializable{

	/**
	 * Null when the response has no foldedCards key.
	 */
	@SerializedName("foldedCards")
	private List<FoldedCardsDetails> foldedCardsDetails;

	public List<FoldedCardsDetails> getFoldedCardsDetails() {
		return foldedCardsDetails;
	}

	public void setFoldedCardsDetails(List<FoldedCardsDetails> foldedCardsDetails) {
		this.foldedCardsDetails = foldedCardsDetails;
	}
	
	public String toJSON() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}
}
