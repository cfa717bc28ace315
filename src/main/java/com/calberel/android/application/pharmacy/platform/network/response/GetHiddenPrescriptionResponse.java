/*
 * Gson fills one page: currentPageKey and totalNoOfRx match their JSON keys by field name, unlike
 * the active list's totalRx, and the list comes from "hiddenRx". The count stays a string, and a
 * missing key leaves its field null.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the prescriptions the user has hidden.
 */
public class GetHiddenPrescriptionResponse extends BaseResponse {

    private String currentPageKey;

    private String totalNoOfRx;

    @SerializedName("hiddenRx")
    private List<Prescription> hiddenRxList;

    public String getCurrentPageKey() {
        return currentPageKey;
    }

    public String getTotalNoOfRx() {
        return totalNoOfRx;
    }

    public List<Prescription> getHiddenRxList() {
        return hiddenRxList;
    }
}
