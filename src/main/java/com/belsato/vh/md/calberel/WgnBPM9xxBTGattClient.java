/*
 * Syncs with a Bluetooth LE device by writing framed commands to one GATT characteristic and
 * handling framed replies that arrive as notifications on another. The fixed order is: set the
 * clock, read the battery, read user 0's records, then read user 1's records. The step field is
 * the shared state: each accepted reply advances step and writes the next command, and a failed
 * set-time or battery reply disconnects. Record frames are buffered per user until the announced
 * count arrives, compared against a stored hash so only records before the match are queued, and
 * then sent by flushQueue. Log text, date patterns and lookup keys are built at runtime by
 * decodeString from the static table.
 */
package com.belsato.vh.md.calberel;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.util.Log2;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.codec.ByteArrays;
import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** BPM 9xx
 */
@TargetApi(18)
public class WgnBPM9xxBTGattClient extends WgnBPMGenericGattClient {

    /**
     * Passed, masked or shifted, as arguments to decodeString; it is static and not final, so any
     * change to it alters every string built from it.
     */
    private static int seed = 0x9e;
    /**
     * Source data for decodeString, which reads consecutive entries as differences between
     * successive characters; single entries are also used as decodeString arguments, so editing
     * any value changes many strings at once.
     */
    private static final byte[] table = {71, -92, 38, -52, 0, 7, 3, -3, -1, -8, 9, 78, -80, -2, 3, 9, -3, -3, 7, -19, 8,
            11, 2, -17, 15, 1, 68, -66, 1, -19, 0, 15, -13, -7, 89, -82, 13, -14, 3, 1, 1, -5, 14, 57, 12, -66, -19, 1,
            84, -71, -8, -5, 84, -84, 12, -1, -10, 57, 26, -7, 8, 77, -79, 9, 70, -82, 13, 2, -12, -3, 14, -15, 57, 21,
            -63, 8, 4, -18, -2, 3, 13, -8, 8, -9, -6, 84, -73, -5, 8, -9, 79, -70, 5, -8, -3, 7, 1, 68, -67, -5, 3, 2,
            -8, -8, -2, 8, 77, -86, 17, -13, 9, 3, -3, 6, 2, -19, 11, -6, 1, 0, 8, 4, -18, -2, 3, 13, -8, 8, -9, -6, 84,
            -73, -5, 8, -9, 79, -73, -10, 83, -73, -5, 11, -12, 2, -3, 4, 7, -15, 15, 55, 14, -50, -19, 2, -1, 68, -5,
            -63, 68, -66, -23, 5, 15, -14, 71, 12, -69, -19, 8, 11, 2, -17, 15, 1, 68, -22, 22, -66, -23, 5, 15, -14, 1,
            -19, 0, 15, -13, -7, 89, -83, -1, 19, -19, -1, 2, 57, 26, -5, -63, 68, -8, -8, -10, -52, -1, -3, 5, 12, -11,
            64, 12, -17, -9, -61, 18, 4, -10, 66, -12, -6, 9, 8, -10, 71, -77, 84, -70, -3, -5, 10, 68, -78, 13, -19,
            11, -13, 17, 69, -68, -1, 2, -12, 11, -1, -13, 69, 8, 4, -18, -2, 3, 13, -8, 8, -9, -6, 84, -68, 3, -19, 19,
            65, -73, -10, 83, -73, -5, 11, -12, 2, -3, 4, 7, -15, 15, 55, 14, -50, -19, 2, -1, 68, -5, -63, 68, -66,
            -23, 5, 15, -14, 71, 12, -69, -19, 8, 11, 2, -17, 15, 1, 68, -17, -2, 19, -66, -23, 5, 15, -14, 15, -2, -8,
            2, -5, 7, 71, -5, -63, 68, -82, 13, 4, -3, -5, -5, 7, -12, 83, -70, -9, -3, 82, -85, 2, 14, -13, 82, -16,
            15, -2, -8, 2, -5, 7, 71, -5, -63, 68, -82, 13, 4, -3, -5, -5, 7, -12, 83, -70, -9, -3, 82, -85, 2, 14, -13,
            82, -17, 0, -19, 8, 11, 2, -17, 15, 1, 68, -83, -6, 6, -1, 15, -8, 77, -67, -12, 1, 8, -3, 2, -14, 3, 17,
            -19, 11, -6, 1, 66, 12, -66, -19, 1, 84, -71, -8, -5, 84, -84, 12, -1, -10, 57, 26, -19, 2, -1, 68, -68, 3,
            -19, 19, 65, -73, -5, 78, -85, 7, 3, -3, -1, -8, 9, 78, -83, -1, 19, -19, 15, -18, 3, 0, 13, -9, -6, 84,
            -85, 2, 14, -13, 56, 26, -5, -63, 68, -73, -5, 5, -11, 11, 8, -11, 76, -89, 20, 4, -17, 56, 21, -63, 5, -8,
            -3, 7, 1, 68, -84, 5, 79, -87, 5, 9, -11, 15, 69, -67, -12, 2, 0, 12, -13, 10, 68, -79, 1, 78, -87, 5, 9,
            -11, 15, 69, -72, 7, -17, 17, -2, -17, 15, -13, 9, -10, -1, 11, 6, 41, 26, 1, -19, 0, 15, -13, -7, 89, -67,
            -5, 3, 2, -8, -8, -2, 8, 77, -70, 5, -8, -3, 7, 1, 0, 0, 7, -18, 11, 55, 7, -18, 11, 56, -6, 6, 83, -67,
            -12, 1, 8, -3, 2, 71, -70, 5, -8, -3, 7, 1, 68, -67, -5, 3, 2, -8, -8, -2, 8, 77, -86, 17, -13, 9, 3, -3, 6,
            2, -19, 11, -6, 1, 0, 8, 4, -18, -2, 3, 13, -8, 8, -9, -6, 84, -68, 3, -19, 19, 65, -70, 5, -8, -3, 7, 1,
            68, -67, -5, 3, 2, -8, -8, -2, 8, 77, -86, 17, -13, 9, 3, -3, 6, 2, -19, 11, -6, 1, 13, -12, -4, 16, -14,
            -1, 11, -5, 7, 71, -68, 3, -19, 19, 65, -70, -9, -3, 82, -73, -5, 11, -12, -3, 0, 13, 2, -17, 84, -80, -2,
            3, 9, -3, -3, 7, 43, 26, -19, 8, 11, 2, -17, 15, 1, 68, -77, 8, 4, -18, -2, 3, 13, -8, 8, -9, -6, 84, -68,
            3, -19, 19, 53, 12, -66, -19, 1, 84, -71, -8, -5, 84, -84, 12, -1, -10, 57, 26};

