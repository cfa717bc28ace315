/*
 * Runs a Bluetooth LE session with one device through a single service. It turns on notifications,
 * writes a fixed series of commands to one characteristic, and picks each next step from the
 * prefix of each notification it receives. Notifications that follow each of two six-byte start
 * markers are collected into two buffers, and a notification ending in two -1 bytes closes a
 * block. Once the second block has been quiet for 300 ms, a task joins both blocks with values
 * held by the base class into one record, optionally decodes it and sends it on. The task then
 * loads queued sensor requests and writes them one at a time, pairing each notification with the
 * head of the queue until the queue is empty and the session is closed. UUIDs, config keys,
 * date-format patterns and log texts are all rebuilt at run time by decodeString from the static
 * byte table.
 */
package com.belsato.vh.md.idt;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;

import com.belsato.vh.codec.ByteArrays;
import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.util.Log2;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * GATT client for the PE128 device.
 * <p>
 * The end of the received data is assumed after a 300 ms delay following the
 * last end marker of the second data block.
 */

@TargetApi(18)
public class PE128GattClient extends BaseGattClient {

    /**
     * Source bytes for decodeString. Every string this class uses is rebuilt from slices of this
     * table, so editing or reordering any entry changes the UUIDs, keys, patterns and messages
     * derived from it.
     */
    private static final byte[] stringTable6 = {98, 25, -64, 39, -12, -45, 44, 2, 6, -8, -51, 4, 39, 11, -53, 41, -46, -1, 54,
            -5, -3, -47, -2, -3, -3, 0, 47, -47, 0, -5, -1, -1, -28, -9, -4, 6, 0, 67, -85, 4, 78, -83, 12, 3, -4, 67,
            -69, 2, -20, 18, -13, 2, -1, 6, 1, -18, 83, -80, 0, 64, -56, -2, -9, 11, -14, 9, 67, -69, 2, -20, 18, 38,
            25, -86, 6, 12, -2, -11, 6, 68, -85, 4, 78, -69, -2, 1, -13, 10, -2, -1, 4, -9, -4, 6, 0, 67, -85, 4, 78,
            -88, 4, 8, -12, 14, 68, -68, -13, 1, -1, 11, -14, 9, 67, -14, 12, -46, -1, 2, -4, 81, -88, 14, -2, -4, 6,
            68, -88, 4, 8, -12, 10, -6, 6, 70, -85, 11, 2, 68, -69, -2, -18, 12, 5, -3, 68, -68, -13, 1, -1, 11, -14, 9,
            66, 0, -9, 2, -64, 58, -1, 48, -2, 1, -1, -1, -1, -1, -2, -8, 6, 0, 2, -4, -1, -1, -1, 2, -5, 0, -1, -1, 2,
            -12, 7, -1, -1, 2, -4, -1, -9, 7, -6, -50, 44, -42, 46, -2, -51, 3, -1, -1, 0, -39, -28, -9, -4, 6, 0, 67,
            -85, 4, 78, -81, 14, -18, -2, 13, 68, -69, -2, -18, 12, 5, -3, 68, -69, 2, -20, 18, 64, -2, -1, -1, -1, 20,
            -12, -10, 15, 68, -80, 8, 69, -70, -5, -12, 11, 2, -14, 81, -67, -4, 3, -3, -13, 0, 77, -74, -6, -7, 14,
            -14, -5, 20, -12, 75, -80, -4, 81, -69, -18, 2, 16, -20, 10, -7, 0, 77, -74, -11, 82, -79, -2, -6, 83, -74,
            -6, 77, -70, -20, 7, 10, 1, -18, 14, 0, 67, -71, -10, -4, 4, 11, -20, 70, -3, -18, 10, -14, 12, -12, -6,
            -13, -7, 8, 7, -11, 70, -78, 83, -71, -4, -6, 9, 67, -79, 12, -20, 10, -14, 16, 68, -69, -2, 1, -13, 10, -2,
            -14, 68, -2, 2, -4, -1, -1, -37, -12, 11, 2, -14, 81, -66, -3, -18, 10, -14, 12, -12, -6, 88, -80, -4, 81,
            -84, 6, 6, -1, -12, 79, -69, 2, -20, 18, 64, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2,
            -11, 6, 56, 11, -79, -2, -6, 83, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, 6, 6, -1, -12, -4, 3, -3, -13, 0,
            -18, 21, -6, -7, 14, -14, -5, 20, -12, -1, 53, -9, -20, 1, -3, -5, -14, 16, 0, 67, -79, -2, -6, 10, 2, -4,
            5, 1, -20, 10, -7, 0, 77, -80, 0, 77, -86, 6, 2, -4, -2, -9, 8, 77, -68, -6, 6, -18, 16, -3, -18, 14, -14,
            8, -11, -2, 10, 5, 66, -4, 3, -3, -13, 0, -18, 26, -18, 2, 16, -20, 10, -7, 0, -1, 53, -3, -1, 53, -2};
    /**
     * Masked with constants such as 0x33 to produce some decodeString arguments, so changing it
     * shifts every argument derived from it.
     */
    private static int keyMask = 238;

