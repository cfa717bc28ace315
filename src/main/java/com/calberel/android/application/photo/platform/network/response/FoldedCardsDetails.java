/*
 * Top level of the folded card catalogue: each entry of the foldedCards array becomes one row in
 * foldedcard_details. Its child categories load eagerly through their foreign key back to this
 * row. It has no parent link, so its rows can be created first.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "foldedcard_details")
public class FoldedCardsDetails implements Serializable{
	
	@DatabaseField(generatedId = true)
	private Integer id;
	
	/**
	 * Not part of the JSON; callers stamp it with setTimestamp.
	 */
	@DatabaseField
	private long timestamp;
		
	@SerializedName("categoryName")
	@DatabaseField
	private String categoryName;

	@SerializedName("displayOrder")
	@DatabaseField
	private String displayOrder;
	
	@SerializedName("childCategory")
	@ForeignCollectionField(eager = true)
	private Collection<FoldedCardsChildCategory> childCategory;
	
	public String getCategoryName() {
		return categoryName;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}
	
	public Integer getId() {
		return id;
	}

	/**
	 * Copies the held collection into a new list on each call.
	 */
	public List<FoldedCardsChildCategory> getChildCategory() {
		return new ArrayList<FoldedCardsChildCategory>(childCategory);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
