/*
 * Requests the email preference from the "getEmailPreference" service; it adds no fields, so its
 * JSON holds only what BaseRequest declares.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class GetEmailPreferenceRequest extends BaseRequest 
{

	public GetEmailPreferenceRequest(String p_appVer) throws SignatureException 
	{
		super("getEmailPreference", p_appVer); 
	}

	/**
	 * Converts this request to a JSON string.
	 */
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
