package com.calberel.customui.listener;

/**
 * @description interface to receive device update status actions.
 */
public interface OnUpdateDeviceStatusListener {

    /**
     * callback to handle the device update status.
     *
     * @param status the device update status.
     */
    void onUpdateStatus(String status);
}
