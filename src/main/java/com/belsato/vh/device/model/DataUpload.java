package com.belsato.vh.device.model;

import java.util.ArrayList;

/**
 * <b>Message Attributes</b>
 *<pre>
 *   <b>deviceDatas</b> - {@link ArrayList} An array of {@link DeviceData} objects.
 *</pre>
 */
public class DataUpload {
    /**
     * Raw list that addDeviceData fills with DeviceData entries. It stays null until the first
     * add.
     */
    private ArrayList deviceDatas;

    /**
     * @return a {@link String} message describing this object's state for debugging
     */
    public String toString() {
        return "DataUpload{" +
            "deviceDatas=" + deviceDatas +
            '}';
    }


    /**
     * Nulls ARE ALLOWED
     * @return the deviceDatas
     */
    public final ArrayList getDeviceDatas() {
        return deviceDatas;
    }

    /**
     * @exclude
     */
    public final void addDeviceData(final DeviceData deviceData) {
        // The list is created on the first add, so an upload with no data reports null from
        // getDeviceDatas, not an empty list.
        if (deviceDatas == null) {
            deviceDatas = new ArrayList();
        }
        // There is no null check, so a null argument is stored as an element.
        this.deviceDatas.add(deviceData);

    }
}
