/*
 * Requests session validation from the "sessionVal" service; it declares no fields, so its JSON
 * holds only BaseRequest's serialized state.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class SessionValidateRequest extends BaseRequest
{
	public SessionValidateRequest(String p_appVer) throws SignatureException
	{
		super("sessionVal",  p_appVer);
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
