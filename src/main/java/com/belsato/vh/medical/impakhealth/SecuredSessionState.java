/*
 * Handles the SECURED_SESSION step of a DayPak GATT session. A notification from the clock
 * characteristic keeps its value and records the sync time in shared preferences. It then turns on
 * notifications for the record characteristic. Each later change of that characteristic is saved
 * through the client, together with the kept clock value. Other services and all reads are
 * ignored, and those callbacks return true.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.utility.Logger;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Handler of the secured session: the device clock read after the handshake marks the sync and
 * turns on the record notifications; each record is stored with that clock value.
 */
@TargetApi(18)
final class SecuredSessionState extends SessionState {
    static final String TAG = "DayPakGattClient.SECURED_SESSION";

    /**
     * The last clock value notified. It stays null until the clock notifies, and records saved
     * before then carry no clock entry.
     */
    private byte[] deviceClock;

    public SecuredSessionState(DayPakGattClient client) {
        super(client, SessionProtocol.SessionStep.SECURED_SESSION);
    }

    @Override
    public final boolean onNotification(BluetoothGatt gatt, UUID service, byte[] value) {
        if (!DayPakGattClient.CLOCK_UUID.equals(service)) {
            return true;
        }
        deviceClock = value;
        // The preference key ends with an MD5 digest of this tag plus the device name, so each
        // device name keeps its own last sync time; commit writes synchronously.
        String key = CryptoUtils.Digester.digest("MD5", (TAG + client.getDeviceName()).getBytes());
        client.getContext().getSharedPreferences("DayPakState", Context.MODE_PRIVATE).edit()
                .putLong("last_sync_time_" + key, System.currentTimeMillis()).commit();
        BluetoothGattService svc = gatt.getService(DayPakGattClient.SERVICE_UUID);
        // Returns false if either the service or the characteristic is missing; both null cases
        // end at the check below.
        BluetoothGattCharacteristic chr = svc != null ? svc.getCharacteristic(DayPakGattClient.NOTIFICATION_UUID) : null;
        if (chr == null) {
            Logger.e(TAG, "no record characteristic");
            return false;
        }
        return BaseGattClient.enableNotification(gatt, chr);
    }

    @Override
    public final boolean onCharacteristicRead(BluetoothGatt gatt, UUID service, int status) {
        return true;
    }

    @Override
    public final boolean onCharacteristicChanged(BluetoothGatt gatt, UUID service, byte[] value) {
        if (DayPakGattClient.NOTIFICATION_UUID.equals(service)) {
            LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> values = new LinkedList<>();
            // The clock entry is listed before the record, so the client receives the clock value
            // first.
            if (deviceClock != null) {
                values.add(new AbstractMap.SimpleEntry<>(DayPakGattClient.CLOCK_UUID, deviceClock));
            }
            values.add(new AbstractMap.SimpleEntry<>(service, value));
            client.saveValues(values);
        }
        return true;
    }
}
