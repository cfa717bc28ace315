/*
 * Asks the "activeRx" service for active prescriptions, carrying one page key alongside the app
 * version, and serializes the request to JSON with Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GetActivePrescriptionRequest extends BaseRequest
{
	@SerializedName("pageKey")
	private String pageKey;
	
	public GetActivePrescriptionRequest(String p_appVer, String p_pageKey) throws SignatureException
	{
		super("activeRx", p_appVer);
		// A null page key is left out of the JSON, because Gson skips nulls by default.
		this.pageKey=p_pageKey;
	}
	
	public String getPageKey() 
	{
		return this.pageKey;
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
