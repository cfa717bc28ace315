/*
 * Packs a prescription number and a pickup store number for the "chkExpRx" service and turns them
 * into JSON with Gson.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class ExpressRxValidateRequest extends BaseRequest {
    @SerializedName("rxNo")
    private String rxNumber;
    @SerializedName("pkStoreNo")
    private String pickupStoreNumber;

    /**
     * The third argument goes into pickupStoreNumber and is sent as "pkStoreNo"; the super call is
     * the only step here that can throw SignatureException.
     */
    public ExpressRxValidateRequest(String p_appVer, String p_rxNumber, String p_pickupNumber)
            throws SignatureException {
        super("chkExpRx", p_appVer);
        this.rxNumber = p_rxNumber;
        this.pickupStoreNumber = p_pickupNumber;
    }

    public String getRxNumber() {
        return this.rxNumber;
    }

    public String getPickupStoreNumber() {
        return this.pickupStoreNumber;
    }

    public String toJson() {
        // Gson leaves out null fields by default, so a null argument drops its key from the
        // output.
        return new Gson().toJson(this);
    }
}
