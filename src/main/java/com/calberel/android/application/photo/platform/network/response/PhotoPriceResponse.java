/*
 * Gson model of a price reply. The JSON products array fills a list of PhotoPriceInfoBean, which
 * getPrices returns. toJSON writes the whole object, inherited BaseResponse fields included, back
 * to JSON.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.calberel.android.application.photo.model.PhotoPriceInfoBean;

import java.io.Serializable;
import java.util.List;

public class PhotoPriceResponse extends BaseResponse implements Serializable 
{
	/**
	 * The key is lowercase products here, while the product reply uses a capitalised Products key.
	 */
	@SerializedName("products")
	private List<PhotoPriceInfoBean> PhotoProductInfoBean;
	
	
   
	public List<PhotoPriceInfoBean> getPrices() {
		return PhotoProductInfoBean;
	}




	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
    

}
