package com.calberel.android.application.pharmacy.platform.network.response;

/**
 * A prescription in the active or hidden list.
 */
public class Prescription {

    private String rxNo;

    private String drugName;

    public String getRxNo() {
        return rxNo;
    }

    public String getDrugName() {
        return drugName;
    }
}