    /**
     * Set from byte 5 of the set-time reply and overwritten by byte 3 of a record-count reply;
     * byte2 comes from byte 6 of the set-time reply.
     */
    private byte byte1;
    private byte byte2;

    /**
     * Replies share a frame layout visible in these patterns: byte 0 is 51, byte 1 echoes the
     * command code, byte 2 is the payload length, then the payload, then an XOR checksum. Here 4
     * payload bytes put the checksum at index 7.
     */
    private static final byte[] setTimeAckPattern = {51, 83, 4, 0};

    /**
     * The battery reply carries 1 payload byte, so the level sits at index 3 and the checksum at
     * index 4.
     */
    private static final byte[] batteryPattern = {51, -93, 1};

    /**
     * The record-count reply carries 2 payload bytes, indexes 3 and 4, so the full frame is 6
     * bytes.
     */
    private static final byte[] user0Pattern = {51, 55, 2};

    /**
     * A record reply carries 9 payload bytes, indexes 3 to 11, so the full frame is 13 bytes with
     * the checksum at index 12.
     */
    private static final byte[] user1Pattern = {51, 56, 9};

    /**
     * Written from byte 3 of each accepted record frame; requestUser has a parameter with the same
     * name that shadows it.
     */
    private byte userIndex;
    /**
     * Announced count for the current user, compared with receivedCount to detect the last record
     * frame; it is a signed byte.
     */
    private byte recordCount;

    private static String logTag = WgnBPM9xxBTGattClient.class.getSimpleName();

    private int receivedCount = 0;

    /**
     * The steps run in declaration order. The code shown sets every step except DONE.
     */
    enum SyncStep { SET_TIME, READ_BATTERY, READ_USER_0, READ_USER_1, DONE }
    /**
     * Set by onServicesReady and requestUser and advanced in onValueReceived; it selects how each
     * incoming notification is parsed.
     */
    private SyncStep step;

