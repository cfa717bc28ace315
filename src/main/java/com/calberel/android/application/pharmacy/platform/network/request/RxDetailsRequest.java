/*
 * Asks the "rxInfo" service for one prescription's details, carrying its number as "rxNo" and a
 * page key under the unchanged name "pageKey".
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxDetailsRequest extends BaseRequest
{
	@SerializedName("rxNo")
	private String rxNumber;
	private String pageKey;
	
	/**
	 * Arguments come in this order: app version, prescription number, then page key; Gson leaves
	 * out either value if it is null.
	 */
	public RxDetailsRequest(String p_appVer, String p_rxNo, String p_pageKey) throws SignatureException
	{
		super("rxInfo", p_appVer);
		this.rxNumber = p_rxNo;
		this.pageKey = p_pageKey;
	}
	
	public String getPageKey() 
	{
		return pageKey;
	}

	public String getRxNumber()
	{
		return rxNumber;
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
