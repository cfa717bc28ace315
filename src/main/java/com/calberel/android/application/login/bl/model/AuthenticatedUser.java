package com.calberel.android.application.login.bl.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.veltatia.mobile.walgreen.ContextUtil;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.veltatia.mobile.walgreen.app.util.Constants;
import com.calberel.android.application.login.platform.network.response.AdaptiveLoginResponse;
import com.calberel.android.application.login.platform.network.response.SnapFishResponse;
import com.calberel.android.framework.component.network.NetworkManager;
import com.calberel.android.framework.component.network.exception.NetworkException;

/**
 * Singleton class to store login response status and other relevant information
 * 
 */
public class AuthenticatedUser {
    /**
     * Object of AuthenticatedUser class
     */
    private static AuthenticatedUser authenticateUser;

    /**
     * Instance data
     */
    private boolean isAuthenticated;
    /**
     * Holds the response after its sensitive fields are encrypted in place.
     */
    private LoginResponse loginResponse;
    private String deviceToken;
    private String gcmId;
    /**
     * username and password hold encrypted text, or "" when the input was blank. The getters
     * decrypt them on each read.
     */
    private String username;
    private String password;
    private boolean photoInd;
    private boolean loyaltyInd;
    /**
     * Wall-clock millis of the last setLoginResponse call, or 0 if it has never been called.
     */
    private long lastSnapfishResponseTime = 0;
    private AdaptiveLoginResponse adaptiveLoginResponse;
    private String mdLiveInfoResponse;
    private String profileId;
    private boolean isPharmacyRegisteredUser;
    private AuthenticatedUser() {

    }

    public String getMdLiveInfoResponse() {
        return mdLiveInfoResponse;
    }

    public void setMdLiveInfoResponse(String mdLiveInfoResponse) {
        this.mdLiveInfoResponse = mdLiveInfoResponse;
    }

    /**
     * Getter method for instance of AuthenticatedUser
     * 
     * @return returns instance of authenticated user
     */
    public static synchronized AuthenticatedUser getInstance() {
        // Lazily created. The method is synchronized, so concurrent first calls still get a single
        // instance.
        if (authenticateUser == null) {
            authenticateUser = new AuthenticatedUser();
        }
        return authenticateUser;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public AdaptiveLoginResponse getAdaptiveLoginResponse() {
        return adaptiveLoginResponse;
    }

    public void setAdaptiveLoginResponse(AdaptiveLoginResponse adaptiveLoginResponse) {
        this.adaptiveLoginResponse = adaptiveLoginResponse;
    }

    /**
     * Setter method for username after encrypt
     * 
     * @param username
     */
    public void setUserName(Context mContext, String username) {
        // Null or empty input is stored as "", which getUsername returns without decrypting.
        if(!TextUtils.isEmpty(username)) {
            this.username = Common
                    .getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, username);
        } else {
            this.username = "";
        }
    }

    /**
     * Setter method for response object after encrypt
     * 
     * @param loginResponse
     * @param password
     */
    public void setLoginResponse(Context context, LoginResponse loginResponse, String username, String password) {
        // The passed response is encrypted in place, because getEncryptedLoginResponse returns the
        // same instance. Its isEncrypted flag keeps a repeat call from encrypting twice.
        this.loginResponse = loginResponse.getEncryptedLoginResponse();

        if(!TextUtils.isEmpty(username)) {
            this.username = Common
                    .getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, username);
        } else {
            this.username = "";
        }

