/*
 * Gson maps the "msgList" array to a list of RxNotReadyMesg headings, each with an id, subject and
 * date. The list is null, not empty, when the key is missing.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "prescription not ready" messages of the user.
 */
public class RxNotReadyMesgResponse extends BaseResponse {

    @SerializedName("msgList")
    private List<RxNotReadyMesg> rxNotReadyMesgList;

    public List<RxNotReadyMesg> getRxNotReadyMesgList() {
        return rxNotReadyMesgList;
    }
}
