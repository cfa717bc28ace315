/*
 * Extends BaseResponse with a pickup check's result: the pickup store number and time, the store's
 * details, prescriptions as ValidatedRxInfo entries, and a list of PickupTime slots.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

import java.util.List;

public class ValidatePickUpResponse extends BaseResponse {

    @SerializedName("pickupStoreNum")
    private String pickupStoreNum;

    /**
     * A single time string, separate from pickupTimeList with its structured PickupTime entries;
     * each comes from its own JSON key.
     */
    @SerializedName("pickupTime")
    private String pickupTime;

    @SerializedName("pickupStore")
    private PickupStore storeDetails;

    /**
     * Both lists stay null when their key is absent, so these getters can return null.
     */
    @SerializedName("rxs")
    private List<ValidatedRxInfo> rxList;

    @SerializedName("pickupTimeList")
    private List<PickupTime> pickupTimeList;

    /**
     * @return the pickupTime
     */
    public String getPickupTime() {
        return pickupTime;
    }

    /**
     * @return the pickupStoreNum
     */
    public String getPickupStoreNum() {
        return pickupStoreNum;
    }

    /**
     * @return the rxList
     */
    public List<ValidatedRxInfo> getRxList() {
        return rxList;
    }

    public List<PickupTime> getPickupTimeList() {
        return pickupTimeList;
    }

    public PickupStore getStoreDetails() {
        return storeDetails;
    }
}