    static final String TAG = PE128GattClient.class.getSimpleName();

    /**
     * These UUIDs share the prefix and suffix added in toFullUuid and differ only in the
     * decodeString offset of their middle part. They are resolved once at class load, so a
     * malformed result fails class initialisation.
     */
    private static UUID serviceUuid7 = toFullUuid(decodeString(stringTable6[133], 483, stringTable6[7]));
    private static UUID writeUuid = toFullUuid(decodeString(stringTable6[133], 480, stringTable6[7]));
    private static UUID notifyUuid = toFullUuid(decodeString(stringTable6[133], 416, stringTable6[7]));
    /**
     * Fallbacks written into bytes 9 and 10 of the config command when no matching sensor setting
     * exists. Byte 9 can be overridden through configKeyA and byte 10 through configKeyB.
     */
    private static byte defaultLevel = 15;
    private static byte defaultMode = 60;
    /**
     * Setting keys matched in buildConfigCommand. Both use the same seed and length and differ
     * only in table offset.
     */
    private static String configKeyA = decodeString(keyMask & 0x33, 402, stringTable6[215]);
    private static String configKeyB = decodeString(keyMask & 0x33, 466, stringTable6[215]);

    /**
     * Every command written here opens with -86 (0xAA) and ends with 85 (0x55), and byte 4 equals
     * the count of bytes between it and that final 85. This one is written after the ready
     * notification when configValue matches the decoded text.
     */
    private static byte[] startCommand = { -86, 80, -15, 0, 4, 2, 1, 6, 1, 85 };

    /**
     * A notification starting with these bytes is answered by writing recordCommand.
     */
    private static byte[] ackPrefixA = { -86, 66, 16, 0, 7, 2, 0, 9, 1 };

    /**
     * A notification starting with these bytes is answered by writing timeSyncCommand.
     */
    private static byte[] ackPrefixB = { -86, 66, 16, 0, 11, 2, 0, 1, 1 };

    /**
     * Written from onServicesReady when isTimeSyncDue is false, and again after any ackPrefixB
     * notification.
     */
    private static byte[] timeSyncCommand = { -86, 80, -15, 0, 3, 1, 3, 1, 85 };

    /**
     * Prefix of the ready notification. Its byte 7 is kept as statusByte, so such a notification
     * must be at least eight bytes long.
     */
    private static byte[] readyPrefix = { -86, 66, 16, 0, 3, 1, 3 };

    private static byte[] recordCommand = { -86, 80, -15, 0, 4, 2, 1, 7, 1, 85 };

    /**
     * Written when the first block ends, but only once the config command has been sent.
     */
    private static byte[] endCommand = { -86, 80, -15, 0, 4, 2, 1, 8, 1, 85 };

    /**
     * Six identical bytes that open the first block. The marker notification itself is buffered
     * too, because the append step runs right after the marker sets the flag.
     */
    private static byte[] startMarkerA = { 109, 109, 109, 109, 109, 109 };

