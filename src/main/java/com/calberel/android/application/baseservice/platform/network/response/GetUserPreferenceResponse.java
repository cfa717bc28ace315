package com.calberel.android.application.baseservice.platform.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Common response for Get User Preference Request
 */

public class GetUserPreferenceResponse extends BaseResponse {

    /**
     * The Rx Pharmacy Preference
     * <p>
     * pref
     */
    @SerializedName("pref")
    private List<Preference> prefernceList;

    /**
     * The preference list
     * <p>
     *
     * @return The preference list
     */
    public List<Preference> getPrefernceList() {
        // Null when the response has no "pref" key, so check before iterating.
        return prefernceList;
    }


}
