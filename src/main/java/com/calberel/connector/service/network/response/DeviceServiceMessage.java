/*
 * Represents one entry of a reply's "messages" array, with text, code and type, and, for entries
 * tied to a device, that device's serial number and MAC address.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceServiceMessage implements Serializable {
    /**
     * The annotation still applies to message despite the blank line that follows it.
     */
    @SerializedName("message")

    String message;
    @SerializedName("code")
    String code;
    @SerializedName("type")
    String type;
    @SerializedName("serialNum")
    String serialNum;
    @SerializedName("macAddress")
    String macAddress;


    /**
     * Leaves serialNum and macAddress null, so getSerialNum and getMacAddress return null for
     * messages built this way.
     */
    public DeviceServiceMessage(String message, String code, String type) {
        this.message = message;
        this.code = code;
        this.type = type;
    }

    public DeviceServiceMessage(String message, String code, String type, String serialNum, String macAddress) {
        this.message = message;
        this.code = code;
        this.type = type;
        this.serialNum = serialNum;
        this.macAddress = macAddress;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }
}
