/*
 * Runs a command-and-reply session with a BLE device over one write characteristic, and moves a
 * state machine held in currentCommand forward as each reply reaches onValueReceived. Once
 * services are ready it subscribes to the info characteristic. That subscription starts a chain:
 * device info, an optional time sync, one streaming status sample, then day files from the day
 * after the last saved date up to today, then every activity slot flagged in a bitmap, each read
 * followed by an ack. Multi-packet replies are reassembled into ByteArrayOutputStreams, and
 * outgoing file names are framed into 20-byte packets by nextFramePacket. On disconnect the
 * collected bytes are bundled, optionally decoded and handed on as a TimedPayload, while a
 * Handler-driven watchdog disconnects sessions that go quiet.
 */
package com.belsato.vh.md.striiv;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;

import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * All session state lives in instance fields and is driven from the GATT callbacks. These are
 * currentCommand, the reassembly streams, the shared payloadLength and the outgoing frame fields.
 * Only one request or reply can be in flight at a time, because every reassembly writes into the
 * same payloadLength and every multi-packet write shares one frame buffer.
 */
@TargetApi(18)
public class StriivTouchGattClient extends BaseGattClient implements CommandsAdapter {

    // Encoded string table; must be initialized before any static field that decodes from it
    private static final byte[] stringTable = {111, -16, 104, 64, -9, -6, 83, -85, 4, 10, 2, -25, 81, -77, 82, -66, -3, -18, 10,
            -14, 12, -12, -6, 88, -84, -3, 7, -1, 11, -18, -8, -12, -3, -39, -3, -9, -4, -2, -9, 10, 6, 0, -4, -7, 7,
            -10, -7, 83, -68, -13, 1, -4, 3, 6, -16, 14, 0, 12, -15, 13, -16, 54, 23, -64, 55, 11, -69, -6, -11, 7, 36,
            -42, -4, 4, 11, -20, 54, 23, -64, 55, 11, -84, -7, 10, 10, 14, -22, -5, 7, 39, 23, -64, 55, 11, -84, -2, 1,
            12, 3, -13, 3, -6, 6, 41, 23, -64, 67, -67, 0, -20, -1, 14, -14, -8, 59, 23, -64, 62, -1, -35, -18, 10, -14,
            12, -12, -6, 88, -69, 2, -20, 18, 64, -74, -11, 82, -79, -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6,
            15, -3, -12, -5, 0, 18, -2, 5, -6, -20, 18, -18, 21, -8, 0, -1, 0, 4, -22, 16, -17, 15, 3, -12, 3, -3, -16,
            19, -5, -17, 11, -14, 3, 10, 1, -36, -4, 6, 68, -66, -3, -9, 74, -83, 12, -15, -3, 8, -9, 57, 25, -2, 1, 8,
            -1, -14, 22, -22, 4, -7, 17, -6, 8, -14, 10, -19, -2, 20, -20, 12, 3, -4, 4, -6, 2, -20, 14, 5, 0, 16, -63,
            12, -13, -5, 15, -15, -2, 10, -6, 6, 70, -74, -6, 9, -2, -20, 87, -13, -7, 8, 7, -11, 70, -78, 83, -71, -4,
            -6, 9, 67, -79, 12, -20, 10, -14, 16, 68, -69, -2, 1, -13, 10, -2, -14, 68, 12, -13, -5, 15, -15, -2, 10,
            -6, 6, 70, -69, 2, -20, 18, 64, -71, -10, -4, 81, -2, -6, 10, 2, -4, 5, 1, -20, 10, -7, 0, -6, 82, -70, -10,
            12, -2, -11, 6, 0, -1, 56, -52, -1, 50, -15, -1, 13, -43, 41, -20, 18, -64, -1, -1, -1, -34, 78, -79, 8,
            -19, 86, -69, 2, -20, 18, 64, -71, -4, -4, 6, 15, -3, -12, -5, 0, 20, -2, 3, -6, -20, 18, -18, 21, -8, 0,
            -1, 0, 4, -22, 16, -17, 15, 3, -12, 3, -3, -16, 19, -5, -17, 11, -14, 3, 10, 1, -4, -4, 6, 68, -68, -13, -7,
            8, 7, 67, -79, -2, -6, 83, -67, -4, 68, -83, 12, 3, -4, 67, -69, -18, 15, 68, -85, 4, 78, 2, -22, 18, -8,
            -9, 16, -18, 19, -6, -18, 16, -4, 7, -8, 0, -1, 1, 3, -12, -2, -11, 17, 3, -23, 17, -7, -15, 18, -5, -13,
            16, -20, 17, -1, -17, -34, -18, 12, 5, -3, 68, -74, -6, 7, -10, 78, -74, -11, 82, -79, -2, -6, 83, -66, -22,
            20, -9, -4, 10, -2, -11, 6, 56, 11, -79, -2, -6, 83, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, -12, 0, 8, 68,
            -83, 12, 3, -4, -6, -6, 6, 70, -66, -12, -1, 75, -71, -4, -4, 6, -15, 12, 3, -4, 67, -71, -4, -4, 6, 68, -6,
            -79, 82, -84, 9, -18, 20, 39, 23, -64, -6, -11, 17, -2, -11, 6, 0, 67, -84, -2, 1, 12, 3, -13, 3, -6, 6, -1,
            -1, 0, -52, -34, 1, 12, 3, -13, 3, -6, 6, 70, -69, 2, -20, 18, 64, -68, 1, -14, 77, -79, -2, -6, 83, -67,
            -4, 68, -79, -8, 8, -1, 75, -2, -1, -1, -2, 78, -79, 8, -19, 86, -69, 2, -20, 18, 64, -71, -10, -4, 81, -85,
            4, 10, 2, -25, -1, -12, 10, -1, -1, -4, -6, 4, -11, 10, 2, 0, 67, -83, 12, 3, -4, -6, -6, 6, 70, -69, -2,
            -18, 12, 5, -3, 68, -74, -6, 7, -10, -4, 4, 11, -20, 10, -7, 0, -3, -9, -4, -2, -9, 10, 6, 0, -4, -3, -6, 6,
            70, -74, -6, 9, -2, -20, 87, 12, 1, -3, -5, -14, 16, 0, 67, -51, 12, -3, -3, -11, -2, 14, -14, 49, -74, -6,
            77, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -84, -2, 18, -20, 14, -10, 12, -2, -11, 6, 0, 67, -84, -2, 1,
            12, 3, -13, 3, -6, 6, -70, 7, 6, -1, 25, 17, -19, -6, -36, -4, 6, 68, -83, 12, 3, -4, 67, -83, 12, -15, -3,
            8, -9, 57, 25, -7, -8, 1, 1, 44, 1, -71, -10, -4, 81, 12, 3, -4, -6, -6, 6, 70, -85, 4, 10, 2, -25, 81, -77,
            82, -66, -3, -18, 10, -14, 12, -12, -6, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -78, -7, 11, 70, -85, -6, 8,
            10, 68, -2, -18, 12, 5, -3, 68, -71, -18, 86, -87, 16, -14, -2, 9, -7, 0, 77, -74, -11, 82, -79, -2, -6, 83,
            -84, -3, 4, -1, 0, -4, -3, 14, 0, 12, 3, -4, 67, -86, 6, -7, 10, -4, 75, -6, -2, -11, 11, -2, -16, 0, 23,
            -6, -5, -1, -13, 20, -8, 3, -7, -14, 21, -22, -3, 15, 3, 2, -6, -4, 1, -5, -3, 4, 3, -3, -17, 12, -4, -13,
            10, -5, 7, 68, -74, -11, 82, -84, 13, -16, -4, -6, 4, -11, 10, 2, 0, 67, -83, 12, 3, -4, -6, -6, 6, 70, -71,
            -4, -4, 6, 68, -31, -8, -2, -4, 12, 0, 67, -78, 7, -15, -1, 17, -7, 1, 68, -85, -6, 8, 10, 42, 25, -4, -6,
            4, -11, 10, 2, 0, 67, -77, -4, 13, -4, -6, -6, 6, 70, -71, -4, -4, 6, 68, -77, 2, -11, -2, -34, 1, 8, -1,
            -14, 33, -28, -7, 17, -6, 20, -34, 18, -20, 14, -9, -6, 83, -68, -19, 2, -1, 12, -10, -7, 83, -66, -3, -18,
            10, -14, 12, -12, -6, 88, -71, -10, -4, 81, -6, -64};

