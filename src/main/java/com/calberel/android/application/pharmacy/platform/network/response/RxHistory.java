/*
 * One element of the "rxHistory" array in RxHistoryResponse; Gson reads each field under its own
 * name and leaves absent ones null.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

/**
 * One refill in the history.
 */
public class RxHistory {

    private String rxNo;

    private String drugName;

    private String fillDate;

    public String getRxNo() {
        return rxNo;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getFillDate() {
        return fillDate;
    }
}
