package com.belsato.vh.content;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Interface for device adapters
 */
public interface DeviceAdapter extends CommandsAdapter {

    /**
     * Supply the adapter with a Bluetooth socket
     */
    void setSocket(BluetoothSocket socket);

    /**
     * Setup for a recently connected device
     */
    boolean connect(BluetoothSocket socket);

    /**
     * Reads frames from the given socket, with frame filtering and data decoding flags
     */
    ArrayList readFrames(BluetoothSocket socket, boolean filter, boolean decode) throws IOException;

}
