/*
 * Unlike AccFillRxRequest, lets the caller choose the service name, while reusing
 * FillRxRequestBase's prescription, pickup store and pickup time fields.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;

import java.security.SignatureException;

public class FillExpressRxRequest extends FillRxRequestBase
{
	public FillExpressRxRequest(String p_serviceName, String p_appVer, String p_rxNo, String p_pickupStoreNo, String p_pickupTime) throws SignatureException 
	{
		super(p_serviceName,
				p_appVer,
				p_rxNo,
				p_pickupStoreNo,
				p_pickupTime);
	}
	
	
	@Override
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
