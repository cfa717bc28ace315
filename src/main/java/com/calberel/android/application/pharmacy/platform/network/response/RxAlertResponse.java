/*
 * Gson maps the short keys "phoneno" and "txtmsgsts" onto readable fields, and a missing key
 * leaves its field null.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The user's text alert settings.
 */
public class RxAlertResponse extends BaseResponse {

    @SerializedName("phoneno")
    private String phoneNumber;

    /**
     * The flag is kept as the raw string sent, with no conversion to a boolean in this class.
     */
    @SerializedName("txtmsgsts")
    private String subscribedTextAlertFlag;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSubscribedTextAlertFlag() {
        return subscribedTextAlertFlag;
    }
}
