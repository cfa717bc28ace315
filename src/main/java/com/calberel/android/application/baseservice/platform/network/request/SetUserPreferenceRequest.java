/*
 * Request body for saving a device's preference settings. The constructor hands the fixed action
 * "userPreference" to BaseRequest, which derives the auth token, the view "userPreferenceJSON" and
 * the API key from it. The constructor then stores the device token, gcm id, preference and opt-in
 * flag. The two setters change only the preference and opt-in values, so one instance can be
 * edited and serialised again without regenerating its token.
 */
package com.calberel.android.application.baseservice.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.security.SignatureException;

/**
 * SetUserPreferenceRequest object
 *  <p>
 * Class that can be used as a request parameter to set Rx Preference
 */
public class SetUserPreferenceRequest extends BaseRequest{
    @SerializedName("deviceToken")
    private String deviceToken;
    @SerializedName("gcmId")
    private String gcmId;
    @SerializedName("rxPreference")
    private String rxPreference;
    @SerializedName("optInFlag")
    private String optInFlag;

    /**
     * Constructor to create a SetUserPreferenceRequest
     *
     * @param  appVersion,deviceToken,gcmId, rxPreference,optInFlag
     */
    public SetUserPreferenceRequest(String appVersion, String deviceToken, String gcmId, String rxPreference, String optInFlag) throws SignatureException {
        // Can throw SignatureException from the token HMAC, in which case no instance is built.
        super("userPreference", appVersion);
        this.deviceToken = deviceToken;
        this.gcmId = gcmId;
        this.rxPreference=rxPreference;
        this.optInFlag=optInFlag;
    }

    public void setRxPreference(String rxPreference) {
        this.rxPreference = rxPreference;
    }

    public void setOptInFlag(String optInFlag) {
        this.optInFlag = optInFlag;
    }

    /**
     * Gson includes inherited fields, so the output holds act, atkn, affId, appver and the other
     * base fields alongside these four.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
