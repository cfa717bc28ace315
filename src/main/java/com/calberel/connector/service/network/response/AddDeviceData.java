/*
 * Holds the "data" part of an add-device reply: the authCode the server returns and a "messages"
 * list, which here sits inside data rather than at the top level as in DeviceServiceResponse.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddDeviceData implements Serializable {
    @SerializedName("authCode")
    private String authCode;
    @SerializedName("messages")
    public List<DeviceServiceMessage> deviceServiceMessage;

    public List<DeviceServiceMessage> getDeviceServiceMessage() {
        return deviceServiceMessage;
    }

    public void setDeviceServiceMessage(List<DeviceServiceMessage> deviceServiceMessage) {
        this.deviceServiceMessage = deviceServiceMessage;
    }

    public String getAuthCode() {
        return authCode;
    }
}