    /**
     * Every command in the sequence is placed on this characteristic before enableCharacteristic
     * is called.
     */
    private BluetoothGattCharacteristic controlChar;

    /**
     * Whole record frames buffered per user; resolveLastHash scans them from index 0.
     */
    private ArrayList<byte[]> user0Records = new ArrayList<>();
    private ArrayList<byte[]> user1Records = new ArrayList<>();

    /**
     * Appended as the last stored value of every payload built in flushQueue.
     */
    private byte batteryLevel;

    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {

        // If the service is missing, setup stops here, step stays unset and no command is sent.
        BluetoothGattService mainService = gatt.getService(serviceUuid13);
        if (mainService == null) return;
        BluetoothGattCharacteristic char_ = mainService.getCharacteristic(dataCharUuid);
        // Notifications must be enabled before the first command, because every reply is handled
        // as a notification on this characteristic.
        if (char_ != null) {
            enableNotification(gatt, char_);
        }

        controlChar = mainService.getCharacteristic(configCharUuid);

        // set time params
        step = SyncStep.SET_TIME;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Each field is formatted with a pattern built by decodeString, parsed as an integer, and
        // cast to a byte for the command frame.
        byte year = (byte) Integer.parseInt(new SimpleDateFormat(decodeString(table[4], table[4] | 0x31, 532), Locale.getDefault()).format(Calendar.getInstance().getTime()));
        byte month = (byte) Integer.parseInt(new SimpleDateFormat(decodeString(table[4], table[92], 362), Locale.getDefault()).format(Calendar.getInstance().getTime()));
        byte date = (byte) Integer.parseInt(new SimpleDateFormat(decodeString(table[4], table[4] | 0x1c, 533), Locale.getDefault()).format(Calendar.getInstance().getTime()));
        byte hour = (byte) Integer.parseInt(new SimpleDateFormat(decodeString(table[4], table[4], table[8]), Locale.getDefault()).format(Calendar.getInstance().getTime()));
        byte mins = (byte) Integer.parseInt(new SimpleDateFormat(decodeString(table[4], table[4] | 0x25, 580), Locale.getDefault()).format(Calendar.getInstance().getTime()));
        byte seconds = (byte) Integer.parseInt(new SimpleDateFormat(decodeString(table[4], table[666], 114), Locale.getDefault()).format(Calendar.getInstance().getTime()));
        byte[] setTimeCommand = new byte[10];
        setTimeCommand[0] = 'l';
        setTimeCommand[1] = 'S';
        // Command frames begin with 'l', then a command code, then the payload length. Here the
        // length is 6, for year through seconds, so the checksum lands at index 9.
        setTimeCommand[2] = 6;
        setTimeCommand[3] = year;
        setTimeCommand[4] = month;
        setTimeCommand[5] = date;
        setTimeCommand[6] = hour;
        setTimeCommand[7] = mins;
        setTimeCommand[8] = seconds;
        // The checksum covers bytes 0 to 8, meaning everything except the checksum slot itself.
        setTimeCommand[9] = (byte) checksum(setTimeCommand, setTimeCommand.length - 1);
        controlChar.setValue(setTimeCommand);

        // Starts the sequence; the matching reply is handled in the SET_TIME case of
        // onValueReceived.
        enableCharacteristic(gatt, controlChar);
    }

