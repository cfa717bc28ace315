/*
 * Middle level of the folded card catalogue: a named, ordered child category under a
 * FoldedCardsDetails row. It maps a childCategory JSON entry and a row of
 * foldedcard_childcategory, and loads its product details eagerly on read.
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

@DatabaseTable(tableName = "foldedcard_childcategory")
public class FoldedCardsChildCategory implements Serializable {
	
	@DatabaseField(generatedId = true)
	private Integer id;
	
	@SerializedName("categoryName")
	@DatabaseField
	private String categoryName;

	/**
	 * Display order is a string, so sorting it as text puts "10" before "9".
	 */
	@SerializedName("displayOrder")
	@DatabaseField
	private String displayOrder;
	
	@SerializedName("productDetails")
	@ForeignCollectionField(eager = true)
   	private Collection<FoldedCardsProductDetails> productDetails;

	/**
	 * Set with setFoldedCardDetails before the row is created, because the column cannot be null.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private FoldedCardsDetails foldedCardDetails;
	
	public String getCategoryName() {
		return categoryName;
	}

	public Integer getId() {
		return id;
	}
	
	public String getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * Returns a new list on each call, so edits to it do not reach the held collection.
	 */
	public List<FoldedCardsProductDetails> getProductDetails() {
		return new ArrayList<FoldedCardsProductDetails>(productDetails);
	}
	
	public FoldedCardsDetails getFoldedCardDetails() {
		return foldedCardDetails;
	}

	public void setFoldedCardDetails(FoldedCardsDetails foldedCardDetails) {
		this.foldedCardDetails = foldedCardDetails;
	}

	

}
