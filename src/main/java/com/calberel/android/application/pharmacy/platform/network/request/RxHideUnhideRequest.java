/*
 * Sends a prescription number and an operation value to the "rxHide" service as "rxNo" and "opr";
 * the service name is the same for every instance, and only the operation string differs between
 * calls.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxHideUnhideRequest extends BaseRequest
{
	@SerializedName("rxNo")
	private String rxNumber;

	@SerializedName("opr")
	private String operation;
	public RxHideUnhideRequest(String p_appVer, String p_rxNo, String operation) throws SignatureException 
	{
		super("rxHide", p_appVer);
		this.rxNumber=p_rxNo;
		this.operation=operation;
	}
	public String getRxNumber() 
	{
		return rxNumber;
	}
	public String getOperation() 
	{
		return operation;
	}
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
