package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;

/**
 * Result of an order submission. Besides the BaseResponse fields, it carries only the vendor's
 * order id.
 */
public class QPSubmitOrderResponse extends BaseResponse implements Serializable
{
	@SerializedName("vendorOrderId")
	private String vendorOrderId;
	
	public String getVendorOrderId() {
		return vendorOrderId;
	}

	public void setVendorOrderId(String vendorOrderId) {
		this.vendorOrderId = vendorOrderId;
	}
	
	

}
