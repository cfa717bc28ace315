/*
 * Holds the body of an add-device call and turns it into JSON with Gson. Each field goes out under
 * its @SerializedName key, and the device details nest as an object under "device".
 */
package com.calberel.connector.service.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddDeviceRequest implements Serializable {

    @SerializedName("device")
    private DeviceInfoRequest deviceInfoRequest;
    @SerializedName("mcdId")
    private String mcdId;
    @SerializedName("wasTicketId")
    private String wasTicketId;
    @SerializedName("apiKey")
    private String apiKey;

    /**
     * The first argument fills wasTicketId, so the argument order differs from the field order;
     * callers must pass the ticket id before mcdId, and swapping the two strings still compiles.
     */
    public AddDeviceRequest(String wasTcktId, String mcdId, DeviceInfoRequest deviceInfoRequest, String apiKey) {
        this.deviceInfoRequest = deviceInfoRequest;
        this.mcdId = mcdId;
        this.wasTicketId = wasTcktId;
        this.apiKey=apiKey;
    }

    /**
     * Leaves deviceInfoRequest null until setDeviceInfoRequest is called; Gson by default drops
     * null fields, so JSON built before then has no "device" key.
     */
    public AddDeviceRequest(String wasTcktId, String mcdId, String apiKey) {
        this.mcdId = mcdId;
        this.wasTicketId = wasTcktId;
        this.apiKey=apiKey;
    }

    public DeviceInfoRequest getDeviceInfoRequest() {
        return deviceInfoRequest;
    }

    public void setDeviceInfoRequest(DeviceInfoRequest deviceInfoRequest) {
        this.deviceInfoRequest = deviceInfoRequest;
    }

    public String getWasTicketId() {
        return wasTicketId;
    }

    public String getMcdId() {
        return mcdId;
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
