package com.calberel.android.application.baseservice.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.security.SignatureException;

/**
 * GetUserPreferenceRequest object
 * Class that can be used as a request parameter to fetch Rx Preference from server
 */
public class GetUserPreferenceRequest extends BaseRequest {

    /**
     * The deviceToken
     * <p>
     * deviceToken
     * Type: String
     */
    @SerializedName("deviceToken")
    private String deviceToken;

    /**
     * Constructor to create the GetUserPreferenceRequest
     *
     * @param appVersion,deviceToken,gcmId
     */
    public GetUserPreferenceRequest(String appVersion,String deviceToken, String gcmId) throws SignatureException {
        // Fixes act to "getRxPreference", so the view becomes "getRxPreferenceJSON".
        super("getRxPreference", appVersion);
        this.deviceToken = deviceToken;
    }

    public String toJson() {
        // The JSON carries the inherited BaseRequest fields with deviceToken; Gson leaves out
        // static and, by default, null fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
