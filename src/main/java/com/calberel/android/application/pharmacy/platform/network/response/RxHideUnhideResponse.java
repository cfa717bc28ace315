package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to hiding or showing a prescription: the operation done.
 */
public class RxHideUnhideResponse extends BaseResponse {

    @SerializedName("opr")
    private String operation;

    public String getOperation() {
        return operation;
    }
}
