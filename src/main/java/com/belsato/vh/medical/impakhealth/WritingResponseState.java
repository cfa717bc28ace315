/*
 * Handles the step after the challenge response is sent. When the read hook reports the response
 * characteristic, it reads the clock characteristic and advances the client's step. Other UUIDs, a
 * missing service, read results and notifications all return false, which disconnects.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.belsato.vh.utility.Logger;

import java.util.UUID;

@TargetApi(18)
final class WritingResponseState extends SessionState {
    public WritingResponseState(DayPakGattClient client) {
        super(client, SessionProtocol.SessionStep.WRITING_RESPONSE);
    }

    @Override
    public final boolean onNotification(BluetoothGatt gatt, UUID service, byte[] value) {
        return false;
    }

    @Override
    public final boolean onCharacteristicRead(BluetoothGatt gatt, UUID service, int status) {
        // The step advances only when the clock read is issued successfully; otherwise the failure
        // is logged and false is returned.
        boolean success = false;
        if (DayPakGattClient.RESPONSE_UUID.equals(service)) {
            // Response written; read the device clock
            BluetoothGattService svc = gatt.getService(DayPakGattClient.SERVICE_UUID);
            if (svc != null) {
                success = DayPakGattClient.readCharacteristic(gatt, svc.getCharacteristic(DayPakGattClient.CLOCK_UUID));
            }
            if (success) {
                // Update the session state
                client.setSessionState(SessionProtocol.stageSteps.get(currentStage));
            } else {
                Logger.e(TAG, "failed to read device clock");
            }
        }
        return success;
    }

    @Override
    public final boolean onCharacteristicChanged(BluetoothGatt gatt, UUID service, byte[] value) {
        return false;
    }

}
