/*
 * Drives a USB serial adapter through its first interface: open claims interface 0, picks the bulk
 * endpoints used by the inherited read and write helpers, and runs a series of control requests
 * that must each return 0. After a successful open, callers use setBaudRate, write and read, then
 * close, which nulls the connection so the object cannot be opened again.
 */
package com.belsato.vh.md.jnj;

import android.annotation.TargetApi;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;

@TargetApi(12)
public class UsbSerialDevice extends UsbBulkStream {

    private UsbDevice device;

    private final String tag = UsbSerialDevice.class.getSimpleName();

    public UsbSerialDevice(UsbDeviceConnection connection, UsbDevice device) {
        super(connection);
        this.connection = connection;
        this.device = device;
    }

    /**
     * Class request 0x22 with value 0 is the CDC set-control-line-state call, so this clears the
     * DTR and RTS lines; its result is not checked.
     */
    public final void resetDtr() throws IOException {
        Logger.i(tag, "resetting dtr");
        final int RequestType = 0x21;
        sendControlRequest(RequestType, 0x22, 0x0000, 0x0000);
    }

    public final boolean open() throws IOException {
        boolean ret = false;
        UsbInterface USBInterface = device.getInterface(0);
        Logger.w(tag, "trying to open device");
        if (connection != null && connection.claimInterface(USBInterface, true)) {
            try {
                for (int i = 0; i < USBInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = USBInterface.getEndpoint(i);
                    // The in endpoint is matched by address 0x83 and the out endpoint by 0x02; an
                    // endpoint with neither address is ignored, so a missing one leaves its field
                    // unset.
                    if (ep.getAddress() == 0x83) {
                        inEndpoint = ep;
                    } else if (ep.getAddress() == 0x02) {
                        outEndpoint = ep;
                    }
                }

                // None of these requests carries data, so each returns 0 on success; && stops at
                // the first failure and skips the rest.
                boolean init = sendControlRequest(0x21, 0x22, 0x00, 0x00) == 0x00
                        && sendControlRequest(0x40, 0x01, 0x08, 0x00) == 0x00
                        && sendControlRequest(0x40, 0x01, 0x09, 0x00) == 0x00;

                if (init) {
                    init = sendControlRequest(0x40, 0x01, 0x00, 0x01) == 0x00
                            && sendControlRequest(0x40, 0x01, 0x01, 0x00) == 0x00
                            && sendControlRequest(0x40, 0x01, 0x02, 0x44) == 0x00;
                }

                if (init) {
                    Logger.w(tag, "opened :true");
                    ret = true;
                }
            } finally {
                // On a failed request or a thrown exception the interface is released and the
                // connection dropped, so this instance cannot be reopened. A failed claimInterface
                // returns false but keeps the connection.
                if (!ret) {
                    connection.releaseInterface(USBInterface);
                    connection = null;
                }
            }
        }
        return ret;
    }

    /**
     * Sends a control request with no data stage and a 3000 ms timeout, returning the raw transfer
     * result: 0 on success, negative on error.
     */
    private int sendControlRequest(int request_type, int request, int value, int index) {
        int result = connection.controlTransfer(request_type, request, value, index, null, 0, 3000);
        Logger.d(tag, "requestType " + Integer.toHexString(request_type) + " request" + Integer.toHexString(request) + " value " + Integer.toHexString(value) + " index " + Integer.toHexString(index) + " data " + ByteUtils.toHex((byte[]) null) + " length 0 result=" + result);
        return result;
    }

    public final int write(byte[] src) throws IOException {
        return writeBytes(src);

    }

    /**
     * The argument becomes the per-transfer length cap in readBytes, while each transfer waits up
     * to 1000 ms.
     */
    public final byte[] read(int timeout) throws IOException {
        return readBytes(timeout, 1000);

    }

    public final void close() throws IOException {
        if (connection == null) {
            throw new IOException("Device Already Closed");
        }
        try {
            // The second vendor request is sent only if the first succeeds; the interface is
            // released either way.
            if (sendControlRequest(0x40, 0x01, 0x08, 0x00) == 0x00) {
                sendControlRequest(0x40, 0x01, 0x09, 0x00);
            }
            /**
             *  releases a previously-claimed interface.
             */
            connection.releaseInterface(device.getInterface(0));
        } finally {
            /**
             * Drop the device connection.
             */
            connection = null;

        }
    }

    public final void setBaudRate(int baud) throws IOException {
        Logger.i(tag, "setBaudRate");
        // Line coding: the baud rate in four little-endian bytes, then stop bits, parity and 8
        // data bits. For 9600 (0x2580) the bytes are 0x80, 0x25, 0x00, 0x00, 0x00, 0x00, 0x08.
        byte msg[] = new byte[]{
                (byte) (baud & 0xff),
                (byte) ((baud >> 8) & 0xff),
                (byte) ((baud >> 16) & 0xff),
                (byte) ((baud >> 24) & 0xff),
                0x00,
                0x00,
                0x08
        };
        final int RequestType = 0x21;
        // Success needs all seven bytes accepted and both vendor requests returning 0; a failure
        // is silent, with no log and no exception.
        if (connection.controlTransfer(RequestType, 0x20, 0, 0, msg, msg.length, 3000) == msg.length
                && sendControlRequest(64, 1, 8, 0) == 0 && sendControlRequest(64, 1, 9, 0) == 0) {
            Logger.i(tag, "Baud Successfully Set");
        }
    }
}
