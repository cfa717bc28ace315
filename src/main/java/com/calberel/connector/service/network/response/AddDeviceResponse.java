/*
 * Wraps the add-device reply, whose JSON key "data" Gson maps to an AddDeviceData, read back
 * through getAddDeviceData.
 */
package com.calberel.connector.service.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddDeviceResponse implements Serializable {

    @SerializedName("data")
    AddDeviceData data;

    public AddDeviceResponse(AddDeviceData data) {
        this.data = data;
    }

    public AddDeviceData getAddDeviceData() {
        return data;
    }

}
