/*
 * Gson maps the server's "rxPreferences" array onto the list. The getter returns that list itself,
 * which is null when the key is missing, and error fields come from BaseResponse.
 */
package com.calberel.android.application.pharmacy.platform.network.response;

import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The push preferences of a device.
 */
public class GetApnsRxPreferenceServiceResponse extends BaseResponse {

    @SerializedName("rxPreferences")
    private List<ApnsGetRxPreference> apnsRxPref;

    public List<ApnsGetRxPreference> getApnsRxPref() {
        return apnsRxPref;
    }
}
