/*
 * Extends BaseResponse with the body of an offer search: the SearchOffers wrapper,
 * SearchPaginationInfo, the total offer value and the autoCorrected flag. All of these can only be
 * read through getters after Gson fills them.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class SearchOfferResponse extends BaseResponse {

	@SerializedName("offers")
	private SearchOffers offers;

	@SerializedName("paginationInfo")
	private SearchPaginationInfo paginationInfo;

	@SerializedName("totalOfferValue")
	private String totalOfferValue;

	@SerializedName("autoCorrected")
	private String autoCorrected;
	
	/**
	 * The JSON key is errDesc while the field and getter say errorDescription; only the annotation
	 * ties them together.
	 */
	@SerializedName("errDesc")
	private String errorDescription;

	public SearchPaginationInfo getPaginationInfo() {
		return paginationInfo;
	}

	public String getAutoCorrected() {
		return autoCorrected;
	}

	public String getTotalOfferValue() {
		return totalOfferValue;
	}

	public SearchOffers getSearchOffers() {
		return offers;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	/**
	 * Output also contains inherited BaseResponse fields, because Gson serializes superclass
	 * fields.
	 */
	public String toJson() {

		Gson gson = new Gson();
		return gson.toJson(this);

	}
}
