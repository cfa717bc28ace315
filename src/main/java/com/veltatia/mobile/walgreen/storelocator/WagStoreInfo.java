/*
 * Immutable serializable record of one store's name, address parts, phone, number, distance,
 * coordinates, postal code and city, all held as strings, with key constants naming most fields.
 */
package com.veltatia.mobile.walgreen.storelocator;

import java.io.Serializable;

public class WagStoreInfo implements Serializable {

    private static final long serialVersionUID = 6111124632481201549L;
    public final String mStoreName;
    public final String mStoreDistance;
    public final String mStoreStreet;
    public final String mStoreCityZip;
    public final String mStorePhone;
    public final String mStoreNumber;
    public final String mStoreLatitude;
    public final String mStoreLongitude;
    public final String  mStorePostalCode;
    public final String  mStoreCity;

    /**
     * No key constant exists for the city field, and nothing in this class reads these keys.
     */
    public static final String STORE_NAME="StoreName";
    public static final String STORE_DISTANCE="Distance";
    public static final String STORE_ADDRESS="Address";
    public static final String STORE_CITYSTATEZIP="city-state-zip";
    public static final String STORE_PHONE="Phone";
    public static final String STORE_NUMBER="StoreNumber";
    public static final String STORE_LATITUDE = "latitude";
    public static final String STORE_LONGITUDE = "longitude";
    public static final String STORE_POSTALCODE= "postalcode";

    /**
     * Argument order differs from field order: distance follows the store number and city comes
     * last after postal code, so positional callers must follow this order.
     */
    public WagStoreInfo(String storeName,String street,String city_state_zip,String phone, String storeNumber,String distance,String latitude,String longitude,String postalcode,String city) {
        mStoreName = storeName;
        mStoreStreet = street;
        mStoreCityZip = city_state_zip;
        mStorePhone = phone;
        mStoreNumber = storeNumber;
        mStoreDistance = distance;
        mStoreLatitude = latitude;
        mStoreLongitude = longitude;
        mStorePostalCode = postalcode;
        mStoreCity = city;


    }
    
}
