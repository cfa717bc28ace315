package com.calberel.android.application.baseservice.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.constants.BaseServiceConstants;
import com.veltatia.mobile.walgreen.app.util.EncryptionManager;

import java.io.Serializable;
import java.security.SignatureException;
import java.util.Random;

/**
 * Base Request Object
 * encapsulates attributes common to all request objects being used.
 */
public class BaseRequest implements Serializable{

    private static final String DEV_INFO = "android";
    private static final String ENCRYPTION_KEY   = "ENCRYPTION_KEY_PLACEHOLDER";
    /**
     * Copied once at class initialization; later changes to
     * BaseServiceConstants.BASESERVICE_API_KEY or BASESERVICE_AFF_ID are not seen here.
     */
    private static String API_KEY = BaseServiceConstants.BASESERVICE_API_KEY;
    private static String AFF_ID = BaseServiceConstants.BASESERVICE_AFF_ID;
    /**
     * The apiName
     * <p>
     * act
     * Type: String
     */
    @SerializedName("act")
    private String apiName;
    /**
     * The authenticationToken
     * <p>
     * atkn
     * Type: String
     */
    @SerializedName("atkn")
    private String authenticationToken;
    /**
     * The affiliateId
     * <p>
     * affId
     * Type: String
     */
    @SerializedName("affId")
    private String affiliateId = AFF_ID;
    /**
     * The applicationVersion
     * <p>
     * appver
     * Type: String
     */
    @SerializedName("appver")
    private String applicationVersion;
    /**
     * The deviceInfo
     * <p>
     * devinf
     * Type: String
     */
    @SerializedName("devinf")
    private String deviceInfo = DEV_INFO;
    /**
     * The transactionId
     * <p>
     * transId
     * Type: String
     */
    @SerializedName("transId")
    private String transactionId = "";
    /**
     * The view
     * <p>
     * view
     * Type: String
     */
    private String view;
    /**
     * The apiKey
     * <p>
     * apiKey
     * Type: String
     */
    private String apiKey;
    /**
     * apiName must be non-null, because the view is derived from it with equals.
     */
    public BaseRequest(String apiName, String appVersion) throws SignatureException {
        updateAuthToken(apiName,appVersion);
    }

    /**
     * Recomputes atkn, view and apiKey; affiliateId and transactionId are left as they are.
     */
    public void updateAuthToken(String apiName, String appVersion) throws SignatureException{
        this.applicationVersion = appVersion;
        this.apiName = apiName;
        // atkn is an HMAC over the static AFF_ID, "+" and apiName.
        authenticationToken = generateAtkn(apiName);
        // For example, "getRxPreference" gives the view "getRxPreferenceJSON"; "storeServc" and
        // "barcodeUPC" are the two names mapped differently.
        if(apiName.equals("storeServc"))
            view = "storeServicesJSON";
        else if (apiName.equals("barcodeUPC"))
            view="barcodeJSON";
        else
            view = apiName + "JSON";
        // view and apiKey have no @SerializedName, so Gson writes them under their field names.
        apiKey=API_KEY;
    }

    /**
     * The affiliateId passed here only replaces the serialized affId; atkn stays derived from the
     * static AFF_ID.
     */
    public BaseRequest(String apiName, String appVersion, String affiliateId) throws SignatureException {
        this(apiName,appVersion);
        this.affiliateId = affiliateId;
    }

    public String generateAtkn(String act) throws SignatureException {
        String trimmedAtkn = EncryptionManager.calculateHMAC(AFF_ID+"+"+act, ENCRYPTION_KEY);
        return trimmedAtkn.trim();
    }

    /**
     * The result is returned but not stored; transactionId keeps its initial empty string.
     */
    public String generateTransId(){
        String trimmedTransId = null;
        try{
            int count = new Random().nextInt(16)+65; // random number in 65..80
            trimmedTransId = EncryptionManager.calculateHMAC(AFF_ID+count, ENCRYPTION_KEY);// encryption key
        }catch(Exception e){

        }
        return trimmedTransId.trim();
    }

    /**
     * The affId
     * <p>
     * affId
     * Type: String
     */
    public String getAffId() {
        return affiliateId;
    }

    /**
     * The appver
     * <p>
     * appver
     * Type: String
     */
    public String getAppver() {
        return applicationVersion;
    }

    /**
     * The devinf
     * <p>
     * devinf
     * Type: String
     */
    public String getDevinf() {
        return deviceInfo;
    }

    /**
     * The act
     * <p>
     * act
     * Type: String
     */
    public String getAct() {
        return apiName;
    }

    /**
     * The atkn
     * <p>
     * atkn
     * Type: String
     */
    public String getAtkn() {
        return authenticationToken;
    }

    /**
     * The transId
     * <p>
     * transId
     * Type: String
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * The view
     * <p>
     * view
     * Type: String
     */
    public String getView() {
        return view;
    }

    /**
     * The ApiKey
     * @return the api key
     */
    public String getApiKey() {
        return apiKey;
    }

    /** The request as the JSON body that the services take. */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
