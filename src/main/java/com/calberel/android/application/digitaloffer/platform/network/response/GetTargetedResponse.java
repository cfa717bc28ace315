/*
 * Gson-bound response whose JSON "offers" list is exposed as targetedOffers. Only that list has a
 * getter, while errorDescription is public.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

public class GetTargetedResponse extends BaseResponse
{
	@SerializedName("offers")
	private List<Offers> targetedOffers;
	
	@SerializedName("paginationInfo")
	private PaginationInfo paginationInfo;
	
	@SerializedName("errDesc")
	public String errorDescription;
	
	public String toJson()
	{
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * Returns null when the response had no offers key.
	 */
	public List<Offers> getTargetedOffers()
	{
		return targetedOffers;
	}
}
