/*
 * Gson model of a product reply whose Products array maps to a list of PhotoProductInfoBean.
 * toJSON serialises the object again with a default Gson.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.photo.model.PhotoProductInfoBean;

import java.io.Serializable;
import java.util.List;

public class PhotoProductResponse extends BaseResponse implements Serializable {

	@SerializedName("Products")
	private List<PhotoProductInfoBean> PhotoProductInfoBean;

	/**
	 * Null when the JSON carried no Products key.
	 */
	public List<PhotoProductInfoBean> getProducts() {
		return PhotoProductInfoBean;
	}

	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}


}
