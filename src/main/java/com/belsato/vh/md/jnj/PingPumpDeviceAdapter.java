/*
 * Talks to a Ping pump over a USB connection held by the PumpDeviceAdapter base class. readSerial
 * opens the link, resets polling, reads one response and takes an eight-byte identifier from it to
 * build the device address. bindSession reads the pump's data only after a RecordStore for that
 * identifier reports the cool-off period as over, and passes the compressed result to the reader
 * thread. removeDevice clears one stored device entry or all of them, and every log text, charset
 * name and store argument is rebuilt by decodeString.
 */
package com.belsato.vh.md.jnj;

import android.annotation.TargetApi;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.usb.UsbService;
import com.belsato.vh.utility.Logger;

import java.io.IOException;

/**
 * Pump device adapter for the Ping pump.
 */
@TargetApi(12)
public class PingPumpDeviceAdapter extends PumpDeviceAdapter {

    /**
     * Step table read by decodeString; each call walks consecutive entries and several calls take
     * single entries as keys, so changing any entry changes every string built from it.
     */
    private static final byte[] encodedStrings3 = {45, 11, -124, 63, 32, -80, 77, -10, 17, -88, 35, 28, 18, -20, 33, -12, 0, 6, -77,
            72, 9, -84, 46, 30, -10, -70, 51, 26, 5, -19, 4, -73, 47, 24, 4, -8, -72, 47, 36, -9, 2, 59, -10, 14, -34,
            -6, 16, -3, 14, -34, 17, 12, -10, -9, 10, -31, 38, -9, -12, 2, 12, -83, 47, 24, 4, -8, -72, 47, 36, -9, 2,
            30, -10, -18, 26, 5, -19, 4, -25, 36, -9, 2, 34, -15, 2, 4, 4, -8, -72, 34, 43, -3, -1, -13, 12, -11, 14,
            -84, 69, 8, 2, -83, 46, 30, -10, -18, 26, 5, -19, 4, -25, 24, 4, -8, 18, -22, 1, 10, 3, -12, 5, -2, -79, 12,
            -14, 43, -1, -4, -77, 46, 22, -1, -71, 47, 20, 12, -10, 5, -12, -69, 71, -8, 17, -84, 77, 0, 4, -85, 88,
            -21, 14, -85, 68, 18, -9, -8, 8, -14, -2, -56, 0, 6, -8, 14, -12, 4, -8, -72, 17, -17, 5, -1, -14, -3, 1, 3,
            12, -18, -2, -69, 66, 11, -3, 2, -5, -8, 14, -16, -70, 81, -14, -5, 2, 4, 4, -8, -72, 82, 1, -19, -1, 1, 13,
            -14, 14, -10, -1, 12};
    private static String logTag = PingPumpDeviceAdapter.class.getSimpleName();
    /**
     * Key input to several decodeString calls; changing it changes those strings.
     */
    private static int seed = 151;

    @Override
    protected final void onReady() {
        Logger.d(logTag, decodeString(encodedStrings3[30], encodedStrings3[30] | 74, encodedStrings3[56]));
        // Runs after pending is cleared and currentIndex reset in bindSession, so pending holds
        // the ping queue from state when collectResponses runs.
        pending = state.getPingQueue();
    }

    @Override
    public final String readSerial(UsbDeviceConnection connection, UsbDevice device) {
        Logger.e(logTag, decodeString(encodedStrings3[51], encodedStrings3[90], encodedStrings3[1]));
        this.connection = connection;
        this.device = device;

        String udid = null;
        open();
        // resetPoll is used here where the Animas adapter enables fast polling; both paths then do
        // the same single read.
        resetPoll();

        if (pending != null) {
            if (pending != null) {
                pending.clear();
            }

            // pending is swapped for a new queue from state.newQueue() and currentIndex reset
            // before readResponse, and that queue is cleared once the response is handled.
            currentIndex = -1;
            pending = state.newQueue();

            try {
                byte[] buffer = readResponse();

                // Fifteen bytes are the minimum for testing offsets 13 and 14 and copying offsets
                // 7 to 14; anything shorter or null leaves udid null.
                if (buffer != null && buffer.length > 14) {
                    // Only the ASCII pair '1' then '5' at offsets 13 and 14 marks a response
                    // holding the identifier, taken as the eight bytes from offset 7 with the
                    // decoded charset name.
                    if (buffer[13] == '1' && buffer[14] == '5') {
                        Logger.d(logTag, decodeString(encodedStrings3[20], encodedStrings3[54], seed >>> 2));
                        byte[] uiBuffer = new byte[8];
                        System.arraycopy(buffer, 7, uiBuffer, 0, 8);
                        udid = new String(uiBuffer, decodeString(encodedStrings3[4], encodedStrings3[4] | 132, 49));
                    }
                }

                pending.clear();
            } catch (IOException e) {
                // The error is logged and the address is still returned, built with a null udid
                // unless the identifier was already read.
                Logger.e(logTag, decodeString(-encodedStrings3[78], 110, encodedStrings3[202]) + e.getLocalizedMessage());
            } catch (InterruptedException e) {
                Logger.e(logTag, decodeString(-encodedStrings3[78], 110, encodedStrings3[202]) + e.getLocalizedMessage());
            }
        }
        return UsbService.getAddress(device.getVendorId(), device.getProductId(), udid);
    }

