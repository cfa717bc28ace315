/*
 * Models the reply to a device status or removal call as declared in IConnectorService: a "data"
 * object mapped to DeviceServiceData and a top-level "messages" array of DeviceServiceMessage
 * entries.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceServiceResponse implements Serializable {
    /**
     * Both fields are public and also have setters, so code may bypass the accessors; either route
     * changes the same object.
     */
    @SerializedName("data")
    public DeviceServiceData deviceServiceData;
    @SerializedName("messages")
    public List<DeviceServiceMessage> deviceServiceMessage;

    public DeviceServiceResponse(DeviceServiceData deviceServiceData, List<DeviceServiceMessage> deviceServiceMessage) {
        this.deviceServiceData = deviceServiceData;
        this.deviceServiceMessage = deviceServiceMessage;
    }

    public DeviceServiceData getDeviceServiceData() {
        return deviceServiceData;
    }

    public void setDeviceServiceData(DeviceServiceData deviceServiceData) {
        this.deviceServiceData = deviceServiceData;
    }

    public List<DeviceServiceMessage> getDeviceServiceMessage() {
        return deviceServiceMessage;
    }

    public void setDeviceServiceMessage(List<DeviceServiceMessage> deviceServiceMessage) {
        this.deviceServiceMessage = deviceServiceMessage;
    }
}
