/*
 * Holds the price for one print ratio in the priceinfo_details table. The ratio string is the key,
 * so there is at most one row per ratio such as "4x6". Only product id, ratio and price are
 * persisted, and price is kept as text. Shape, copy count, quantity and total price stay in memory
 * only.
 */
package com.calberel.android.application.photo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "priceinfo_details")
public class PhotoPriceInfo implements Serializable {
	@DatabaseField
	private String photoProductId; 
	private int imageShapeType;
	private int numCopies;
	/**
	 * Being the id, this ratio must be set before the object is saved.
	 */
	@DatabaseField(id = true)
	private String photoRatioType;
	@DatabaseField
	private String photoPrice;
	private int photoQuandity; 
	private String photoTotalPrice;
 
	public String getPhotoProductId() {
		return photoProductId;
	}

	public void setPhotoProductId(String photoProductId) {
		this.photoProductId = photoProductId;
	}

	public int getImageShapeType() {
		return imageShapeType;
	}

	public void setImageShapeType(int imageShapeType) {
		this.imageShapeType = imageShapeType;
	}

	public int getNumCopies() {
		return numCopies;
	}

	public void setNumCopies(int numCopies) {
		this.numCopies = numCopies;
	}

	public String getPhotoRatioType() {
		return photoRatioType;
	}

	public void setPhotoRatioType(String photoRatioType) {
		this.photoRatioType = photoRatioType;
	}

	public String getPhotoPrice() {
		return photoPrice;
	}

	public void setPhotoPrice(String photoPrice) {
		this.photoPrice = photoPrice;
	}

	public int getPhotoQuandity() {
		return photoQuandity;
	}

	public void setPhotoQuandity(int photoQuandity) {
		this.photoQuandity = photoQuandity;
	}

	public String getPhotoTotalPrice() {
		return photoTotalPrice;
	}

	public void setPhotoTotalPrice(String photoTotalPrice) {
		this.photoTotalPrice = photoTotalPrice;
	}

}
