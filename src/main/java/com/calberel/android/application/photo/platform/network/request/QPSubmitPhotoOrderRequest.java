/*
 * Builds the "submitphotoorder" request. The constructor takes the coupon code, the customer's
 * name, phone and email, the store number, the promise time and the product lines. Every field
 * also has a setter, so toJson serializes whatever values are held when it is called, together
 * with BaseRequest's fields. Gson leaves out any field that is still null.
 */
package com.calberel.android.application.photo.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.io.Serializable;
import java.security.SignatureException;
import java.util.List;

public class QPSubmitPhotoOrderRequest extends BaseRequest implements Serializable {
	@SerializedName("couponCode")
	private String couponCode;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("phone")
	private String phone;

	@SerializedName("email")
	private String email;

	@SerializedName("storeNo")
	private String storeNo;

	/**
	 * Kept as a string and passed through as given; its format is not checked here.
	 */
	@SerializedName("promiseTime")
	private String promiseTime;
	
	/**
	 * The constructor does not set this. It reaches the JSON only if setPublisherId is called
	 * before toJson, since a null field is dropped.
	 */
	@SerializedName("publisherId")
	private String publisherId;
	
	

	/**
	 * Each ProductdetailRequest is written as a nested object with its productId,
	 * multiImageQuantity and imageDetails keys.
	 */
	@SerializedName("productDetails")
	private List<ProductdetailRequest> productDetails;


	/**
	 * Stores the caller's list itself, so later changes to that list show up in the next toJson
	 * call.
	 */
	public void setProductDetails(List<ProductdetailRequest> productDetails) {
		this.productDetails = productDetails;
	}

	public String getCouponCode() {
		return this.couponCode;
	}

	public void setCouponCode(final String couponCode) {
		this.couponCode = couponCode;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getStoreNo() {
		return this.storeNo;
	}

	public void setStoreNo(final String storeNo) {
		this.storeNo = storeNo;
	}

	public String getPromiseTime() {
		return this.promiseTime;
	}

	public void setPromiseTime(final String promiseTime) {
		this.promiseTime = promiseTime;
	}
	
	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}


	/**
	 * sdkVersion goes to BaseRequest in the position where the other requests pass the app
	 * version.
	 */
	public QPSubmitPhotoOrderRequest(final String actionType, final String sdkVersion, final String affiliateLob, final String couponCode,
			final String firstName,
			final String lastName,
			final String phone,
			final String email,
			final String storeNo,
			final String promiseTime,
			final List<ProductdetailRequest> productDetails) throws SignatureException {
		super("submitphotoorder", sdkVersion,affiliateLob);
		this.couponCode = couponCode;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
		this.email = email;
		this.storeNo = storeNo;
		this.promiseTime = promiseTime;
		this.productDetails=productDetails;
		
	}

	public String toJson() {
		final Gson gson = new Gson();
		return gson.toJson(this);
	}
}
