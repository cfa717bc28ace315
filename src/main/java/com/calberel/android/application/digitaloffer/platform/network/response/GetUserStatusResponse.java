/*
 * Bundles a user-status reply for Gson: a userStats object, two expiry summaries read from
 * expiringDetails and expiringOffers, and the errDesc text, beside the inherited BaseResponse
 * fields. ExpiringDetails and ExpiringOffers share one shape, so both are read with the same two
 * inner keys.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

public class GetUserStatusResponse extends BaseResponse
{

	@SerializedName("userStats")
	private UserStats userStats;
	
	@SerializedName("expiringDetails")
	private ExpiringDetails expiringDetails;
	
	@SerializedName("expiringOffers")
	private ExpiringOffers expiringOffers;
	
	public ExpiringOffers getExpiringOffers()
	{
		return expiringOffers;
	}
	public void setExpiringOffers(ExpiringOffers expiringOffers)
	{
		this.expiringOffers = expiringOffers;
	}
	/**
	 * This field sits among the accessors, but Gson maps fields by annotation regardless of
	 * position, so it still reads errDesc.
	 */
	@SerializedName("errDesc")
	public String errorDescription;
	
	public ExpiringDetails getExpiringDetails()
	{
		return expiringDetails;
	}
	public void setExpiringDetails(ExpiringDetails expiringDetails)
	{
		this.expiringDetails = expiringDetails;
	}	
	public String getErrorDescription()
	{
		return errorDescription;
	}
	public void setErrorDescription(String errorDescription)
	{
		this.errorDescription = errorDescription;
	}
	
	public UserStats getUserStats()
	{
		return userStats;
	}
	public void setUserStats(UserStats userStats)
	{
		this.userStats = userStats;
	}
	
	public String toJson()
    {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
