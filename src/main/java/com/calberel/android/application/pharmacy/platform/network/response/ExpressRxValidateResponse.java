/*
 * Gson fills this answer from JSON, each field taking the value under its @SerializedName key. A
 * key the server leaves out stays null, so callers must check the prescription, store and time
 * list before use.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to the express refill check (chkExpRx): the prescription, its pickup store and the pickup times the store offers.
 */
public class ExpressRxValidateResponse extends BaseResponse {

    @SerializedName("rxInfo")
    private RxInfo rxInfo;

    @SerializedName("pickupStore")
    private PickupStore pickupStore;

    /**
     * A list of day and time pairs, which is null rather than empty when the key is missing.
     */
    @SerializedName("pkTimeList")
    private List<PickupTime> pickupTimeList;

    @SerializedName("pkUpTime")
    private String pkUpTime;

    @SerializedName("pkStoreNo")
    private String pickupStoreNumber;

    /**
     * Kept as the raw string the server sends, with no conversion to a boolean here.
     */
    @SerializedName("excluded")
    private String excluded;

    public RxInfo getRxInfo() {
        return rxInfo;
    }

    public PickupStore getPickupStore() {
        return pickupStore;
    }

    public List<PickupTime> getPickupTimeList() {
        return pickupTimeList;
    }

    public String getPkUpTime() {
        return pkUpTime;
    }

    public String getPickupStoreNumber() {
        return pickupStoreNumber;
    }

    public String getExcluded() {
        return excluded;
    }
}