    /**
     * Mixed by &, | and >>> into decodeString arguments at several call sites. It is a mutable
     * static, so changing it changes every text those calls produce, including preference keys and
     * time zone names.
     */
    private static int keySeed = 242;

    /**
     * Besides tagging logs, this is hashed together with the device address to form the preference
     * key suffix. Renaming the class therefore orphans every saved last-read date.
     */
    private static final String TAG = StriivTouchGattClient.class.getSimpleName();

    /**
     * Created fresh on each connection and reposted every watchInterval for as long as packets
     * keep arriving.
     */
    private SessionWatchdog watchdog;
    /**
     * Bound to the looper of whichever thread delivered the connect callback, so the watchdog runs
     * on that same thread.
     */
    private Handler handler;
    /**
     * Set on connect and refreshed by every packet in onValueReceived; the watchdog measures
     * idleness against it.
     */
    private long lastPacketTime;
    /**
     * Gets exactly two entries during a disconnect, is passed to decodeStoredValues, and is then
     * cleared so the next session starts empty.
     */
    private LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingEntries = new LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>>();

    /**
     * Resolved once during class initialization; a malformed UUID text would make UUID.fromString
     * throw and the class would fail to load. Used for the scan filter and to look up the service
     * before every write.
     */
    private static final UUID serviceUuid = UUID.fromString(decodeString(824, 27, -stringTable[253]));
    /**
     * The characteristic every outgoing command packet is written to.
     */
    private static final UUID characteristicUuid = UUID.fromString(decodeString(402, 27, stringTable[238]));
    /**
     * Notifications on this characteristic start the session. It also keys the bundled status,
     * activity and file bytes in pendingEntries.
     */
    private static final UUID infoUuid = UUID.fromString(decodeString(143, 27, -stringTable[314]));
    /**
     * Keys the device info payload (infoStream) in pendingEntries.
     */
    private static final UUID activityUuid = UUID.fromString(decodeString(338, 27, -stringTable[314]));

