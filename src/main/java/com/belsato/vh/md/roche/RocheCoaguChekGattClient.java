/*
 * Pulls stored readings from a Bluetooth LE device one sequence number at a time and forwards each
 * one as a timed payload. After services are discovered, notifications are enabled in a fixed
 * chain over the sequence, data, ack and control characteristics, and each step starts from the
 * callback for the step before it. A control-characteristic value gives the newest sequence
 * number; it is compared with the last number saved in SharedPreferences for this device, and the
 * resulting cursor is written back to the control characteristic. Data-characteristic markers move
 * syncState between FIND and FOUND, and in FOUND two consecutive sequence-characteristic values
 * form one reading, which is sent and its number saved. The exchange ends with a write to the ack
 * characteristic, and a disconnect after any reading was sent starts the network service.
 */
package com.belsato.vh.md.roche;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.util.Log2;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.service.VirtualHub;
import com.belsato.vh.utility.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("unused")
@TargetApi(18)
public class RocheCoaguChekGattClient extends BaseGattClient implements CommandsAdapter {

    /**
     * UUIDs of the service and its characteristics, set once in the second static block from
     * decoded strings; every GATT lookup below goes through serviceUuid first.
     */
    private static UUID serviceUuid;
    private static UUID sequenceCharUuid;
    private static UUID controlCharUuid;
    private static UUID dataCharUuid;
    private static UUID ackCharUuid;
    private static UUID versionCharUuid;

    /**
     * Difference table read by decodeString; the first static block fills it before the UUID block
     * runs, because static initializers run in textual order.
     */
    private static final byte[] codeTable;

    /**
     * Mixed into several decodeString arguments by OR or addition, so changing it changes which
     * strings are produced.
     */
    private static int decodeSeed = 25;

    /**
     * Values of the first byte of a data-characteristic value: markerFirst or markerSecond switch
     * FIND to FOUND, and markerEnd triggers either a cursor advance or an ack, depending on
     * syncState.
     */
    private static int markerFirst     = 1;
    private static int markerSecond    = 3;
    private static int markerEnd       = 6;

