package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

/**
 * Page of clipped (activated) offers with the user's totals. The paging data starts empty, so a
 * response built locally or parsed from "{}" can take a record count at once.
 */
public class GetActivatedOfferResponse extends BaseResponse
{
	@SerializedName("offers")
	private List<Offers> offers;

	@SerializedName("paginationInfo")
	private PaginationInfo paginationInfo = new PaginationInfo();

	@SerializedName("totalDollarSavings")
	private String totalDollarSavings;

	public List<Offers> getOffers()
	{
		return offers;
	}

	public void setOffers(List<Offers> offers)
	{
		this.offers = offers;
	}

	public PaginationInfo getPaginationInfo()
	{
		return paginationInfo;
	}

	public String getTotalDollarSavings()
	{
		return totalDollarSavings;
	}

	public void setTotalDollarSavings(String totalDollarSavings)
	{
		this.totalDollarSavings = totalDollarSavings;
	}

	public String toJson()
	{
		return new Gson().toJson(this);
	}
}
