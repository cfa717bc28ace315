/*
 * Carries the same two JSON keys as ExpiringDetails, expiringDate and expiringOfferCount, as
 * unparsed strings. GetUserStatusResponse holds one of each under different keys.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpiringOffers implements Serializable
{

	@SerializedName("expiringDate")
	private String expiringDate;

	@SerializedName("expiringOfferCount")
	private String expiringOfferCount;

	public String getExpiringDate()
	{
		return expiringDate;
	}

	public void setExpiringDate(String expiringDate)
	{
		this.expiringDate = expiringDate;
	}

	public String getExpiringOfferCount()
	{
		return expiringOfferCount;
	}

	public void setExpiringOfferCount(String expiringOfferCount)
	{
		this.expiringOfferCount = expiringOfferCount;
	}

	public String toJson()
	{
		// The output uses the SerializedName keys, so a parsed object is written back under the
		// names it was read with.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}
