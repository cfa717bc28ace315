/*
 * Handles the challenge step when the challenge characteristic's value is read. It encrypts a
 * 16-byte block from that value with the session key, checks the result against the stored
 * security id, and builds a response from two counters in it, each reduced by one. The response is
 * encrypted, given a two-byte 0xEE 0xEE header, written to the response characteristic and kept on
 * the client, and the client's step is advanced. Any other characteristic, a mismatch or an
 * exception returns false, which makes the client disconnect.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.belsato.vh.codec.ByteArrays;
import com.belsato.vh.core.codec.CipherUtils;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

@TargetApi(18)
final class ReadingChallengeState extends SessionState {
    public ReadingChallengeState(DayPakGattClient client) {
        super(client, SessionProtocol.SessionStep.READING_CHALLENGE);
    }

    @Override
    public final boolean onNotification(BluetoothGatt gatt, UUID service, byte[] value) {
        boolean success = false;
        try {
            if (DayPakGattClient.CHALLENGE_UUID.equals(service)) {
                // Bytes 4 to 19 form the challenge block. A value shorter than 20 but at least 4
                // bytes is zero-padded by copyOfRange; a shorter one throws, which is logged and
                // returns false.
                byte[] source = Arrays.copyOfRange(value, 4, 20);
                byte[] key;
                key = client.ensureSessionKey();
                source = CipherUtils.Encryptor.encrypt(key, source);

                // The block encrypted with the session key must match the security id. Otherwise
                // the mismatch exception is logged and the step fails.
                if (ByteArrays.Matcher.matches(client.securityId, 0, source, 4)) {
                    value = new byte[16];
                    // Reads two little-endian 32-bit counters at block bytes 4-7 and 8-11 and
                    // reduces each by one. Each becomes big-endian bytes through hex text, and
                    // padding restores leading zero bytes that toHexString drops: 0x00123456
                    // becomes "123456", and if that decodes to 12 34 56 it is padded to 00 12 34
                    // 56.
                    int first = ByteUtils.toInt(Arrays.copyOfRange(source, 4, 8), ByteOrder.LITTLE_ENDIAN) - 1;
                    int second = ByteUtils.toInt(Arrays.copyOfRange(source, 8, 12), ByteOrder.LITTLE_ENDIAN) - 1;

                    byte[] firstBytes = ByteUtils.decodeHex(Integer.toHexString(first));
                    byte[] secondBytes = ByteUtils.decodeHex(Integer.toHexString(second));
                    firstBytes = padToFourBytes(firstBytes);
                    secondBytes = padToFourBytes(secondBytes);

                    value[0] = client.securityId[0];
                    value[1] = client.securityId[1];
                    value[2] = client.securityId[2];
                    value[3] = client.securityId[3];
                    // Copying bytes 3 down to 0 puts each counter back in little-endian order, so
                    // 00 12 34 56 is stored as 56 34 12 00. Bytes 12-15 stay zero.
                    value[4] = firstBytes[3];
                    value[5] = firstBytes[2];
                    value[6] = firstBytes[1];
                    value[7] = firstBytes[0];
                    value[8] = secondBytes[3];
                    value[9] = secondBytes[2];
                    value[10] = secondBytes[1];
                    value[11] = secondBytes[0];
                    value[12] = 0;
                    value[13] = 0;
                    value[14] = 0;
                    value[15] = 0;

                    // Send the response
                    source = CipherUtils.Encryptor.encryptWithIv(value, source);
                    // The header and the 16 encrypted bytes make an 18-byte write.
                    byte[] prefix = new byte[] {(byte) 238, (byte) 238};
                    byte[] output = new byte[18];
                    System.arraycopy(prefix, 0, output, 0, 2);
                    System.arraycopy(source, 0, output, 2, 16);

                    BluetoothGattService gattService = gatt.getService(DayPakGattClient.SERVICE_UUID);
                    if (gattService != null) {
                        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(DayPakGattClient.RESPONSE_UUID);
                        if (characteristic != null) {
                            // success stays false if the service or characteristic is missing, and
                            // becomes false if setValue or the send fails. In both cases the
                            // response is still stored and the step still advanced before success
                            // is returned.
                            success = characteristic.setValue(output);
                            if (success) {
                                success = DayPakGattClient.enableCharacteristic(gatt, characteristic);
                                if (!success) {
                                    Logger.e(TAG, "Failed to send response");
                                }
                            } else {
                                Logger.e(TAG, "Failed to set response");
                            }
                        }
                    }

                    client.setChallengeResponse(value);
                    // The next step comes from SessionProtocol.stageSteps, keyed by the shared
                    // static currentStage.
                    client.setSessionState(SessionProtocol.stageSteps.get(currentStage));
                    return success;
                } else {
                    throw new Exception("Security id mismatch");
                }
            }
        } catch (Exception ex) {
            Logger.w(TAG, "Failed to handle device challenge", ex);
        }
        return false;
    }

    @Override
    public final boolean onCharacteristicRead(BluetoothGatt gatt, UUID service, int status) {
        return false;
    }

    @Override
    public final boolean onCharacteristicChanged(BluetoothGatt gatt, UUID service, byte[] value) {
        return false;
    }

    /**
     * Right-aligns a shorter array in a zero-filled four-byte array, e.g. {0x12, 0x34} becomes {0,
     * 0, 0x12, 0x34}. A four-byte array is returned unchanged.
     */
    private static byte[] padToFourBytes(byte[] value) {
        if (value.length != 4) {
            byte[] dest = new byte[4];
            dest[0] = 0;
            dest[1] = 0;
            dest[2] = 0;
            dest[3] = 0;
            int destPos = 3;
            for (int i = value.length - 1; i >= 0; i--) {
                dest[destPos] = value[i];
                destPos--;
            }
            value = dest;
        }
        return value;
    }
}
