/*
 * Base for the per-step handlers that DayPakGattClient sends read results, read hooks and
 * notifications to. A false return from any callback makes the client disconnect.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;

import java.util.UUID;

/**
 * Base class for the value handlers of the session steps
 */
@TargetApi(18)
abstract class SessionState {
    static String TAG = "DayPakGattClient";
    /**
     * Static, so every handler shares it. Each constructor overwrites it and TAG with its own
     * step.
     */
    static SessionProtocol.SessionStep  currentStage;
    DayPakGattClient client;

    public SessionState(DayPakGattClient client, SessionProtocol.SessionStep stage) {
        currentStage = stage;
        this.client = client;
        TAG = "DayPakGattClient." + currentStage;
    }

    public abstract boolean onNotification(BluetoothGatt gatt, UUID service, byte[] value);

    public abstract boolean onCharacteristicRead(BluetoothGatt gatt, UUID service, int status);

    public abstract boolean onCharacteristicChanged(BluetoothGatt gatt, UUID service, byte[] value);

}
