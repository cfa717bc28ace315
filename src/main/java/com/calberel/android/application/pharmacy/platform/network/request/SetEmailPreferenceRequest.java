/*
 * Sends a preference and an opt-in flag to the "setEmailPreference" service as JSON built with
 * Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class SetEmailPreferenceRequest extends BaseRequest
{
	@SerializedName("rxPreference")
	private String rxPreference;
	@SerializedName("optInFlag")
	private String optInFlag;
	
	/**
	 * Unlike most requests in this package, the app version comes last, after the preference and
	 * the flag.
	 */
	public SetEmailPreferenceRequest(String p_pref, String p_flg, String p_appVer) throws SignatureException 
	{
		super("setEmailPreference", p_appVer); 
		this.rxPreference = p_pref;
		this.optInFlag = p_flg;
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
