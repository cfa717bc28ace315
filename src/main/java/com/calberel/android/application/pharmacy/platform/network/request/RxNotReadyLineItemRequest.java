/*
 * Carries one message id to the "rxNtRdylt" service, written as "msgId"; there is no getter, so
 * the value appears only in the JSON from toJson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class RxNotReadyLineItemRequest extends BaseRequest
{
	@SerializedName("msgId")
	private String messageId;

	public RxNotReadyLineItemRequest(String p_appVer, String p_msgId) throws SignatureException 
	{
		super("rxNtRdylt", p_appVer);
		this.messageId=p_msgId;
	}
	
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
	
	
}
