/*
 * Gson reads one page of results: the page key and total match their JSON keys by field name, and
 * the list comes from "activeRx". The total stays a string for callers to parse, and absent keys
 * leave null.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's active prescriptions.
 */
public class GetActivePrescriptionResponse extends BaseResponse {

    private String currentPageKey;

    private String totalRx;

    @SerializedName("activeRx")
    private List<Prescription> activeRxList;

    public String getCurrentPageKey() {
        return currentPageKey;
    }

    public String getTotalRx() {
        return totalRx;
    }

    public List<Prescription> getActiveRxList() {
        return activeRxList;
    }
}