    @Override
    public final void removeDevice(final String udid) {
        Logger.i(logTag, decodeString(encodedStrings3[11], encodedStrings3[11] | 128, encodedStrings3[43]) + udid);
        commandSink = new RecordStore(context, udid, decodeString(-encodedStrings3[78], encodedStrings3[152] - 1, encodedStrings3[10]), false);
        // A udid containing the decoded marker string clears every entry in the store; any other
        // udid removes only its own entry.
        if (udid.contains(decodeString(encodedStrings3[23], seed >>> 2, encodedStrings3[3] + 1))) {
            commandSink.clearAll();
        } else {
            commandSink.removeDeviceEntry(udid);
        }
    }

    @Override
    public final void bindSession(UsbService.DeviceReaderThread reader, String udid) {
        commandSink = new RecordStore(context, udid, decodeString(-encodedStrings3[78], encodedStrings3[152] - 1, encodedStrings3[10]), false);
        // During the cool-off period no USB traffic happens and the reader is told
        // onReadings(null).
        if (commandSink.hasCoolOffPeriodExpired()) {
            open();
            resetPoll();
            if (pending != null) {
                pending.clear();
            }

            // The reset before onReady keeps items and position from an earlier session out of
            // collectResponses.
            currentIndex = -1;
            onReady();

            try {
                collectResponses();
                // compressData returning null means nothing to send, so the reader gets null
                // rather than a list.
                final byte[] payload = commandSink.compressData(statusBuf);
                if (payload != null) {
                    // stateList is reused between calls: it is cleared and given one TimedPayload
                    // with the current time, so only this read reaches the reader.
                    stateList.clear();
                    stateList.add(new TimedPayload(System.currentTimeMillis(), payload, null));
                    Logger.d(logTag, decodeString(encodedStrings3[16], encodedStrings3[16] | 168, encodedStrings3[16]));
                    reader.onReadings(stateList);
                } else {
                    Logger.d(logTag, decodeString(encodedStrings3[27], encodedStrings3[16], encodedStrings3[38]));
                    reader.onReadings(null);
                }

                // Recorded only on a read without exceptions, with or without a payload; an I/O
                // error or interrupt skips both this and onReadings.
                commandSink.recordCommunication();
            } catch (IOException e) {
                Logger.e(logTag, decodeString(-encodedStrings3[78], 110, encodedStrings3[202]) + e.getLocalizedMessage());
            } catch (InterruptedException e) {
                Logger.e(logTag, decodeString(-encodedStrings3[78], 110, encodedStrings3[202]) + e.getLocalizedMessage());
            }
        } else {
            Logger.d(logTag, decodeString(encodedStrings3[116], encodedStrings3[116] | 120, encodedStrings3[32]));
            reader.onReadings(null);
        }
    }

    // Decodes a string from the encoded table: each next character is derived from the previous one.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        // The result has 37 - lengthKey bytes; the first is 114 - valueKey, and each later byte
        // adds the next table entry, read from position offsetKey + 4 onward, plus one to the
        // previous byte.
        int length = 37 - lengthKey;
        int position = offsetKey + 4;
        int value = 114 - valueKey;
        byte[] encValues = encodedStrings3;
        byte[] bValues = new byte[length];
        // lengthKey must be 36 or less: at 37 maxIndex is -1 and the first write hits an empty
        // array; lengthKey 35, for example, gives two bytes and reads one table entry at offsetKey
        // + 4.
        int maxIndex = length - 1;
        int index;
        if (encValues == null) {
            index = -1;
            value = maxIndex + value + 1;
            position++;
        } else {
            index = -1;
        }

        while (true) {
            index++;
            bValues[index] = (byte) value;
            if (index == maxIndex) {
                // With high byte 0 the String(byte[], int hibyte) constructor maps each byte to
                // the char of its unsigned value, 0 to 255.
                return new String(bValues, 0);
            }

            // The sum is cut to a byte on the next store, so values past 127 or below zero still
            // give one char each.
            value = encValues[position] + value + 1;
            position++;
        }
    }
}
