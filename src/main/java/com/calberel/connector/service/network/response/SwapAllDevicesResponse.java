/*
 * Models the reply to a swap-all-devices call: the same "data" shape as DeviceServiceResponse plus
 * a top-level "messages" list. It declares no constructor, so new SwapAllDevicesResponse() leaves
 * both fields null until the setters or a JSON parser fill them.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SwapAllDevicesResponse implements Serializable {
    @SerializedName("data")
    DeviceServiceData deviceServiceData;
    @SerializedName("messages")
    List<DeviceServiceMessage> messages;

    public DeviceServiceData getDeviceServiceData() {
        return deviceServiceData;
    }

    public void setDeviceServiceData(DeviceServiceData deviceServiceData) {
        this.deviceServiceData = deviceServiceData;
    }

    public List<DeviceServiceMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<DeviceServiceMessage> messages) {
        this.messages = messages;
    }
}
