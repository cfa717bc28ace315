/*
 * Asks the "hiddenRx" service for hidden prescriptions using a page key; the field has no
 * annotation, so it is serialized as "pageKey".
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GetHiddenPrescriptionRequest extends BaseRequest
{
	private String pageKey;
	
	public GetHiddenPrescriptionRequest(String p_appVer, String p_pageKey) throws SignatureException
	{
		super("hiddenRx", p_appVer);
		this.pageKey = p_pageKey;
	}
	
	public String getPageKey() 
	{
		return pageKey;
	}
	
	/**
	 * Converts this request to a JSON string.
	 */
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
