package com.calberel.android.application.login.platform.network.response;

import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.response.BaseResponse;

/**
 * Values here are stored and returned exactly as received. No field is encrypted or decrypted,
 * unlike LoginResponse.
 */
public class SnapFishResponse extends BaseResponse {

    private static final long serialVersionUID = -2003749589110248382L;

    private String faultString;

    /**
     * The JSON key "authcode" fills authorizationCode, which is exposed through getAuthcode.
     */
    @SerializedName("authcode")
    private String authorizationCode;

    private String podhost;

    private String adhost;

    private String smarthost;

    @SerializedName("priceversion")
    private String priceVersion;

    private String ticketNumber;

    /**
     * Method which returns Authorization Code
     * 
     * @return
     */
    public String getAuthcode() {
        return authorizationCode;
    }

    /**
     * Method which returns Pod Host
     * 
     * @return
     */
    public String getPodhost() {
        return podhost;
    }

    /**
     * Method which returns Adhost
     * 
     * @return
     */
    public String getAdhost() {
        return adhost;
    }

    /**
     * Method which return Smart Host
     * 
     * @return
     */
    public String getSmarthost() {
        return smarthost;
    }

    /**
     * Method which return price version
     * 
     * @return
     */
    public String getPriceVersion() {
        return priceVersion;
    }

    /**
     * Method which return Ticket Number
     * 
     * @return
     */
    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Method which return Fault String
     * 
     * @return
     */
    public String getFaultString() {
        return faultString;
    }

}