    /**
     * Every command is a full 20-byte packet. As an unsigned byte, -0x7F is 0x81: the high bit set
     * over a low 7-bit code. Replies are split the same way in onValueReceived, where value[0] &
     * 0x7f is the code and 0x80 marks a first packet.
     */
    private static final byte[] enableStreamingCmd = new byte[]{-0x7F,-0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] disableStreamingCmd = new byte[]{-0x7F,0x00,0x00,-0x80,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * Bytes 4..19 of this static array are overwritten by sendSetTime on every time sync.
     */
    private static final byte[] setTimeCmd = new byte[]{-0x7F,0x10,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] fileLoadListCmd = new byte[]{-0x7E,0x02,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * 0x86 as an unsigned byte, whose low seven bits equal opcodeDeviceInfo; the reply with that
     * code is taken as the answer.
     */
    private static final byte[] deviceInfoCmd = new byte[]{-0x7A,0x03,0x00,0x00,0x01,0x02,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    private static final byte[] loadActivityListCmd = new byte[]{-0x6B,0x04,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * Byte 5 is patched with the slot number before each write. The array is static, so all
     * instances share it.
     */
    private static final byte[] readActivityCmd = new byte[]{-0x6A,0x05,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * Byte 5 is patched with the slot number in ackActivity, in the same way as readActivityCmd.
     */
    private static final byte[] ackActivityCmd = new byte[]{-0x69,0x06,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

    /**
     * First packet of an outgoing file-read frame, with the high bit set; the continuation prefix
     * below has the same bytes with that bit cleared.
     */
    private static final byte[] fileReadReqPrefix = new byte[]{-0x7d,0x07};
    private static final byte[] fileReadContPrefix = new byte[]{0x3,0x07};
    /**
     * First-packet and continuation prefixes for the file-ack frame, in the same scheme as the
     * read prefixes.
     */
    private static final byte[] fileAckReqPrefix = new byte[]{-0x7b,0x08};
    private static final byte[] fileAckContPrefix = new byte[]{0x05,0x08};

    /**
     * Accumulates one record per successfully read file: 3 date bytes, a 2-byte little-endian
     * size, then the content.
     */
    private ByteArrayOutputStream fileDataStream;
    /**
     * Holds 3 date bytes followed by 19 bytes of the streaming packet. Its presence (or that of
     * the other two) decides whether a disconnect produces a payload.
     */
    private ByteArrayOutputStream statusStream;
    /**
     * Reassembles the activity reply currently being read; it is replaced at each first packet.
     */
    private ByteArrayOutputStream activityStream;
    /**
     * Concatenation of all completed activity payloads from this session, in read order.
     */
    private ByteArrayOutputStream activityDataStream;
    /**
     * Reassembles the content of the file currently being read. It is set to null once copied into
     * fileDataStream.
     */
    private ByteArrayOutputStream fileReadStream;
    /**
     * Device info reply, kept whole and sent as the second pending entry on disconnect.
     */
    private ByteArrayOutputStream infoStream;

    /**
     * Slot numbers from the latest bitmap in ascending order; element 0 is the slot currently
     * being read or acked.
     */
    private ArrayList<Integer> pendingActivityIndices;
    /**
     * The state machine: a reply is acted on only when its code matches the state set by the last
     * sendCommand or helper.
     */
    private GattCommand currentCommand;
    /**
     * Shared by the file list reply and by the status replies of file reads and acks
     * (appendFileChunk). Each first packet replaces it.
     */
    private ByteArrayOutputStream listStream;
    /**
     * Expected reply length taken from the current first packet; every reassembly uses it, so
     * replies must not interleave.
     */
    private int payloadLength;
    /**
     * Date text of the file being requested. It is advanced one day after each ack, and it is
     * saved as the last-read date after a successful read.
     */
    private String fileDate;
    private long connectTime;
    /**
     * Computed once at connect; the file loop stops when fileDate reaches this value, so today's
     * file is never requested.
     */
    private String today;
    private String deviceId;

    /**
     * Written to the bundle with os.write(int), which keeps only the low 8 bits: 256 activities
     * would be recorded as 0.
     */
    private int activityCount = 0;

    @Override
    protected final boolean validateData(byte[] data) {
        return false;
    }

    /**
     * Below API 21 there is no ScanFilter class, so null is returned and filtering is left to the
     * caller.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected final ScanFilter createScanFilter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean handleData(byte[] data) {
        return false;
    }

    /**
     * On connect it resets per-session counters and arms the watchdog. On disconnect it bundles
     * what was collected, optionally decodes it, queues it, and starts the network service.
     */
    @Override
    public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChanged(gatt, status, newState);
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            connectTime = System.currentTimeMillis();
            lastPacketTime = System.currentTimeMillis();
            // Resetting packetNum makes the next nextFramePacket call begin a new frame instead of
            // continuing one left half-sent by an earlier session.
            packetNum = 0;
            activityCount = 0;
            today = todayDate();

            Logger.i(TAG, decodeString(814, -stringTable[314], stringTable[26]) + today);

            // The callback must arrive on a HandlerThread; on any other thread this cast throws
            // ClassCastException.
            HandlerThread handlerThread = (HandlerThread) Thread.currentThread();
            handler = new Handler(handlerThread.getLooper());
            watchdog = new SessionWatchdog(gatt);

            handler.removeCallbacks(watchdog);
            handler.postDelayed(watchdog, watchInterval);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            DecimalFormat decimalFormat = new DecimalFormat(decodeString(594, stringTable[197], stringTable[333]));
            double sessionDuration = (double) (System.currentTimeMillis() - connectTime) / 1000.00d;
            decimalFormat.format(sessionDuration);

            // handler is null if this instance never saw a connect, for example when a disconnect
            // arrives first.
            if (handler != null) {
                handler.removeCallbacks(watchdog);
            }

            // Bundle layout: byte 1, the status bytes (3 + 19), one activity-count byte, all
            // activity bytes, then all file records. For example, a single 100-byte activity and
            // no files gives 1 + 22 + 1 + 100 = 124 bytes.
            if (statusStream != null || activityDataStream != null || fileDataStream != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(1);
                if (statusStream != null) {
                    byte[] statusBytes = statusStream.toByteArray();
                    os.write(statusBytes, 0, statusBytes.length);
                } else {
                    Logger.w(TAG, decodeString(537, stringTable[198], stringTable[23]));
                }
                os.write(activityCount);
                if (activityDataStream != null) {
                    byte[] activity = activityDataStream.toByteArray();
                    os.write(activity, 0, activity.length);
                }
                if (fileDataStream != null) {
                    byte[] files = fileDataStream.toByteArray();
                    os.write(files, 0, files.length);
                }

                pendingEntries.add(new AbstractMap.SimpleEntry<UUID, byte[]>(infoUuid, os.toByteArray()));
                pendingEntries.add(new AbstractMap.SimpleEntry<UUID, byte[]>(activityUuid, infoStream.toByteArray()));
                // The base class combines the two keyed entries into the raw payload. That payload
                // is sent whether or not decoding succeeds.
                byte[] rawData = decodeStoredValues(pendingEntries);
                String aux = null;
                // UnsatisfiedLinkError is caught, so a missing native decoder only leaves aux null
                // instead of failing the disconnect path.
                if (isDecodeEnabled()) {
                    try {
                        aux = Decoder.decode(rawData, DeviceType.STRIIV_BLE);
                    } catch (UnsatisfiedLinkError e) {
                        Logger.e(TAG, decodeString(keySeed - 2, -stringTable[328], stringTable[204]) + e.getMessage());
                    }
                }
                sendRequestNoWait(new TimedPayload(System.currentTimeMillis(), rawData, aux));
                // All streams are reset so the next session starts empty. A repeated disconnect
                // with no new data then takes the warning branch instead of resending.
                pendingEntries.clear();
                statusStream = null;
                activityDataStream = null;
                fileDataStream = null;
                infoStream = null;
            } else {
                Logger.w(TAG, decodeString(keySeed & 0x17f, stringTable[946], stringTable[313]));
            }

            // Runs on every disconnect, whether or not anything was bundled.
            startNetworkService();
        }
    }

    /**
     * After each read result it continues whatever is in progress. The file read and ack frames
     * send their next packet, and ACK_ACTIVITY switches to ACK_ACTIVITY_RESP to await the device's
     * new activity list.
     */
    @Override
    public final void onValueReadHook(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueReadHook(gatt, characteristicUuid, value, properties, permissions, descriptors, status);
        if (currentCommand == GattCommand.FILE_READ_REQ) {
            sendFileReadRequest(gatt);
        } else if (currentCommand == GattCommand.FILE_ACK_REQ) {
            sendFileAck(gatt);
        } else if (currentCommand == GattCommand.ACK_ACTIVITY) {
            sendCommand(gatt, GattCommand.ACK_ACTIVITY_RESP);
        }
    }

    @Override
    public final void onValueNotified(BluetoothGatt gatt, UUID descriptorUuid, byte[] value, int permissions, UUID characteristicUuid, int status) {
        super.onValueNotified(gatt, descriptorUuid, value, permissions, characteristicUuid, status);
        // The session chain starts only from a notification result on infoUuid; results for other
        // characteristics are passed to the base class and nothing more.
        if (this.infoUuid.equals(characteristicUuid)) {
            Logger.i(TAG, decodeString(287, stringTable[914], stringTable[28]));
            sendCommand(gatt, GattCommand.DEVICE_INFO);

        }
    }

    /**
     * Dispatches each incoming packet by its low 7-bit code together with currentCommand. A code
     * that arrives in the wrong state falls through to the final branch and is ignored.
     */
    public final void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
        // Every packet, handled or not, keeps the watchdog from disconnecting.
        lastPacketTime = System.currentTimeMillis();
        int commandCode = value[0] & 0x7f;
        if (commandCode == opcodeDeviceInfo && currentCommand == GattCommand.DEVICE_INFO) {
            // First packet: a 3-byte length at bytes 2..4 and up to 15 data bytes from byte 5.
            // Later packets carry up to 16 data bytes from byte 4. For a 40-byte reply that is 15,
            // then 16, then 9 bytes, capped by what remains.
            if (((value[0] & 0x80) == 0x80)) {
                payloadLength = ByteUtils.readUnsigned(value, 2, 3, true);
                infoStream = new ByteArrayOutputStream();
                appendChunk(infoStream, value, 5, 15, payloadLength);
            } else {
                appendChunk(infoStream, value, 4, 16, payloadLength - infoStream.size());
            }
            if (infoStream.size() >= payloadLength) {
                Logger.i(TAG, decodeString(599, -stringTable[947], stringTable[175]));
                if (infoStream == null) {
                    Logger.w(TAG, decodeString(437, stringTable[175], stringTable[61] - 1));
                } else {
                    try {
                        byte[] raw = infoStream.toByteArray();
                        infoStream.close();
                        // The ID sits at bytes 29..44, so at least 45 bytes are needed; shorter
                        // payloads keep the previous base-class values.
                        if (raw.length >= 29 + 16) {
                            this.mainValue = new byte[]{raw[2]  };
                            this.commandValue = new byte[]{raw[0]  };
                            this.configValue = new byte[]{raw[3], raw[4] };
                            byte[] id = new byte[16];
                            System.arraycopy(raw, 29, id, 0, 16);
                            this.deviceId = formatDeviceInfo(id);
                        } else {
                            Logger.w(TAG, "Device info payload too short: " + raw.length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // If a sync is due, SET_TIME goes first, and its code-0 reply later enables
                // streaming. Otherwise streaming is enabled directly.
                if (isTimeSyncDue()) {
                    sendCommand(gatt, GattCommand.SET_TIME);
                } else {
                    sendCommand(gatt, GattCommand.ENABLE_STREAMING);

                }
            }
        } else if (commandCode == 0x00) {
            // Code 0 is the generic status reply. Bits 0, 3, 4 and 7 of byte 2 and the value of
            // byte 8 are only logged; what happens next depends on the current state.
            int connectionState = value[2];
            int battery = value[8];
            Logger.v(TAG, String.format(decodeString(-stringTable[314], stringTable[41], stringTable[26]), connectionState & 0x01, (connectionState >> 3) & 0x01, (connectionState >> 4) & 0x01, (connectionState >> 7) & 0x01, battery));
            if (currentCommand == GattCommand.SET_TIME) {
                Logger.i(TAG, decodeString(859, -stringTable[314], stringTable[155]));
                sendCommand(gatt, GattCommand.ENABLE_STREAMING);
            } else if (currentCommand == GattCommand.DISABLE_STREAMING) {
                Logger.i(TAG, decodeString(520, stringTable[738] + 1, stringTable[160]));
                {
                    // The last-read date is stored per device under a prefix plus the MD5 of TAG +
                    // address, the same key written after a successful file read and removed by
                    // setAddress.
                    String address = getMedicalDevice().getAddress();
                    String hash = CryptoUtils.Digester.digest("MD5", (TAG + address).getBytes());
                    String lastRead = context.getSharedPreferences(decodeString(936, 47, 38), Context.MODE_PRIVATE).getString(decodeString(keySeed & 0x3cf, -stringTable[119], stringTable[40]) + hash, null);
                    // With no saved date the device's file list decides where to start; otherwise
                    // it resumes at the day after the saved date.
                    if (lastRead == null) {
                        sendCommand(gatt, GattCommand.FILE_LOAD_LIST);
                    } else {
                        fileDate = addOneDay(lastRead, TimeZone.getTimeZone(decodeString(729, keySeed >>> 2, stringTable[316])));
                        // A null fileDate (unparseable saved text) or one equal to today skips
                        // files and goes straight to activities.
                        if (fileDate != null && !fileDate.equals(today)) {
                            sendCommand(gatt, GattCommand.FILE_READ_REQ);
                        } else {
                            Logger.i(TAG, decodeString(480, stringTable[103], stringTable[160]));
                            sendCommand(gatt, GattCommand.LOAD_ACTIVITY_LIST);

                        }
                    }
                }
            } else if (currentCommand == GattCommand.ENABLE_STREAMING) {
                Logger.i(TAG, decodeString(688, 46, stringTable[141]));

            } else {
                Logger.w(TAG, decodeString(652, stringTable[198] + 1, stringTable[26]));
            }
        } else if (commandCode == opcodeStreaming && currentCommand == GattCommand.ENABLE_STREAMING) {
            // Only one streaming packet is used. The todayDate text must split into at least three
            // numbers, or the write throws IndexOutOfBoundsException. Its first three become the
            // date prefix, followed by bytes 1..19 of the packet, 22 bytes in all.
            statusStream = new ByteArrayOutputStream();
            statusStream.write(parseByteList(todayDate()), 0, 3);
            statusStream.write(value, 1, 19);
            sendCommand(gatt, GattCommand.DISABLE_STREAMING);
        } else if (commandCode == opcodeFileList && currentCommand == GattCommand.FILE_LOAD_LIST) {
            if (((value[0] & 0x80) == 0x80)) {
                payloadLength = ByteUtils.readUnsigned(value, 2, 3, true);
                listStream = new ByteArrayOutputStream();
                appendChunk(listStream, value, 5, 15, payloadLength);
            } else {
                appendChunk(listStream, value, 4, 16, payloadLength - listStream.size());
            }
            if (listStream.size() >= payloadLength) {
                Logger.i(TAG, decodeString(911, stringTable[70] + 1, stringTable[175]));
                // The first listed name that carries the expected prefix becomes the start date.
                fileDate = parseFileName();
                if (fileDate != null && !fileDate.equals(today)) {
                    sendCommand(gatt, GattCommand.FILE_READ_REQ);
                } else {
                    Logger.i(TAG, decodeString(323, 47, -stringTable[320]));
                    sendCommand(gatt, GattCommand.LOAD_ACTIVITY_LIST);
                }
            }
        } else if (commandCode == opcodeFileRead && currentCommand == GattCommand.FILE_READ_RESP) {
            // File content is reassembled here, but completion is only logged: the status reply
            // with opcodeFileData decides what to store.
            if (((value[0] & 0x80) == 0x80)) {
                payloadLength = ByteUtils.readUnsigned(value, 2, 3, true);
                fileReadStream = new ByteArrayOutputStream();
                appendChunk(fileReadStream, value, 5, 15, payloadLength);
            } else {
                appendChunk(fileReadStream, value, 4, 16, payloadLength - fileReadStream.size());
            }
            if (fileReadStream.size() >= payloadLength) {
                Logger.i(TAG, decodeString(869, stringTable[103], stringTable[175]) + fileDate);
            }
        } else if (commandCode == opcodeFileData && currentCommand == GattCommand.FILE_READ_RESP) {
            // The status reply ends a read: byte 0 is the status and byte 1 the name length,
            // followed by that many name bytes, copied up to the end if the reply is shorter.
            if (appendFileChunk(value)) {
                byte[] result = listStream.toByteArray();
                byte success = result[0];
                byte nameLength = result[1];
                byte[] name = copyBytes(result, 2, nameLength);
                Logger.i(TAG,
                        decodeString(712, stringTable[738] + 1, -stringTable[665])
                        + success
                        + decodeString(735, stringTable[114] - 1, stringTable[23] + 1) + new String(name));
                // A status other than successCode moves on to activities without storing the file,
                // saving the date or sending an ack. A successful read takes the store-and-ack
                // path.
                if (success != successCode) {
                    sendCommand(gatt, GattCommand.LOAD_ACTIVITY_LIST);
                } else {
                    if (fileReadStream != null) {
                        Logger.i(TAG, String.format(decodeString(501, -stringTable[320], stringTable[26]), fileDate, fileReadStream.size()));
                        if (fileDataStream == null) {
                            fileDataStream = new ByteArrayOutputStream();
                        }
                        // Each record is 3 date bytes, then the size as 2 little-endian bytes,
                        // then the content. A 300-byte file gives size bytes 0x2C 0x01. The short
                        // cast keeps only the low 16 bits of larger sizes.
                        ByteBuffer buffer = ByteBuffer.allocate(2);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        short fileSize = (short) fileReadStream.size();
                        buffer.putShort(fileSize);
                        fileDataStream.write(parseByteList(fileDate), 0, 3);
                        fileDataStream.write(buffer.array(), 0, 2);
                        fileDataStream.write(fileReadStream.toByteArray(), 0, fileReadStream.size());
                        fileReadStream = null;
                    } else {
                        Logger.w(TAG, decodeString(373, stringTable[946], stringTable[175]) + success);
                    }
                    // save lastread date
                    {
                        // commit() writes synchronously, so the saved date survives even if the
                        // link drops before the ack; the next session then resumes at the
                        // following day.
                        String address = getMedicalDevice().getAddress();
                        String hash = CryptoUtils.Digester.digest("MD5", (TAG + address).getBytes());
                        context.getSharedPreferences(decodeString(936, 47, 38), Context.MODE_PRIVATE)
                                .edit()
                                .putString(decodeString(keySeed & 0x3cf, -stringTable[119], stringTable[40]) + hash, fileDate)
                                .commit();
                    }
                    // The ack frame reuses requestPayload, so it carries the same wrapped file
                    // name as the read request.
                    sendCommand(gatt, GattCommand.FILE_ACK_REQ);
                }
            }
        } else if (commandCode == opcodeFileData && currentCommand == GattCommand.FILE_ACK_RESP) {
            if (appendFileChunk(value)) {
                byte[] result = listStream.toByteArray();
                byte success = result[0];
                byte nameLength = result[1];
                byte[] name = copyBytes(result, 2, nameLength);
                Logger.d(TAG,
                        decodeString(keySeed & 0x3bf, 46, -stringTable[665])
                        + success
                        + decodeString(735, stringTable[114] - 1, stringTable[23] + 1) + new String(name));
                // After the ack it moves one day forward: another read if that date is not yet
                // today, otherwise the activity list. A null date also ends the file loop.
                fileDate = addOneDay(this.fileDate, TimeZone.getTimeZone(decodeString(729, keySeed >>> 2, stringTable[316])));
                boolean complete = false;
                if (fileDate != null && !fileDate.equals(today)) {
                    sendCommand(gatt, GattCommand.FILE_READ_REQ);
                } else {
                    complete = true;
                }
                if (complete) {
                    sendCommand(gatt, GattCommand.LOAD_ACTIVITY_LIST);
                }
            }
        } else if (commandCode == opcodeActivityList && currentCommand == GattCommand.LOAD_ACTIVITY_LIST) {
            Logger.i(TAG, decodeString(stringTable[27], -stringTable[119], stringTable[130]));
            // The bitmap sits at bytes 5..10. If the packet is shorter, copyBytes returns fewer
            // bytes and the missing ones stay zero, so no slots are marked for them.
            byte[] indices = new byte[6];
            byte[] received = copyBytes(value, 5, 6);
            System.arraycopy(received, 0, indices, 0, received.length);
            pendingActivityIndices = parseActivityIndices(indices);
            requestNextActivity(gatt);
        } else if (commandCode == opcodeActivity && currentCommand == GattCommand.READ_ACTIVITY) {
            if (((value[0] & 0x80) == 0x80)) {
                payloadLength = ByteUtils.readUnsigned(value, 2, 3, true);
                activityStream = new ByteArrayOutputStream();
                appendChunk(activityStream, value, 5, 15, payloadLength);
            } else {
                appendChunk(activityStream, value, 4, 16, payloadLength - activityStream.size());
            }
            if (activityStream.size() >= payloadLength) {
                // The head of the list is the slot requested by requestActivity, because the list
                // is rebuilt only from the next list reply.
                int activityIndex = pendingActivityIndices.get(0);
                byte[] data = activityStream.toByteArray();
                Logger.i(TAG, String.format(decodeString(951, stringTable[70], stringTable[130]), activityIndex));
                if (activityDataStream == null) {
                    activityDataStream = new ByteArrayOutputStream();
                }
                activityDataStream.write(data, 0, data.length);
                activityCount++;
                // The count rises before the ack is sent, so it counts completed reads whether or
                // not the ack later succeeds.
                sendCommand(gatt, GattCommand.ACK_ACTIVITY);
            }
        } else if (commandCode == opcodeActivityList && currentCommand == GattCommand.ACK_ACTIVITY_RESP) {
            // After an ack the device sends a fresh list. Rebuilding from that bitmap, instead of
            // dropping the head locally, means the next read is the lowest slot the new reply
            // still marks.
            Logger.i(TAG, decodeString(29, stringTable[89], stringTable[198] - 1));
            byte[] indices = new byte[6];
            byte[] received = copyBytes(value, 5, 6);
            System.arraycopy(received, 0, indices, 0, received.length);
            pendingActivityIndices = parseActivityIndices(indices);
            requestNextActivity(gatt);
        } else {
            Logger.v(TAG, decodeString(890, stringTable[103], keySeed & 0x3c) + (value[0] & 0x7f));
        }
    }

    /**
     * An empty list ends the session by calling onDisconnected, which is how a normal sync
     * finishes.
     */
    private void requestNextActivity(BluetoothGatt gatt) {
        if (pendingActivityIndices.size() > 0) {
            sendCommand(gatt, GattCommand.READ_ACTIVITY);
        } else {
            Logger.i(TAG, decodeString(574, stringTable[914], stringTable[28]));
            onDisconnected(gatt);
        }
    }


    /**
     * If the service or characteristic is missing, nothing is written and currentCommand is left
     * as the caller set it. Only the watchdog then ends the stalled session.
     */
    private static void writeCharacteristic(BluetoothGatt gatt, byte[] value) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                characteristic.setValue(value);
                enableCharacteristic(gatt, characteristic);
            }
        }
    }

    /**
     * Maps a state to its action. Direct commands set currentCommand before writing so the reply
     * can be matched. The three RESP states only change state and wait for the device. The other
     * cases delegate to helpers that set the state themselves.
     */
    private void sendCommand(BluetoothGatt gatt, GattCommand command) {
        if (command == GattCommand.SET_TIME) {
            sendSetTime(gatt);
        } else if (command == GattCommand.DEVICE_INFO) {
            currentCommand = GattCommand.DEVICE_INFO;
            writeCharacteristic(gatt, deviceInfoCmd);
        } else if (command == GattCommand.DISABLE_STREAMING) {
            currentCommand = GattCommand.DISABLE_STREAMING;
            writeCharacteristic(gatt, disableStreamingCmd);
        } else if (command == GattCommand.ENABLE_STREAMING) {
            currentCommand = GattCommand.ENABLE_STREAMING;
            writeCharacteristic(gatt, enableStreamingCmd);
        } else if (command == GattCommand.FILE_LOAD_LIST) {
            currentCommand = GattCommand.FILE_LOAD_LIST;
            writeCharacteristic(gatt, fileLoadListCmd);
        } else if (command == GattCommand.FILE_READ_REQ) {
            sendFileName(gatt, fileDate);
        } else if (command == GattCommand.FILE_READ_RESP) {
            currentCommand = GattCommand.FILE_READ_RESP;
        } else if (command == GattCommand.FILE_ACK_REQ) {
            sendFileAck(gatt);
        } else if (command == GattCommand.FILE_ACK_RESP) {
            currentCommand = GattCommand.FILE_ACK_RESP;
        } else if (command == GattCommand.LOAD_ACTIVITY_LIST) {
            requestActivityList(gatt);

        } else if (command == GattCommand.READ_ACTIVITY) {
            // Requires a non-empty pendingActivityIndices; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            requestActivity(gatt, pendingActivityIndices.get(0));
        } else if (command == GattCommand.ACK_ACTIVITY) {
            this.ackActivity(gatt, pendingActivityIndices.get(0));
        } else if (command == GattCommand.ACK_ACTIVITY_RESP) {
            currentCommand = GattCommand.ACK_ACTIVITY_RESP;
        }
    }

    /**
     * A slot outside 0..47 logs only: no write happens and currentCommand keeps its old value.
     * Slot 13 puts 0x0D into byte 5.
     */
    private void requestActivity(BluetoothGatt gatt, int slot) {
        Logger.d(TAG, decodeString(keySeed & 0x3e8, 46, stringTable[26]) + slot);

        if (slot >= 0 && slot <= 47) {
            currentCommand = GattCommand.READ_ACTIVITY;
            readActivityCmd[5] = (byte) slot;
            writeCharacteristic(gatt, readActivityCmd);
        }
    }

    /**
     * Same range rule as requestActivity; an in-range slot is written into byte 5 of the shared
     * ack array.
     */
    private void ackActivity(BluetoothGatt gatt, int slot) {
        Logger.d(TAG, decodeString(633, -stringTable[320], stringTable[198] - 1) + slot);

        if (slot >= 0 && slot <= 47) {
            currentCommand = GattCommand.ACK_ACTIVITY;
            ackActivityCmd[5] = (byte) slot;
            writeCharacteristic(gatt, ackActivityCmd);
        }
    }

    // Each set bit of the 6-byte bitmap marks an activity slot (0..47) to read
    private static ArrayList<Integer> parseActivityIndices(byte[] bytes) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < 6; ++i) {
            int startIndex = i * 8;
            // Byte i covers slots 8i..8i+7, lowest bit first: 0x05 in byte 1 yields slots 8 and
            // 10. Since b starts at most 0xFF, b >>> 1 is at most 0x7F, so the byte cast stays
            // non-negative. The loop stops once no higher bits remain.
            for (int b = bytes[i] & 0xFF; b > 0; b = (byte) (b >>> 1), ++startIndex) {
                if ((b & 0x01) == 1) {
                    indices.add(startIndex);
                }
            }
        }
        return indices;
    }

    private void requestActivityList(BluetoothGatt gatt) {
        Logger.i(TAG, decodeString(739, stringTable[89], stringTable[26]));
        currentCommand = GattCommand.LOAD_ACTIVITY_LIST;
        writeCharacteristic(gatt, loadActivityListCmd);
    }

    /**
     * The prefix comes from the same decodeString call that parseFileName looks for and strips.
     */
    private static String wrapFileName(String name) {
        return decodeString(731, stringTable[114] - 1, stringTable[204]) + name + decodeString(704, stringTable[114], stringTable[500]);
    }

    private void sendFileName(BluetoothGatt gatt, String fileName) {
        Logger.i(TAG, decodeString(268, -stringTable[320], stringTable[26]) + fileName);
        // Framing starts a new frame only if packetNum is 0, which holds after connect and after
        // the previous frame returned null.
        requestPayload = wrapFileName(fileName).getBytes();
        sendFileReadRequest(gatt);
    }

    /**
     * Sends the next packet of the ack frame. When none are left, it switches to FILE_ACK_RESP to
     * wait for the status reply.
     */
    private void sendFileAck(BluetoothGatt gatt) {
        byte[] packet = nextFramePacket(opcodeFileAck);
        if (packet != null) {
            currentCommand = GattCommand.FILE_ACK_REQ;
            writeCharacteristic(gatt, packet);
        } else {
            sendCommand(gatt, GattCommand.FILE_ACK_RESP);
        }
    }

    /**
     * Sends the next packet of the read frame. When none are left, it switches to FILE_READ_RESP
     * so that the content and status replies are accepted.
     */
    private void sendFileReadRequest(BluetoothGatt gatt) {
        byte[] packet = nextFramePacket(opcodeFileRead);
        if (packet != null) {
            currentCommand = GattCommand.FILE_READ_REQ;
            writeCharacteristic(gatt, packet);
        } else {
            sendCommand(gatt, GattCommand.FILE_READ_RESP);
        }
    }

    /**
     * Frame state shared by the read and ack sends. requestPayload is set only by sendFileName and
     * reused by the ack.
     */
    private byte[] requestPayload;
    private int frameTotalLength = 0;
    private byte[] frameBuffer = null;
    private short packetNum = 0;
    private int frameOffset = 0;

    // Splits the request payload into 20-byte packets; returns null once everything has been sent
    private byte[] nextFramePacket(int command){
        byte[] packet = new byte[PACKET_SIZE];
        int index = 0;
        if (packetNum == 0) {
            frameTotalLength = requestPayload.length + FRAME_OVERHEAD;
            frameBuffer = new byte[frameTotalLength];
            frameOffset = 0;
            // The byte cast wraps for payloads longer than 254 bytes.
            frameBuffer[0] = (byte) (requestPayload.length + 1);
            System.arraycopy(requestPayload, 0, frameBuffer, 1, requestPayload.length);
            frameBuffer[frameTotalLength - 1] = 0;
            if (command == opcodeFileRead) {
                System.arraycopy(fileReadReqPrefix, 0, packet, index, fileReadReqPrefix.length);
                index += fileReadReqPrefix.length;
            } else if (command == opcodeFileAck) {
                System.arraycopy(fileAckReqPrefix, 0, packet, index, fileReadReqPrefix.length);
                index += fileAckReqPrefix.length;
            } else {
                Logger.w(TAG, decodeString(keySeed | 0x208, -stringTable[320], stringTable[8]) + command);
                return null;
            }
            ByteBuffer length = ByteBuffer.allocate(4);
            length.order(ByteOrder.BIG_ENDIAN);

            length.putInt(frameTotalLength);
            System.arraycopy(length.array(), 1, packet, index, 3);
            index += 3;
        }
        else {
            // The end check exists only for continuation calls, so the first call of a frame
            // always returns a packet.
            if (frameOffset >= frameTotalLength) {
                packetNum = 0;
                return null;
            }
            if (command == opcodeFileRead) {
                System.arraycopy(fileReadContPrefix, 0, packet, index, fileReadContPrefix.length);
                index += fileReadContPrefix.length;
            } else if (command == opcodeFileAck) {
                System.arraycopy(fileAckContPrefix, 0, packet, index, fileAckContPrefix.length);
                index += fileAckContPrefix.length;
            } else {
                Logger.w(TAG, decodeString(keySeed | 0x208, -stringTable[320], stringTable[8]) + command);
                return null;
            }
            ByteBuffer short_packet = ByteBuffer.allocate(2);
            short_packet.order(ByteOrder.BIG_ENDIAN);

            short_packet.putShort(packetNum);
            System.arraycopy(short_packet.array(), 0, packet, index, 2);
            index += 2;
        }
        // This local shadows the reassembly field of the same name and only counts frame bytes
        // copied into this packet.
        int payloadLength = frameTotalLength - frameOffset;
        if (PACKET_SIZE - index < payloadLength)
            payloadLength = PACKET_SIZE - index;
        System.arraycopy(frameBuffer, frameOffset, packet, index, payloadLength);
        frameOffset += payloadLength;
        packetNum++;
        return packet;
    }

    /**
     * Fills bytes 4..19 of setTimeCmd with a 16-byte body and sets SET_TIME first, so the code-0
     * reply is routed to enabling streaming.
     */
    private void sendSetTime(BluetoothGatt gatt) {
        currentCommand = GattCommand.SET_TIME;

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(307, 46, stringTable[40]), Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(decodeString(729, keySeed >>> 2, stringTable[316])));
        String timestamp = sdf.format(now);
        byte[] bytes = new byte[16];
        // The formatted time is split into at least six numeric fields: 0 and 1 go to bytes 0..1,
        // 2..4 to bytes 3..5, and 5 to the big-endian short at bytes 6..7.
        String val[] = timestamp.split(decodeString(501, stringTable[117], -stringTable[228]));
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        // The UTC offset comes from the device's default zone, not from the formatter's zone, and
        // is stored in quarter hours: +5:30 is 330 minutes, giving 22, and -5:00 gives -20, stored
        // as 0xEC.
        long offset = timeZone.getOffset(now.getTime());
        long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(offset);
        long timeMillis = System.currentTimeMillis();
        long second = timeMillis / 1000L;
        bytes[0] = (byte) Integer.parseInt(val[0]);
        bytes[1] = (byte) Integer.parseInt(val[1]);
        bytes[2] = (byte) (totalMinutes / 15);
        bytes[3] = (byte) Integer.parseInt(val[2]);
        bytes[4] = (byte) Integer.parseInt(val[3]);
        bytes[5] = (byte) Integer.parseInt(val[4]);

        short year = (short) Integer.parseInt(val[5]);

        ByteBuffer yearBuffer = ByteBuffer.allocate(2);
        yearBuffer.order(ByteOrder.BIG_ENDIAN);
        yearBuffer.putShort(year);
        System.arraycopy(yearBuffer.array(), 0, bytes, 6, 2);

        ByteBuffer secondBuffer = ByteBuffer.allocate(4);
        secondBuffer.order(ByteOrder.BIG_ENDIAN);
        // Epoch seconds are written big-endian in 4 bytes, truncated to int.
        secondBuffer.putInt((int) second);
        System.arraycopy(secondBuffer.array(), 0, bytes, 8, 4);

        // Bytes 12..15 are still zero at this point, so the sum covers bytes 0..11 as unsigned
        // values, stored big-endian at 12..15.
        int checksum = 0;
        for (byte b : bytes) {
            checksum += b & 0xFF;
        }

        ByteBuffer checksumBuffer = ByteBuffer.allocate(4);
        checksumBuffer.order(ByteOrder.BIG_ENDIAN);
        checksumBuffer.putInt(checksum);
        System.arraycopy(checksumBuffer.array(), 0, bytes, 12, 4);
        System.arraycopy(bytes, 0, setTimeCmd, 4, 16);

        writeCharacteristic(gatt, setTimeCmd);
    }

    /**
     * Uses the same reassembly as the other replies, but into listStream. It reports completion
     * only once at least 2 bytes exist, because callers read a status byte and a name length.
     */
    private boolean appendFileChunk(byte[] commandId) {
        if (((commandId[0] & 0x80) == 0x80)) {
            payloadLength = ByteUtils.readUnsigned(commandId, 2, 3, true);
            listStream = new ByteArrayOutputStream();
            appendChunk(listStream, commandId, 5, 15, payloadLength);
        } else {
            appendChunk(listStream, commandId, 4, 16, payloadLength - listStream.size());
        }
        if (listStream.size() >= payloadLength && listStream.size() >= 2) {
            return true;
        }
        return false;
    }

    private static void appendChunk(ByteArrayOutputStream stream, byte[] packet, int offset, int max, int remaining) {
        // Takes the smallest of the per-packet maximum, the bytes still expected and the bytes
        // left in the packet. With max 16, 9 remaining and a 20-byte packet at offset 4, it writes
        // 9. Zero or negative writes nothing.
        int count = Math.min(Math.min(max, remaining), packet.length - offset);
        if (count > 0) {
            stream.write(packet, offset, count);
        }
    }

    /**
     * Clamps to the source: an offset past the end or a negative length (a name length byte above
     * 127 read as negative) gives an empty array.
     */
    private static byte[] copyBytes(byte[] source, int offset, int length) {
        int count = Math.min(length, source.length - offset);
        byte[] copy = new byte[count > 0 ? count : 0];
        if (count > 0) {
            System.arraycopy(source, offset, copy, 0, count);
        }
        return copy;
    }

    /**
     * Byte 0 uses one pattern and bytes 1..8 another. Bytes 9..14 are each formatted with that
     * second pattern, parsed back as hexadecimal and summed into a short, which is appended using
     * the same pattern.
     */
    private static String formatDeviceInfo(byte[] uid) {
        StringBuffer formatedId = new StringBuffer();
        formatedId.append(String.format(decodeString(223, stringTable[117] - 1, -stringTable[24]), uid[0]));

        for (int i = 1; i <= 8; i++) {
            formatedId.append(
                    String.format(decodeString(stringTable[198] + 1, stringTable[114], -stringTable[24]), uid[i]));

        }
        short result = 0x0000;
        for (int i = 9; i <= 14; i++) {
            String record = String.format(decodeString(stringTable[198] + 1, stringTable[114], -stringTable[24]), uid[i]);
            result = (short) (result + Short.parseShort(record, 16));
        }
        formatedId.append(String.format(decodeString(stringTable[198] + 1, stringTable[114], -stringTable[24]), result));
        return formatedId.toString();
    }


    /**
     * Checks idleness every watchInterval and keeps rescheduling while packets arrive. A stall
     * ends the session through onDisconnected.
     */
    final class SessionWatchdog implements Runnable {

        private BluetoothGatt gatt;
        private StriivTouchGattClient client;

        public SessionWatchdog(BluetoothGatt gatt) {
            this.client = StriivTouchGattClient.this;
            this.gatt = gatt;
        }

        @Override
        public final void run() {
            // Checks run every 5 s, so a link idle for 31 s is caught on the next check, up to
            // about 35 s after the last packet. A gap of 12 s just reposts.
            if (System.currentTimeMillis() - client.lastPacketTime < 30000L) {
                Logger.v(TAG, "Session is active, keeping it alive");
                client.handler.removeCallbacks(client.watchdog);
                client.handler.postDelayed(client.watchdog, watchInterval);
            } else {
                Logger.w(TAG, "Looks like connection was stuck. disconnecting...");
                client.onDisconnected(gatt);
            }
        }
    }

    /**
     * REQ states mean a multi-packet write is still being sent; RESP states mean all packets are
     * out and a reply is awaited.
     */
    enum GattCommand {
        DEVICE_INFO,
        SET_TIME,
        ENABLE_STREAMING,
        DISABLE_STREAMING,
        FILE_LOAD_LIST,
        FILE_READ_REQ,
        FILE_READ_RESP,
        FILE_ACK_REQ,
        FILE_ACK_RESP,
        LOAD_ACTIVITY_LIST,
        READ_ACTIVITY,
        ACK_ACTIVITY,
        ACK_ACTIVITY_RESP;
    }

    /**
     * The list starts with a big-endian 2-byte count. Entries begin at byte 8 as a length byte,
     * the name, then six more bytes, so an entry at 8 with length 20 has its name at 9..28 and the
     * next entry at 35. It returns the first name with the prefix, trimmed, or null.
     */
    private String parseFileName() {
        byte[] result = listStream.toByteArray();
        String fileName = null;
        int startIndex = 0;
        if (result.length < 2) {
            return null;
        }

        byte[] num = new byte[2];
        System.arraycopy(result, startIndex, num, 0, 2);
        short numberOfFiles = ByteBuffer.wrap(num).getShort();
        startIndex = 8;
        int fileStart = startIndex + 1;
        // Also stops when startIndex passes the end, so a count larger than the data cannot read
        // beyond the array.
        for (int i = 0; i < numberOfFiles && startIndex < result.length; i++) {
            int nameLength = result[startIndex] & 0xFF;
            byte[] nameBytes = copyBytes(result, fileStart, nameLength);
            String name = new String(nameBytes);
            if (name.contains(decodeString(731, stringTable[114] - 1, stringTable[204])) && fileName == null) {
                int nameStart = decodeString(731, stringTable[114] - 1, stringTable[204]).length();
                int nameEnd = name.lastIndexOf(decodeString(338, stringTable[117], stringTable[500]));
                // Names whose suffix is missing or falls before the prefix end are skipped, and
                // the search continues.
                if (nameEnd >= nameStart) {
                    name = name.substring(nameStart, nameEnd);
                    fileName = name;
                }
            }
            startIndex += nameLength + 7;
            fileStart = startIndex + 1;
        }
        return fileName;
    }

    private static String todayDate() {
        SimpleDateFormat hours = new SimpleDateFormat(decodeString(707, stringTable[197], stringTable[41]), Locale.US);
        hours.setTimeZone(TimeZone.getTimeZone(decodeString(221, keySeed >>> 2, stringTable[70])));
        // The Calendar's zone does not affect the result: getTime yields the instant, and only the
        // formatter's zone decides the text.
        Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone(
                decodeString(729, keySeed >>> 2, stringTable[316])), Locale.US);
        return hours.format(currentDate.getTime());

    }

