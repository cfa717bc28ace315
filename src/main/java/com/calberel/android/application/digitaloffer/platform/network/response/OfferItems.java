/*
 * Carries an offer's family-code and UPC lists. Gson fills the two lists, but only the two string
 * fields are database columns. So initialiseStringValues must run before the row is saved: it
 * joins each list with "__,__" and returns this for chaining, and convertStringToList does the
 * reverse split.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "Activated_Offer_Items")
public class OfferItems implements Serializable {

	@DatabaseField(generatedId = true)
	private int OfferItemsId;

	@SerializedName("familycode")
	private List<String> familycode;

	@SerializedName("upc")
	private List<String> upc;
	
	/**
	 * Stays null until initialiseStringValues runs. A null list also becomes the text "null", so a
	 * stored "null" means no codes rather than a missing value.
	 */
	@DatabaseField
	private String familyCodeString;

	@DatabaseField
	private String upcCodeString;

	public List<String> getFamilycode() {
		return familycode;
	}

	public void setFamilycode(List<String> familycode) {
		this.familycode = familycode;
	}

	public List<String> getUpc() {
		return upc;
	}

	public void setUpc(List<String> upc) {
		this.upc = upc;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public String getFamilyCodeString() {
		return familyCodeString;
	}

	public void setFamilyCodeString(String familyCodeString) {
		this.familyCodeString = familyCodeString;
	}

	public String getUpcCodeString() {
		return upcCodeString;
	}

	public void setUpcCodeString(String upcCodeString) {
		this.upcCodeString = upcCodeString;
	}
	
	private static String strSeparator = "__,__";

	// Flattens the code lists into separator-joined strings for storage; "null" when a list is empty.
	public OfferItems initialiseStringValues(){
		
		if(familycode!=null && familycode.size()>0)
			this.familyCodeString = convertListToString(familycode);
		else 
			this.familyCodeString = "null";
		
		if(upc!=null && upc.size()>0)
			this.upcCodeString = convertListToString(upc);
		else
			this.upcCodeString = "null";
		
		return this;
	}	

	/**
	 * Adds a separator after every element except the last, so ["a","b"] gives "a__,__b", one
	 * element comes back unchanged and an empty list gives "".
	 */
	private static String convertListToString(List<String> array){
		String str = "";
		for (int i = 0;i<array.size(); i++)
		{
			str = str + array.get(i);			
			if (i<array.size()-1)
			{
				str = str + strSeparator;
			}
		}
		return str;
	}
	
	private static List<String> convertStringToList(String str)
	{ 
		// split takes a regex, but the separator has no special characters, so it matches
		// literally. Trailing empty pieces are dropped, and the text "null" comes back as a
		// one-element list.
		String[] arr = str.split(strSeparator);
		List<String> lits = new ArrayList<String>();						
		for(int i = 0; i<arr.length; i++) 
		{
			lits.add(arr[i]);
		}
		return lits;	
	}	

}
