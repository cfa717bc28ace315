/*
 * Builds the body of a login call as an object that Gson turns into JSON. Each constructor fills
 * in either the email and password or the session ticket, along with the two indicators. It then
 * pulls the GCM ID, a device token and a login auth token from app-wide storage. The annotated
 * names set the JSON keys, while gcmId and token go out under their own field names. Nothing here
 * checks the values it is given.
 */
package com.calberel.android.application.login.bl.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.WagConnectAppCommon;
import com.veltatia.mobile.walgreen.app.model.CalberelSharedPreferenceManager;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;
import com.calberel.android.application.login.twofactorauth.TwoFactorLoginHelper;

import java.security.SignatureException;

/*
 * A LoginRequest doesn't validate the request parameters.
 */
public class LoginRequest extends BaseRequest {
    @SerializedName("email")
    private String mEmail;
    @SerializedName("mp")
    private String mPassword;
    @SerializedName("providerName")
    private String mProviderName;
    @SerializedName("loyaltyInd")
    private boolean mLoyalityIndidator;
    @SerializedName("photoInd")
    private boolean mPhotoIndidator;
    @SerializedName("authToken")
    private String mAuthToken;

    @SerializedName("wasTktId")
    private String mWasTktId;
    /**
     * Additional parameters we need to send to the server while login.
     */
    private String gcmId;
    private String token;

    /**
     * To login using email and password
     */
    public LoginRequest(String aAppversion,
            String aEmail, String aPassword, Boolean aIsSnapfish, Boolean aIsLoyality) throws SignatureException {
        // The checked SignatureException in the throws clause can only come from this superclass
        // call, since the private helpers declare none. The Boolean arguments are unboxed on
        // assignment, so passing null for either throws NullPointerException.
        super("mobLogin", aAppversion);
        mEmail = aEmail;
        mPassword = aPassword;
        mPhotoIndidator = aIsSnapfish;
        mLoyalityIndidator = aIsLoyality;

        // Otherwise the provider name stays null, and default Gson leaves null fields out, so
        // providerName is absent from the JSON of a non-photo login.
        if (aIsSnapfish) {
            mProviderName = "SNAPFISH";
        }
        setGCMIdAndDeviceToken();
        setLoginAuthToken();
    }

    /**
     * To login session out mobile snapfish and authentication required wag
     */
    public LoginRequest(String aAppversion, Boolean aIsSnapfish, Boolean aIsLoyality, String aWagTktId)
            throws SignatureException {
        super("mobLogin", aAppversion);
        mPhotoIndidator = aIsSnapfish;
        mLoyalityIndidator = aIsLoyality;
        mWasTktId = aWagTktId;
        // Email and password are set to empty strings rather than left null, so both keys still
        // appear in the JSON while the ticket ID carries the session.
        mPassword = "";
        mEmail = "";

        if (aIsSnapfish) {
            mProviderName = "SNAPFISH";
        }
        setGCMIdAndDeviceToken();
        setLoginAuthToken();
    }

    /**
     * Sets the login auth token of the request
     */
    private void setLoginAuthToken() {
        mAuthToken = TwoFactorLoginHelper.getLoginAuthToken(ContextUtil.getApplicationContext());
    }

    /*
     * Sets the GCM ID and device token for login service
     */
    private void setGCMIdAndDeviceToken() {
        gcmId = CalberelSharedPreferenceManager.getGCMKey(ContextUtil.getApplicationContext());
        // Without a stored GCM key both values are sent as empty strings and no device token is
        // looked up or generated.
        if (TextUtils.isEmpty(gcmId)) {
            gcmId = "";
            token = "";
        } else {
            token = CalberelSharedPreferenceManager.getUaApiKey(ContextUtil.getApplicationContext());
            if (TextUtils.isEmpty(token)) {
                // A generated token is upper-cased and saved, so later requests on this device
                // reuse the same value instead of generating a new one.
                token = WagConnectAppCommon.generateApid(ContextUtil.getApplicationContext()).toUpperCase();
                CalberelSharedPreferenceManager.saveUaApiKey(ContextUtil.getApplicationContext(), token);
            }
        }
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getToken() {
        return token;
    }

    public String getGcmId() {
        return gcmId;
    }

    public boolean getPhotoIndicator() {
        return mPhotoIndidator;
    }

    public boolean getLoyaltyIndicator() {
        return mLoyalityIndidator;
    }

    /**
     * WASTktId is session data, and we should make this information part of the
     * Login Request
     * 
     * @return
     */
    public String getWasTktId() {
        return mWasTktId;
    }

    public String toJson() {
        Gson lGson = new Gson();
        return lGson.toJson(this);
    }

    public void setAuthToken(String authToken) {
        this.mAuthToken = authToken;
    }
}
