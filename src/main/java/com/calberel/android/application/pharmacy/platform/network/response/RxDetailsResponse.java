/*
 * Gson fills the prescription fields from keys of the same names, reads the pickup store as a
 * nested PickupStore, and builds the order list from "orderDetails". Every other value is kept as
 * a string with no parsing, and any key the server omits leaves its field null.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The details of one prescription and its orders.
 */
public class RxDetailsResponse extends BaseResponse {

    private String drugId;

    private String drugName;

    private String rx;

    private String prescriber;

    private String status;

    private String patientName;

    private String directionOfUse;

    private String refillDescription;

    private String lastRefill;

    /**
     * Stored as the raw string under the key "more", which nothing in this class interprets.
     */
    private String more;

    private PickupStore pickupStore;

    /**
     * Each element is an OrderDetails, and the list is null, not empty, when the key is missing.
     */
    @SerializedName("orderDetails")
    private List<OrderDetails> orderDetailsList;

    public String getDrugId() {
        return drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getRx() {
        return rx;
    }

    public String getPrescriber() {
        return prescriber;
    }

    public String getStatus() {
        return status;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getDirectionOfUse() {
        return directionOfUse;
    }

    public String getRefillDescription() {
        return refillDescription;
    }

    public String getLastRefill() {
        return lastRefill;
    }

    public String getMore() {
        return more;
    }

    public PickupStore getPickupStore() {
        return pickupStore;
    }

    public List<OrderDetails> getOrderDetailsList() {
        return orderDetailsList;
    }
}
