/*
 * Product level of the catalogue: one named, ordered product under a FoldedCardsChildCategory,
 * owning the templates listed under its templates JSON key. It is stored in
 * foldedcard_productdetails with a NOT NULL link to its category, and its templates come back
 * eagerly on read.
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

@DatabaseTable(tableName = "foldedcard_productdetails")
public class FoldedCardsProductDetails implements Serializable{
	
	 @DatabaseField(generatedId = true)
	    private Integer id;
	
	@SerializedName("productName")
	@DatabaseField 
	private String productName;
	
	@DatabaseField 
	@SerializedName("displayOrder")
	private String displayOrder;
	
	@SerializedName("templates")
	@ForeignCollectionField(eager = true)
	private Collection<FoldedCardTemplate> templates;
	
	/**
	 * Link back to the category, set through setFoldedCardChildCategory; it is required before
	 * insert.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private FoldedCardsChildCategory foldedCardChildCategory;
		
	public String getProductName() {
		return productName;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}
	
	public Integer getId() {
		return id;
	}

	/**
	 * Returns a new list on each call, so adding to or removing from it changes nothing held here.
	 */
	public List<FoldedCardTemplate> getTemplates() {
		return new ArrayList<FoldedCardTemplate> (templates);
	}

	public FoldedCardsChildCategory getFoldedCardChildCategory() {
		return foldedCardChildCategory;
	}

	public void setFoldedCardChildCategory(
			FoldedCardsChildCategory foldedCardChildCategory) {
		this.foldedCardChildCategory = foldedCardChildCategory;
	}

}
