/*
 * Holds one store entry of a store-availability reply and exposes it to store-locator code through
 * IStore. Gson fills it from the JSON keys named in @SerializedName. Every value, coordinates and
 * distance included, stays the String it arrived as. Most IStore getters return the same field as
 * the plain getter, but getIStorePhone returns an empty string and getIIsmStoreType returns -1.
 * Callers that need the phone must therefore use getIPhoneNumber or getPhoneNumber.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.storelocator.ui.IStore;

import java.io.Serializable;

public class PhotoStore implements IStore, Serializable {

	/**
	 * A fixed stream id keeps serialised stores loadable after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("phone")
	private String phoneNumber;

	/**
	 * Kept as the server's text; callers that compare or sort by distance must parse it
	 * themselves.
	 */
	@SerializedName("distance")
	private String distance;

	@SerializedName("address")
	private String address;

	@SerializedName("zipCode")
	private String zipcode;

	@SerializedName("state")
	private String state;

	@SerializedName("storeType")
	private String storeType;

	/**
	 * Longitude and latitude are text as well, so map code has to convert them to numbers.
	 */
	@SerializedName("longitude")
	private String longitude;

	@SerializedName("storeNum")
	private String storeNumber;

	@SerializedName("latitude")
	private String latitude;

	@SerializedName("promiseTime")
	private String promiseTime;

	@SerializedName("city")
	private String city;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getState() {
		return state;
	}

	public String getStoreType() {
		return storeType;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStoreNumber() {
		return storeNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getPromiseTime() {
		return promiseTime;
	}

	public String getCity() {
		return city;
	}

	@Override
	public String getIStoreZip() {
		return zipcode;
	}

	@Override
	public String getIStoreDistance() {
		return distance;
	}

	@Override
	public String getIStoreNumber() {
		return storeNumber;
	}

	@Override
	public String getIStoreAddress() {
		return address;
	}

	@Override
	public String getIStoreType() {
		return storeType;
	}

	@Override
	public String getIStoreCity() {
		return city;
	}

	/**
	 * Returns an empty string whatever phoneNumber holds.
	 */
	@Override
	public String getIStorePhone() {
		return "";
	}

	@Override
	public String getIStoreLatitude() {
		return latitude;
	}

	@Override
	public String getIStoreLongitude() {
		return longitude;
	}

	@Override
	public String getIStoreState() {
		return state;
	}

	/**
	 * No numeric store type is parsed, so every store reports -1 here.
	 */
	@Override
	public int getIIsmStoreType() {
		return -1;
	}

	@Override
	public String getIPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public String getICity() {
		return city;
	}

	@Override
	public String getIPromiseTime() {
		return promiseTime;
	}

	/**
	 * The setters let code build or adjust a store without Gson. None of them checks its input.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setStoreNumber(String storeNumber) {
		this.storeNumber = storeNumber;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setPromiseTime(String promiseTime) {
		this.promiseTime = promiseTime;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
