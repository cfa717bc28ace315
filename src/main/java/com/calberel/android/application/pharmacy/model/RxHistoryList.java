package com.calberel.android.application.pharmacy.model;

import com.calberel.android.application.pharmacy.platform.network.response.RxHistory;

import java.util.List;

/**
 * Holds one page of prescription history: a page key, a total count as text, and that page's
 * entries. The constructor sets all three fields, and the class has no setters. The constructor's
 * noOfRx argument is what getTotalNoOfRx later returns.
 */
public class RxHistoryList {
    private String currentPageKey;

    private String totalNoOfRx;

    private List<RxHistory> rxHistoryList;

    /**
     * @return the currentPageKey
     */
    public String getCurrentPageKey() {
        return currentPageKey;
    }

    /**
     * @return the totalNoOfRx
     */
    public String getTotalNoOfRx() {
        return totalNoOfRx;
    }

    /**
     * @return the rxHistoryList
     */
    public List<RxHistory> getRxHistoryList() {
        return rxHistoryList;
    }

    public RxHistoryList(String currentPageKey, String noOfRx,
            List<RxHistory> rxHistoryList) {
        super();
        this.currentPageKey = currentPageKey;
        // The parameter named noOfRx fills totalNoOfRx; nothing compares it with
        // rxHistoryList.size().
        this.totalNoOfRx = noOfRx;
        this.rxHistoryList = rxHistoryList;
    }

}
