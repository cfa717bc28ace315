/*
 * Generic BLE client that scans for devices advertising one fixed service and, once services are
 * discovered, collects one value from every readable, notifying or indicating characteristic
 * outside the base class's known services. Discovery fills a queue of CharacteristicAction
 * entries, and the head of the queue is the single GATT operation in flight. The read and
 * notification callbacks store the value, drop the head and start the next entry. When the queue
 * is empty, all stored values are packed into one TimedPayload, sent, and the connection is
 * closed.
 */
package com.belsato.vh.md.qcl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.util.Log2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class QclGenericGattClient extends BaseGattClient {
    /**
     * Mixed into some index and argument expressions passed to decodeString, so changing it
     * changes the decoded text.
     */
    private static int stringKey = 94;
    /**
     * Difference table read by decodeString; each argument triple selects a run of entries, so
     * editing any byte alters every string whose run covers it.
     */
    private final static byte[] stringTable8 = new byte[]{80, 44, 94, -123, -6, 4, -12, 10, 7, -20, 10, -6, 6, 70, -19, -10, 36, -31, -10, 8, -14, 8, 5, 27, -27, -20, -1, 48, -42, 2, 3, -10, -7, -4, -6, 4, -11, 10, 2, 0, 67, -83, 12, 3, -4, -6, -6, 6, 70, -66, -12, -1, 75, -68, -6, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5, -17, -4, -6, 4, -11, 10, 2, 0, 67, -83, 12, 3, -4, -6, -6, 6, 70, -84, -2, 18, -14, 9, 2, -18, 13, 67, -84, 13, -14, -5, 12, 5, -3, -15, 4, -9, -4, 6, 0, 67, -85, 4, 78, -84, 13, -16, 83, -74, -6, 9, -6, 5, 1, -20, 10, -7, 0, 62, -64, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -80, 0, 77, 12, 3, -4, 67, -68, -6, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5, 66, 20, -12, -10, 15, 68, -68, -6, 6, -14, 6, 1, 0, 67, -80, 0, 77, -68, -6, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5, 66, 4, 8, -12, 14, 68, 9, 1, -8, 8, 0, 4, -25, 4, 8, -12, 14, 68, -2, -6, 10, 2, -20, 88, -1, -1, -1, -1, -68, -6, 6, -18, 55, 25, -6, -79, 82, -81, -3, 2, -2, 53, 25, -6, -12, -5, -69, 87, -9, 12, 3, -4, -6, -6, 6, 70, -84, 13, -14, -5, 12, 5, -3, 42, 25, -6, 9, -6, 5, 1, -20, 10, -7, 0, 62, -64, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -88, 21, -19, 82, -84, 13, -16, 83, -84, -3, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -80, 0, 77, -20, 3, 14, -10, 9, -2, 0, 67, 0, -16, 12, 8, -1, -1, -3, 4, -13, 5, -17, 13, 7, -8, -3, 2, 0, 4, -21, 9, -16, 13, 10, -5, -8, -13, 13, -15, 16, 2, -5, -19, 19, 0, -3, -6, 9, -6, 5, 1, -20, 14, 68, 12, 3, -4, 67, 4, 8, -12, 14, 5, -16, -2, 15, -20, 12, -15, 2, 0, 0, -6, 13, 68, -2, 1, -19, -2, 83};
    /**
     * Built once at class load and used only as the advertised-service filter in createScanFilter.
     */
    private final static UUID SERVICE_UUID = UUID.fromString(decodeString(stringTable8[16] - 1, -stringTable8[125], stringKey & 0x38));

    /**
     * Queue of outstanding GATT operations in discovery order; null while disconnected, so it
     * exists only between a connect and a disconnect event.
     */
    private ArrayList<CharacteristicAction> pendingActions;
    /**
     * A set, so repeated service discovery adds each inherited UUID only once.
     */
    private HashSet<UUID> ignoredServiceUuids = new HashSet<>();

    /**
     * Pairs a characteristic with the operation to run on it; instances are the queue entries, and
     * toString feeds the debug log.
     */
    static final class CharacteristicAction {
        enum ActionType {READ, WRITE, NOTIFY, INDICATE}

        ActionType type;
        BluetoothGattCharacteristic characteristic;

        public CharacteristicAction(BluetoothGattCharacteristic characteristic, ActionType type) {
            this.type = type;
            this.characteristic = characteristic;
        }

        @Override
        public final String toString() {
            return String.format(Locale.US, "Action: uuid:%s (%s) ", characteristic.getUuid(), type);
        }
    }

    @Override
    public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChanged(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            pendingActions = new ArrayList<>();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            pendingActions = null;
        }
    }

    @Override
    protected final boolean validateData(byte[] value) {
        // Returns false for every input.
        return false;
    }

    @Override
    protected final boolean handleData(byte[] value) {
        // Returns false for every input.
        return false;
    }

    @Override
    protected final ScanFilter createScanFilter() {
        // The TargetApi annotation does not guard at runtime, so this check keeps older platforms
        // from reaching ScanFilter.Builder, and they get null instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        }
        return null;
    }

    @Override
    public final void onValueReceived(BluetoothGatt gatt, UUID uuid, byte[] bytes, int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
        // Only the head of the queue is matched; callbacks for any other characteristic or
        // operation type are ignored and do not advance the queue.
        CharacteristicAction currentAction = pendingActions.size() > 0 ? pendingActions.get(0) : null;
        if (currentAction != null && currentAction.characteristic.getUuid().equals(uuid) && (currentAction.type == CharacteristicAction.ActionType.INDICATE || currentAction.type == CharacteristicAction.ActionType.NOTIFY)) {
            Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(-stringTable8[17], 214, 86) + uuid);
            // Entries keep arrival order, which is queue order because only the head is accepted.
            pendingValues.add(new AbstractMap.SimpleEntry<>(uuid, bytes));
            // Notifications are turned off after the first value so the characteristic stops
            // sending while later actions run.
            disableNotification(gatt, currentAction.characteristic);
            if (pendingActions.size() > 0) {
                pendingActions.remove(0);
            }
            processPendingActions(gatt);
        }
    }

    @Override
    public final void onValueRead(BluetoothGatt gatt, UUID uuid, byte[] bytes, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        // The base class sees every read before the queue logic filters it.
        super.onValueRead(gatt, uuid, bytes, properties, permissions, descriptors, status);
        CharacteristicAction currentAction = pendingActions.size() > 0 ? pendingActions.get(0) : null;
        if (currentAction != null && currentAction.characteristic.getUuid().equals(uuid) && currentAction.type == CharacteristicAction.ActionType.READ) {
            Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(stringTable8[342], 233, stringTable8[226]) + uuid);
            pendingValues.add(new AbstractMap.SimpleEntry<>(uuid, bytes));
            if (pendingActions.size() > 0) {
                pendingActions.remove(0);
            }
            processPendingActions(gatt);
        }
    }

    @Override
    public final void onValueReadHook(BluetoothGatt gatt, UUID uuid, byte[] bytes, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueReadHook(gatt, uuid, bytes, properties, permissions, descriptors, status);
    }

    @Override
    public final void onValueNotified(BluetoothGatt gatt, UUID descriptorUuid, byte[] value, int permissions, UUID characteristicUuid, int status) {
        // Both branches let the base class process the callback first.
        super.onValueNotified(gatt, descriptorUuid, value, permissions, characteristicUuid, status);
        // Any status other than GATT_SUCCESS ends the session without sending the payload.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log2.error(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(40, 273, stringTable8[13]) + characteristicUuid);
            onDisconnected(gatt);
        } else {
            // On success the head is only logged and not removed; the queue advances when the
            // first value arrives in onValueReceived.
            CharacteristicAction currentAction = pendingActions.size() > 0 ? pendingActions.get(0) : null;
            if (currentAction != null && currentAction.characteristic.getUuid().equals(characteristicUuid) && (currentAction.type == CharacteristicAction.ActionType.INDICATE || currentAction.type == CharacteristicAction.ActionType.NOTIFY)) {
                Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(stringKey >>> 1, 119, 73) + characteristicUuid);
            }
        }
    }

    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(33, 306, stringTable8[13]));
        // The four service UUIDs inherited from the base class are excluded from the generic
        // sweep.
        ignoredServiceUuids.add(vendorServiceUuid);
        ignoredServiceUuids.add(secondaryServiceUuid);
        ignoredServiceUuids.add(mainServiceUuid);
        ignoredServiceUuids.add(serviceUuid);

        for (BluetoothGattService service : gatt.getServices()) {
            // Only services outside the ignored set are walked, and each characteristic adds at
            // most one action.
            if (!ignoredServiceUuids.contains(service.getUuid())) {
                Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(stringTable8[57], 135, stringTable8[226]) + service.getUuid());
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int prop = characteristic.getProperties();
                    boolean isRead = false;
                    boolean isNotify = false;
                    boolean isIndicate = false;
                    StringBuilder sb = new StringBuilder();
                    // The header holds the UUID and the raw property bitmask, followed by one
                    // label per set flag.
                    sb.append(String.format(decodeString(stringTable8[223], 160, stringTable8[39]), characteristic.getUuid(), Integer.valueOf(prop)));

                    // Property bits are independent, so several labels can be appended for one
                    // characteristic.
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        sb.append(decodeString(stringTable8[5], stringTable8[279], stringTable8[226]));
                        isRead = true;
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        sb.append(decodeString(stringTable8[22], stringTable8[22] | 0xb2, stringTable8[237]));
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        sb.append(decodeString(stringTable8[12], stringTable8[12] | 0xa0, stringTable8[109]));
                        isNotify = true;
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        sb.append(decodeString(stringTable8[19], stringTable8[19] | 0x15, 73));
                        isIndicate = true;
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                        sb.append(decodeString(stringTable8[22], stringTable8[39], stringTable8[159]));
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                        sb.append(decodeString(stringTable8[288], stringTable8[288], stringTable8[237]));
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0) {
                        sb.append(decodeString(stringTable8[42], 178, stringTable8[113]));
                    }
                    if ((prop & BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS) != 0) {
                        sb.append(decodeString(stringTable8[19], stringTable8[19] | 0x40, -stringTable8[236]));
                    }
                    sb.append(decodeString(stringTable8[39], stringTable8[279], stringTable8[88]));
                    Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), sb.toString());
                    // Each characteristic queues one action, chosen by priority NOTIFY, then
                    // INDICATE, then READ; one with none of these flags, such as write-only, adds
                    // nothing, and WRITE actions are never queued here.
                    if (isNotify) {
                        pendingActions.add(new CharacteristicAction(characteristic, CharacteristicAction.ActionType.NOTIFY));
                    } else if (isIndicate) {
                        pendingActions.add(new CharacteristicAction(characteristic, CharacteristicAction.ActionType.INDICATE));
                    } else if (isRead) {
                        pendingActions.add(new CharacteristicAction(characteristic, CharacteristicAction.ActionType.READ));
                    }
                }
            }
        }
        // Starts the chain; if nothing was queued, the empty-queue branch sends an empty
        // collection at once and disconnects.
        processPendingActions(gatt);
    }

    /**
     * Starts the head action without removing it; the matching callback removes it and calls back
     * here. For example, with queue [A NOTIFY, B READ], A's notification is enabled, A's first
     * value is stored and A dropped, B is read and dropped, and the payload then carries A's value
     * followed by B's.
     */
    private void processPendingActions(BluetoothGatt gatt) {
        if (pendingActions.size() == 0) {
            Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(stringTable8[16] - 1, 341, stringTable8[13]));
            // The stored (uuid, bytes) entries are turned into one byte array by the inherited
            // decodeStoredValues.
            byte[] dataBytes = decodeStoredValues(pendingValues);
            // Timestamped at send time, not at the time of the first reading.
            TimedPayload response = new TimedPayload(System.currentTimeMillis(), dataBytes, null);
            sendRequestNoWait(response);
            // Cleared after sending so values from this session cannot leak into the next payload.
            pendingValues.clear();
            onDisconnected(gatt);
        } else {
            CharacteristicAction currentAction = pendingActions.get(0);
            Log2.debug(decodeString(stringTable8[342], 360, stringTable8[27] + 1), decodeString(stringTable8[7], 370, 73) + currentAction);
            // Dispatches on the action type; the WRITE branch is only reachable for actions queued
            // elsewhere.
            if (currentAction.type == CharacteristicAction.ActionType.READ) {
                readCharacteristic(gatt, currentAction.characteristic);
            } else if (currentAction.type == CharacteristicAction.ActionType.WRITE) {
                enableCharacteristic(gatt, currentAction.characteristic);
            } else if (currentAction.type == CharacteristicAction.ActionType.INDICATE) {
                enableIndication(gatt, currentAction.characteristic);
            } else if (currentAction.type == CharacteristicAction.ActionType.NOTIFY) {
                enableNotification(gatt, currentAction.characteristic);
            }
        }
    }

    // Builds a string of n + 1 chars from the running differences stored in stringTable8.
    private static String decodeString(int n, int n2, int n3) {
        // The first char is n3 + 32.
        int n4 = n3 + 32;
        // Index points one before the first difference read, so the run covers stringTable8[374 -
        // n2] through stringTable8[373 - n2 + n]; arguments outside the table throw
        // ArrayIndexOutOfBoundsException.
        int index = 373 - n2;
        // n = -1 gives an empty buffer, so the first store throws, and a smaller n throws
        // NegativeArraySizeException.
        int loopCount = n + 1;
        byte[] byArray = stringTable8;
        byte[] tmp = new byte[loopCount];
        int i = 0;
        if (byArray == null) {
            n4 = loopCount - index - 1;
        }
        while (true) {
            int next = i + 1;
            // Cast to byte keeps only the low 8 bits of the running value.
            tmp[i] = (byte) n4;
            if (next == loopCount) {
                // The hibyte form of the String constructor maps each byte straight to a char from
                // U+0000 to U+00FF with no charset.
                return new String(tmp, 0);
            }
            index += 1;
            // Each char is the previous one minus the next table entry minus 1; with n = 1 the
            // second char is (n3 + 32) - stringTable8[374 - n2] - 1.
            n4 = n4 - byArray[index] - 1;
            i = next;
        }
    }
}
