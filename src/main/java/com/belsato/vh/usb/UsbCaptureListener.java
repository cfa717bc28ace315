package com.belsato.vh.usb;

/**
 * A usb adapter that keeps state for the devices it has read; the hub tells it when a device is
 * removed so that the state is let go.
 */
public interface UsbCaptureListener {

    void removeDevice(String address);
}
