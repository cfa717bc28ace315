/*
 * Gson reads all five fields from JSON keys of the same names, leaving null any the server omits.
 * Because the class is Serializable, every field added to it must be serializable as well.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import java.io.Serializable;

/**
 * The store a prescription is picked up from.
 */
public class PickupStore implements Serializable {

    private String address;

    private String city;

    private String state;

    private String zip;

    private String storeType;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getStoreType() {
        return storeType;
    }
}
