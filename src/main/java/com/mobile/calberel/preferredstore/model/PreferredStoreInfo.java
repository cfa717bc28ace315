/*
 * Holds a store's name, number, street, city, state, postal code, phone, distance and coordinates,
 * all as strings. Every value is set once by the constructor and only read through getters.
 */
package com.mobile.calberel.preferredstore.model;

import java.io.Serializable;

public class PreferredStoreInfo implements Serializable{
	
	/**
	 * Serialized instances deserialize only while this value stays unchanged.
	 */
	private static final long serialVersionUID = 6111124632481201549L;
	private String storeName;
	private String storeNumber;
	
	private String storeStreet;
	private String storeCity;
	private String storeState;
	private String storePostalCode;
	private String storePhone;
	
	/**
	 * Distance and coordinates are kept as text, so any arithmetic needs parsing by the caller.
	 */
	private String storeDistance;
	
	private String storeLatitude;
	private String storeLongitude;
	/**
	 * All ten arguments are Strings taken by position, so swapping two of them compiles without
	 * error.
	 */
	public PreferredStoreInfo(String storeName, String storeNumber,
			String storeStreet, String storeCity,
			String storeState, String storePostalCode, String storePhone,
			String storeDistance, String storeLatitude, String storeLongitude) {
		super();
		this.storeName = storeName;
		this.storeNumber = storeNumber;
		this.storeStreet = storeStreet;
		this.storeCity = storeCity;
		this.storeState = storeState;
		this.storePostalCode = storePostalCode;
		this.storePhone = storePhone;
		this.storeDistance = storeDistance;
		this.storeLatitude = storeLatitude;
		this.storeLongitude = storeLongitude;
	}
	public String getStoreName() {
		return storeName;
	}
	public String getStoreStreet() {
		return storeStreet;
	}
	public String getStorePhone() {
		return storePhone;
	}
	public String getStoreNumber() {
		return storeNumber;
	}
	public String getStoreDistance() {
		return storeDistance;
	}
	public String getStoreLatitude() {
		return storeLatitude;
	}
	public String getStoreLongitude() {
		return storeLongitude;
	}
	public String getStorePostalCode() {
		return storePostalCode;
	}
	public String getStoreCity() {
		return storeCity;
	}
	public String getStoreState() {
		return storeState;
	}
	
	
}
