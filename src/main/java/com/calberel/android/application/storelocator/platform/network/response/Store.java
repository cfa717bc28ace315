/*
 * One store record that serves three roles: Gson fills it from a store list response using short
 * keys, OrmLite saves and loads it in the ism_stores table, and the IStore methods expose it
 * through that shared interface. The same fields back all three, so a store read from JSON can be
 * written to the table unchanged, and a setter changes what both the plain getters and the IStore
 * getters return. All values, including distance and coordinates, stay strings.
 */
package com.calberel.android.application.storelocator.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calberel.android.application.storelocator.ui.IStore;

import java.io.Serializable;

@DatabaseTable(tableName = "ism_stores")
public class Store implements Serializable, IStore {

    private static final long serialVersionUID = 1L;

    /**
     * The store number is both the JSON key stnm and the table's id column, so OrmLite keys rows
     * by it and two stores with the same number map to one row.
     */
    @SerializedName("stnm")
    @DatabaseField(columnName = "number", id = true)
    private String storeNumber;
    @SerializedName("stadd")
    @DatabaseField(columnName = "address")
    private String storeAddress;
    @SerializedName("sttyp")
    @DatabaseField(columnName = "type")
    private String storeType;
    @SerializedName("stct")
    @DatabaseField(columnName = "city")
    private String storeCity;
    @SerializedName("stst")
    @DatabaseField(columnName = "state")
    private String storeState;
    @SerializedName("stzp")
    @DatabaseField(columnName = "zip")
    private String storeZip;
    @SerializedName("stdist")
    @DatabaseField(columnName = "distance")
    private String storeDistance;
    @SerializedName("stph")
    @DatabaseField(columnName = "phone")
    private String storePhone;
    @SerializedName("stlat")
    @DatabaseField(columnName = "latitude")
    private String storeLatitude;
    @SerializedName("stlng")
    @DatabaseField(columnName = "logitude")
    private String storeLongitude;
    /**
     * ismStoretype has no SerializedName, so Gson fills it only if the JSON has a key literally
     * named ismStoretype; otherwise, and after the ten-argument constructor, it stays 0 until
     * setIsmStoreType is called.
     */
    @DatabaseField(columnName = "ismStoretype")
    private int ismStoretype;

    /**
     * No-argument constructor for OrmLite, which needs one to build the objects it reads back;
     * Gson can also use it, leaving every field at its default until data is filled in.
     */
    public Store() {
    }

    /**
     * The ten arguments map in order to the ten JSON-backed fields; the parameter storeZipCode
     * goes into storeZip, and ismStoretype is not set here.
     */
    public Store(String storeNumber, String storeAddress, String storeType,
            String storeCity, String storeState, String storeZipCode,
            String storeDistance, String storePhone, String storeLatitude,
            String storeLongitude) {

        this.storeNumber = storeNumber;
        this.storeAddress = storeAddress;
        this.storeType = storeType;
        this.storeCity = storeCity;
        this.storeState = storeState;
        this.storeZip = storeZipCode;
        this.storeDistance = storeDistance;
        this.storePhone = storePhone;
        this.storeLatitude = storeLatitude;
        this.storeLongitude = storeLongitude;
    }

    public String getStoreZip() {
        return storeZip;
    }

    public String getStoreDistance() {
        return storeDistance;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreType() {
        return storeType;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public String getStoreLatitude() {
        return storeLatitude;
    }

    public String getStoreLongitude() {
        return storeLongitude;
    }

    public String getStoreState() {
        return storeState;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public void setStoreState(String storeState) {
        this.storeState = storeState;
    }

    public void setStoreZip(String storeZip) {
        this.storeZip = storeZip;
    }

    public void setStoreDistance(String storeDistance) {
        this.storeDistance = storeDistance;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public void setStoreLatitude(String storeLatitude) {
        this.storeLatitude = storeLatitude;
    }

    public void setStoreLongitude(String storeLongitude) {
        this.storeLongitude = storeLongitude;
    }

    public int getIsmStoreType() {
        return ismStoretype;
    }

    public void setIsmStoreType(int ismStoreType) {
        this.ismStoretype = ismStoreType;
    }

    @Override
    public String getIStoreZip() {
        return this.storeZip;
    }

    @Override
    public String getIStoreDistance() {
        return this.storeDistance;
    }

    /**
     * Number and phone go through their public getters while the other IStore methods read fields
     * directly; in this class both paths return the same value.
     */
    @Override
    public String getIStoreNumber() {
        return this.getStoreNumber();
    }

    @Override
    public String getIStoreAddress() {
        return this.storeAddress;
    }

    @Override
    public String getIStoreType() {
        return this.storeType;
    }

    @Override
    public String getIStoreCity() {
        return this.storeCity;
    }

    @Override
    public String getIStorePhone() {
        return this.getStorePhone();
    }

    @Override
    public String getIStoreLatitude() {
        return this.storeLatitude;
    }

    @Override
    public String getIStoreLongitude() {
        return this.storeLongitude;
    }

    @Override
    public String getIStoreState() {
        return this.storeState;
    }

    @Override
    public int getIIsmStoreType() {
        return this.ismStoretype;
    }

    /**
     * The last three IStore methods return an empty string whatever the record holds; getICity
     * does not read storeCity, so code needing the city must call getIStoreCity.
     */
    @Override
    public String getIPhoneNumber() {
        return "";
    }

    @Override
    public String getICity() {
        return "";
    }

    @Override
    public String getIPromiseTime() {
        return "";
    }
}
