/*
 * Gson model of a template reply holding a photoTemplate list and an errDesc text. toJson writes
 * the object back to JSON.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoTemplateResponse extends BaseResponse implements Serializable {
	@SerializedName("photoTemplate")
	private List<PhotoTemplate> photoTemplate;
	@SerializedName("errDesc")
	private String errorDescription;

	/**
	 * Gson runs this no-argument constructor before filling fields, so a reply with no
	 * photoTemplate key yields an empty list rather than null.
	 */
	public PhotoTemplateResponse() {
		photoTemplate = new ArrayList<PhotoTemplate>();
	}

	public List<PhotoTemplate> getPhotoTemplate() {
		return photoTemplate;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
    
}
