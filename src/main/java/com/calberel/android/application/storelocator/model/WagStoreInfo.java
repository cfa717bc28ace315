/*
 * Immutable, Serializable record of one store's display fields, all kept as strings exactly as the
 * caller passes them, including distance and coordinates, so no number parsing or validation
 * happens here.
 */
package com.calberel.android.application.storelocator.model;

import java.io.Serializable;

public class WagStoreInfo implements Serializable {
	
	
	private static final long serialVersionUID = 6111124632481201549L;
	public static final String STORE_NAME = "StoreName";
	public static final String STORE_ADDRESS = "Address";
	public static final String STORE_CITYSTATEZIP = "city-state-zip";
	public static final String STORE_PHONE = "Phone";
	public static final String STORE_NUMBER = "StoreNumber";
	public static final String STORE_DISTANCE = "Distance";
	public static final String STORE_LATITUDE = "latitude";
	public static final String STORE_LONGITUDE = "longitude";
	public static final String STORE_POSTALCODE = "postalcode";
	

	private final String mStoreName;

	private final String mStoreStreet;

	private final String mStoreCityZip;

	private final String mStorePhone;

	private final String mStoreNumber;

	private final String mStoreCity;

	private final String mStoreDistance;

	private final String mStoreLatitude;

	private final String mStoreLongitude;

	private final String mStorePostalCode;

	public WagStoreInfo(String storeDetail, String storeStreet, String storeCityZip, String storePhone, 
			String storeNumber, String storeDistance, String storeLatitude, String storeLongitude, 
			String storePostalCode, String storeCity) {

		// Argument order does not follow field order: the first argument becomes the store name,
		// and the city comes last, after the postal code. For example, new WagStoreInfo(name,
		// street, cityZip, phone, number, distance, lat, lng, zip, city) stores zip as
		// mStorePostalCode and city as mStoreCity.
		this.mStoreName = storeDetail;
		this.mStoreStreet = storeStreet;
		this.mStoreCityZip = storeCityZip;
		this.mStorePhone = storePhone;
		this.mStoreNumber = storeNumber;
		this.mStoreDistance = storeDistance;
		this.mStoreLatitude = storeLatitude;
		this.mStoreLongitude = storeLongitude;
		this.mStorePostalCode = storePostalCode;
		this.mStoreCity = storeCity;
	}

}
