/*
 * Holds the "data" part of device status and swap replies: the supported device models and the
 * user devices, each filled from a JSON array by Gson.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceServiceData implements Serializable {
    @SerializedName("supportedDevices")
    List<SupportedDevice> supportedDevices;
    @SerializedName("userDevices")
    List<UserDevices> userDevices;

    /**
     * Stores the given lists as they are; a null list stays null, so readers must check before
     * iterating.
     */
    public DeviceServiceData(List<SupportedDevice> supportedDevices, List<UserDevices> userDevices) {
        this.supportedDevices = supportedDevices;
        this.userDevices = userDevices;
    }

    public List<SupportedDevice> getSupportedDevices() {
        return supportedDevices;
    }

    public void setSupportedDevices(List<SupportedDevice> supportedDevices) {
        this.supportedDevices = supportedDevices;
    }

    public List<UserDevices> getUserDevices() {
        return userDevices;
    }

    public void setUserDevices(List<UserDevices> userDevices) {
        this.userDevices = userDevices;
    }
}
