/*
 * Gson model of one product type's template group. It holds the type name, a dataRefintv value
 * kept as text, and the list of Template entries, which a setter can replace after parsing.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhotoTemplate implements Serializable {

	@SerializedName("photoPrdType")
	private String photoProductType;

	@SerializedName("dataRefintv")
	private String dataRefintv;

	@SerializedName("photoPrdTemplates")
	private List<Template> photoPrdTemplates;
	
	public String getPhotoProductType() {
		return photoProductType;
	}

	public String getDataRefintv() {
		return dataRefintv;
	}

	public List<Template> getPhotoPrdTemplates() {
		return photoPrdTemplates;
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes by the caller show
	 * through.
	 */
	public void setPhotoPrdTemplates(List<Template> photoPrdTemplates) {
		this.photoPrdTemplates = photoPrdTemplates;
	}

}