    @Override
    public final void onValueReadHook(BluetoothGatt gatt, UUID charUuid, byte[] value, int property, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueReadHook(gatt, charUuid, value, property, permissions, descriptors, status);
        // Any non-success status from a read is logged with its code and ends the session through
        // onDisconnected.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            String message = decodeString('.', (seed & 0x7f), 463);
            Log2.error(logTag, message + status);
            onDisconnected(gatt);
        }
    }

    @Override
    public final void onValueReceived(BluetoothGatt gatt, UUID charUuid, byte[] value, int property, int permissions, List<BluetoothGattDescriptor> descriptors) {
        // Notifications from any other characteristic are ignored.
        if (charUuid.equals(dataCharUuid)) {
            boolean success = false;
            switch (step) {
                case SET_TIME:
                    // The header is matched first; only then is the checksum over bytes 0 to 6
                    // compared with byte 7, so a frame that fails either test disconnects.
                    if (ByteArrays.Matcher.matches(value, 0, setTimeAckPattern, 4)) {
                        // Comparing an int to a byte works because XOR of sign-extended bytes
                        // equals the sign extension of their XOR, so both sides agree even when
                        // bit 7 is set.
                        if (checksum(value, 7) == value[7]) {
                            // response pattern matched
                            byte1 = value[5];
                            byte2 = value[6];
                            Log2.info(logTag, String.format(decodeString(seed & 0x7f, (seed & 0x7f) - 3, 432), byte1, byte2));
                            // Keeps the 4 payload bytes, indexes 3 to 6, which flushQueue later
                            // adds to each payload through addSessionKeyEntry.
                            sessionKey3 = Arrays.copyOfRange(value, 3, 7);
                            success = true;
                        }
                        else {
                            Log2.warn(logTag, decodeString(table[2] - 1, table[666], 542));
                        }
                    }
                    else {
                        String message = decodeString(table[666], 29, 363);
                        Log2.warn(logTag, message + ByteUtils.toHex(value));
                    }
                    if (success) {
                        step = SyncStep.READ_BATTERY;
                        // The battery command has a zero-length payload. Its checksum is 0x6c ^
                        // 0xa3 ^ 0x00 = 0xcf, stored at index 3.
                        byte[] batteryCommand = new byte[4];
                        batteryCommand[0] = 'l';
                        batteryCommand[1] = (byte) 0xa3;
                        batteryCommand[2] = 0;
                        batteryCommand[3] = (byte) checksum(batteryCommand, batteryCommand.length - 1);
                        controlChar.setValue(batteryCommand);
                        enableCharacteristic(gatt, controlChar);
                    }
                    else {
                        onDisconnected(gatt);
                    }
                    break;
                case READ_BATTERY:
                    if (ByteArrays.Matcher.matches(value, 0, batteryPattern, 3)) {
                        // Checksum over bytes 0 to 3 compared with byte 4; a mismatch or a wrong
                        // header disconnects, just as in the set-time step.
                        if (checksum(value, 4) == value[4]) {
                            // response pattern matched
                            batteryLevel = value[3];
                            Log2.info(logTag, String.format(decodeString(35, table[58], 177), batteryLevel));
                            success = true;
                        }
                        else {
                            Log2.warn(logTag, decodeString(table[73], table[58], table[58] | 0x1e4));
                        }
                    }
                    else {
                        String message = decodeString(seed >>> 2, 29, table[42]);
                        Log2.warn(logTag, message + ByteUtils.toHex(value));
                    }
                    if (success) {
                        // Moves to READ_USER_0 by sending the record request for user 0.
                        requestUser(gatt, 0);
                    }
                    else {
                        onDisconnected(gatt);
                    }
                    break;
                case READ_USER_0:
                case READ_USER_1:
                    // The same two frame types are handled for both users; step alone decides
                    // which buffer and which key apply.
                    if (ByteArrays.Matcher.matches(value, 0, user0Pattern, 2)) {
                        // record count
                        if (value.length != 6) {
                            int expectedSize = -table[213];
                            Log2.error(logTag, String.format(decodeString(expectedSize, expectedSize & 0xe7, 115), value.length));
                        }
                        else {
                            // a checksum mismatch is only logged here
                            if (checksum(value, 5) != value[5]) {
                                Log2.error(logTag, decodeString(table[666], table[2] - 1, table[64]));
                            }
                            // Resetting receivedCount here lets a new count frame restart the
                            // tally for the current user.
                            byte1 = value[3];
                            recordCount = value[4];
                            receivedCount = 0;
                            Log2.info(logTag, String.format(decodeString(table[24], table[2], table[2] | 0x10), recordCount));
                        }
                    }
                    else if (ByteArrays.Matcher.matches(value, 0, user1Pattern, 2)) {
                        // record data
                        if (value.length != 13) {
                            // A data frame is accepted only if it is exactly 13 bytes and its
                            // checksum over bytes 0 to 11 matches byte 12. A rejected frame is
                            // logged, is not counted and does not disconnect.
                            Log2.error(logTag, String.format(decodeString(62, table[2] - 1, 241), value.length));
                        }
                        else if (checksum(value, 12) != value[12]) {
                            Log2.error(logTag, decodeString(table[666], table[2] - 1, 581));
                        }
                        else {
                            success = true;
                        }

                        if (success) {
                            // Each accepted frame is copied, so later changes to the notification
                            // buffer cannot alter what is stored.
                            userIndex = value[3];
                            if (step == SyncStep.READ_USER_0) {
                                user0Records.add(Arrays.copyOf(value, value.length));
                            }
                            if (step == SyncStep.READ_USER_1) {
                                if (user1Records != null) {
                                    user1Records.add(Arrays.copyOf(value, value.length));
                                }
                            }
                            receivedCount++;
                            // Completion is detected only when a data frame arrives and the
                            // running count equals recordCount; for example, with a count of 3,
                            // the third accepted frame triggers the hash check and flush.
                            if (receivedCount == recordCount) {
                                String hashValue;
                                if (step == SyncStep.READ_USER_0) {
                                    // This is the same key that flushQueue uses for user 0's
                                    // records, so the stored hash and the new records refer to one
                                    // entry.
                                    hashValue = getSensorHash(decodeString(table[6], 32, 538));
                                    resolveLastHash(user0Records, 0, hashValue);
                                } else if (step == SyncStep.READ_USER_1) {
                                    hashValue = getSensorHash(decodeString(table[6], 32, 534));
                                    resolveLastHash(user1Records, 1, hashValue);
                                }
                                if (step == SyncStep.READ_USER_0) {
                                    Log2.info(logTag, String.format(decodeString(seed & 0x7d, table[513] - 1, 304), user0Queue.size()));
                                    // Inside this branch the ternary always gives 0; in the next
                                    // branch it always gives 1.
                                    flushQueue(step == SyncStep.READ_USER_0 ? 0 : 1);
                                } else if (step == SyncStep.READ_USER_1) {
                                    Log2.info(logTag, String.format(decodeString(seed & 0x7d, table[513] - 1, 333), user1Queue.size()));
                                    flushQueue(step == SyncStep.READ_USER_0 ? 0 : 1);
                                }
                                // After user 0 the request for user 1 follows; after user 1
                                // nothing more is sent, and step stays at READ_USER_1.
                                if (step == SyncStep.READ_USER_0) {
                                    requestUser(gatt, 1);
                                }
                                else if (step == SyncStep.READ_USER_1) {
                                    // done with 2 users
                                }
                            }
                        }
                    }
                    else {
                        String message = decodeString(seed >>> 2, 29, 663);
                        Log2.warn(logTag, message + ByteUtils.toHex(value));
                    }
                    break;
                // Reached when step is DONE.
                default:
                    Log2.warn(logTag, decodeString(seed & 0x78, table[229], 407));
                    break;
            }
        }
    }

    /**
     * Sends the record request 'l', '7', length 1, user index, checksum, and sets step before the
     * write so the reply is parsed for the right user.
     */
    private void requestUser(BluetoothGatt gatt, int userIndex) {
        // Only indexes 0 and 1 are supported; any other value is logged and nothing is sent.
        if (userIndex == 0 || userIndex == 1) {
            byte[] requestCommand = new byte[5];
            requestCommand[0] = 'l';
            requestCommand[1] = '7';
            requestCommand[2] = 1;
            requestCommand[3] = (byte) userIndex;
            requestCommand[4] = (byte) checksum(requestCommand, requestCommand.length - 1);
            if (userIndex == 0) {
                step = SyncStep.READ_USER_0;
            } else if (userIndex == 1){
                step = SyncStep.READ_USER_1;
            }
            controlChar.setValue(requestCommand);
            enableCharacteristic(gatt, controlChar);
        }
        else {
            Log2.warn(logTag, decodeString(table[2] - 1, table[2] - 1 + 5, 625) + userIndex);
        }
    }

    /**
     * Turns each queued record into one payload, sends it with a sensor state for the user's key,
     * saves that state, then empties the queue.
     */
    private void flushQueue(int userIndex) {
        LinkedList<AbstractMap.SimpleEntry<byte[], String>> queue;
        String ep;
        if (userIndex == 0) {
            queue = user0Queue;
            // The key matches the one used for the hash lookup in onValueReceived, so createRecord
            // stores its state where the next sync will read it.
            ep = decodeString(table[6], 32, 538);
        }
        else if (userIndex == 1) {
            queue = user1Queue;
            ep = decodeString(table[6], 32, 534);
        }
        else {
            Log2.warn(logTag, decodeString(table[36], table[36] | 0x20, table[4]));
            return;
        }
        for (AbstractMap.SimpleEntry<byte[], String> e : queue) {
            // A fresh list is built for each record, so stored values never carry over from one
            // payload to the next.
            LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> storedValues = new LinkedList<>();
            addStoredValues(storedValues);
            addSessionKeyEntry(storedValues);
            storedValues.add(new AbstractMap.SimpleEntry<UUID, byte[]>(typeUuid, new byte[] { (byte) userIndex }));
            storedValues.add(new AbstractMap.SimpleEntry<>(dataCharUuid, e.getKey()));
            // The battery byte reuses dataCharUuid as its key, so it follows the record bytes as a
            // second entry under the same UUID.
            storedValues.add(new AbstractMap.SimpleEntry<>(dataCharUuid, new byte[] {batteryLevel}));
            byte[] data = decodeStoredValues(storedValues);
            String decodedData = null;
            // Decoding is optional; when it is off, or the native call fails, decodedData stays
            // null and the raw payload is still sent.
            if (isDecodeEnabled()) {
                try {
                    decodedData = Decoder.decode(data, DeviceType.HOMEDICS_BLE);
                } catch (UnsatisfiedLinkError err) {
                    Log2.error(logTag, decodeString(table[58] + 1, table[58] + 1, 213) + err.getMessage());
                }
            }
            // The entry's string value is recorded in the sensor state for this user.
            SensorState sensorState = createRecord(ep, e.getValue());
            // send request
            long time = System.currentTimeMillis();
            sendRequestWithState(new TimedPayload(time, data, decodedData), sensorState);
            saveSensorState(sensorState);
            dirty = true;
        }
        // The queue is cleared after the loop; removing entries while iterating would break the
        // for-each iterator.
        queue.clear();
    }

    /**
     * Walks the records in order. Bytes 4 to 11 of each frame (8 bytes) are hashed, and every
     * record before the first whose hash equals ln is enqueued. If none match, all records are
     * enqueued.
     */
    private void resolveLastHash(ArrayList<byte[]> records, int userIndex, String ln) {
        byte[] lastHash;
        String lastMac;
        for (int i = 0; i < records.size(); i++) {
            byte[] record = records.get(i);
            lastHash = Arrays.copyOfRange(record, 4, 12);
            lastMac = CryptoUtils.Digester.digest("SHA", lastHash);
            // The hex comparison ignores case, so upper-case and lower-case hex digests of the
            // same bytes still match.
            if (lastMac.equalsIgnoreCase(ln)) {
                break;
            } else {
                enqueueRecord(userIndex, lastHash, lastMac);
            }
        }
    }

    // XOR of the first "until" bytes
    private static int checksum(byte[] data, int until) {
        // With until 0 the result is 0. Because the values are sign-extended ints, a byte such as
        // 0xa3 contributes 0xffffffa3, yet the low 8 bits are still the plain XOR.
        int checksum = 0;
        for (int i = 0; i < until; i++) {
            if (i == 0) {
                checksum = data[i];
            } else {
                checksum ^= data[i];
            }
        }
        return checksum;
    }

    // Builds a string of ki + 2 chars, each one differing from the previous by the next table entry after li + 4
    private static String decodeString(int ki, int hi, int li) {
        // The first character is hi plus 0x48; each later character is the previous one minus the
        // next table entry.
        hi += 0x48;
        byte[] bi = table;
        // The result is ki + 2 characters long, and entries li + 5 through li + ki + 5 are read,
        // so that range must lie inside table.
        byte[] inBytes = new byte[ki + 2];
        int srcIndex = 0;
        int length = inBytes.length - 1;
        li += 4;
        if (bi == null) {
            hi = li - hi;
        }

        while (true) {
            inBytes[srcIndex] = (byte) hi;
            if (srcIndex == length) break;
            li++;
            srcIndex++;
            hi -= bi[li];
        }
        // This String constructor uses 0 as the high byte, so each byte becomes one char whose
        // value is that byte taken as unsigned, 0 to 255.
        return new String(inBytes, 0);
    }
}
