/*
 * Holds one store entry of a weekly-ads store list, filled by Gson from the JSON keys named in
 * each SerializedName annotation. It exposes getters only, so an entry cannot be changed once
 * parsed. Address, phone and coordinates come as nested objects rather than flat strings.
 */
package com.calberel.android.application.weeklyads.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so fully populated entries can be written out and restored with their nested
 * objects.
 */
public class WeeklyAdsStoreListResults implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("Name")
	private String storeName;

	@SerializedName("Address")
	private WeeklyAdsStoreAddressInfo weeklyAdsStoreAddressInfo;
	
	@SerializedName("Phone")
	private WeeklyAdsPhoneNumberInfo weeklyAdsPhoneNoInfo;
	
	@SerializedName("LatitudeLongitude")
	private WeeklyAdsLatLngInfo weeklyAdsLatLngInfo;
	
	/**
	 * The JSON "ReferenceNumber" key is what the getter returns as the store number.
	 */
	@SerializedName("ReferenceNumber")
	private String storeNumber;
	
	public String getStoreName() {
		return storeName;
	}
	
	public WeeklyAdsStoreAddressInfo getWeeklyAdsStoreAddressInfo() {
		return weeklyAdsStoreAddressInfo;
	}
	
	public WeeklyAdsPhoneNumberInfo getWeeklyAdsPhoneNoInfo() {
		return weeklyAdsPhoneNoInfo;
	}
	
	public WeeklyAdsLatLngInfo getWeeklyAdsLatLngInfo() {
		return weeklyAdsLatLngInfo;
	}

	public String getStoreNumber() {
		return storeNumber;
	}
	
}
