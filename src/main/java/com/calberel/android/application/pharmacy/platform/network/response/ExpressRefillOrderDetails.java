/*
 * Holds one express refill order as Gson reads it from JSON: the order reference, the fill date,
 * the store's address and phone, and the submitted prescriptions, all exposed through read-only
 * getters.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpressRefillOrderDetails {


    @SerializedName("fillDate")
    private String fillDate;

    @SerializedName("ordRefNo")
    private String ordRefNo;

    /**
     * The short JSON keys stCt, stPh, stSt and stZip map onto longer field names, so renaming a
     * field keeps parsing intact but changing a key string breaks it.
     */
    @SerializedName("stCt")
    private String storeCity;



    @SerializedName("storeNo")
    private String storeNo;

    @SerializedName("stPh")
    private String storePhoneNumber;

    @SerializedName("stSt")
    private String storeState;

    @SerializedName("stZip")
    private String storeZipcode;

    @SerializedName("storeAddr")
    private String storeAddr;

    /**
     * With no annotation, Gson matches this to a JSON key spelled rxlist; if that key is absent
     * the list stays null, which getRxNumber allows for.
     */
    private List<SubmittedRxInfo>rxlist;

    public String getStoreAddr() {
        return storeAddr;
    }

    public String getStoreNumber() {
        return storeNo;
    }

    public String getOrdRefNo() {
        return ordRefNo;
    }

    public String getFillDate() {
        return fillDate;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public String getStorePhoneNumber() {
        return storePhoneNumber;
    }

    public String getStoreState() {
        return storeState;
    }

    public String getStoreZipcode() {
        return storeZipcode;
    }

    public List<SubmittedRxInfo> getRxlist() {
        return rxlist;
    }

    /**
     * The number of the first prescription the order submitted, or null when it lists none.
     */
    public String getRxNumber() {
        return rxlist == null || rxlist.isEmpty() ? null : rxlist.get(0).getRx();
    }
}
