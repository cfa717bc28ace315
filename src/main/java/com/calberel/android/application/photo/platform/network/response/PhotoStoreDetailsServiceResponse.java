/*
 * Gson model of a store detail reply. It holds a promise time, two PhotoHr hour blocks, the store
 * address in PhotoStoreDeatils and a raw services list. Only the promise time and the address
 * fields have getters; the hour blocks are public fields.
 */
package com.calberel.android.application.photo.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class PhotoStoreDetailsServiceResponse extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("promiseTime")
	private String promiseTime;

	/**
	 * PhotoHr declares no fields, so hours JSON mapped into it fills nothing.
	 */
	@SerializedName("rxHr")
	public PhotoHr photoRxHr;
	@SerializedName("storeHr")
	public PhotoHr photoStoreHr;

	@SerializedName("store")
	public PhotoStoreDeatils photoStoreDetails;

	/**
	 * As a raw List, Gson fills it with its own default types for whatever the services array
	 * holds.
	 */
	@SerializedName("services")
	private List photoServices;

	public String getPromiseTime() {
		return promiseTime;
	}

	public PhotoStoreDeatils getPhotoStoreDeatils() {
		return photoStoreDetails;
	}

	public class PhotoHr implements Serializable {

	}

	/**
	 * Address block read from the store key. Note that its zip key differs from the zipCode key
	 * used in PhotoStore.
	 */
	public class PhotoStoreDeatils implements Serializable {


		private static final long serialVersionUID = 1L;
		@SerializedName("storeNum")
		private String storeNumber;
		@SerializedName("street")
		private String street;
		@SerializedName("city")
		private String city;
		@SerializedName("state")
		private String state;
		@SerializedName("zip")
		private String zip;
		/**
		 * The storeType key lands in storeTyoe, which getStoreType returns.
		 */
		@SerializedName("storeType")
		private String storeTyoe;

		public String getState() {
			return state;
		}

		public String getStreet() {
			return street;
		}

		public String getCity() {
			return city;
		}

		public String getZip() {
			return zip;
		}

		public String getStoreType() {
			return storeTyoe;
		}

		public String getStoreNumber() {
			return storeNumber;
		}

	}

	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
