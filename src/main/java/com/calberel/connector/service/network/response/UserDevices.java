/*
 * Describes one device in DeviceServiceData's userDevices list, holding the identifying and status
 * fields under annotated JSON keys plus three unannotated fields for icon and last sync details
 * that have setters.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDevices implements Serializable {
    String deviceIcon;
    String lastSyncDateandTime;
    String lastSyncReading;
    @SerializedName("authCode")
    String authCode;
    @SerializedName("devicePin")
    String devicePin;
    @SerializedName("modelName")
    String modelName;
    @SerializedName("status")
    String status;
    @SerializedName("macAddress")
    String macAddress;
    @SerializedName("serialNum")
    String serialNum;
    @SerializedName("displayName")
    String displayName;
    /**
     * The "editable" value is held as a string rather than a boolean, so callers compare text
     * instead of testing a flag.
     */
    @SerializedName("editable")
    String isEditable;

    /**
     * Yields an instance with every field null, ready for the setters; Gson also uses a
     * no-argument constructor like this one when one exists.
     */
    public UserDevices() {
    }

    /**
     * Sets the eight annotated fields in their declaration order, leaving deviceIcon,
     * lastSyncDateandTime and lastSyncReading null.
     */
    public UserDevices(String authCode, String devicePin, String modelName, String status, String macAddress, String serialNum, String displayName, String isEditable) {
        this.authCode = authCode;
        this.devicePin = devicePin;
        this.modelName = modelName;
        this.status = status;
        this.macAddress = macAddress;
        this.serialNum = serialNum;
        this.displayName = displayName;
        this.isEditable = isEditable;
    }

     public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getLastSyncDateandTime() {
        return lastSyncDateandTime;
    }

    public void setLastSyncDateandTime(String lastSyncDateandTime) {
        this.lastSyncDateandTime = lastSyncDateandTime;
    }

    public String getLastSyncReading() {
        return lastSyncReading;
    }

    public void setLastSyncReading(String lastSyncReading) {
        this.lastSyncReading = lastSyncReading;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getDevicePin() {
        return devicePin;
    }

    public String getModelName() {
        return modelName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * authCode, devicePin, modelName, serialNum and isEditable have no setters; outside this
     * package they keep the values given at construction or parsing.
     */
    public void setMacAddress(String aMacAddrStr) {
        macAddress = aMacAddrStr;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIsEditable() {
        return isEditable;
    }
}
