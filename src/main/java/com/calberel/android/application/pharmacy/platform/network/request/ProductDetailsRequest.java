/*
 * Describes a barcode lookup for the "barcodeUPC" service: a UPC number, a location, a store
 * number and an adaptive flag, plus an optional value added afterwards through setWicNo.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class ProductDetailsRequest extends BaseRequest
{

	@SerializedName("upcNo")
	private String upcNumber="";
	/**
	 * Starts as an empty string, so unless setWicNo is called the JSON carries "wicNo":"" rather
	 * than leaving the key out; passing null to setWicNo removes the key.
	 */
	@SerializedName("wicNo")
	private String wicNo="";
	
	@SerializedName("lat")
	private String latitude;
	@SerializedName("lng")
	private String longtitude;
	@SerializedName("storeNum")
	private String storeNumber;
	/**
	 * A primitive, so it is always written, as either true or false.
	 */
	@SerializedName("isAdaptive")
	private boolean isAdaptive;

	public ProductDetailsRequest(String p_appVer, String p_upcNo, String p_lat, String p_longti, String p_sNo, boolean isAdaptive) throws SignatureException
	{
		super("barcodeUPC", p_appVer);
		// Overwrites the empty-string default, so a null UPC argument makes Gson leave out
		// "upcNo".
		this.upcNumber=p_upcNo;
		this.latitude=p_lat;
		this.longtitude=p_longti;
		this.storeNumber=p_sNo;
		this.isAdaptive=isAdaptive;
	}

	/**
	 * Sets WAG WIC value.
	 */
	public void setWicNo(String p_wagWicNo)
	{
		this.wicNo = p_wagWicNo;
	}
	
	/**
	 * Gets UPC number.
	 */
	public String getUpcNumber() 
	{
		return upcNumber;
	}
	
	/**
	 * Gets Latitude.
	 */
	public String getLatitude() 
	{
		return latitude;
	}
	
	/**
	 * Gets Longitude.
	 */
	public String getLongtitude() 
	{
		return longtitude;
	}
	
	/**
	 * Gets Store number.
	 */
	public String getStoreNumber() 
	{
		return storeNumber;
	}
	
	/**
	 * Gets flag to handle adaptive response.
	 */
	public boolean getIsAdaptive() 
	{
		return isAdaptive;
	}
	/**
	 * Converts this request to a JSON string.
	 */
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
}
