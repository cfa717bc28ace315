/*
 * Reads stored records from a Propeller BLE device and forwards them as one payload. A
 * notification on the count characteristic starts the cycle: a positive count triggers a read of
 * the data characteristic, and each read value of 14 bytes is queued in the inherited
 * pendingEntries list. Every data read also increments pendingCount. When the device reports a
 * count of zero or less, or the link drops with entries queued, ensureSessionKey appends the extra
 * entries, builds and sends a TimedPayload, then resets the shared queue and counter.
 */
package com.belsato.vh.md.propellerhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;

import com.belsato.vh.util.Log2;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.List;
import java.util.UUID;

/**
 * Class to abstract GATT communication with a Propeller BLE device. Handles BLE messages defined by the GATT service
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class PropellerGattClient extends PropellerGenericGattClient {
    /**
     * Handle state changes as detected by the BLE stack
     */
    @Override
    public final void onConnectionStateChanged(BluetoothGatt bluetoothGatt, int status, int newState) {
        // The base class handles the state change before any flush runs here.
        super.onConnectionStateChanged(bluetoothGatt, status, newState);

        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            Log2.debug(decodeString(encodedBytes[189], decodeSeed & 975, decodeSeed & 109), decodeString(encodedBytes[189], 117, 46) + bluetoothGatt.getDevice() + decodeString(encodedBytes[55], encodedBytes[55] | 117, 24));
            // ensureSessionKey sends only when pendingCount is positive. If every read had the
            // wrong length, nothing was queued and nothing is sent here.
            if (!pendingEntries.isEmpty()) {
                ensureSessionKey();
            }
        }
    }

    /**
     * handle characteristic values from the BLE stack
     */
    @Override
    public final void onValueReceived(BluetoothGatt bluetoothGatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
        if (characteristicUuid.equals(countCharacteristicUuid)) {
            // ByteBuffer is big-endian by default, so bytes 00 03 give a count of 3. A value
            // shorter than two bytes throws BufferUnderflowException.
            short count = ByteBuffer.wrap(value).getShort();
            Log2.info(decodeString(encodedBytes[189], decodeSeed & 975, decodeSeed & 109), decodeString(encodedBytes[82], 168, encodedBytes[128]) + ByteUtils.toHex(value) + decodeString(encodedBytes[100], decodeSeed - 2, encodedBytes[9] + 1) + count);
            if (count > 0) {
                BluetoothGattCharacteristic dataCharacteristic = bluetoothGatt.getService(serviceUuid)
                        .getCharacteristic(dataCharacteristicUuid);
                readCharacteristic(bluetoothGatt, dataCharacteristic);
            } else {
                // A count of zero or a negative count ends the session. The queued data is sent
                // before onDisconnected runs.
                ensureSessionKey();
                onDisconnected(bluetoothGatt);
            }
        }
    }

    /**
     * Handle (read) Data the BLE stack
     */
    @Override
    public final void onValueRead(BluetoothGatt bluetoothGatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueRead(bluetoothGatt, characteristicUuid, value, properties, permissions, descriptors, status);

        if (characteristicUuid.equals(dataCharacteristicUuid)) {
            BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(serviceUuid).
                    getCharacteristic(dataCharacteristicUuid);
            // The counter goes up before the length check, so reads that are rejected are still
            // included in the count sent later.
            pendingCount++;
            // 14 bytes is the same length that validateData in the base class accepts.
            if (value.length == 14) {
                pendingEntries.add(new AbstractMap.SimpleEntry(dataCharacteristicUuid, value));
            } else {
                Log2.error(decodeString(encodedBytes[189], decodeSeed & 975, decodeSeed & 109), String.format(decodeString(decodeSeed & 108, (decodeSeed & 108) | 26, encodedBytes[6]), value.length));
            }
            // enableCharacteristic is called after every data read, whether or not its value was
            // queued.
            enableCharacteristic(bluetoothGatt, characteristic);
        }
    }

    /**
     * Called on disconnect or when the device reports no more data: if entries were read,
     * builds a payload from them and sends it.
     */
    private void ensureSessionKey() {
        if (pendingCount > 0) {
            Log2.info(decodeString(encodedBytes[189], decodeSeed & 975, decodeSeed & 109), String.format(decodeString(encodedBytes[189], 153, encodedBytes[82]), pendingCount));
            // The config and command values are added only when they are non-null. They follow the
            // data entries, and the count entry is always last.
            if (configValue != null) pendingEntries.add(new AbstractMap.SimpleEntry(configCharacteristicUuid, configValue));
            if (commandValue != null) pendingEntries.add(new AbstractMap.SimpleEntry(commandCharacteristicUuid, commandValue));
            // The count is stored as a two-byte big-endian short, so pendingCount 5 becomes {0,
            // 5}. Values above 32767 wrap when cast.
            ByteBuffer buffer = ByteBuffer.allocate(2);
            buffer.putShort((short) pendingCount);
            pendingEntries.add(new AbstractMap.SimpleEntry(countCharacteristicUuid, buffer.array()));
            // The bytes returned here are both the payload body and the input to the native
            // decoder.
            byte[] bluetoothEntries = decodeStoredValues(pendingEntries);
            String xmlScript = null;
            if (isDecodeEnabled()) {
                try {
                    xmlScript = Decoder.decode(bluetoothEntries, DeviceType.PROPELLER_BLE);
                } catch (UnsatisfiedLinkError ex) {
                    Log2.error(decodeString(encodedBytes[189], decodeSeed & 975, decodeSeed & 109), decodeString(28, 99, encodedBytes[189]) + ex.getMessage());
                }
            }
            sendRequest(new TimedPayload(System.currentTimeMillis(), bluetoothEntries, xmlScript)); // time is inited to the moment the data was
            // read/created as opposed to the time it got
            // sent
            pendingEntries.clear();
            pendingCount = 0;
        } else {
            Log2.info(decodeString(encodedBytes[189], decodeSeed & 975, decodeSeed & 109), decodeString(decodeSeed & 92, decodeSeed & 92, encodedBytes[13]));
        }
    }

    /**
     * Holds signed byte differences that decodeString subtracts in turn to build log text.
     */
    private static final byte[] encodedBytes = new byte[]{49, 82, -27, 79, -69, -17, 17, -9, -6, 84,
            -67, -12, -6, 7, -6, 58, 26, -8, -5, 84, -73, -5, 10, -5, 6, 2, -19, 11, -6, 1, 52, 26, -9, -6, 7, 10, 68, -5, -63,
            68, -78, 9, -18, 87, -69, -17, 17, -9, -6, 1, -34, 3, -1, 11, -7, 0, 7, -13, 43, -26, -19, 0, 49, -41, 3, 4, -9,
            -6, 6, -19, 0, 52, -68, -5, -10, 16, -12, 1, 0, 9, 2, -17, 15, 1, 68, -59, -12, -6, 9, 8, -10, 71, -77, 84, -70,
            -3, -5, 10, 68, -78, 13, -19, 11, -13, 17, 69, -68, -1, 2, -12, 11, -1, -13, 69, -5, 6, 7, -11, 11, -19, 11, -6,
            1, -5, -10, 16, 2, -17, 14, -1, 1, 68, -82, 13, 4, -3, -5, -5, 7, 59, 12, -76, 7, -9, 7, -13, 12, 72, -73, -5, -8,
            21, -11, 3, 5, 56, 12, -5, -63, 7, 3, -3, -1, -8, 9, -1, 79, -78, 9, -18, 87, -69, -17, 17, -9, -6, 84, -87, 22,
            -18, 83, -82, 13, 4, -3, 3, 4, -17, -2, 18, -3, 4, -19};
    /**
     * Mixed into decodeString arguments through bit masks. It is never reassigned in this class.
     */
    private static int decodeSeed = 183;

    // Rebuilds an obfuscated string from the running differences stored in encodedBytes.
    private static String decodeString(int lastIndex, int position, int seed) {
        int index = 184 - position;
        int length = lastIndex + 1;
        int c = 117 - seed;
        byte[] data = encodedBytes;
        byte[] result = new byte[length];

        int len = length - 1;
        int k = 0;
        if (data == null) {
            c = index - c;
        }
        while (true) {
            index++;
            result[k] = (byte) c;
            if (k == len) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to
                // char (b & 0xff).
                return new String(result, 0);
            }
            c -= data[index];
            k++;
        }
    }
}
