package com.belsato.vh.md.jnj;

import android.annotation.TargetApi;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Build;

import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.util.Arrays;

/**
 * The Class UsbBulkStream is used for getting the data from the Device via Read and Write Functionality.
 */
public abstract class UsbBulkStream {

    /**
     * The tag.
     */
    private static String tag = UsbBulkStream.class.getSimpleName();

    /**
     * The in endpoint.
     */
    protected UsbEndpoint inEndpoint;

    /**
     * The out endpoint.
     */
    protected UsbEndpoint outEndpoint;

    /**
     * The connection.
     */
    protected UsbDeviceConnection connection;

    /**
     * Instantiates a new usb bulk stream.
     *
     * @param connection the connection
     */
    protected UsbBulkStream(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    /**
     * Read from stream until a transfer fails.
     *
     * @param length  the maximum length of each transfer
     * @param timeout the timeout
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected final byte[] readBytes(final int length, final int timeout) throws IOException {
        Logger.d(tag, "read from stream ###");

        // remaining is never lowered, so every transfer asks for at most min(length, 1024) bytes.
        int remaining = length;

        byte[] buffer = new byte[1024];
        byte[] response = null;

        // The loop ends only when a transfer returns a negative value, such as a timeout or an
        // error; a zero-byte transfer adds nothing and the loop keeps reading.
        while (true) {
            int packetLength = Math.min(remaining, buffer.length);
            int newBytes = connection.bulkTransfer(inEndpoint, buffer, packetLength, timeout);
            if (newBytes < 0) {
                break;
            }
            byte[] newBuffer = new byte[newBytes];
            System.arraycopy(buffer, 0, newBuffer, 0, newBytes);

            // Each chunk is added to the end of response, so after chunks of 3 and 2 bytes it
            // holds 5 bytes in arrival order.
            if (response == null) {
                response = newBuffer;
            } else {
                int len = response.length;
                response = Arrays.copyOf(response, newBuffer.length + len);
                System.arraycopy(newBuffer, 0, response, len, newBuffer.length);
            }
        }
        if (response == null) {
            Logger.d(tag, "could not read from stream");
        }

        if (response != null) {
            Logger.d(tag, "Total Byte Read =" + response.length + " Bytes are : " + ByteUtils.toHex(response));
        }

        // The result is null when the very first transfer fails.
        return response;
    }


    /**
     * Read from stream.
     *
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected final byte[] readFrame() throws IOException {
        int packetLength;

        byte[] buffer = new byte[1024];
        byte[] response = null;

        do {
            packetLength = Math.min(buffer.length, buffer.length);
            // Each transfer waits at most 50 ms and asks for up to the full 1024-byte buffer.
            int newBytes = connection.bulkTransfer(inEndpoint, buffer, packetLength, 50);
            if (newBytes < 0) {
                break;
            }
            byte[] newBuffer = new byte[newBytes];
            System.arraycopy(buffer, 0, newBuffer, 0, newBytes);

            if (response == null) {
                response = newBuffer;
            } else {
                int len = response.length;
                response = Arrays.copyOf(response, newBuffer.length + len);
                System.arraycopy(newBuffer, 0, response, len, newBuffer.length);
            }
        } while (response == null || response.length <= 2 || response[1] != 0x02 || (response[(response.length) - 2] != 0x03 || response[(response.length) - 3] != 0x10));

        if (response == null) {
            Logger.d(tag, "could not read from stream");
        }

        if (response != null) {
            Logger.d(tag, "Total Byte Read =" + response.length + " Bytes are : " + ByteUtils.toHex(response));
        }

        return response;
    }


    /**
     * Read packet.
     *
     * @return the byte[]
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected final byte[] readPacket() throws IOException {
        Logger.d(tag, "read from stream ***");

        int packetLength = -1;

        byte[] buffer = new byte[1024];
        byte[] response = null;

        do {
            // Each transfer asks for at most 200 bytes.
            packetLength = Math.min(200, buffer.length);
            int newBytes = connection.bulkTransfer(inEndpoint, buffer, packetLength, 50);
            if (newBytes < 0) {
                break;
            }
            byte[] newBuffer = new byte[newBytes];
            System.arraycopy(buffer, 0, newBuffer, 0, newBytes);

            if (response == null) {
                response = newBuffer;
            } else {
                int len = response.length;
                response = Arrays.copyOf(response, newBuffer.length + len);
                System.arraycopy(newBuffer, 0, response, len, newBuffer.length);
            }
        } while (response == null || response.length == 0 || response[0] != -64 || response[(response.length) - 1] != -63);

        if (response == null) {
            Logger.d(tag, "could not read from stream");
        }

        if (response != null) {
            Logger.d(tag, "Total Byte Read =" + response.length + " Bytes are : " + ByteUtils.toHex(response));
        }

        return response;
    }

    /**
     * Write to stream.
     *
     * @param data the data
     * @return the int
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected final int writeBytes(final byte[] data) throws IOException {
        Logger.d(tag, "Writting bytes =" + ByteUtils.toHex(data));

        int offset = 0;
        int remaining = data.length;
        // keeps the last transfer result when the connection is gone
        int result = 0;

        while (offset < data.length) {

            byte[] buffer = new byte[1024];
            int attempted = Math.min(remaining, buffer.length);
            // The first chunk is sent straight from data without copying; bulkTransfer reads only
            // the first attempted bytes of it.
            if (offset == 0) {
                buffer = data;
            } else {
                System.arraycopy(data, offset, buffer, 0, attempted);
            }
            if (connection != null) {
                result = connection.bulkTransfer(outEndpoint, buffer, attempted, 3000);
            }
            // Zero or a negative result stops the loop, so the returned offset can be less than
            // data.length.
            if (result <= 0) {
                Logger.d(tag, "error=" + result + " attempted=" + attempted);
                break;
            }
            remaining -= result;

            // offset moves on by the bytes actually sent, so after a short transfer the next chunk
            // starts at the first byte not yet sent.
            offset += result;

        }
        // This is the number of bytes written from the start of data.
        return offset;
    }
}