    static {
        codeTable = new byte[] {
                116, -115, -60, -83, -37, 10, -5, 6, -2, -14, 57, 26, -84, 19, -17, 11, 2, -15, 55, 24, -63, 68,
                -76, 11, -18, -1, 55, 24, -63, 68, -67, -18, 3, 0, 13, -9, -6, 55, 24, -63, -27, -8, -3, 7, 1, 68,
                -84, 5, 79, -67, -9, -3, -4, 14, 69, -68, 3, -19, 19, 65, -83, -1, 2, 13, 4, -12, 0, -21, 5, 0, 16,
                17, -29, -19, 19, 65, -73, -10, 83, -78, -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 57, 12,
                -78, -1, -5, 84, -80, -2, 3, 12, -2, -14, 0, 10, -5, 7, -19, 2, -2, -2, 0, 0, 0, 25, -8, 4, -6,
                -2, 12, -23, 3, 0, 12, 8, -12, -8, 8, 0, 12, -4, -19, -1, 16, -13, -4, 15, -1, -9, 14, -3, -15, 1,
                14, 25, -11, 3, 12, -5, 3, 6, -4, -12, 14, -6, -14, 22, -4, -5, 3, -6, 12, -13, 11, -18, -1, 21,
                -19, 13, 4, -3, 5, -10, -5, 10, -1, -19, 25, -19, 2, -2, -2, 0, 22, -2, 5, -8, 4, -6, -2, 12, -23,
                3, 0, 12, 8, -12, -8, 8, 0, 12, -4, -19, -1, 16, -13, -4, 15, -1, -9, 14, -3, -15, -27, -8, -3, 7,
                1, 68, -84, 5, 79, -87, 5, 9, -11, 15, 69, -19, 2, -2, -2, 0, 22, -4, 7, -8, 4, -6, -2, 12, -23,
                3, 0, 12, 8, -12, -8, 8, 0, 12, -4, -19, -1, 16, -13, -4, 15, -1, -9, 14, -3, -15, -11, 1, 9, 69,
                -82, 13, 4, -3, -5, -5, 7, 71, -65, -11, 0, 76, -68, 3, -19, 19, 53, 12, -68, -5, -10, 16, -12, 1,
                0, 9, 2, -17, 11, -5, 7, 57, 0, 0, 11, -18, -1, 84, -82, 13, 4, -3, 68, -73, -5, 10, -1, -19, 62,
                26, -27, 4, -3, 14, -3, -5, -5, 7, 71, -68, 3, -19, 19, 13, -12, -4, 16, -14, -1, 11, -5, 7, 71,
                -73, -5, 10, -1, -19, 88, -5, -63, 53, 10, -63, -3, -5, 5, -10, 11, 3, 1, 68, -82, 13, 4, -3, -5,
                -5, 7, 71, -68, -1, -17, 13, 6, -2, 69, -73, -5, 8, -9, 67, 12, -69, -9, 13, -1, -10, 3, -5, 7, 71,
                -78, -1, -5, 11, 3, -3, 6, 2, -19, 11, -6, 1, 78, -79, 1, 78, -35, -12, 14, -6, 39, -50, 13, 4, -3,
                -5, -5, 7, -19, 2, -2, -2, 0, 22, -1, 4, -8, 4, -6, -2, 12, -23, 3, 0, 12, 8, -12, -8, 8, 0, 12,
                -4, -19, -1, 16, -13, -4, 15, -1, -9, 14, -3, -15, -29, 12, -5, 3, 34, -44, 14, -6, -14, 50, -37,
                3, -6, 36, -26, -19, 0, 49, -41, 3, 4, -9, -6, -19, 2, -2, -2, 0, 22, 0, 3, -8, 4, -6, -2, 12, -23,
                3, 0, 12, 8, -12, -8, 8, 0, 12, -4, -19, -1, 16, -13, -4, 15, -1, -9, 14, -3, -15, -19, 2, -2, -2,
                0, 22, -3, 6, -8, 4, -6, -2, 12, -23, 3, 0, 12, 8, -12, -8, 8, 0, 12, -4, -19, -1, 16, -13, -4,
                15, -1, -9, 14, -3, -15, -29, 12, -5, 3, 34, -44, 14, -6, -14, 50, -37, 3, -6, 24, -33, 19, -19,
                15, 18, 69, -65, -17, 13, 69, -68, -11, 1, 9
        };
    }

    /**
     * Set when a reading is sent and never reset after construction, so a single sent reading is
     * enough for a later disconnect to start the network service.
     */
    private Boolean hasNewData;
    /**
     * seqCursor is the sequence number being requested; newestSeqNum is the highest number the
     * device reported, and the loop stops once the cursor reaches it.
     */
    private int seqCursor;
    private int newestSeqNum;

    /**
     * syncState only ever holds FIND or FOUND, and readPhase only FIRST or SECOND part; both
     * fields share the one enum.
     */
    private SyncState syncState;
    private SyncState readPhase;

    /**
     * The single byte that sendAck writes to the ack characteristic.
     */
    private final byte[] ackPayload = new byte[] { 0x01 };
    /**
     * keyPrefix plus the address digest forms the preferences key for the last saved sequence
     * number; prefsName names the preferences file; both are decoded at construction.
     */
    private final String keyPrefix = decodeString(142, codeTable[59], codeTable[457]);
    private final String prefsName = decodeString(decodeSeed | 0x204, -codeTable[560], codeTable[470] - 1);

    /**
     * Entries for one reading, as pairs of UUID and bytes, filled and cleared within one pass of
     * the second-part branch. The two streams buffer the two halves; bufferPart creates them
     * lazily, and they are set back to null after each send.
     */
    private LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingEntries;
    private ByteArrayOutputStream firstPartStream;
    private ByteArrayOutputStream secondPartStream;

