/*
 * Holds two image strings that Gson fills from the JSON keys OfferImage1 and OfferImage2, and that
 * ORMLite stores as a row of its own table with a generated id. toJson turns the object back into
 * JSON with a default Gson.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="Activated_offer_image")
public class OfferImage implements Serializable
{

	@DatabaseField(generatedId = true)
	private int offerImageId;

	/**
	 * Starts as an empty string, so a response without this key leaves "" rather than null.
	 */
	@DatabaseField
	@SerializedName("OfferImage1")	
	private String OfferImage1 = "";
	
	@DatabaseField
	@SerializedName("OfferImage2")
	private String OfferImage2 = "";

	public String getOfferImage1()
	{
		return OfferImage1;
	}

	public void setOfferImage1(String offerImage1)
	{
		OfferImage1 = offerImage1;
	}

	public String getOfferImage2()
	{
		return OfferImage2;
	}

	public void setOfferImage2(String offerImage2)
	{
		OfferImage2 = offerImage2;
	}
	
	public String toJson() {
		
		Gson gson = new Gson(); 
		return gson.toJson(this);
		
	}
	
	
}
