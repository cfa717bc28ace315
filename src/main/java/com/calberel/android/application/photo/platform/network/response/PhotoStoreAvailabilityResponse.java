/*
 * Gson model of a store availability reply. Its photoStoreAvail array becomes a list of
 * PhotoStore, and toJSON writes the object back as JSON.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PhotoStoreAvailabilityResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("photoStoreAvail")
	private List<PhotoStore> photoStoreList;
	
	public List<PhotoStore> getPhotoStoreList() {
		return photoStoreList;
	}

	/**
	 * Returns the same list as getPhotoStoreList, typed as a raw List.
	 */
	public List getStoreS() {
		return photoStoreList;
	}
	
	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