    static {
        // All six calls pass the same value and length arguments, so the strings share their
        // length and first character and differ only through the start index.
        serviceUuid = UUID.fromString(decodeString(471, codeTable[33], codeTable[33] | 31));
        sequenceCharUuid = UUID.fromString(decodeString(decodeSeed | 0x184, codeTable[33], codeTable[33] | 31));
        controlCharUuid = UUID.fromString(decodeString(174, codeTable[33], codeTable[33] | 31));
        dataCharUuid = UUID.fromString(decodeString(506, codeTable[33], codeTable[33] | 31));
        ackCharUuid = UUID.fromString(decodeString(224, codeTable[33], codeTable[33] | 31));
        versionCharUuid = UUID.fromString(decodeString(103, codeTable[33], codeTable[33] | 31));
    }

    public RocheCoaguChekGattClient()
    {
        hasNewData = false;
        seqCursor = 0;
        pendingEntries = new LinkedList<>();
        syncState = SyncState.FIND_NEWEST_RESULT_SEQ_NUM;
        readPhase = SyncState.FIRST_PART_OF_READING_PENDING;
    }

    @Override
    protected final boolean validateData(byte[] data) {
        return false;
    }

    @Override
    protected final boolean handleData(byte[] data) {
        return false;
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected final ScanFilter createScanFilter()
    {
        // ScanFilter exists only from API 21, so older releases get null; the filter matches a
        // decoded device name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScanFilter.Builder().setDeviceName(decodeString(decodeSeed | 0x24, codeTable[564], -codeTable[2])).build();
        } else return null;
    }

