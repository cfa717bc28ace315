/*
 * Store detail response that wraps two nested objects, the store detail and the store services,
 * each read by Gson from its own key.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;

public class StoreDetailServiceInfo extends BaseResponse implements
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Either getter may return null when the response lacks its key, since Gson leaves an absent
	 * object field unset.
	 */
	@SerializedName("stordetailJSON")
	private StoreInfo storeDetail;

	@SerializedName("storeserviceJSON")
	private StoreServiceInfo storeService;

	public StoreInfo getStoreDetailInfo() {
		return storeDetail;
	}

	public StoreServiceInfo getStoreService() {
		return storeService;
	}
}
