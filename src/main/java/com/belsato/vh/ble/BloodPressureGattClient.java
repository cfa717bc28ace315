/*
 * Base client that subscribes to indications on one characteristic, may write the current date and
 * time, and reads a context characteristic once services are found. Indications are checked by
 * validateData and handleData, and those that pass the filters go to the subclass through
 * onPayloadReady. Entries that subclasses queue in pendingEntries are packaged only on disconnect.
 * Each is combined with stored values and the last context read, optionally decoded, sent and
 * followed by a network-service start. The constructor calls four abstract hooks, so subclass
 * overrides run before the subclass's own field initializers.
 */
package com.belsato.vh.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Base64;

import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.utility.Logger;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BloodPressureGattClient extends BaseGattClient {
    private static final String TAG;
    /**
     * Filled by subclasses; on disconnect each entry becomes its own packaged frame, and then the
     * list is cleared so nothing is sent twice.
     */
    protected LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingEntries;
    /**
     * Last value read successfully from the context characteristic, added to every frame built on
     * disconnect; it stays null if the read never succeeded.
     */
    private byte[] contextData;
    private boolean busy;
    private boolean hasPendingData;
    /**
     * Gatt handle kept from the most recent connected state change.
     */
    private BluetoothGatt connectedGatt;
    protected int pendingCount;
    protected int frameCount;
    protected UUID contextUuid;
    protected UUID measurementUuid;
    /**
     * Defaults to an empty string so the log message in onServicesReady never prints null.
     */
    protected String deviceAddress2;
    /**
     * Handle passed to Decoder.decode when frames are decoded on disconnect.
     */
    protected DeviceType decoderHandle;
    static {
        TAG = BloodPressureGattClient.class.getSimpleName();
    }

    /**
     * All fields are set before the abstract hooks run, so an override can safely read or replace
     * their defaults.
     */
    public BloodPressureGattClient() {
        this.pendingEntries = new LinkedList();
        this.contextData = null;
        this.busy = false;
        this.hasPendingData = false;
        this.connectedGatt = null;
        this.pendingCount = 0;
        this.frameCount = 0;
        this.contextUuid = null;
        this.measurementUuid = null;
        this.deviceAddress2 = "";
        this.decoderHandle = null;

        ensureSessionKey();
        initDecoder();
        initSettings();
        initServiceUuids();
    }

    protected abstract void onPayloadReady(UUID characteristicUuid, byte[] data);
    protected abstract void ensureSessionKey();
    protected abstract void initDecoder();
    protected abstract void initSettings();
    protected abstract void initServiceUuids();

    @Override
    protected void onServicesReady(BluetoothGatt client) {
        BluetoothGattService hsService = client.getService(historyCharacteristicUuid);
        if (hsService != null) {
            BluetoothGattCharacteristic intermCharacteristic = hsService
                    .getCharacteristic(alarmCharacteristicUuid);
            if (intermCharacteristic != null) {
                // 打开通知功能
                client.setCharacteristicNotification(intermCharacteristic, true);
                BluetoothGattDescriptor descr = intermCharacteristic
                        .getDescriptor(BaseGattClient.clientConfigDescriptorUuid);
                descr.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                BleService.queueDescriptorWrite(client, descr);
                if (isTimeSyncDue()) {
                    BluetoothGattService ioService = client
                            .getService(ackCharacteristicUuid);
                    if (ioService != null) {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        // Seven bytes with the year high byte first, then a 1-based month, since
                        // Calendar months start at 0, then day, hour, minute and second.
                        byte[] date = new byte[]{
                                (byte) (year >>> 8), (byte) year,
                                (byte) (calendar.get(Calendar.MONTH) + 1),
                                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                                (byte) calendar.get(Calendar.MINUTE),
                                (byte) calendar.get(Calendar.SECOND)
                        };
                        BluetoothGattCharacteristic timeCharacteristic
                                = ioService.getCharacteristic(statusAltCharacteristicUuid);
                        if (timeCharacteristic != null) {
                            // setValue returning false means the value was not stored, so no write
                            // is queued and an error is logged instead.
                            if (timeCharacteristic.setValue(date)) {
                                BleService.queueCharacteristicWrite(client, timeCharacteristic);
                            } else {
                                Logger.e(TAG, decodeString(37, 38, stringTable3[51]));
                            }
                        } else {
                            Logger.e(TAG, decodeString(marker3 & 0x5d, marker3 & 0xe7, -stringTable3[196]));
                        }
                    }
                }
            } else {
                Logger.e(TAG, decodeString(stringTable3[51], stringTable3[51] | 0x23, stringTable3[0]) + deviceAddress2
                        + decodeString(-stringTable3[4], stringTable3[51], stringTable3[51] | 0xc0));
            }
            BluetoothGattCharacteristic contextChar = hsService.getCharacteristic(logCharacteristicUuid);
            if (contextChar != null) {
                BleService.queueCharacteristicRead(client, contextChar);
            }
        }
    }

    @Override
    public final void onValueReceived(BluetoothGatt client, UUID characteristicUuid, byte[] data, int properties,
                                      int permissions, List<BluetoothGattDescriptor> descriptors) {
        if (characteristicUuid.equals(rawCharacteristicUuid)) {
            // updates of the raw characteristic are ignored
        } else if (characteristicUuid.equals(alarmCharacteristicUuid)) {
            boolean shouldSend = false;
            if (validateData(data)) {
                if (handleData(data)) {
                    shouldSend = true;
                } else if (!getMedicalDevice().isDataFilterEnabled()) {
                    shouldSend = true;
                } else {
                    Logger.w(TAG, decodeString(stringTable3[36], -stringTable3[108], 104));
                }
            } else {
                Logger.w(TAG, decodeString(stringTable3[18], -stringTable3[196], 157));
                if (!getMedicalDevice().isFrameFilterEnabled()) {
                    shouldSend = true;
                }
            }
            if (shouldSend)
                onPayloadReady(characteristicUuid, data);
        }
    }

    @Override
    public final void onValueNotified(BluetoothGatt client, UUID descriptor, byte[] data, int permissions,
                                      UUID characteristicUuid, int status) {
        super.onValueNotified(client, descriptor, data, permissions, characteristicUuid, status);
    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt client, int status, int newState) {
        super.onConnectionStateChanged(client, status, newState);
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (!pendingEntries.isEmpty()) {
                for (AbstractMap.SimpleEntry<UUID, byte[]> entry : pendingEntries) {
                    LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> entries = new LinkedList();
                    // Each frame is rebuilt from scratch: stored values, then context data if any,
                    // then this one entry.
                    addStoredValues(entries);
                    if (contextData != null) {
                        entries.add(new AbstractMap.SimpleEntry<UUID, byte[]>(logCharacteristicUuid, contextData));
                    }
                    entries.add(entry);
                    // save result to queue
                    new ReadingPackager();
                    String frame = ReadingPackager.packReadings(entries);
                    byte[] payloadBytes = Base64.decode(frame, Base64.NO_WRAP);
                    String decodedInfo = null;
                    if (isDecodeEnabled()) {
                        // If the native decoder cannot be linked, the error is logged and the
                        // frame is still sent with null decoded text.
                        try {
                            decodedInfo = Decoder.decode(payloadBytes, decoderHandle);
                        } catch (java.lang.UnsatisfiedLinkError e) {
                            Logger.e(TAG, decodeString(stringTable3[14], -stringTable3[153], 129) + e.getMessage());
                        }
                    }
                    TimedPayload readingPayload = new TimedPayload(System.currentTimeMillis(), payloadBytes, decodedInfo);
                    sendRequestNoWait(readingPayload);
                    // Runs once per pending entry, not once per disconnect.
                    startNetworkService();
                }
                pendingEntries.clear();
            }
            busy = false;
            hasPendingData = false;
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            connectedGatt = client;
        }
    }

    @Override
    public final void onValueRead(BluetoothGatt client, UUID characteristicUuid, byte[] data,
                                  int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueRead(client, characteristicUuid, data, properties, permissions, descriptors, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristicUuid.equals(logCharacteristicUuid)) {
                contextData = data;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected final ScanFilter createScanFilter() {
        // Returns null below API 21, where ScanFilter is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(historyCharacteristicUuid)).build();
        }
        return null;
    }

    /**
     * Difference table read by decodeString; callers choose a slice with their arguments, some of
     * which come from this same table.
     */
    private static final byte[] stringTable3 = { 91, -77, -73, -17, -26, -7, -2, 8, 2, 69, -83, 6, 80, -82, 15, -14, 85, -85, 22, -10, -8, 17, 70, -69, -8, -2, 83, -66, -17, 4, 1, 14, -8, -5, 85, -83, 12, -3, 9, 70, -66, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, -26, -7, -2, 8, 2, 69, -83, 6, 80, -70, 3, -14, 85, 1, -66, -17, 4, 1, 14, -8, -5, 85, -83, 12, -3, 9, 70, -66, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, -29, -12, 72, -76, 85, -70, 3, -14, 85, -83, 13, 4, 70, -36, -9, 17, 3, -16, 15, -4, -4, 8, 72, -72, -4, -7, 22, -10, 4, 6, 69, -81, 14, 5, -2, -4, -4, 8, -11, -5, 10, 9, -9, 72, -76, 85, -69, -2, -4, 11, 69, -77, 14, -18, 12, -12, 18, 70, -67, 0, 3, -11, 12, 0, -12, 70, -18, 3, -1, -3, -12, 18, 2, 69, -72, -4, -7, 22, -10, 4, 6, 69, -81, 14, 5, -2, -4, -4, 8, 72, -79, 16, -1, -7, 7, -14, 85, -82, 11, -16, 22, -50, -32, 20, -12, 11, 4, -16, 15, 69, -33, -13, 4, 46, -44, -23, 5, -17, -1, 4, 14, -7, 9, -8, -5, 85, -66, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7 };
    private static int marker3 = 62;

    // builds a string from running differences over the table
    private static String decodeString(int lengthKey, int valueKey, int indexKey) {
        byte[] table = stringTable3;
        int length = lengthKey + 14;
        int start = indexKey + 4;
        int value = valueKey + 32;
        byte[] out = new byte[length];
        int index;
        int pos;
        if (table == null) {
            index = start;
            index++;
            value = value - start + 1;
            pos = 0;
        } else {
            index = start;
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = value - delta + 1;
            pos = next;
        }
    }
}
