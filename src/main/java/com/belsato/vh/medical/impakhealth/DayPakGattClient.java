/*
 * Connects to a DayPak device over Bluetooth LE and runs a step-by-step secured-session handshake
 * before data flows. Once services are discovered, onServicesReady reads the clock characteristic
 * and enters READING_SECURITY_ID. From then on, each GATT read result, read hook and notification
 * is routed through getHandler to the SessionState for the current sessionState, and those
 * handlers move it forward with setSessionState. Handlers share data through this client: the
 * security id, the challenge response, the session key from ensureSessionKey, and the context.
 * Whenever a handler returns false, the client disables notifications and disconnects.
 */
package com.belsato.vh.medical.impakhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * GATT client for DayPak devices; sets up a secured session before data is exchanged.
 */
@TargetApi(18)
public class DayPakGattClient extends BaseGattClient implements CommandsAdapter {

    /**
     * decodeString walks this table to rebuild the characteristic UUIDs and the log strings. Each
     * entry is subtracted from a running character value, so changing, inserting or removing an
     * entry alters every string whose walk passes over it.
     */
    private static final byte[] LOOKUP_TABLE = {
        81, -64, -84, -104, -29, -24, 41, -17, -10, 36, -26, -19, 0, 49, -41,
        3, 4, -9, -6, -4, 2, 52, -80, 15, -18, 0, -4, 19, 42, 26, -12, -6, 9, 8, -10, 71,
        -77, 84, -70, -3, -5, 10, 68, -78, 13, -19, 11, -13, 17, 69, -68, -1, 2, -12, 11,
        -1, -13, 69, -3, -46, 52, -12, 8, -8, 6, 6, -4, 0, -52, 51, 5, -12, -44, 44, 3, 9, -3,
        -8, 8, 0, -2, 2, 0, -51, 42, -40, 43, 0, -3, -46, 47, -3, -46, 46, -3, -46, 49, -3,
        -46, 48, -37, -8, 21, -11, 3, 5, 68, -83, 14, -13, 9, 8, -11, 76, -78, -7, 8, 11, -3, -13,
        82, -79, -3, 82, -80, 15, -18, 0, -4, 8, -3, 14, 54, 14, -83, 14, -13, 9, 8, -11, 50, 26, -3,
        -46, 51, -3, -46, 50,
    };

    /**
     * toUuid builds each UUID around a four-character middle segment decoded here. The constants
     * are compared with callback UUIDs and passed to getService and getCharacteristic, so a wrong
     * value makes those lookups return null.
     */
    static final UUID SERVICE_UUID = toUuid(decodeString(39, 87, LOOKUP_TABLE[99]));
    static final UUID CLOCK_UUID = toUuid(decodeString(39, LOOKUP_TABLE[15], LOOKUP_TABLE[99]));
    static final UUID SESSION_UUID = toUuid(decodeString(39, LOOKUP_TABLE[12], LOOKUP_TABLE[99]));

    static {
        // Evaluated but not kept
        toUuid(decodeString(39, LOOKUP_TABLE[69], LOOKUP_TABLE[99]));
    }

    static final UUID NOTIFICATION_UUID = toUuid(decodeString(39, LOOKUP_TABLE[99], LOOKUP_TABLE[99]));
    static final UUID CHALLENGE_UUID = toUuid(decodeString(39, 57, LOOKUP_TABLE[99]));
    static final UUID RESPONSE_UUID = toUuid(decodeString(39, LOOKUP_TABLE[132], LOOKUP_TABLE[99]));

    // Key template (placeholder values); bytes 3-7, 10, 11, 14 and 15 are filled in per device
    private byte[] keyTemplate = new byte[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0,
    };

    /**
     * Raw value read from the clock characteristic during READING_SECURITY_ID. The challenge step
     * checks the encrypted challenge against it and copies its first four bytes into the response,
     * so it must hold at least four bytes.
     */
    byte[] securityId;
    /**
     * The 16-byte plaintext response built in the challenge step, kept after it is encrypted and
     * written. It is null until then.
     */
    private byte[] challengeResponse;

    /**
     * Starts unsecured; getHandler maps this step to a DefaultSessionState until onServicesReady
     * moves it to READING_SECURITY_ID.
     */
    private SessionProtocol.SessionStep sessionState = SessionProtocol.SessionStep.UNSECURED_SESSION;
    private HashMap<SessionProtocol.SessionStep, SessionState> stateHandlers = new HashMap<>();

    /**
     * Any non-null array passes, including an empty one.
     */
    @Override
    protected final boolean validateData(byte[] data) {
        return (null != data);
    }

