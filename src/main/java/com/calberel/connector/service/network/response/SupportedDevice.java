/*
 * Describes one model the service supports, as listed in DeviceServiceData's supportedDevices: its
 * model name, status, display name and a list of DeviceIcons read from the JSON key "iconImages".
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupportedDevice implements Serializable {
    @SerializedName("modelName")
    String modelName;
    @SerializedName("status")
    String status;
    /**
     * The Java name differs from the JSON key: code goes through getmDeviceIcon and
     * setmDeviceIcon, while the JSON uses iconImages.
     */
    @SerializedName("iconImages")
    List<DeviceIcons> mDeviceIcon;
    @SerializedName("displayName")
    String displayName;

    /**
     * The argument order puts the icon list third, between status and display name.
     */
    public SupportedDevice(String modelName, String status, List<DeviceIcons> mDeviceIcon, String displayName) {
        this.modelName = modelName;
        this.status = status;
        this.mDeviceIcon = mDeviceIcon;
        this.displayName = displayName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DeviceIcons> getmDeviceIcon() {
        return mDeviceIcon;
    }

    public void setmDeviceIcon(List<DeviceIcons> mDeviceIcon) {
        this.mDeviceIcon = mDeviceIcon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
