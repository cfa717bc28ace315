/*
 * Holds up to five category levels of an offer. Gson reads them from the capitalized keys
 * CategoryLevel1 to CategoryLevel5, and ORMLite stores them as a row of Heirarchy_Table. Offer
 * refers to it through a foreign field, so the row is created along with the offer and reloaded
 * with it.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Heirarchy_Table")
public class Hierarchy implements Serializable
{
	/**
	 * ORMLite assigns this id on insert and it is 0 until then; foreignAutoCreate in Offer uses
	 * that 0 to spot a new row. With no SerializedName, Gson reads and writes it under the key
	 * heirarchy_id.
	 */
	@DatabaseField(generatedId = true)
	private int heirarchy_id;
	
	@SerializedName("CategoryLevel1")
	@DatabaseField
	private String CategoryLevel1;
	
	@SerializedName("CategoryLevel2")
	@DatabaseField
	private String CategoryLevel2;
	
	@SerializedName("CategoryLevel3")
	@DatabaseField
	private String CategoryLevel3;
	
	@SerializedName("CategoryLevel4")
	@DatabaseField
	private String CategoryLevel4;
	
	@SerializedName("CategoryLevel5")
	@DatabaseField
	private String CategoryLevel5;
	
	public String getCategoryLevel1()
	{
		return CategoryLevel1;
	}
	public void setCategoryLevel1(String categoryLevel1)
	{
		CategoryLevel1 = categoryLevel1;
	}
	public String getCategoryLevel2()
	{
		return CategoryLevel2;
	}
	public void setCategoryLevel2(String categoryLevel2)
	{
		CategoryLevel2 = categoryLevel2;
	}
	public String getCategoryLevel3()
	{
		return CategoryLevel3;
	}
	public void setCategoryLevel3(String categoryLevel3)
	{
		CategoryLevel3 = categoryLevel3;
	}
	public String getCategoryLevel4()
	{
		return CategoryLevel4;
	}
	public void setCategoryLevel4(String categoryLevel4)
	{
		CategoryLevel4 = categoryLevel4;
	}
	public String getCategoryLevel5()
	{
		return CategoryLevel5;
	}
	public void setCategoryLevel5(String categoryLevel5)
	{
		CategoryLevel5 = categoryLevel5;
	}

	public String toJson()
    {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