    /**
     * The address is not stored. It derives an MD5-based key from the tag and the address, then
     * synchronously removes that device's last-sync-time entry from the DayPakState preferences.
     */
    @Override
    public final void setAddress(String deviceAddress) {
        String key = CryptoUtils.Digester.digest("MD5", (SecuredSessionState.TAG + deviceAddress).getBytes());
        context
            .getSharedPreferences("DayPakState", Context.MODE_PRIVATE)
            .edit()
            .remove("last_sync_time_"+key)
            .commit();
    }

    /**
     * This client does not parse command responses; both overloads return null.
     */
    @Override
    public final CommandResponse readCommandResponse(byte[] data, String sensor) throws Exception {
        return null;
    }

    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] data, String sensor) throws IOException {
        return null;
    }

    /**
     * On API 21 and later, scans match only devices advertising SERVICE_UUID; on older versions no
     * filter is returned.
     */
    @TargetApi(21)
    @Override
    protected final ScanFilter createScanFilter() {
        return Build.VERSION.SDK_INT >= 21 ? new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build() : null;
    }

    /**
     * Builds a string of 43 - lengthKey characters. The first is 99 - seed, and each later one is
     * the previous value minus the next table entry, starting after index 144 - offsetKey. For
     * example, lengthKey 39 yields four characters that use entries 145 - offsetKey through 147 -
     * offsetKey. lengthKey must stay below 43, otherwise the first array write fails. The
     * String(byte[], int hibyte) constructor makes each char the byte masked to 0..255.
     */
    private static String decodeString(int lengthKey, int offsetKey, int seed) {
        byte[] table = LOOKUP_TABLE;
        int index = 144 - offsetKey;
        int value = 99 - seed;
        int length = 43 - lengthKey;
        byte[] output = new byte[length];
        int position;
        if (table == null) {
            value = length - index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            output[position] = (byte) value;
            if (next == length) {
                return new String(output, 0);
            }
            index++;
            value -= table[index];
            position = next;
        }
    }

    /**
     * Wraps the middle segment in a decoded prefix and suffix and parses the result with
     * UUID.fromString. That call throws IllegalArgumentException for a malformed string, and the
     * constants call it during class initialization.
     */
    private static UUID toUuid(String str) {
        return UUID.fromString(decodeString(39, 126, -LOOKUP_TABLE[51]) + str + decodeString(LOOKUP_TABLE[23], LOOKUP_TABLE[37], LOOKUP_TABLE[132]));
    }

    /**
     * Accepts every non-null value without inspecting it.
     */
    @Override
    protected final boolean handleData(byte[] value) {
        return null != value;
    }

    /**
     * A read result goes to the current step's onNotification only when status is GATT_SUCCESS;
     * other statuses are ignored and the step stays the same. A false result tears the session
     * down: notifications on the notification characteristic are disabled if the service and
     * characteristic exist, then onDisconnected runs.
     */
    @Override
    public final void onValueRead(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueRead(gatt, characteristicUuid, value, properties, permissions, descriptors, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            boolean success = getHandler(sessionState).onNotification(gatt, characteristicUuid, value);

            if (!success) {
                BluetoothGattService svc = gatt.getService(SERVICE_UUID);
                if (svc != null) {
                    BluetoothGattCharacteristic chr = svc.getCharacteristic(NOTIFICATION_UUID);
                    if (chr != null) {
                        disableNotification(gatt, chr);
                    }
                }
                onDisconnected(gatt);
            }
        }
    }

    /**
     * Starts the handshake by reading the clock characteristic, whose value the
     * READING_SECURITY_ID handler stores as the security id. The step is set even when the service
     * is missing and no read was issued.
     */
    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service != null) {
            readCharacteristic(gatt, service.getCharacteristic(CLOCK_UUID));
        }
        sessionState = SessionProtocol.SessionStep.READING_SECURITY_ID;
    }

    /**
     * Uses the same status filter and teardown as onValueRead, but routes to the step's
     * onCharacteristicRead, which gets only the UUID and status. WritingResponseState acts on this
     * path. ReadingSecurityIdState and ReadingChallengeState return false here, which disconnects.
     */
    @Override
    public final void onValueReadHook(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueReadHook(gatt, characteristicUuid, value, properties, permissions, descriptors, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            boolean success = getHandler(sessionState).onCharacteristicRead(gatt, characteristicUuid, status);
            if (!success) {
                BluetoothGattService svc = gatt.getService(SERVICE_UUID);
                if (svc != null) {
                    BluetoothGattCharacteristic chr = svc.getCharacteristic(NOTIFICATION_UUID);
                    if (chr != null) {
                        disableNotification(gatt, chr);
                    }
                }
                onDisconnected(gatt);
            }
        }
    }

    /**
     * Notifications go to the step's onCharacteristicChanged with no status check. The
     * security-id, challenge and writing steps all return false here, so a notification during any
     * of them disconnects.
     */
    @Override
    public final void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
        boolean success = getHandler(sessionState).onCharacteristicChanged(gatt, characteristicUuid, value);
        if (!success) {
            BluetoothGattService svc = gatt.getService(SERVICE_UUID);
            if (svc != null) {
                BluetoothGattCharacteristic chr = svc.getCharacteristic(NOTIFICATION_UUID);
                if (chr != null) {
                    disableNotification(gatt, chr);
                }
            }
            onDisconnected(gatt);
        }
    }

    /**
     * Creates at most one handler per step and caches it. Every other step, including the initial
     * UNSECURED_SESSION, gets a DefaultSessionState. Each construction also overwrites the shared
     * static SessionState.currentStage and TAG, so those hold the step of the most recently
     * created handler.
     */
    private SessionState getHandler(SessionProtocol.SessionStep state) {
        SessionState handler = stateHandlers.get(state);
        if (null == handler) {
            if (state == SessionProtocol.SessionStep.READING_SECURITY_ID) {
                handler = new ReadingSecurityIdState(this);
            } else if (state == SessionProtocol.SessionStep.READING_CHALLENGE) {
                handler = new ReadingChallengeState(this);
            } else if (state == SessionProtocol.SessionStep.WRITING_RESPONSE) {
                handler = new WritingResponseState(this);
            } else if (state == SessionProtocol.SessionStep.SECURED_SESSION) {
                handler = new SecuredSessionState(this);
            } else {
                handler = new DefaultSessionState(this);
            }
            stateHandlers.put(state, handler);
        }
        return handler;
    }

    final void setSessionState(SessionProtocol.SessionStep state) {
        sessionState = state;
    }

    /**
     * Returns null when there is no device, when the serial number is not exactly 7 bytes, or when
     * the password does not decode to exactly 2 bytes; the failure log masks the password.
     * Otherwise it copies the template and writes the serial bytes, in order, to indexes 3, 6, 7,
     * 10, 11, 14 and 15. The password bytes go in reverse at 4 and 5: a password decoded to {0x1A,
     * 0x2B} gives key[4]=0x2B and key[5]=0x1A. keyTemplate itself is only copied, never changed.
     */
    final byte[] ensureSessionKey() {
        byte[] sessionKey = null;
        MedicalDevice md = getDevice();
        if (md != null) {
            String pin = md.getPassword();
            String id = md.getSerialNumber();
            byte[] deviceId = id.getBytes();
            byte[] password = ByteUtils.decodeHex(pin);
            if (deviceId.length != 7 || password.length != 2) {
                Logger.e(decodeString(LOOKUP_TABLE[29] + 1, 141, 31), decodeString(LOOKUP_TABLE[12], LOOKUP_TABLE[12] | 0x2d, LOOKUP_TABLE[29]) + id + decodeString(34, 123, 67) + "****");
                sessionKey = null;
            } else {
                sessionKey = Arrays.copyOf(keyTemplate, keyTemplate.length);
                sessionKey[3] = deviceId[0];
                sessionKey[6] = deviceId[1];
                sessionKey[7] = deviceId[2];
                sessionKey[10] = deviceId[3];
                sessionKey[11] = deviceId[4];
                sessionKey[14] = deviceId[5];
                sessionKey[15] = deviceId[6];
                sessionKey[4] = password[1];
                sessionKey[5] = password[0];
            }
        }
        return sessionKey;
    }

    final void setChallengeResponse(byte[] response) {
        challengeResponse = response;
    }

    final byte[] getChallengeResponse() {
        return challengeResponse;
    }

    final Context getContext() {
        return context;
    }

    final MedicalDevice getDevice() {
        return getMedicalDevice();
    }

    /**
     * If native decoding is enabled but the library cannot be linked, the error is logged and the
     * payload is sent with null text. The timestamp is taken when the payload is sent.
     */
    final void saveValues(LinkedList values) {
        byte[] decoded = super.decodeStoredValues(values);
        String text = null;
        if (isDecodeEnabled()) {
            try {
                text = Decoder.decode(decoded, DeviceType.IMPAK_BLE);
            } catch (UnsatisfiedLinkError ex) {
                Logger.e(decodeString(LOOKUP_TABLE[29]+1, 141, 31), decodeString(LOOKUP_TABLE[108], 115, LOOKUP_TABLE[12]) + ex.getMessage());
            }
        }
        sendRequest(new TimedPayload(System.currentTimeMillis(), decoded, text));
    }

    /**
     * Returns the device address, not an advertised name.
     */
    final String getDeviceName() {
        return deviceAddress;
    }

    final ArrayList getCommandList() {
        return getSensors();
    }

    /**
     * Sends the message bytes, in the platform default charset, as a success response for the
     * request.
     */
    final void writeString(String message, RequestContext request) {
        sendSuccessResponse(message.getBytes(), request);
    }

    final void reportFailure(String message, RequestContext request) {
        sendFailureResponse(message, request);
    }


}
