/*
 * Handles the first handshake step. When the clock characteristic's read value arrives, it stores
 * that value as the client's security id, requests a read of the challenge characteristic and
 * advances the client's step. Values from other characteristics return true and leave the step
 * unchanged.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * Handler for values received in the READING_SECURITY_ID state
 */
@TargetApi(18)
final class ReadingSecurityIdState extends SessionState {
    public ReadingSecurityIdState(DayPakGattClient client) {
        super(client, SessionProtocol.SessionStep.READING_SECURITY_ID);
    }

    /**
     * The step advances even if the service is missing or the challenge read fails; false is then
     * returned, which makes the client disconnect.
     */
    @Override
    public final boolean onNotification(BluetoothGatt gatt, UUID service, byte[] value) {
        boolean success = true;
        if (DayPakGattClient.CLOCK_UUID.equals(service)) {
            // Security identifier received
            client.securityId = value;

            BluetoothGattService svc = gatt.getService(DayPakGattClient.SERVICE_UUID);
            if (svc != null) {
                success = DayPakGattClient.readCharacteristic(gatt, svc.getCharacteristic(DayPakGattClient.CHALLENGE_UUID));
            } else {
                success = false;
            }
            // Update the session state
            client.setSessionState(SessionProtocol.stageSteps.get(currentStage));
        }
        return success;
    }

    @Override
    public final boolean onCharacteristicRead(BluetoothGatt gatt, UUID service, int status) {
        return false;
    }

    @Override
    public final boolean onCharacteristicChanged(BluetoothGatt gatt, UUID service, byte[] value) {
        return false;
    }

}
