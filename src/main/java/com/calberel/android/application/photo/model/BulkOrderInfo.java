/*
 * OrmLite-mapped row in table bulkorder_info that stores a copy count and an image shape type per
 * ratio type. The ratio string is the primary key, so each ratio type has at most one row.
 */
package com.calberel.android.application.photo.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "bulkorder_info")
public class BulkOrderInfo implements Serializable{

	public int getImageShapeType() {
		return imageShapeType;
	}

	public void setImageShapeType(int imageShapeType) {
		this.imageShapeType = imageShapeType;
	}

	public int getNumPhotoCopies() {
		return numPhotoCopies;
	}

	public void setNumPhotoCopies(int numPhotoCopies) {
		this.numPhotoCopies = numPhotoCopies;
	}

	public String getRatioType() {
		return ratioType;
	}

	public void setRatioType(String ratioType) {
		this.ratioType = ratioType;
	}

	/**
	 * OrmLite needs a no-argument constructor to build instances when it reads rows; making it
	 * private leaves the three-argument constructor as the only one application code can call.
	 */
	private BulkOrderInfo() {}

	public BulkOrderInfo(String ratioType, int numPhotoCopies,
			int imageShapeType) {
		this.ratioType = ratioType;
		this.numPhotoCopies = numPhotoCopies;
		this.imageShapeType = imageShapeType;
	}
	
	/**
	 * id=true makes the caller-supplied ratioType the primary key instead of a generated id, so
	 * two objects with the same ratio string share one row key.
	 */
	@DatabaseField(id=true)
	private String ratioType;
	@DatabaseField
	private int numPhotoCopies;
	@DatabaseField
	private int imageShapeType;

}
