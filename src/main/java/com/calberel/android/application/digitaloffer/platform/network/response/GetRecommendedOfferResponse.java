/*
 * Gson-bound response for a page of offers. It holds the offers list, paging data and the error
 * text read from errDesc, plus the fields inherited from BaseResponse.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

public class GetRecommendedOfferResponse extends BaseResponse
{
	@SerializedName("offers")
	private List<Offers> offers;
	
	@SerializedName("paginationInfo")
	private PaginationInfo paginationInfo;
	
	@SerializedName("errDesc")
	public String errorDescription;
	
	/**
	 * Although it has no SerializedName, Gson still maps this field under its own name,
	 * isCouponRegion. If that key is absent, the field stays false.
	 */
	private boolean isCouponRegion;
	
	public boolean isCouponRegion()
	{
		return isCouponRegion;
	}

	public void setCouponRegion(boolean isCouponRegion)
	{
		this.isCouponRegion = isCouponRegion;
	}

	public PaginationInfo getPaginationInfo()
	{
		return paginationInfo;
	}
	
	public void setPaginationInfo(PaginationInfo paginationInfo)
	{
		this.paginationInfo = paginationInfo;
	}
	public String getErrorDescription()
	{
		return errorDescription;
	}
	
	public void setErrorDescription(String errorDescription)
	{
		this.errorDescription = errorDescription;
	}
	
	public List<Offers> getOffers()
	{
		return offers;
	}
	
	public void setOffers(List<Offers> offers)
	{
		this.offers = offers;
	}
	
	public String toJson()
	{
		// Gson also writes the fields inherited from BaseResponse, so the output covers the whole
		// response.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}
