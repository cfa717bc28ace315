/*
 * A plain Gson target: the three fields are read under their own names, and each stays null when
 * the server omits it.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

/**
 * One order of a prescription.
 */
public class OrderDetails {

    private String ordRefNo;

    private String fillDate;

    private String status;

    public String getOrdRefNo() {
        return ordRefNo;
    }

    public String getFillDate() {
        return fillDate;
    }

    public String getStatus() {
        return status;
    }
}
