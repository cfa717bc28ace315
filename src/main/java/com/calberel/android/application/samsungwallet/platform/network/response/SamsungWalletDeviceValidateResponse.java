/*
 * Result of a device validation call, with a validity flag and an error text under the JSON keys
 * "isValid" and "err". It is filled either by the constructor or by Gson when decoding.
 */
package com.calberel.android.application.samsungwallet.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SamsungWalletDeviceValidateResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("err")
	private String err;
	@SerializedName("isValid")
	private boolean isValid;
	
	public SamsungWalletDeviceValidateResponse(boolean isValid, String err){
		this.isValid = isValid;
		this.err = err;
	}
	
	public boolean isValid() {
		return isValid;
	}
	public String getErr() {
		return err;
	}	

}