    private static byte[] startMarkerB = { 110, 110, 110, 110, 110, 110 };

    /**
     * Raw queue of SensorEntry requests taken from getSensors. The head is the request awaiting a
     * response, and it is removed when a response or a failure arrives.
     */
    private ArrayList pendingRequests;
    /**
     * Both fields are created on each connection. endTask is reposted on handler so the record is
     * built only after 300 ms without another block-ending notification.
     */
    private Handler handler;
    private EndOfDataTask endTask;

    /**
     * Set when the config command is written. It gates writing endCommand when the first block
     * ends.
     */
    private boolean configSent = false;

    /**
     * Created lazily per block; ensureSessionKey joins the two buffers and then sets both back to
     * null.
     */
    private ByteArrayOutputStream firstBuffer = null;
    private ByteArrayOutputStream secondBuffer = null;
    /**
     * At most one of these flags is set, because each start marker sets its own flag and clears
     * the other. A flag stays set across later notifications until the other marker arrives.
     */
    private boolean receivingFirst = false;
    private boolean receivingSecond = false;

    /**
     * Set by sendNextRequest. From then on every notification is treated as a response to the head
     * request rather than as protocol traffic.
     */
    private boolean sending = false;
    /**
     * Byte 7 of the last ready notification, wrapped in a one-byte array and added last to the
     * record. It is reset to null on each connect.
     */
    private byte[] statusByte;
    /**
     * Scratch list of UUID/value pairs handed to decodeStoredValues. It is cleared after each
     * record attempt.
     */
    private LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> entries = new LinkedList<>();

    /**
     * Runs on handler 300 ms after the latest block-ending notification of the second block. Each
     * repost first removes the pending run, so every new ending restarts the wait.
     */
    final class EndOfDataTask implements Runnable {

        private PE128GattClient client = PE128GattClient.this;
        private BluetoothGatt gatt;

        public EndOfDataTask(BluetoothGatt gatt) {
            this.gatt = gatt;
        }

        @Override
        public final void run() {
            Log2.info(PE128GattClient.TAG, "end of data");
            // The record is built and sent before the request queue is loaded, so it goes out
            // ahead of any request.
            client.ensureSessionKey();
            // Replaces any earlier queue with the base class's current sensor list.
            client.pendingRequests = client.getSensors();
            if (client.pendingRequests.size() != 0) {
                client.sendNextRequest(gatt);
            } else {
                // With nothing queued, the session is closed through onDisconnected right away.
                client.onDisconnected(gatt);
            }
        }

    }

    /**
     * Builds the configuration command from the sensor settings, falling back
     * to the defaults.
     */
    private byte[] buildConfigCommand() {
        // Starts from the defaults. A SensorConfig whose key matches overrides a value with its
        // text parsed as a decimal integer.
        int levelValue = defaultLevel;
        int modeValue = defaultMode;

        try {
            HashSet<SensorConfig> sensorConfig = getMedicalDevice().getSensorConfig();
            if (sensorConfig != null) {
                for (SensorConfig configSetting : sensorConfig) {
                    if (configKeyA.equals(configSetting.getKey())) {
                        // A value that fails to parse ends the loop through the catch below.
                        // Settings parsed before it keep their values and the rest stay at the
                        // defaults.
                        levelValue = Integer.valueOf(configSetting.getValueString());
                    } else if (configKeyB.equals(configSetting.getKey())) {
                        modeValue = Integer.valueOf(configSetting.getValueString());
                    }
                }
            }
        } catch (NumberFormatException e) {
            Log2.warn(TAG, decodeString(-stringTable6[73], keyMask & 0x3f5, stringTable6[79]) + e.getLocalizedMessage());
        }

        // The cast keeps only the low byte of each setting, so a value of 300 becomes 44. With no
        // settings, bytes 9 and 10 are 15 and 60.
        return new byte[] { -86, 80, -16, 0, 7, 2, 1, 9, 1, (byte) levelValue, (byte) modeValue, 1, 85 };

    }

    @Override
    protected final boolean validateData(byte[] value) {
        // Accepts any non-null notification; the content is inspected in onValueReceived.
        return value != null;
    }

