/*
 * Gson fills one page: currentPageKey and totalNoOfRx come by field name, and the entries come
 * from "rxHistory" as RxHistory objects. The count stays a string, and a missing key leaves its
 * field null.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's refill history.
 */
public class RxHistoryResponse extends BaseResponse {

    private String currentPageKey;

    private String totalNoOfRx;

    @SerializedName("rxHistory")
    private List<RxHistory> rxHistoryList;

    public String getCurrentPageKey() {
        return currentPageKey;
    }

    public String getTotalNoOfRx() {
        return totalNoOfRx;
    }

    public List<RxHistory> getRxHistoryList() {
        return rxHistoryList;
    }
}