    /**
     * Parsing and formatting use the JVM default zone, since sdf has none set, while the day is
     * added in the given zone. Empty input adds a day to now, unparseable text returns null, and a
     * null date throws NullPointerException.
     */
    private static String addOneDay(String date, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(707, stringTable[197], stringTable[41]), Locale.US);
        Calendar c = Calendar.getInstance(timeZone, Locale.US);
        try {
            if (!date.isEmpty()) {
                c.setTime(sdf.parse(date));
            }
            c.add(Calendar.DATE, 1);
            return sdf.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Splits on a separator built from stringTable and parses each piece as an int truncated to a
     * byte. A non-numeric piece throws NumberFormatException.
     */
    private static byte[] parseByteList(String build) {
        byte separatorKey = stringTable[117];
        String[] split = build.split(decodeString(735, separatorKey, separatorKey & 0x5b));
        byte[] result = new byte[split.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(split[i]);
        }
        return result;
    }

    /**
     * Only subscribes. If the service is missing, no session chain starts and the watchdog
     * disconnects after about 30 s.
     */
    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            enableNotification(gatt, service.getCharacteristic(infoUuid));
        }
    }

    /**
     * Builds a string of 63 - lengthKey characters. The first is 121 - seedKey, and each next one
     * is the previous minus the following table entry, starting at offset + 5, minus 1. The bytes
     * become chars with a zero high byte.
     */
    private static String decodeString(int offset, int lengthKey, int seedKey) {
        int position = offset + 4;
        byte[] table = stringTable;
        int length = 63 - lengthKey;
        int value = 121 - seedKey;
        byte[] numArray = new byte[length];
        int last = length - 1;
        int index;
        // The table is the initialized static field, so the first branch is not taken here.
        if (table == null) {
            index = 0;
            value = value - last - 1;
        } else {
            index = 0;
        }
        while (true) {
            numArray[index] = (byte) value;
            if (index == last) {
                return new String(numArray, 0);
            }
            index++;
            position++;
            value = value - table[position] - 1;
        }
    }

    /**
     * Same arguments as the preference-key calls in onValueReceived and setAddress, so it yields
     * the same text.
     */
    private final String prefKeyPrefix = decodeString(keySeed & 0x3cf, -stringTable[119], stringTable[40]);

    private final String prefsName = decodeString(936, 47, 38);

    private int opcodeReserved0 = 0;
    /**
     * Reply codes compared against value[0] & 0x7f in onValueReceived.
     */
    private int opcodeFileList = 0x02;
    private int opcodeFileRead = 0x03;
    private int opcodeFileAck = 0x05;
    private int opcodeDeviceInfo = 0x06;

    private int opcodeStreaming = 0x07;
    private int opcodeFileData = 0x1e;
    private int opcodeActivityList = 0x15;
    private int opcodeActivity = 0x16;
    private int successCode = 0x01;
    private int opcodeReserved8 = 8;
    private int opcodeReserved28 = 28;
    private int opcodeReserved9 = 8;

    /**
     * Matches the 20-byte command arrays; nextFramePacket fills packets of exactly this size.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * One leading length byte plus one trailing zero around the payload.
     */
    private static final int FRAME_OVERHEAD = 2;
    private static final int watchInterval = 5 * 1000;

    /**
     * Removes the saved last-read date for this address, so the next session asks the device for
     * its file list again.
     */
    @Override
    public final void setAddress(String address) {
        String hash = CryptoUtils.Digester.digest("MD5", (TAG + address).getBytes());
        context.getSharedPreferences(decodeString(936, 47, 38), Context.MODE_PRIVATE).edit()
                .remove(decodeString(keySeed & 0x3cf, -stringTable[119], stringTable[40]) + hash).commit();
    }

    @Override
    public final CommandResponse readCommandResponse(byte[] data, String command) throws Exception {
        // Returns null for any input.
        return null;
    }

    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] data, String command) throws IOException {
        // Returns null for any input.
        return null;
    }


}
