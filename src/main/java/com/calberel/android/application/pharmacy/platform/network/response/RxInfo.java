/*
 * Gson maps the key "presNo" onto the one field, which stays null when the key is absent. The
 * class is Serializable, like PickupStore and PickupTime.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The prescription an express refill check found.
 */
public class RxInfo implements Serializable {

    @SerializedName("presNo")
    private String prescriptionNumber;

    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }
}
