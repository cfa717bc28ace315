package com.calberel.android.application.pharmacy.model;

import com.calberel.android.application.pharmacy.platform.network.response.Prescription;

import java.util.List;

/**
 * Holds one page of active prescriptions: a page key, a total and the list for that page. The
 * constructor sets the three fields, with no setters. totalRx is text kept apart from
 * activeRxList, and nothing here compares it with the list size.
 */
public class PrescriptionsList {
    private String currentPageKey;

    private String totalRx;

    private List<Prescription> activeRxList;

    /**
     * @return the currentPageKey
     */
    public String getCurrentPageKey() {
        return currentPageKey;
    }

    /**
     * @return the totalRx
     */
    public String getTotalRx() {
        return totalRx;
    }

    /**
     * @return the activeRxList
     */
    public List<Prescription> getActiveRxList() {
        return activeRxList;
    }

    public PrescriptionsList(String currentPageKey, String totalRx,
            List<Prescription> activeRxList) {
        super();
        this.currentPageKey = currentPageKey;
        this.totalRx = totalRx;
        this.activeRxList = activeRxList;
    }

}
