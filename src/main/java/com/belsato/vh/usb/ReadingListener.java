package com.belsato.vh.usb;

import java.util.ArrayList;

/**
 * Receives the readings that a usb or mass storage adapter took from its device.
 */
public interface ReadingListener {

    /**
     * Called once per read with the readings (TimedPayload entries), possibly none.
     */
    void onReadings(ArrayList readings);
}
