/*
 * Holds one prescription entry of a submitted order, set either by the constructor or by Gson, and
 * read through getters.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.google.gson.annotations.SerializedName;

public class SubmittedRxInfo {

    @SerializedName("drName")
    private String drugName;

    /**
     * rx and rxErr have no annotation, so their JSON keys are the field names themselves.
     */
    private String rx;

    private String rxErr;

    public SubmittedRxInfo( String drName, String rx, String rxErr) {
        super();
        this.drugName = drName;
        this.rx = rx;
        this.rxErr = rxErr;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getRx() {
        return rx;
    }

    public String getRxErr() {
        return rxErr;
    }
}
