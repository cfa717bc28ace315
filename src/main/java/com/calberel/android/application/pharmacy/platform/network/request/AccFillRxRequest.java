/*
 * Builds a fill request whose service name is always "accfillRx", passing the prescription number,
 * pickup store and pickup time through FillRxRequestBase.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;

import java.security.SignatureException;

public class AccFillRxRequest extends FillRxRequestBase
{
	public AccFillRxRequest(String p_appVer, String p_rxNo, String p_pickupStoreNo,
			String p_pickupTime) throws SignatureException 
	{
		super("accfillRx",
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
