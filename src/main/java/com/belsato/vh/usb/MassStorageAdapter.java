package com.belsato.vh.usb;

import android.net.Uri;

/** 
 * interface and adapter contract between the mass storage service and adapter implementations
 *
 */
public interface MassStorageAdapter {

    public String getDeviceId(Uri path);
    
    public void disconnect();
    
    /**
     * Readings are reported through session.onReadings, which releases the mount task's wait.
     */
    public void readDevice(MassStorageService.DeviceReadingThread session, Uri path);
}
