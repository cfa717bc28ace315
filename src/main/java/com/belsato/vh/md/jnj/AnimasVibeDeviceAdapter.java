/*
 * Talks to an Animas Vibe pump over a USB connection held by the PumpDeviceAdapter base class.
 * readSerial opens the link, reads one response and takes an eight-byte identifier from it to
 * build the device address. bindSession reads the pump's data only once a RecordStore for that
 * identifier reports the cool-off period as over, then hands the result to the reader thread.
 * removeDevice uses the same kind of store to drop one device entry or all of them, and every log
 * text, charset name and store argument comes from decodeString.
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
 * Pump device adapter for the Animas Vibe.
 */
@TargetApi(12)
public class AnimasVibeDeviceAdapter extends PumpDeviceAdapter {

    /**
     * Step table read by decodeString, which walks a run of consecutive entries per call; several
     * calls also take single entries as keys, so changing any entry changes every string that
     * touches it.
     */
    private static final byte[] encodedStrings2 = {27, 77, 122, 74, 32, -80, 77, -10, 17, -88, 35, 28, 18, -20, 33, -12, 0, 6, -77,
            72, 9, -84, 32, 44, -6, 3, -13, 17, -36, 36, -9, 2, 34, -15, 2, 4, 4, -8, -72, 34, 43, -3, -1, -13, 12, -11,
            14, -84, 69, 8, 2, -83, 32, 44, -6, 3, -13, 17, 59, -10, 14, -34, -6, 16, 44, -6, 3, -13, 17, -30, 18, -8,
            2, -3, 14, -34, 17, 12, -10, -9, 10, -31, 38, -9, -12, 2, 12, -83, 32, 44, -6, 3, -13, 17, -84, 47, 36, -9,
            2, 18, -22, 1, 10, 3, -12, 5, -2, -79, 12, -14, 43, -1, -4, -77, 46, 22, -1, -71, 47, 20, 12, -10, 5, -12,
            -69, 71, -8, 17, -84, 77, 0, 4, -85, 88, -21, 14, -85, 68, 18, -9, -8, 8, -14, -2, -56, 0, 6, -8, 14, -12,
            4, -8, -72, 17, -17, 5, -1, -14, -3, 1, 3, 12, -18, -2, -69, 66, 11, -3, 2, -5, -8, 14, -16, -70, 81, -14,
            -5, 2, 4, 4, -8, -72, 82, 1, -19, -1, 1, 13, -14, 14, -10, -1, 12};
    private static String logTag = AnimasVibeDeviceAdapter.class.getSimpleName();
    /**
     * Key input to several decodeString calls; changing it changes those strings.
     */
    private static int seed = 45;

    @Override
    protected final void onReady() {
        Logger.d(logTag, decodeString(encodedStrings2[82], encodedStrings2[80], seed | 0x50));
        // bindSession calls this after clearing pending and resetting currentIndex, so pending
        // holds this queue from state when collectResponses runs.
        pending = state.getQueue();
    }

    @Override
    public final String readSerial(UsbDeviceConnection connection, UsbDevice device) {
        Logger.e(logTag, decodeString(encodedStrings2[166], encodedStrings2[80], -encodedStrings2[21]));
        // The connection and device are stored on the base class before open() is called, and
        // device is used again for the address at the end.
        this.connection = connection;
        this.device = device;

        String udid = null;
        open();
        enableFastPoll();

        if (pending != null) {
            if (pending != null) {
                pending.clear();
            }

            // currentIndex is reset and pending is replaced by a fresh queue from state.newQueue()
            // before the single readResponse call; the queue is cleared again once the response is
            // handled.
            currentIndex = -1;
            pending = state.newQueue();

            try {
                byte[] buffer = readResponse();

                // At least 15 bytes are needed so offsets 13 and 14 can be tested and offsets 7 to
                // 14 copied; a shorter or null response leaves udid null.
                if (buffer != null && buffer.length > 14) {
                    // Only a response with the ASCII characters '1' then '6' at offsets 13 and 14
                    // yields an identifier: the eight bytes from offset 7, which include those
                    // two, read with the decoded charset name.
                    if (buffer[13] == '1' && buffer[14] == '6') {
                        Logger.d(logTag, decodeString(seed & 0xf7, encodedStrings2[12], 143));
                        byte[] uiBuffer = new byte[8];
                        System.arraycopy(buffer, 7, uiBuffer, 0, 8);
                        udid = new String(uiBuffer, decodeString(seed + 4, encodedStrings2[4], encodedStrings2[35]));
                    }
                }

                pending.clear();
            } catch (IOException e) {
                // A read error or interrupt is only logged; udid stays null unless it was already
                // set, and the address is still built.
                Logger.e(logTag, decodeString(encodedStrings2[187], 25, encodedStrings2[58] - 1) + e.getLocalizedMessage());
            } catch (InterruptedException e) {
                Logger.e(logTag, decodeString(encodedStrings2[187], 25, encodedStrings2[58] - 1) + e.getLocalizedMessage());
            }
        }
        // udid is null here whenever the identifier was not found or the read failed.
        return UsbService.getAddress(device.getVendorId(), device.getProductId(), udid);
    }

