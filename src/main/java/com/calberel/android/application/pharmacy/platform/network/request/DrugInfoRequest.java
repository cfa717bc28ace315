/*
 * Carries a drug id and a prescription number for the "rxDrugInfo" service and serializes them to
 * JSON with Gson, together with inherited BaseRequest fields.
 */
package com.calberel.android.application.pharmacy.platform.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.calberel.android.application.baseservice.platform.network.request.BaseRequest;

import java.security.SignatureException;

public class DrugInfoRequest extends BaseRequest {
    private String drugId;
    /**
     * Sent under the JSON key "rxNo"; drugId has no annotation, so Gson uses the field name as its
     * key.
     */
    @SerializedName("rxNo")
    private String rxNumber;

    public DrugInfoRequest(String p_appVer, String p_drugId, String p_rxNo)
            throws SignatureException {
        super("rxDrugInfo", p_appVer);
        this.drugId = p_drugId;
        this.rxNumber = p_rxNo;
    }

    public String getDrugId() {
        return this.drugId;
    }

    public String getRxNumber() {
        return this.rxNumber;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