    @Override
    protected final boolean handleData(byte[] value) {
        return value != null;
    }

    @Override
    public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        // The base class handles the state change first.
        super.onConnectionStateChanged(gatt, status, newState);
        // Prepare a handler for the delayed end-of-data task.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The cast requires this callback to run on a HandlerThread; on any other thread it
            // throws ClassCastException. The delayed task then runs on that thread's looper.
            handler = new Handler(((HandlerThread) Thread.currentThread()).getLooper());
            // A fresh task per connection captures this gatt, so end-of-data work targets the
            // current link.
            endTask = new EndOfDataTask(gatt);
            statusByte = null;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // On disconnect, any pair of blocks not yet flushed is turned into a record; without a
            // pair, ensureSessionKey only logs a warning.
            ensureSessionKey();
        }
    }

    /**
     * Make the first attempt at communicating with the device.
     */
    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        // Without this service nothing is written and the session makes no progress.
        BluetoothGattService service = gatt.getService(serviceUuid7);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(notifyUuid);
            // Notifications are enabled before any command is written, so the device's replies can
            // reach onValueReceived.
            enableNotification(gatt, characteristic);
            // When a time sync is due, a command carrying the current time is written; otherwise
            // timeSyncCommand is sent.
            if (isTimeSyncDue()) {
                service = gatt.getService(serviceUuid7);
                if (service != null) {
                    characteristic = service.getCharacteristic(writeUuid);
                    if (characteristic != null) {
                        // Each of the seven fields formats the current time with a decoded
                        // pattern, parses the text as an int and truncates it to a byte. The
                        // calendar is read again for every field, so fields can straddle a
                        // rollover between reads.
                        SimpleDateFormat format = new SimpleDateFormat(decodeString(stringTable6[356] + 1, -stringTable6[360], stringTable6[25]), Locale.getDefault());
                        byte firstField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        format = new SimpleDateFormat(decodeString(-stringTable6[5], 336, stringTable6[25]), Locale.getDefault());
                        byte secondField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        format = new SimpleDateFormat(decodeString(stringTable6[79], 153, stringTable6[25]), Locale.getDefault());
                        byte thirdField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        format = new SimpleDateFormat(decodeString(keyMask & 0x38, stringTable6[477], stringTable6[25]), Locale.getDefault());
                        byte fourthField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        format = new SimpleDateFormat(decodeString(stringTable6[254], stringTable6[254] | 0x102, stringTable6[25]), Locale.getDefault());
                        byte fifthField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        format = new SimpleDateFormat(decodeString(stringTable6[56], 227, stringTable6[25]), Locale.getDefault());
                        byte sixthField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        format = new SimpleDateFormat(decodeString(stringTable6[356] - 1, 157, stringTable6[25]), Locale.getDefault());
                        byte seventhField = (byte) Integer.parseInt(format.format(Calendar.getInstance().getTime()));
                        // Layout: header -86, 80, -16, a zero, then 11, which counts the bytes up
                        // to the trailing 85, then 2, 1, 1, 1 and the seven fields.
                        byte[] cmd = new byte[] {
                            -86, 80, -16,
                            0,
                            11,
                            2, 1,
                            1, 1,
                            firstField, secondField, thirdField, fourthField, fifthField, sixthField, seventhField,
                            85
                        };
                        characteristic.setValue(cmd);
                        enableCharacteristic(gatt, characteristic);
                    }
                }
            } else {
                sendTimeSyncCommand(gatt);
            }
        }
    }

    @Override
    public final void onValueReadHook(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions,
            List<BluetoothGattDescriptor> descriptors, int status) {
        // Only the write characteristic is expected here; any other UUID is logged and ignored.
        if (!characteristicUuid.equals(writeUuid)) {
            Log2.error(TAG, decodeString(-stringTable6[191], 419, stringTable6[194]) + characteristicUuid);
        } else if (sending) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // A request failed; report it and continue with the next one.
                SensorEntry header = (SensorEntry) pendingRequests.get(0);
                // The status code goes into a decoded message, which is reported against the head
                // request's context before that request is dropped.
                String message = String.format(Locale.US, decodeString(-stringTable6[342], keyMask & 0x17f, -stringTable6[193]), status);
                sendFailureResponse(message, header.getContext());
                pendingRequests.remove(0);
                // The queue continues with the next request; an empty queue closes the session.
                if (pendingRequests.size() != 0) {
                    sendNextRequest(gatt);
                } else {
                    onDisconnected(gatt);
                }
            }
        }
    }

    @Override
    public final void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions,
            List<BluetoothGattDescriptor> descriptors) {
        if (!characteristicUuid.equals(notifyUuid)) {
            Log2.error(TAG, decodeString(-stringTable6[191], 419, stringTable6[194]) + characteristicUuid);
        } else {
            if (sending) { // A response to a pending request has been received.

                if (sending) {

                    SensorEntry header = (SensorEntry) pendingRequests.remove(0); // remove an instance of the last command
                    if (header != null) {
                        // Each notification is paired with the oldest request, which assumes
                        // exactly one notification per request; an extra or missing one shifts
                        // every later pairing.
                        sendSuccessResponse(value, header.getContext());
                    }
                    if (pendingRequests.size() != 0) {
                        // The next request is written only after the previous response, so at most
                        // one request is in flight.
                        sendNextRequest(gatt);
                    } else {
                        onDisconnected(gatt);
                    }

                }

            } else {

                // Prefixes are tested in this order, and at most one command is written in reply
                // to a notification.
                if (ByteArrays.Matcher.matches(ackPrefixB, 0, value, ackPrefixB.length)) {

                    sendTimeSyncCommand(gatt);

                } else if (ByteArrays.Matcher.matches(value, 0, readyPrefix, readyPrefix.length)) {

                    // Byte 7 is read, so a ready notification must be at least eight bytes long.
                    statusByte = new byte[] { value[7] };

                    // configValue comes from the base class. When its text equals the decoded
                    // string, startCommand is written directly; otherwise the config command is
                    // written and configSent is set.
                    if (new String(configValue).equals(decodeString(stringTable6[270], 332, stringTable6[7]))) {

                        BluetoothGattService service = gatt.getService(serviceUuid7);
                        if (service != null) {
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
                            if (characteristic != null) {
                                characteristic.setValue(startCommand);
                                enableCharacteristic(gatt, characteristic);
                            }
                        }

                    } else {

                        // Set before the write, so that the end of the first block later triggers
                        // endCommand.
                        configSent = true;
                        BluetoothGattService service = gatt.getService(serviceUuid7);
                        if (service != null) {
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
                            if (characteristic != null) {
                                characteristic.setValue(buildConfigCommand());
                                enableCharacteristic(gatt, characteristic);
                            }
                        }

                    }

                } else if (ByteArrays.Matcher.matches(ackPrefixA, 0, value, ackPrefixA.length)) {

                    BluetoothGattService service = gatt.getService(serviceUuid7);
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
                        if (characteristic != null) {
                            characteristic.setValue(recordCommand);
                            enableCharacteristic(gatt, characteristic);
                        }
                    }

                } else if (ByteArrays.Matcher.matches(startMarkerA, 0, value, startMarkerA.length)) {
                    // The marker switches which block collects data. Because the flag stays set,
                    // every later notification, not only payload, is appended to that block until
                    // the other marker arrives.
                    receivingFirst = true;
                    receivingSecond = false;
                } else if (ByteArrays.Matcher.matches(startMarkerB, 0, value, startMarkerB.length)) {
                    receivingSecond = true;
                    receivingFirst = false;
                }

                if (receivingFirst || receivingSecond) {

                    if ((receivingFirst && receivingSecond) || (!receivingFirst && !receivingSecond)) {

                        Log2.warn(TAG, decodeString(stringTable6[37], -stringTable6[5], stringTable6[71]));

                    } else {

                        // The buffer is created on first use. After ensureSessionKey nulls it, the
                        // next block starts a fresh one.
                        ByteArrayOutputStream buffer = (receivingFirst) ? firstBuffer : secondBuffer;
                        if (receivingFirst) {
                            if (firstBuffer == null) {
                                buffer = firstBuffer = new ByteArrayOutputStream();
                            }
                        } else if (secondBuffer == null) {
                            buffer = secondBuffer = new ByteArrayOutputStream();
                        }

                        // store the received value.
                        try {
                            buffer.write(value);
                        } catch (IOException e) {
                            // ByteArrayOutputStream does not throw on write; the catch exists only
                            // because write(byte[]) declares IOException.
                            Log2.error(TAG,
                                    decodeString(stringTable6[71],
                                            stringTable6[477] + 1, stringTable6[215])
                                            + ((receivingFirst)
                                            ? decodeString(stringTable6[152] - 1,
                                            297, stringTable6[8])
                                            : decodeString(stringTable6[56],
                                            398, stringTable6[43]))
                                            + decodeString(stringTable6[25],
                                            stringTable6[15], stringTable6[43]),
                                    e);
                        }

                    }
                }

                // Check for end of data.
                if (value[value.length - 1] == -1 && value[value.length - 2] == -1) {
                    // Reaching here means the last two bytes were both -1; that check reads
                    // value.length - 2, so it expects at least two bytes. In the second block the
                    // end task is reposted, so it runs only after 300 ms with no further ending
                    // notification.
                    if (receivingSecond) {
                        handler.removeCallbacks(endTask);
                        handler.postDelayed(endTask, 300L);
                    } else if (receivingFirst && configSent) {
                        BluetoothGattService service = gatt.getService(serviceUuid7);
                        if (service != null) {
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
                            if (characteristic != null) {
                                characteristic.setValue(endCommand);
                                enableCharacteristic(gatt, characteristic);
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Combine both received data blocks with the stored values and send the
     * result as a record.
     */
    @SuppressWarnings("unchecked")
    final void ensureSessionKey() {
        // Both blocks are required. The record holds the first block followed by the second, then
        // the stored values in a fixed order.
        if (firstBuffer != null && secondBuffer != null) {
            try {
                byte[] firstValue = firstBuffer.toByteArray();
                byte[] secondValue = secondBuffer.toByteArray();
                // Closing a ByteArrayOutputStream has no effect, and the arrays were already
                // copied above.
                firstBuffer.close();
                secondBuffer.close();

                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    buffer.write(firstValue);
                    buffer.write(secondValue);

                    // Entry order is the layout passed to decodeStoredValues: the joined blocks
                    // first and statusByte last.
                    entries.add(new AbstractMap.SimpleEntry(notifyUuid, buffer.toByteArray()));
                    // Add the stored values and send them as one record.
                    entries.add(new AbstractMap.SimpleEntry(statusCharacteristicUuid, statusValue));
                    entries.add(new AbstractMap.SimpleEntry(dataCharacteristicUuid, dataValue));
                    entries.add(new AbstractMap.SimpleEntry(configCharacteristicUuid, configValue));
                    entries.add(new AbstractMap.SimpleEntry(commandCharacteristicUuid, commandValue));
                    // statusByte is null if no ready notification arrived since the last connect.
                    entries.add(new AbstractMap.SimpleEntry(mainCharacteristicUuid, statusByte));

                    byte[] commissionRecord = decodeStoredValues(entries);
                    String decodedRecord = "";
                    // Decoding is optional. An UnsatisfiedLinkError from the decoder is logged,
                    // and the record is still sent with an empty decoded string.
                    if (isDecodeEnabled()) {
                        try {
                            decodedRecord = Decoder.decode(commissionRecord, DeviceType.IDT_PE128_BLE);
                        } catch (UnsatisfiedLinkError e) {
                            Log2.error(TAG, decodeString(stringTable6[37], 304, stringTable6[477] + 1) + e.getMessage());
                            decodedRecord = "";
                        }
                    }
                    // The payload is stamped with the wall-clock time at sending, not at reception
                    // of the data.
                    sendRequest(new TimedPayload(System.currentTimeMillis(), commissionRecord, decodedRecord));

                } catch (Exception e) {
                    Log2.warn(TAG, decodeString(stringTable6[54], stringTable6[54] | 0xc0, 33), e);
                }

                // Cleared whether or not the record was sent, so the next record starts from an
                // empty list.
                entries.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Both buffers are dropped even after a failure, so a later call without new blocks
            // only logs the warning below.
            firstBuffer = null;
            secondBuffer = null;

        } else {

            Log2.warn(TAG, decodeString(-stringTable6[342], 337, 60));

        }

    }

    /**
     * Writes the fixed timeSyncCommand; a missing service or characteristic makes this a no-op.
     */
    private static void sendTimeSyncCommand(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(serviceUuid7);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
            if (characteristic != null) {
                characteristic.setValue(timeSyncCommand);
                enableCharacteristic(gatt, characteristic);
            }
        }
    }

    /**
     * Send the next pending request, dropping requests that fail to be sent.
     */
    private void sendNextRequest(BluetoothGatt gatt) {
        // The loop repeats only to skip requests whose data cannot be read. The first head written
        // successfully ends it, and that head stays queued until its response arrives.
        while (pendingRequests.size() != 0) {
            final SensorEntry header = (SensorEntry) pendingRequests.get(0);

            if (header != null) {
                // From here on, onValueReceived treats notifications as responses.
                sending = true;

                try {
                    byte[] bytes = header.getData();
                    BluetoothGattService service = gatt.getService(serviceUuid7);
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(writeUuid);
                        if (characteristic != null) {
                            characteristic.setValue(bytes);
                            enableCharacteristic(gatt, characteristic);
                        }
                    }
                    break;
                } catch (Exception e) {
                    // The failed request gets a failure response and is removed, and the loop then
                    // tries the new head.
                    String message = decodeString(stringTable6[133], -stringTable6[38], stringTable6[1] - 1) + e.getMessage();
                    Log2.error(TAG, message);
                    sendFailureResponse(message, header.getContext());
                    pendingRequests.remove(0);
                    // Removed a request; go back to top of loop.
                }

            } else {
                // A null head stops the loop without being removed.
                break;
            }
        }
    }

    /**
     * Builds a full UUID string as decoded prefix, then the short part, then decoded suffix.
     * UUID.fromString throws IllegalArgumentException if the result is malformed.
     */
    private static UUID toFullUuid(String s) {
        return UUID
                .fromString(decodeString(stringTable6[37], 154, stringTable6[7]) + s + decodeString(stringTable6[215], stringTable6[17], stringTable6[477]));
    }

    @Override
    @TargetApi(21)
    protected final ScanFilter createScanFilter() {
        ScanFilter scanFilter = null;
        // ScanFilter exists only from API 21 on; older versions get null and no filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            byte[] d = stringTable6;
            int v = d[270];
            // Limits scans to devices advertising the service UUID decoded from the table.
            scanFilter = new ScanFilter.Builder().setServiceUuid( //
                    ParcelUuid.fromString(decodeString(v, v | 0x8e, keyMask & 0x33))) //
                    .build();
        }
        return scanFilter;
    }

    // Decodes a string from the obfuscated table.
    private static String decodeString(int seed, int offset, int length) {
        // The output has length + 2 characters. The first is seed + 32, and character k + 1 equals
        // character k minus table[offset + 5 + k] minus 1; for example, if table[offset + 5] were
        // 2, a first byte of 100 would be followed by 97.
        int index = offset + 4;
        byte[] table = stringTable6;
        int size = length + 2;
        int value = seed + 32;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int pos;
        if (table == null) {
            value = value - index - 1;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            // The cast wraps each value modulo 256, and the hibyte-0 String constructor maps each
            // byte to a char from 0 to 255.
            bytes[pos] = (byte) value;
            int next = pos + 1;
            // Checked before the next step, so only length + 1 table entries are read, from offset
            // + 5 through offset + length + 5.
            if (pos == last) {
                return new String(bytes, 0);
            }
            value = value - table[index] - 1;
            pos = next;
        }
    }

}
