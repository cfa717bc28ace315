/*
 * Holds the prescription number, pickup store and pickup time shared by the fill requests; each
 * subclass supplies or fixes the service name handed to BaseRequest.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class FillRxRequestBase extends BaseRequest
{
	@SerializedName("rxNo")
	private String rxNumber;
	
	/**
	 * Sent as "pkStoreNo" and read back through getPickupStoreNo.
	 */
	@SerializedName("pkStoreNo")
	private String pickupStoreNumber;
	
	@SerializedName("pkTime")
	private String pickupTime;

	public FillRxRequestBase(String p_serviceName, String p_appVer, String p_rxNo, String p_pickupStoreNo, String p_pickupTime) throws SignatureException 
	{
		super(p_serviceName, p_appVer);
		this.rxNumber=p_rxNo;
		this.pickupStoreNumber=p_pickupStoreNo;
		this.pickupTime=p_pickupTime;
	}
	
	public String getRxNumber() 
	{
		return rxNumber;
	}
	
	public String getPickupStoreNo() 
	{
		return pickupStoreNumber;
	}
	
	public String getPickupTime() 
	{
		return pickupTime;
	}
	
	public String toJson() 
	{
		// Gson.toJson(Object) serializes the runtime class, so calling this on a subclass still
		// writes every field declared along the class hierarchy.
		return new Gson().toJson(this);
	}
}
