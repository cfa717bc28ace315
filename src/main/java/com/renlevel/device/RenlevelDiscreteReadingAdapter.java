/*
 * Adapts a Renlevel Bluetooth device to the platform's device-adapter interfaces. readFrames pulls
 * one combined reading block through a RenlevelSession, optionally decodes it, and wraps it in a
 * timestamped payload. connect sets the device clock, and setSocket sends the exit-remote command.
 * setAddress clears a stored seen-packet list, so those readings are delivered again. Log messages
 * and the shared preferences file name are built at runtime from a byte table by decodeString.
 */
package com.renlevel.device;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;

import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Each call builds a new RenlevelSession on the socket it receives; no session is kept between
 * calls.
 */
public class RenlevelDiscreteReadingAdapter implements ContextAwareAdapter, DeviceAdapter {

    /**
     * Read only by decodeString: each string is built from a run of consecutive entries, so
     * editing any entry changes every string whose run covers it.
     */
    private static final byte[] encodedTable = {56, -51, 53, -117, 0, -20, 16, 1, -85, 83, -6, -80, 70, -3, 14, -35,
            18, -5, 2, 4, 4, -8, 11, -84, 69, 8, 2, -83, 85, -14, 10, -9, 2, -9, 10, -18, 14, -9, -73, 67, 0, 16, -14,
            -7, 1, -70, 68, 8, -11, 4, 4, -8, -72, 82, -15, 13, -1, -11, 5, -2, -79, -1, 69, 8, 2, -83, 85, -14, 10, -9,
            2, -9, 10, -18, 14, -9, -73, 11, 5, -10, -9, 9, -72, 76, -85, 69, 2, 4, -11, -69, 77, -14, 18, -12, 12, -18,
            -70, 67, 0, -3, 11, -12, 0, 12, -70, -5, -13, 7, -7, 14, -85, 72, 9, -84, 77, 6, -10, -1, 82, -15, 14, -85,
            82, -15, 8, 4, -5, 2, -83, 83, -12, 3, -9, -70, 68, 18, -22, 1, 10, 3, -12, 5, -2, -79, 82, -15, 14, -34, 17,
            8, 4, -5, 2, -31, 20, 3, -9, -70, 69, 8, 2, -83, 85, -14, 10, -9, 2, -9, 10, -18, 14, -9, -73, -14, 10, -9, 2, -9, 10, -18,
            14, -9, -5, -3};

    private String tag = RenlevelDiscreteReadingAdapter.class.getSimpleName();
    /**
     * Stays null until setContext runs, but setAddress and every RenlevelSession open
     * SharedPreferences through it, so setContext must be called first.
     */
    private Context context = null;

    /**
     * Not final; it is ANDed with constants to form decodeString arguments (mask & 0x157 = 0x56 =
     * 86, mask & 0x38d = 0x8C = 140), so changing it changes those log messages.
     */
    private static int mask = 0xFE;
    /**
     * Name of the SharedPreferences file that RenlevelSession also uses for seen-packet hashes.
     * Changing these arguments points both classes at a different file, and earlier records are no
     * longer found.
     */
    static String prefsName = decodeString(-encodedTable[153], 169, encodedTable[4]);

    @Override
    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public final ArrayList readFrames(BluetoothSocket mmSocket, boolean filter, boolean decode) throws IOException {
        Logger.i(tag, decodeString(encodedTable[4], encodedTable[4], encodedTable[131]));
        // Null is returned when the socket is null or the session yields no data; otherwise the
        // list holds exactly one TimedPayload.
        ArrayList frames = null;
        if (mmSocket != null) {
            RenlevelSession session = new RenlevelSession(mmSocket, this.context);
            // readReading catches its own failures and returns null, so a failed exchange reaches
            // this caller as a null result, not as an exception.
            byte[] data = session.readReading();
            if (data != null) {
                frames = new ArrayList();
                String decodedXml = null;
                // Decoding only happens when decode is set; otherwise the payload carries the raw bytes
                // with null decoded text.
                if (decode) {
                    try {
                        decodedXml = Decoder.decode(data, DeviceType.RENLEVEL_BT);
                    } catch (UnsatisfiedLinkError e) {
                        Logger.e(tag, decodeString(encodedTable[14], -encodedTable[38], encodedTable[154] - 1) + e.getMessage());
                    }
                }
                // The timestamp is taken after reading and decoding, so it marks when the payload
                // was built, not when the device recorded the reading.
                TimedPayload payload = new TimedPayload(System.currentTimeMillis(), data, decodedXml);
                frames.add(payload);
            }
        } else {
            Logger.i(tag, decodeString(29, 101, encodedTable[131]));
        }
        return frames;
    }

    @Override
    public final boolean connect(BluetoothSocket socket) {
        Logger.i(tag, decodeString(encodedTable[55], mask & 0x38d, mask & 0x157));
        boolean connected = false;
        RenlevelSession session;
        if (socket != null) {
            try {
                session = new RenlevelSession(socket, this.context);
                // The result comes straight from setTime; a null socket or an IOException leaves
                // it false.
                connected = session.setTime();
            } catch (IOException e) {
                Logger.e(tag, decodeString(encodedTable[6], encodedTable[6] | 0x62, mask & 0x157) + e.getLocalizedMessage());
                connected = false;
            }
        }
        return connected;
    }

    @Override
    public final void setSocket(BluetoothSocket socket) {
        Logger.i(tag, decodeString(encodedTable[22], mask & 0x2b, mask & 0x157));
        if (socket != null) {
            // exitRemoteMode logs and drops IOExceptions, so this method never reports a failure
            // to its caller.
            RenlevelSession session = new RenlevelSession(socket, this.context);
            session.exitRemoteMode();
        }
    }

    @Override
    public final void setAddress(String hash) {
        // RenlevelSession stores its hash list under the device address, so passing an address
        // here makes all of that device's readings count as new again; a null key is ignored.
        if (hash != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.remove(hash);
            editor.commit();
        }
    }

    @Override
    public final CommandResponse readCommandResponse(byte[] data, String str) throws Exception {
        return null;
    }

    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket bluetoothSocket, byte[] bytes, String str) throws IOException {
        return null;
    }

    // Builds a string from the encoded table: each character is the previous one plus a table value plus one
    private static String decodeString(int sizeOffset, int indexOffset, int keyOffset) {
        byte[] table = encodedTable;
        int index = indexOffset + 4;
        int size = 43 - sizeOffset;
        int key = 118 - keyOffset;
        byte[] bytes = new byte[size];
        int i = 0;
        if (table == null) {
            key = key + index + 1;
            index++;
        }
        while (true) {
            int j = i + 1;
            // The cast keeps the low 8 bits, so running sums wrap modulo 256.
            bytes[i] = (byte) key;
            if (j == size) {
                // With a high byte of 0, each char equals its byte value in the range 0–255.
                return new String(bytes, 0);
            }
            key = table[index] + key + 1;
            index++;
            i = j;
        }
    }
}
