/*
 * Handles a Bluetooth LE blood-pressure device by overriding the base client's hooks. The
 * connection callback records the device address on connect and clears the four cached
 * characteristic values on disconnect, after the base class has processed the state change.
 * Payloads are queued only when they come from the alarm characteristic. Log text and one setting
 * are rebuilt at run time from a table of byte differences.
 */
package com.belsato.vh.md.omron;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.belsato.vh.ble.BloodPressureGattClient;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.util.Log2;

import java.util.AbstractMap;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OmronBPMGattClient extends BloodPressureGattClient {
    private static String TAG = OmronBPMGattClient.class.getSimpleName();
    private static final byte[] ENCODED_TABLE = {
             27,  77, 122,  74,  35,  10,   2,   4, -73,  39,
             19,   2,  -1,  24,   5, -47,  73,  10,  15, -11,
             17,   4,   5,  -4,   3,  22, -10,   4, -63,  64,
             -1,  24,   5, -47,  72,  17,   4,   5,  -4,   3,
             22, -10,   4, -63,  64,
    };

    @Override
    public final void onConnectionStateChanged(final BluetoothGatt gatt, final int status, final int newState) {
        // The base class runs first, so it sees every state change before the local fields change.
        super.onConnectionStateChanged(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log2.debug(TAG, decodeString(ENCODED_TABLE[12] + 1, ENCODED_TABLE[12] + 1|0x19, ENCODED_TABLE[18]) +  gatt.getDevice() + decodeString(-ENCODED_TABLE[19], -ENCODED_TABLE[19] -4, ENCODED_TABLE[12] + 1));
            deviceAddress = gatt.getDevice().getAddress();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log2.debug(TAG, decodeString(ENCODED_TABLE[12] + 1, ENCODED_TABLE[12] + 1|7, ENCODED_TABLE[10] - 1) +  gatt.getDevice() + decodeString(-ENCODED_TABLE[19], -ENCODED_TABLE[19] -4, ENCODED_TABLE[12] + 1));
            // Clearing these on disconnect keeps a later connection from reusing values read in
            // the earlier session.
            commandValue = null;
            configValue = null;
            statusValue = null;
            dataValue = null;
        }
    }
    @Override
    protected final boolean handleData(final byte [] bytes) {
        return true;
    }
    @Override
    protected final void initDecoder() {
        pendingCount = 19;
        frameCount = 11;
    }
    @Override
    protected final boolean validateData(final byte [] bytes) {
        // A frame needs at least eight bytes; null or shorter arrays are rejected.
        return bytes != null && bytes.length > 7;
    }
    @Override
    protected final void onPayloadReady(UUID characteristicUUID, byte[] payload) {
        // Payloads from any other characteristic are dropped here.
        if (characteristicUUID.equals(alarmCharacteristicUuid)) {
            pendingEntries.add(new AbstractMap.SimpleEntry<>(alarmCharacteristicUuid, payload));
        }
    }
    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        super.onServicesReady(gatt);
    }
    @Override
    protected final void initSettings() {
        deviceAddress2 = decodeString(ENCODED_TABLE[7], ENCODED_TABLE[12], ENCODED_TABLE[12]&8);
    }
    @Override
    protected final void ensureSessionKey() {
        measurementUuid = null;
        contextUuid = null;
    }
    @Override
    protected final void initServiceUuids() {
        decoderHandle = DeviceType.BLOOD_PRESSURE_BLE;
    }
    // Rebuilds a string from the running differences stored in the table.
    private static String decodeString(int seed, int offset, int lastIndex) {
        // The output length is lastIndex + 1, so a lastIndex of 3 yields four bytes.
        int range = lastIndex + 1;
        int delta = seed * 2 + 71;
        byte[] encodedString = ENCODED_TABLE;
        // The cursor is advanced before each read, so the first difference used is at offset + 5.
        int cursor = offset + 4;
        byte[] newArr = new byte[range];
        int idx = 0;
        if (encodedString == null) {
            delta = range + delta - 5;
        }
        while(true) {
            newArr[idx] = (byte) delta;
            if (++idx == range) {
                // With a zero high byte each byte becomes one char, so every value lands in 0 to
                // 255.
                return new String(newArr, 0);
            }
            cursor++;
            // Each byte is the previous one plus the table entry minus five, and the cast keeps
            // only its low eight bits.
            delta = encodedString[cursor] + delta - 5;
        }
    }
}
