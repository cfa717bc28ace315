/*
 * Groups one store's data as Gson reads it from the store, storeHr, rxHr, clinicHr, services,
 * photoStatusCd and knowUrPharmacist keys: a detail record, three StoreTiming hour sets, a service
 * list and two plain strings. The getters hand back the nested objects themselves.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("photoStatusCd")
	private String photoStatusCd;

	@SerializedName("store")
	private StoreDetailStoreInfo storeDetailStoreInfo;

	@SerializedName("clinicHr")
	private StoreTiming clinicHrTimingInfo;

	@SerializedName("rxHr")
	private StoreTiming rxHourTimingInfo;

	@SerializedName("services")
	private ArrayList<Services> services;

	@SerializedName("storeHr")
	private StoreTiming storeHourTimingInfo;

	@SerializedName("knowUrPharmacist")
	private String pharmacistUrl;

	/**
	 * Returns the list Gson built, or null when services was absent; it is this object's own list,
	 * so changes a caller makes to it stay in this object.
	 */
	public ArrayList<Services> getServices() {
		return services;
	}

	public StoreDetailStoreInfo getStoreDetailStoreInfo() {
		return storeDetailStoreInfo;
	}

	public String getPhotoStatusCd() {
		return photoStatusCd;
	}

	public StoreTiming getStoreHourTimingInfo() {
		return storeHourTimingInfo;
	}

	public StoreTiming getClinicHrTimingInfo() {
		return clinicHrTimingInfo;
	}

	public StoreTiming getRxHourTimingInfo() {
		return rxHourTimingInfo;
	}

	public String getPharmacistUrl() {
		return pharmacistUrl;
	}
}
