/*
 * Handles the UNSECURED_SESSION step, before the handshake starts. Each of its three callbacks
 * ignores the service and the value and returns true, so no event in this step changes any state.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;

import java.util.UUID;

/**
 * Handler before the handshake starts: the values of the common setup reads need nothing here.
 */
@TargetApi(18)
final class DefaultSessionState extends SessionState {
    public DefaultSessionState(DayPakGattClient client) {
        // Ties this handler to the first session step.
        super(client, SessionProtocol.SessionStep.UNSECURED_SESSION);
    }

    @Override
    public final boolean onNotification(BluetoothGatt gatt, UUID service, byte[] value) {
        return true;
    }

    @Override
    public final boolean onCharacteristicRead(BluetoothGatt gatt, UUID service, int status) {
        return true;
    }

    @Override
    public final boolean onCharacteristicChanged(BluetoothGatt gatt, UUID service, byte[] value) {
        return true;
    }
}