        if(!TextUtils.isEmpty(password)) {
            this.password = Common
                    .getEncryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, password);
        } else {
            this.password = "";
        }
        // Follows LoginResponse.isSuccess, which also accepts error code 800.
        setAuthenticate(loginResponse.isSuccess());
        lastSnapfishResponseTime = System.currentTimeMillis();

    }

    public void setLoyaltyIndicator(boolean aLoyaltyInd) {
        loyaltyInd = aLoyaltyInd;
    }

    public void setPhotoIndicator(boolean aPhotoInd) {
        photoInd = aPhotoInd;
    }

    /**
     * Setting authentication flag on successful login
     * 
     * @param isAuthenticate
     */
    public void setAuthenticate(boolean isAuthenticate) {
        isAuthenticated = isAuthenticate;
    }

    /**
     * This method indicates if user is successfully logged in or not
     * 
     * @return isAuthenticated status true if user is logged in else false
     */
    public boolean isAuthenticated() {
        // If the user is flagged as authenticated but both the username and the access token are
        // blank, the session is treated as stale. It is cleared and false is returned. Afterwards
        // getInstance builds a fresh object.
        if (isAuthenticated && TextUtils.isEmpty(getUsername()) && loginResponse != null
                && TextUtils.isEmpty(loginResponse.getAccessToken())) {
            doSessionOut();
            return false;
        } else {
            return isAuthenticated;
        }
    }

    public boolean isValidPharmacyUser() {
        // False when there is no login response.
        if (loginResponse != null && loginResponse.isPharmacyUser()) {
            return true;
        }
        return false;
    }

    public boolean hasLoyaltyRequiredInfo() {
        // All three decrypted values must be non-empty.
        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getDateOfBirth())
                && !TextUtils.isEmpty(loginResponse.getZip()) && !TextUtils.isEmpty(loginResponse.getPhoneNumber())) {
            return true;
        }
        return false;
    }

    /**
     * This method indicates the user is a snapfish user
     * 
     * @return isSnapfishUser status true if user is snpafish else false
     */
    public boolean isSnapfishUser() {
        // The null check has to come first, because validateSnapfishRespose dereferences
        // loginResponse.
        if (loginResponse != null && validateSnapfishRespose()) {
            return true;
        }
        return false;
    }

    /**
     * This method indicates the user is a wag loyalty user
     * 
     * @return isLoyaltyUser status true if user is loyalty user else false
     */
    public boolean isLoyaltyUser() {
        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getLoyaltyMemId())) {
            return true;
        }
        return false;
    }

    /**
     * Getter method for username
     * 
     * @return returns username
     */
    public String getUsername() {
        // Null or empty values are returned as they are, so this returns null after a session out
        // and "" for a blank username.
        if(TextUtils.isEmpty(username)) {
            return username;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, username);
        }
    }

    /**
     * Getter method for password
     * 
     * @return returns password
     */
    public String getPassword() {
        if(TextUtils.isEmpty(password)) {
            return password;
        } else {
            return Common.getDecryptValue(ContextUtil.getApplicationContext(), Constants.ENCRYPTION_KEY, password);
        }
    }

    /**
     * Sets user data to null on session out
     */
    public void doSessionOut() {
        // Resetting the value of AuthenticatedUser object to default
        resetAuthenticateUser();

    }

    /**
     * Resets static instance so that user data gets cleared from the device
     * memory
     */
    private void resetAuthenticateUser() {
        // Setting user object to null so that objects memory can be cleared.
        authenticateUser = null;
        // The static reference is dropped first. These fields are then cleared on this object, so
        // anyone still holding the old reference sees no user data.
        loginResponse = null;
        deviceToken = null;
        gcmId = null;
        username = null;
        password = null;
        loyaltyInd = false;
        photoInd = false;
        isAuthenticated = false;
        profileId = null;
        adaptiveLoginResponse = null;
        mdLiveInfoResponse = null;
        isPharmacyRegisteredUser = false;
    }

    public void doLogout(Context ctx) {
        doSessionOut();
        try {
            // A failure to clear async cookies is ignored, so the WebView cookies are still
            // cleared below.
            NetworkManager.clearAsyncCookie();
        } catch (NetworkException e) {

        }

        // On older platforms CookieSyncManager must exist before CookieManager is used.
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        //Update for Lolipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later use the asynchronous removal calls with no callback. Earlier
            // versions use the older synchronous calls.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
    }

    public boolean getPhotoIndicator() {
        return photoInd;
    }

    public void setToken(String aToken) {
        deviceToken = aToken;
    }

    public String getToken() {
        return deviceToken;
    }

    public void setGcmId(String aGCMId) {
        gcmId = aGCMId;
    }

    public String getGcmId() {
        return gcmId;
    }

    public boolean getLoyaltyIndicator() {
        return loyaltyInd;
    }

    public long getLastSnapfishResponseTime() {
        return lastSnapfishResponseTime;
    }

    /**
     * Validate if the snapfish response contains the auth code.
     * 
     * @return boolean true if snapfish auth code is valid else false
     */
    private boolean validateSnapfishRespose() {
        // Only a successful response with a non-blank trimmed auth code counts. The smart host
        // does not decide the result.
        boolean isValidSnapfishResponse = false;
        SnapFishResponse aSnapFishResponse = loginResponse.getSnapFishResponse();
        if (aSnapFishResponse != null) {
            String aAuthCode = null;
            if (aSnapFishResponse.getAuthcode() != null) {
                aAuthCode = aSnapFishResponse.getAuthcode().trim();
            }

            String aSmartHost = null;
            if (aSnapFishResponse.getSmarthost() != null) {
                aSmartHost = aSnapFishResponse.getSmarthost().trim();
            }

            if (aSnapFishResponse.isSuccess() && !TextUtils.isEmpty(aAuthCode)) {
                isValidSnapfishResponse = true;
            }
        }

        return isValidSnapfishResponse;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return this.profileId;
    }

    public boolean isPharmacyRegisteredUser() {
        return isPharmacyRegisteredUser;
    }

    public void setPharmacyRegisteredUser(boolean isPharmacyRegisteredUser) {
        this.isPharmacyRegisteredUser = isPharmacyRegisteredUser;
    }
}
