/*
 * Gson fills these two flags from the loginindicatorconfig JSON object, and a flag absent from the
 * JSON reads false. Unlike the other config classes here, it has setters, so code can change the
 * flags after parsing.
 */
package com.calberel.child.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Login indicator settings
 */
public class LoginIndicatorConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SerializedName(value = "photoIndicator")
	private boolean photoIndicator;
	
	@SerializedName(value = "loyaltyIndicator")
	private boolean loyaltyIndicator;
	
	public boolean isPhotoIndicator() {
		return photoIndicator;
	}
	public void setPhotoIndicator(boolean photoIndicator) {
		this.photoIndicator = photoIndicator;
	}
	public boolean isLoyaltyIndicator() {
		return loyaltyIndicator;
	}
	public void setLoyaltyIndicator(boolean loyaltyIndicator) {
		this.loyaltyIndicator = loyaltyIndicator;
	}

}
