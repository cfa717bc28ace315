/*
 * Carries the ticket id, mcdId and API key for a device status call and serialises them with Gson
 * to a flat JSON object under the keys named in the @SerializedName annotations.
 */
package com.calberel.connector.service.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceStatusRequest implements Serializable {
    @SerializedName("wasTicketId")
    private String wasTicketId;
    @SerializedName("mcdId")
    private String mcdId;
    @SerializedName("apiKey")
    private String apiKey;

    public DeviceStatusRequest(String wasTcktId, String mcdId,String apiKey) {
        this.wasTicketId = wasTcktId;
        this.mcdId = mcdId;
        this.apiKey=apiKey;
    }

    /**
     * Returns the same wasTicketId field as getWasTicketId, so the two getters always agree.
     */
    public String getWasTcktId() {
        return wasTicketId;
    }

    public String getWasTicketId() {
        return wasTicketId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