    @Override
    public final void removeDevice(final String udid) {
        Logger.i(logTag, decodeString(encodedStrings2[46], encodedStrings2[11], encodedStrings2[44]) + udid);
        commandSink = new RecordStore(context, udid, decodeString(seed + 4, encodedStrings2[0], 93), false);
        // If udid contains the decoded marker string, every stored entry is cleared; otherwise
        // only this udid's entry is removed.
        if (udid.contains(decodeString(64, -encodedStrings2[69], 99))) {
            commandSink.clearAll();
        } else {
            commandSink.removeDeviceEntry(udid);
        }
    }

    @Override
    public final void bindSession(UsbService.DeviceReaderThread reader, String udid) {
        commandSink = new RecordStore(context, udid, decodeString(seed + 4, encodedStrings2[0], 93), false);
        // While the cool-off period runs nothing is read, and the reader gets onReadings(null) at
        // once.
        if (commandSink.hasCoolOffPeriodExpired()) {
            open();
            enableFastPoll();
            if (pending != null) {
                pending.clear();
            }

            // Clearing pending and resetting currentIndex before onReady means no items or
            // position from an earlier session carry into collectResponses.
            currentIndex = -1;
            onReady();

            try {
                collectResponses();
                // A null result from compressData means there is nothing to send, and the reader
                // gets null instead of a list.
                final byte[] payload = commandSink.compressData(statusBuf);
                if (payload != null) {
                    // stateList is a shared field, cleared and refilled with one TimedPayload
                    // stamped with the current time, so the reader sees only this read.
                    stateList.clear();
                    stateList.add(new TimedPayload(System.currentTimeMillis(), payload, null));
                    reader.onReadings(stateList);
                } else {
                    Logger.d(logTag, decodeString(encodedStrings2[29], encodedStrings2[0] - 1, 153));
                    reader.onReadings(null);
                }

                Logger.d(logTag, decodeString(encodedStrings2[16], encodedStrings2[16], encodedStrings2[16]));
                // Reached only when no exception was thrown, with or without a payload; on an
                // exception both this and onReadings are skipped.
                commandSink.recordCommunication();
            } catch (IOException e) {
                Logger.e(logTag, decodeString(encodedStrings2[187], 25, encodedStrings2[58] - 1) + e.getLocalizedMessage());
            } catch (InterruptedException e) {
                Logger.e(logTag, decodeString(encodedStrings2[187], 25, encodedStrings2[58] - 1) + e.getLocalizedMessage());
            }
        } else {
            Logger.d(logTag, decodeString(encodedStrings2[95], encodedStrings2[101], encodedStrings2[95]));
            reader.onReadings(null);
        }
    }

    // Decodes a string from the encoded table: each next character is derived from the previous one.
    private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
        // The result has 37 - lengthKey bytes: the first is 114 - valueKey, and each later byte is
        // the previous one plus the next table entry, read from position 157 - offsetKey onward,
        // plus one.
        int decoder = 157 - offsetKey;
        byte[] encValues = encodedStrings2;
        int value = 114 - valueKey;
        // lengthKey must be 36 or less, since 37 gives an empty array the loop still writes to and
        // more gives a negative size; lengthKey 34, for example, gives three bytes and reads two
        // table entries.
        int length = 37 - lengthKey;
        byte[] bValues = new byte[length];
        int index;
        int position;
        if (encValues == null) {
            index = 0;
            position = decoder;
            position++;
            value = length + decoder + 1;
        } else {
            index = 0;
            position = decoder;
        }
        while (true) {
            bValues[index] = (byte) value;
            if (++index == length) {
                // The String(byte[], int hibyte) constructor with high byte 0 turns each byte into
                // a char equal to its unsigned value, 0 to 255.
                return new String(bValues, 0);
            }
            byte step = encValues[position];
            position++;
            // The sum is cut to a byte when stored, so values past 127 or below zero still give
            // one char each.
            value = step + value + 1;
        }
    }
}
