package com.belsato.vh.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

/** 
 * supports a long-lived interaction between a session with a usb device and 
 * adapter implementations
 *
 */
public interface UsbDeviceAdapter {

    public void close();
    
    public String readSerial(UsbDeviceConnection conn, UsbDevice device);
    
    /**
     * Ties the adapter to a reader thread and the id of the device it is reading.
     */
    public void bindSession(UsbService.DeviceReaderThread session, String deviceId);
}
