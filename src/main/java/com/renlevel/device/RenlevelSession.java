/*
 * Runs one exchange with a device through a RenlevelClient built on the given socket: identify,
 * then battery level, time and memory contents. Memory packets are deduplicated against hashes
 * stored per device address in SharedPreferences, so a reading is forwarded only once across
 * sessions. The first two elements, battery and time, always pass through. Everything kept is
 * merged into one byte array.
 */
package com.renlevel.device;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class RenlevelSession {

    private String tag =  RenlevelSession.class.getSimpleName();
    /**
     * The remote Bluetooth address; it is the SharedPreferences key under which seen-packet hashes
     * are stored.
     */
    private String deviceAddress;
    private RenlevelClient connection;

    private LinkedList readings = new LinkedList();
    private Context context = null;

    /**
     * The socket must be non-null, because its address is read here at once.
     */
    RenlevelSession(BluetoothSocket socket, Context context) {
        this.deviceAddress = socket.getRemoteDevice().getAddress();
        connection = new RenlevelClient(socket);
        this.context = context;
    }

    /**
     * This method exits from 'Remote' mode
     */
    public final void exitRemoteMode() {
        try {
            Logger.i(tag , " exitRemoteProdure...");
            connection.exitRemote();
        } catch (IOException e) {
            // The failure is logged and not rethrown, so callers cannot tell whether the device
            // left remote mode.
            Logger.i(tag, " exitRemoteProdure exception " + e.getLocalizedMessage());
        }
    }

    /**
     * This method performs all required steps to read readings from device.
     * @return collected readings data in bytes
     */
    final byte[] readReading() {
        byte[] readingBytes = null;
        try {
            Logger.d(tag, "Start reading data from device " + deviceAddress);
            List elements = null;
            // If identification fails, elements stays null and the method returns null.
            if (connection.identifyDevice()) {
                elements = new LinkedList();
                elements.add(connection.getBatteryLevel());
                elements.add(connection.getTime());
                elements.addAll(connection.viewMemory());
            } else {
                Logger.i(tag, "Device not in 'Remote Mode'. Start reading couldn't be performed.");
            }
            if (elements != null && !elements.isEmpty()) {
                // The two add calls guarantee at least two elements, so subList(0, 2) is always
                // valid.
                LinkedList tmp = new LinkedList(elements.subList(0, 2));
                tmp.addAll(filterNew(elements.subList(2, elements.size()), deviceAddress));
                // Each element must be a BytePacket for the array conversion; their bytes are
                // concatenated in order. For example, packets of 8, 12, 20 and 20 bytes give 60
                // bytes.
                readingBytes = new BytePacket(tmp).getBytes();
            } else {
                Logger.i(tag, "No device reading found for device " + deviceAddress);
            }
        } catch (Throwable e) {
            // Any failure, including runtime errors, yields null rather than partial data.
            Logger.e(tag, "Error while performing start reading: " + e.getMessage());
        }
        return readingBytes;
    }

    /**
     * This method sets the time on the device
     * @return result reported by the client
     * @throws IOException if communication with the device fails
     */
    protected final boolean setTime() throws IOException {
        Logger.i(tag, "Setting time on the device");
        return connection.setDateTime();
    }

    private boolean recordIfNew(byte[] bytes, String deviceAddress) {
        boolean isNew = true;
        // The hash is String.hashCode of the Base64 text, so two different packets with equal
        // hashes count as duplicates.
        int hashcode = Base64.encodeToString(bytes, Base64.NO_WRAP).hashCode();
        SharedPreferences preferences = context.getSharedPreferences(RenlevelDiscreteReadingAdapter.prefsName, Context.MODE_PRIVATE);
        String hashcodes = preferences.getString(deviceAddress, null);
        if (hashcodes != null) {
            for (String hash :
                    hashcodes.split("\\|")) {
                if (hash != null && Integer.parseInt(hash) == hashcode) {
                    isNew = false;
                    break;
                }
            }
        } else {
            hashcodes = "";
        }
        if (isNew) {
            hashcodes += String.valueOf(hashcode) + "|";
            preferences = context.getSharedPreferences(RenlevelDiscreteReadingAdapter.prefsName, Context.MODE_PRIVATE);
            // commit writes synchronously, so a later session in the same process sees the hash at
            // once.
            preferences.edit().putString(deviceAddress, hashcodes).commit();
            return true;
        }
        return false;
    }

    private LinkedList filterNew(List list, String deviceAddress) {
        LinkedList filtered = new LinkedList();
        if (list != null) {
            // Every element must be a RenlevelPacket, or the unchecked cast fails here.
            for (RenlevelPacket packet :
                    (List<RenlevelPacket>) list) {
                if (recordIfNew(packet.getBytes(), deviceAddress)) {
                    filtered.add(packet);
                }
            }
            // If the end packet was dropped as already seen, it is re-added so the list still ends
            // with it even when every reading was a duplicate.
            if (RenlevelClient.endsWithEndPacket(list) && !RenlevelClient.endsWithEndPacket(filtered)) {
                filtered.add(list.get(list.size() - 1));
            }
            Logger.i(tag, "Filtered duplicated readings, " + RenlevelClient.countReadings(filtered)
                    + " new readings will be send to the Hub");
        }
        return filtered;
    }
}
