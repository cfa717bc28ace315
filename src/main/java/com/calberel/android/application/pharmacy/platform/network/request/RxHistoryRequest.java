/*
 * Requests prescription history from the "rxHistory" service with a page key and a sort key,
 * serialized through Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxHistoryRequest extends BaseRequest
{
	private String pageKey;
	/**
	 * Sent under "sortBy", while pageKey keeps its field name as its key.
	 */
	@SerializedName("sortBy")
	private String sortKey;
	
	public RxHistoryRequest(String p_appVer, String p_pageKey, String p_sortKey) throws SignatureException
	{
		super("rxHistory", p_appVer);
		this.pageKey=p_pageKey;
		// If either key is null, Gson's default settings drop it from the JSON.
		this.sortKey=p_sortKey;
	}

	public String getPageKey() 
	{
		return pageKey;
	}

	public String getSortKey() 
	{
		return sortKey;
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