    @Override
    public final void onValueNotified(BluetoothGatt connectedGatt, UUID descriptorUuid, byte[] value, int permissions, UUID characteristicUuid, int status)
    {
        // Base handling runs first. Each branch fires when this callback reports the previous
        // characteristic, so enabling proceeds in the order sequence, data, ack, control, one
        // operation at a time. A failed status or a missing service or characteristic stops the
        // chain at that point.
        super.onValueNotified(connectedGatt, descriptorUuid, value, permissions, characteristicUuid, status);


        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            BluetoothGattService svc = connectedGatt.getService(serviceUuid);
            if (svc != null)
            {
                BluetoothGattCharacteristic chr;

                if (characteristicUuid.equals(sequenceCharUuid))
                {
                    chr = svc.getCharacteristic(dataCharUuid);
                    if (chr != null) {
                        enableNotification(connectedGatt, chr);
                    }
                }
                else if (characteristicUuid.equals(dataCharUuid))
                {
                    chr = svc.getCharacteristic(ackCharUuid);
                    if (chr != null) {
                        enableNotification(connectedGatt, chr);
                    }
                }
                else if (characteristicUuid.equals(ackCharUuid))
                {
                    chr = svc.getCharacteristic(controlCharUuid);
                    if (chr != null) {
                        enableNotification(connectedGatt, chr);
                    }
                }
            }
        }
    }

    private void sendSeqCursor(BluetoothGatt gatt)
    {
        // Logs the cursor and the newest number, then sends the cursor as two little-endian bytes;
        // for example, cursor 258 becomes 0x02 0x01, and values above 65535 keep only their low 16
        // bits.
        Log2.debug(decodeString(448, -codeTable[560], -codeTable[560] | 10), String.format(decodeString(326, codeTable[59], 45), seqCursor, newestSeqNum));
        short seqCursor_16bit = (short)seqCursor;
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(seqCursor_16bit);
        byte[] commandValue = bb.array();
        BluetoothGattService svc;
        BluetoothGattCharacteristic chr;
        svc = gatt.getService(serviceUuid);
        if (svc != null) {
            chr = svc.getCharacteristic(controlCharUuid);
            if (chr != null)
            {
                // The value is set before enableCharacteristic is called, so the write carries
                // commandValue.
                chr.setValue(commandValue);
                enableCharacteristic(gatt, chr);
            }
        }
    }

    @Override
    public final void onConnectionStateChanged(BluetoothGatt connectedGatt, int status, int newState)
    {
        super.onConnectionStateChanged(connectedGatt, status, newState);

        // Only a disconnect that follows at least one sent reading starts the network service;
        // other state changes get just the base handling.
        if (newState == BluetoothProfile.STATE_DISCONNECTED && hasNewData)
        {
            Log2.debug(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(decodeSeed | 0x120, codeTable[466], codeTable[284]));
            startNetworkService();
        }
    }

    @Override
    protected final void onServicesReady(BluetoothGatt connectedGatt)
    {
        Log2.debug(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(decodeSeed | 0x142, codeTable[284], codeTable[33]));

        BluetoothGattService svc;
        BluetoothGattCharacteristic chr;
        svc = connectedGatt .getService(serviceUuid);
        // Starts the notification chain with the sequence characteristic; onValueNotified
        // continues it. If the service or characteristic is absent, nothing further happens.
        if (svc != null) {
            chr = svc.getCharacteristic(sequenceCharUuid);
            if (chr != null) {
                enableNotification(connectedGatt, chr);
            }
        }
    }

    @Override
    public final void onValueReceived(BluetoothGatt connectedGatt,
                                      UUID characteristicUuid,
                                      byte[] value,
                                      int properties,
                                      int permissions,
                                      List<BluetoothGattDescriptor> descriptors)
    {
        // A control value carries the device's newest sequence number, which is read via
        // ByteUtils.readUnsigned over the first two bytes.
        if (characteristicUuid.equals(controlCharUuid))
        {
            newestSeqNum = ByteUtils.readUnsigned(value, 0, 2, false);

            // The key is keyPrefix plus a digest of the device address, so each device keeps its
            // own saved number; a missing key reads as 0.
            String keyValue = md5Hex(getMedicalDevice().getAddress());
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            int prevSeqNumValue = prefs.getInt(keyPrefix + keyValue, 0);
            Log2.debug(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(297, decodeSeed | 0x22, codeTable[462]) + prevSeqNumValue);
            // Equal numbers mean there is nothing new, so the exchange ends with an ack and no
            // cursor is sent.
            if (newestSeqNum == prevSeqNumValue)
            {
                sendAck(connectedGatt);
            }
            else
            {
                // When the gap is 300 or more, only the last 300 numbers are fetched. Example:
                // newest 500 and saved 100 give a gap of 400, so the cursor starts at 201 in FIND.
                // Saved 450 gives cursor 451 in FOUND, because the saved number is above 0. Saved
                // 0 with newest 20 gives cursor 1 in FIND.
                if ((newestSeqNum - prevSeqNumValue) >= 300)
                {
                    seqCursor = newestSeqNum - 299;
                    if (seqCursor < 0) {
                        seqCursor = 1;
                    }
                    syncState = SyncState.FIND_NEWEST_RESULT_SEQ_NUM;
                }
                else
                {
                    seqCursor = prevSeqNumValue + 1;
                    if (prevSeqNumValue > 0) {
                        syncState = SyncState.FOUND_NEWEST_RESULT_SEQ_NUM;
                    }
                    else {
                        syncState = SyncState.FIND_NEWEST_RESULT_SEQ_NUM;
                    }
                }

                Log2.debug(
                        decodeString(448, -codeTable[560], -codeTable[560] | 10),
                        String.format(decodeString(codeTable[25], codeTable[19], codeTable[19] | 6), newestSeqNum, prevSeqNumValue, seqCursor)
                );
                sendSeqCursor(connectedGatt);
            }
        }
        else if (characteristicUuid.equals(dataCharUuid))
        {
            // Only the first byte is read, as a marker. In FIND, markerEnd requests the next
            // number, while markerFirst or markerSecond switch to FOUND without a write, leaving
            // the sequence-characteristic values to drive the next step. Any other byte is
            // ignored, and so are markers 1 and 3 in FOUND.
            byte b = value[0];
            if (b == markerEnd && syncState == SyncState.FIND_NEWEST_RESULT_SEQ_NUM)
            {
                seqCursor++;
                sendSeqCursor(connectedGatt);
            }
            else if (b == markerEnd && syncState == SyncState.FOUND_NEWEST_RESULT_SEQ_NUM)
            {
                // Acks once the cursor reaches the newest number; otherwise advances and drops
                // back to FIND.
                if (newestSeqNum == seqCursor) {
                    sendAck(connectedGatt);
                } else {
                    seqCursor++;
                    syncState = SyncState.FIND_NEWEST_RESULT_SEQ_NUM;
                    sendSeqCursor(connectedGatt);
                }
            }
            else if ((b == markerFirst || b == markerSecond) && syncState == SyncState.FIND_NEWEST_RESULT_SEQ_NUM) {
                syncState = SyncState.FOUND_NEWEST_RESULT_SEQ_NUM;
            }
        }
        else if (characteristicUuid.equals(sequenceCharUuid))
        {
            // Sequence values count only in FOUND. Each reading spans two consecutive values: the
            // first is buffered, and the second completes the reading.
            if (syncState == SyncState.FOUND_NEWEST_RESULT_SEQ_NUM)
            {
                if (readPhase == SyncState.FIRST_PART_OF_READING_PENDING)
                {
                    bufferPart(value, 1);
                    this.readPhase = SyncState.SECOND_PART_OF_READING_PENDING;
                }
                else if (readPhase == SyncState.SECOND_PART_OF_READING_PENDING)
                {
                    bufferPart(value, 2);

                    // If either buffer is null, only a warning is logged, but the cursor is still
                    // saved and advanced below.
                    if ((firstPartStream != null) && (secondPartStream != null))
                    {
                        if (!this.hasNewData) {
                            this.hasNewData = true;
                        }

                        // Entry order is fixed: first part, second part, then the hub version as
                        // bytes. decodeStoredValues receives all three together, and its result is
                        // sent stamped with the current time without waiting.
                        pendingEntries.add(new AbstractMap.SimpleEntry<>(sequenceCharUuid, firstPartStream.toByteArray()));
                        pendingEntries.add(new AbstractMap.SimpleEntry<>(sequenceCharUuid, secondPartStream.toByteArray()));

                        byte[] version = VirtualHub.getVersion().getBytes(Charset.forName(decodeString(138, codeTable[466], codeTable[316])));
                        pendingEntries.add(new AbstractMap.SimpleEntry<>(versionCharUuid, version));

                        byte[] values = decodeStoredValues(pendingEntries);
                        sendRequestNoWait(new TimedPayload(System.currentTimeMillis(), values, null));

                        // Close failures are only logged. The queue and both buffers are then
                        // reset, so the next reading starts empty.
                        try { firstPartStream.close(); } catch (Exception ex) {
                            Log2.warn(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(-codeTable[406], codeTable[85], codeTable[410] + 1), ex);
                        }
                        try { secondPartStream.close(); } catch (Exception ex) {
                            Log2.warn(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(-codeTable[406], codeTable[85], codeTable[410] + 1), ex);
                        }

                        pendingEntries.clear();
                        firstPartStream = null;
                        secondPartStream = null;
                    }
                    else
                    {
                        Log2.warn(
                                decodeString(448, -codeTable[560], -codeTable[560] | 10),
                                decodeString(codeTable[379], codeTable[13], decodeSeed + 5)
                        );
                    }

                    // Saves the cursor just handled as the last number for this device. commit
                    // writes synchronously, so a later sync resumes after this reading.
                    String keyValue = md5Hex(getMedicalDevice().getAddress());
                    SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
                    int seqNumValue = seqCursor;
                    prefs.edit().putInt(keyPrefix + keyValue, seqNumValue).commit();

                    // readPhase goes back to the first part before the next request. While
                    // newestSeqNum exceeds the cursor, the next number is requested; otherwise the
                    // exchange ends with an ack. Example: with newest 451 and cursor 450, 451 is
                    // requested, and the ack follows once 451 is stored.
                    readPhase = SyncState.FIRST_PART_OF_READING_PENDING;
                    if (newestSeqNum > seqCursor)
                    {
                        seqCursor++;
                        sendSeqCursor(connectedGatt);
                    }
                    else
                    {
                        Log2.debug(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(259, codeTable[462] + 1, decodeSeed + 3));
                        sendAck(connectedGatt);
                    }
                }
            }
        }
    }

    /**
     * Writes ackPayload to the ack characteristic. It is called when nothing is new, when the
     * cursor reaches newestSeqNum in FOUND, and after the last reading is stored.
     */
    private void sendAck(BluetoothGatt gatt)
    {
        Log2.debug(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(559, codeTable[275] - 1, codeTable[10] - 1));
        BluetoothGattService svc;
        BluetoothGattCharacteristic chr;
        svc = gatt.getService(serviceUuid);
        if (svc != null) {
            chr = svc.getCharacteristic(ackCharUuid);
            if (chr != null)
            {
                chr.setValue(ackPayload);
                enableCharacteristic(gatt, chr);
            }
        }
    }

    private void bufferPart(byte[] bytes, int lineNo)
    {
        // lineNo selects the buffer, 1 for the first part and 2 for the second; other values are
        // ignored. A buffer is created on first use with the chunk's length as its initial
        // capacity, and later chunks are appended until the buffers are reset after a send.
        if (lineNo == 1)
        {
            if (firstPartStream == null) {
                firstPartStream = new ByteArrayOutputStream(bytes.length);
            }
            try {
                firstPartStream.write(bytes);
            } catch (IOException ex) {
                Log2.error(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(209, codeTable[85], codeTable[462] + 1), ex);
            }
        }
        if (lineNo == 2)
        {
            if (secondPartStream == null) {
                secondPartStream = new ByteArrayOutputStream(bytes.length);
            }
            try {
                secondPartStream.write(bytes);
            } catch (IOException ex) {
                Log2.error(decodeString(448, -codeTable[560], -codeTable[560] | 10), decodeString(209, codeTable[85], codeTable[462] + 1), ex);
            }
        }
    }

    private static String md5Hex(String input) {
        // Digests the address, prefixed with the same decoded string used as the log tag, using
        // MD5. The result only serves as part of a preferences key, so it must stay the same
        // between runs for saved numbers to be found.
        return CryptoUtils.Digester.digest("MD5", (decodeString(448, -codeTable[560], -codeTable[560] | 10) + input).getBytes());
    }

    @Override
    public final void setAddress(String sensorAddr)
    {
        // Removes the saved number for this address, so the next sync reads it as 0 and starts the
        // cursor at 1, or at newest minus 299 when the newest number is 300 or more.
        String keyValue = md5Hex(sensorAddr);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        prefs.edit().remove(keyPrefix + keyValue).commit();
    }

    @Override
    @SuppressWarnings("RedundantThrows")
    public final CommandResponse readCommandResponse(byte[] content, String characteristicsUniqueId)
    throws Exception
    {
        return null;
    }

    @Override
    @SuppressWarnings("RedundantThrows")
    public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] content, String characteristicsUniqueId)
    throws IOException
    {
        return null;
    }

    /**
     * FIND and FOUND are used only for syncState, and FIRST and SECOND only for readPhase.
     */
    enum SyncState {
        FIND_NEWEST_RESULT_SEQ_NUM,
        FOUND_NEWEST_RESULT_SEQ_NUM,
        FIRST_PART_OF_READING_PENDING,
        SECOND_PART_OF_READING_PENDING
    }

    // Rebuilds a string from running differences stored in codeTable.
    private static String decodeString(int index, int value, int lengthKey) {
        // The output length is 67 minus lengthKey and the first byte is value plus 49; each later
        // byte subtracts the next table entry, starting at index plus 5. Example with made-up
        // inputs: lengthKey 64 and value 10 give three bytes, 59, then 59 minus table[index+5],
        // then that result minus table[index+6].
        int length = 67 - lengthKey;
        int current = value + 49;
        int position = index + 4;
        byte[] table = codeTable;
        byte[] out = new byte[length];
        int last = length - 1;
        int count;
        if (table == null) {
            count = 0;
            current -= position;
        } else {
            count = 0;
        }
        while (true) {
            out[count] = (byte) current;
            position++;
            if (count == last) {
                // With a high byte of 0, this String constructor maps each byte to the char of its
                // unsigned value, so negative bytes become characters 128 to 255.
                return new String(out, 0);
            }
            byte delta = table[position];
            count++;
            current -= delta;
        }
    }

}
