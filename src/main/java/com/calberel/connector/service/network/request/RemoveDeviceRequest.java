/*
 * Builds the body for removing devices: a list of DeviceInfoRequest entries, sent as the JSON
 * array "device", plus the ticket id, mcdId and API key, all serialised by toJson through Gson.
 */
package com.calberel.connector.service.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RemoveDeviceRequest implements Serializable {
    /**
     * Unlike the other fields this one is package-private, so classes in this package can read or
     * replace the list directly as well as through the accessors.
     */
    @SerializedName("device")
    List<DeviceInfoRequest> deviceInfoRequest;
    @SerializedName("wasTicketId")
    private String wasTicketId;
    @SerializedName("mcdId")
    private String mcdId;
    @SerializedName("apiKey")
    private String apiKey;

    public RemoveDeviceRequest(List<DeviceInfoRequest> deviceInfoRequest, String wasTicketId, String mcdId,String apiKey) {
        this.deviceInfoRequest = deviceInfoRequest;
        this.wasTicketId = wasTicketId;
        this.mcdId = mcdId;
        this.apiKey=apiKey;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in the
     * next toJson output.
     */
    public List<DeviceInfoRequest> getDeviceInfoRequest() {
        return deviceInfoRequest;
    }

    public void setDeviceInfoRequest(List<DeviceInfoRequest> deviceInfoRequest) {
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
