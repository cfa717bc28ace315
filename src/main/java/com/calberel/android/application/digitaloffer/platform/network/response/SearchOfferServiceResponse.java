/*
 * Extends BaseResponse with a search-service body read by Gson: one Offers object under offers, a
 * PaginationInfo, the autoCorrected flag and the correctedQuery text, all exposed through getters
 * only.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class SearchOfferServiceResponse extends BaseResponse
{

	/**
	 * This is a single object, not a list, so a response carrying an array under offers would not
	 * parse into this field.
	 */
	@SerializedName("offers")
	private Offers offers;

	@SerializedName("paginationInfo")
	private PaginationInfo paginationInfo;

	@SerializedName("autoCorrected")
	private String autoCorrected;

	@SerializedName("correctedQuery")
	private String correctedQuery;

	public String getAutoCorrected()
	{
		return autoCorrected;
	}

	public String getCorrectedQuery()
	{
		return correctedQuery;
	}

	public PaginationInfo getPaginationInfo()
	{
		return paginationInfo;
	}

	public Offers getOffers()
	{
		return offers;
	}

	public String toJson()
	{

		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
