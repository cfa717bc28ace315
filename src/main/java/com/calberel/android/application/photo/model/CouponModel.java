/*
 * OrmLite entity in table coupon_details recording a coupon: its code, discount amount, whether it
 * was applied, whether the order changed after it was applied, and a map of product details keyed
 * by string. The constructor stores the given map reference and getProductDetails returns that
 * same reference, so changes made through the getter change this object. No field is marked as an
 * id.
 */
package com.calberel.android.application.photo.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;

@DatabaseTable(tableName = "coupon_details")
public class CouponModel implements Serializable,Cloneable{
	
	public CouponModel(String couponcode, double discountAmount,
			boolean isCouponApplied, boolean isEditedAfterAppliedCoupon,
			HashMap<String, Integer> productDetails) {
		super();
		this.couponCode = couponcode;
		this.discountAmount = discountAmount;
		this.isCouponApplied = isCouponApplied;
		this.isEditedAfterAppliedCoupon = isEditedAfterAppliedCoupon;
		this.productDetails = productDetails;
	}

	/**
	 * Private no-argument constructor that OrmLite uses to build instances when reading rows.
	 */
	private CouponModel() {
	}

	public void setCouponcode(String couponcode) {
		this.couponCode = couponcode;
	}
	
	public String getCouponCode() {
		return couponCode;
	}
	public double getDiscountAmount() {
		return discountAmount;
	}

	public boolean isCouponApplied() {
		return isCouponApplied;
	}

	public boolean isEditedAfterAppliedCoupon() {
		return isEditedAfterAppliedCoupon;
	}

	public HashMap<String, Integer> getProductDetails() {
		return productDetails;
	}

	

	
	@DatabaseField
	private String couponCode;
	@DatabaseField
	private double discountAmount;
	@DatabaseField
	private boolean isCouponApplied;
	@DatabaseField
	private boolean isEditedAfterAppliedCoupon;
	/**
	 * DataType.SERIALIZABLE stores the whole map as one serialized column, which requires the
	 * declared type to implement Serializable, as HashMap does.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private HashMap<String, Integer>productDetails;


}
