/*
 * Builds a request for the "rxNtRdyMsg" service whose only input is the app version.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxNotReadyMesgRequest extends BaseRequest
{
	@SerializedName("msgType")
	private String messageType;
	
	@SerializedName("totalNoRec")
	private String totalRecords;
	
	@SerializedName("startDate")
	private String startDate;
	
	@SerializedName("endDate")
	private String endDate;
	
	public RxNotReadyMesgRequest(String p_appVer) throws SignatureException
	{
		super("rxNtRdyMsg", p_appVer);
		// All four fields are set to empty strings rather than left null, so Gson writes each key
		// with "" instead of leaving it out.
		this.messageType="";
		this.totalRecords="";
		this.startDate="";
		this.endDate="";
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
