/*
 * Describes one device for the request bodies. It is nested as the "device" value of
 * AddDeviceRequest and as an element of the "device" list of RemoveDeviceRequest, and toJson
 * renders just this object with Gson.
 */
package com.calberel.connector.service.network.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest {
    @SerializedName("serialNum")
    private String serialNum;
    @SerializedName("macAddress")
    private String macAddress;
    @SerializedName("modelName")
    private String modelName;
    @SerializedName("devicePin")
    private String devicePin;
    @SerializedName("softwareVersion")
    private String softwareVersion;

    /**
     * Model name comes first here, before serial number and MAC address; mixing up the string
     * arguments compiles but sends the values under the wrong keys.
     */
    public DeviceInfoRequest(String modelName, String serialNum, String macAddress, String devicePin, String softwareVersion) {
        this.modelName = modelName;
        this.serialNum = serialNum;
        this.macAddress = macAddress;
        this.devicePin = devicePin;
        this.softwareVersion = softwareVersion;
    }

    /**
     * Only serial number and MAC address are set; the other three fields stay null, and Gson's
     * default settings leave them out of the JSON.
     */
    public DeviceInfoRequest(String serialNum, String macAddress) {
        this.serialNum = serialNum;
        this.macAddress = macAddress;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getDevicePin() {
        return devicePin;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String aVersionStr) {
        softwareVersion = aVersionStr;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
