/*
 * Sends an operation, a phone number and a text alert subscription value to the "rxAlert" service
 * as JSON, under the short keys "opr", "phoneno" and "txtmsgsts".
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxAlertRequest extends BaseRequest
{
	@SerializedName("opr")
	private String operation;
	
	@SerializedName("phoneno")
	private String phoneNumber;
	
	/**
	 * Kept as a String rather than a boolean, so whatever text the caller passes is sent as it is;
	 * getSubscribedTextAlertFlag returns it.
	 */
	@SerializedName("txtmsgsts")
	private String textAlertSubscriptionFlag;
	
	/**
	 * The super call is the only step here that can throw SignatureException.
	 */
	public RxAlertRequest(String p_appVer, String p_operation, String p_phoneNumber, String p_textAlertSubscriptionFlag) throws SignatureException
	{
		super("rxAlert", p_appVer);
		this.operation=p_operation;
		this.phoneNumber=p_phoneNumber;
		this.textAlertSubscriptionFlag=p_textAlertSubscriptionFlag;
	}
	
	public String getOperation() 
	{
		return operation;
	}
	
	public String getPhoneNumber() 
	{
		return phoneNumber;
	}
	
	public String getSubscribedTextAlertFlag() 
	{
		return textAlertSubscriptionFlag;
	}
	
	/**
	 * Converts this request to a JSON string.
	 */
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
