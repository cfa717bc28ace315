/*
 * Gson reads the message text under the key "msgBody" into mesgBody. The getter returns it as
 * sent, or null when absent, with error fields from BaseResponse.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The body of one "prescription not ready" message.
 */
public class RxNotReadyLineItemResponse extends BaseResponse {

    @SerializedName("msgBody")
    private String mesgBody;

    public String getMesgBody() {
        return mesgBody;
    }
}
