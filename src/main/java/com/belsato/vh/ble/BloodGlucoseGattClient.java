/*
 * Downloads stored readings from a device over Bluetooth LE GATT, one record at a time, keyed by a
 * 16-bit sequence number. onServicesReady enables notifications on the measurement characteristic.
 * Each completed descriptor write in onValueNotified starts the next subscription: first the
 * context characteristic, then indications on ackCharacteristic. When the read of
 * controlCharacteristic completes, onValueRead resets the per-session tables, restores the last
 * saved sequence and writes a record request to ackCharacteristic. onValueReceived collects
 * measurement and context packets and packages each complete record. On disconnect, a network
 * upload starts if any record was packaged.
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
import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.util.Log2;
import com.belsato.vh.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BloodGlucoseGattClient extends BaseGattClient {
    private static final String TAG;
    /**
     * Counts accepted measurement packets, those whose sequence is above lastSequence; it is
     * logged on disconnect.
     */
    private int receivedCount;
    /**
     * Counts every measurement notification, accepted or not, and is reset to zero on each
     * controlCharacteristic read.
     */
    private int packetCount;
    private long startTimeMillis;
    /**
     * Highest sequence already handled, held as a signed short but always compared as unsigned 16
     * bits; packets at or below it are ignored.
     */
    private short lastSequence;

    /**
     * Set once a record has been packaged and sent, so that a disconnect triggers
     * startNetworkService.
     */
    private boolean hasPendingRecord;

    /**
     * Indicated characteristic used both for request writes and for responses; it is set only by
     * enableIndication and must exist before onValueRead runs.
     */
    private BluetoothGattCharacteristic ackCharacteristic;
    /**
     * Characteristic whose read completion triggers the request logic in onValueRead.
     */
    protected BluetoothGattCharacteristic controlCharacteristic;

    /**
     * Subscription-progress flags, set one by one as the descriptor writes in onValueNotified
     * succeed.
     */
    protected boolean measurementDescriptorWritten;
    protected boolean controlDescriptorWritten;
    protected boolean recordDescriptorWritten;

    /**
     * Copy of the value read from controlCharacteristic, appended as the last entry of every
     * packaged record.
     */
    private byte[] initialPayload;
    /**
     * Measurement packets by sequence; they are created fresh on each controlCharacteristic read,
     * so notifications before that read have no table to go into.
     */
    private Hashtable<Short, byte[]> measurementPackets;
    /**
     * Context packets by sequence, filled only for sequences above lastSequence.
     */
    private Hashtable<Short, byte[]> extraPackets;
    /**
     * Sequences whose measurement had flag bit 0x10 set; such a record waits until its context
     * packet is also present.
     */
    private HashSet<Short> contextSequences;

    /**
     * Subclass-supplied entries placed after the stored values and before the measurement in each
     * packaged record.
     */
    protected LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> extraEntries;

    static {
        TAG = BloodGlucoseGattClient.class.getSimpleName();
    }

    public BloodGlucoseGattClient() {
        packetCount = 0;
        hasPendingRecord = false;
        extraEntries = new LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>>();
    }

    @Override
    protected final boolean validateData(byte[] data) {
        return false;
    }

    @Override
    protected final boolean handleData(byte[] data) {
        return false;
    }

    /**
     * Called only when isDecodeEnabled() is true, with the raw bytes of the packaged record; the
     * text it returns goes into the TimedPayload.
     */
    protected abstract String decodePayload(byte[] data);
    /**
     * Invoked after every response on the indicated characteristic, whatever its content, so the
     * subclass decides what happens next.
     */
    protected abstract void advanceRequest(BluetoothGatt client);

    @Override
    public final void onConnectionStateChanged(BluetoothGatt client, int status, int newState) {
        super.onConnectionStateChanged(client, status, newState);
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log2.debug(TAG, decodeString(44, stringTable2[134], stringTable2[134] | 0x84) + client.getDevice()
                    + decodeString(22, -stringTable2[148], 166));
            Log2.info(TAG, String.format(decodeString(stringTable2[30], marker2 << 1, (marker2 << 1) + 2),
                    receivedCount));
            if (hasPendingRecord) {
                startNetworkService();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected final ScanFilter createScanFilter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(sessionCharacteristicUuid)).build();
        }
        return null;
    }

    @Override
    protected final void onServicesReady(BluetoothGatt client) {
        BluetoothGattService ctlService = client.getService(sessionCharacteristicUuid);
        if (ctlService != null) {
            controlCharacteristic = ctlService.getCharacteristic(firmwareCharacteristicUuid);
            BluetoothGattService measService = client.getService(sessionCharacteristicUuid);
            if (measService != null) {
                BluetoothGattCharacteristic measCharacteristic = measService.getCharacteristic(keyCharacteristicUuid);
                if (measCharacteristic != null) {
                    enableNotification(client, measCharacteristic);
                }
            }
        } else {
            Log2.warn(TAG, decodeString(44, 28, 103));
        }
    }

    /**
     * Final step of the subscription chain, called from onValueNotified after the context
     * subscription or in its place.
     */
    private void enableIndication(BluetoothGatt client) {
        // Subscribe to indications of the characteristic and keep it for later writes.
        BluetoothGattService racpService = client
                .getService(sessionCharacteristicUuid);
        if (racpService != null) {
            BluetoothGattCharacteristic racpChar = racpService
                    .getCharacteristic(infoCharacteristicUuid);
            if (racpChar != null) {
                client.setCharacteristicNotification(racpChar, true);

                BluetoothGattDescriptor cccDescriptor = racpChar.getDescriptor(BaseGattClient.clientConfigDescriptorUuid);
                cccDescriptor
                        .setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                BleService.queueDescriptorWrite(client, cccDescriptor);
                ackCharacteristic = racpChar;
            }
        }
    }

    @Override
    public final void onValueRead(BluetoothGatt client, UUID characteristicUuid, byte[] data,
                                  int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueRead(client, characteristicUuid, data, properties, permissions, descriptors, status);
        if (characteristicUuid.equals(firmwareCharacteristicUuid)) {
            initialPayload = Arrays.copyOf(data, data.length);
            // Replacing the tables drops packets left over from an earlier session.
            measurementPackets = new Hashtable<Short, byte[]>();
            extraPackets = new Hashtable<Short, byte[]>();
            contextSequences = new HashSet<Short>();
            packetCount = 0;
            startTimeMillis = System.currentTimeMillis();

            // last sequence number stored for this device
            String deviceHash = CryptoUtils.Digester.digest("MD5", (TAG + deviceAddress).getBytes());
            // The key is a fixed prefix plus a digest of TAG and deviceAddress, so each device
            // keeps its own value; the stored int is narrowed to short.
            lastSequence = (short) context.getSharedPreferences(decodeString(44, stringTable2[134], 184), 0)
                    .getInt(decodeString(stringTable2[202], 26, 129) + deviceHash, 0);
            // With no preference value, the sensor value is used instead: two little-endian bytes
            // as written by buildRequest, or 0 when nothing is stored.
            if (lastSequence == 0) {
                byte[] stored = getSensorValue(decodeString(stringTable2[118], stringTable2[118] | 0x2a,
                        stringTable2[151]));
                short storedSequence;
                if (stored == null) {
                    storedSequence = 0;
                } else {
                    ByteBuffer storedBuffer = ByteBuffer.wrap(stored);
                    storedBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    storedSequence = storedBuffer.getShort();
                }
                lastSequence = storedSequence;
            } else {
                // move the stored value into the sensor state and drop the preference
                saveSensorState(buildRequest(lastSequence));
                String oldHash = CryptoUtils.Digester.digest("MD5", (TAG + deviceAddress).getBytes());
                context.getSharedPreferences(decodeString(44, stringTable2[134], 184), 0).edit()
                        .remove(decodeString(stringTable2[202], 26, 129) + oldHash).commit();
            }
            // Zero means no record has been handled yet, so the two-byte request {1, 1} is written
            // instead of a sequence-based one.
            if (lastSequence == 0) {
                ackCharacteristic.setValue(new byte[]{1, 1});
                BleService.queueCharacteristicWrite(client, ackCharacteristic);
            } else {
                // request records starting at the next sequence number
                int nextSequence = lastSequence + 1;
                // Example: lastSequence 0x7FFF gives nextSequence 32768, stored as bytes 0x00,
                // 0x80, so the request is {1, 3, 1, 0x00, 0x80}; lastSequence -1 (0xFFFF) wraps to
                // 0.
                ByteBuffer seqBuffer = ByteBuffer.allocate(2);
                seqBuffer.order(ByteOrder.LITTLE_ENDIAN);
                seqBuffer.putShort((short) nextSequence);
                byte[] seqBytes = seqBuffer.array();
                byte[] request = {1, 3, 1, seqBytes[0], seqBytes[1]};
                ackCharacteristic.setValue(request);
                BleService.queueCharacteristicWrite(client, ackCharacteristic);
            }
        }
    }

    @Override
    public void onValueReceived(BluetoothGatt client, UUID characteristicUuid, byte[] data,
                                int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
        byte[] curPayload = null;
        short sequence = 0;
        if (characteristicUuid.equals(infoCharacteristicUuid)) {
            // response on the indicated characteristic
            Log2.info(TAG, decodeString(stringTable2[106], stringTable2[141] - 1, 256) + ByteUtils.toHexString(data));
            // A response starting with 6 needs at least four bytes when byte 2 is 1; only the log
            // message depends on byte 3.
            if (data[0] == 6) {
                if (data[2] == 1) {
                    if (data[3] == 1) {
                        Log2.info(TAG, decodeString(stringTable2[131], stringTable2[118], stringTable2[118] | 0xec));
                    } else if (data[3] == 6) {
                        Log2.info(TAG, decodeString(stringTable2[56], 27, 281));
                    } else {
                        Log2.error(TAG, decodeString(stringTable2[73], stringTable2[73] << 1, 307));
                    }
                }
                advanceRequest(client);
            } else {
                Log2.warn(TAG, decodeString(stringTable2[106], stringTable2[141], 148));
                advanceRequest(client);
            }
        } else if (characteristicUuid.equals(keyCharacteristicUuid)) {
            // accumulate measurement records
            ByteBuffer sequenceBuffer = ByteBuffer.wrap(data, 1, 2);
            sequenceBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // Bytes 1 and 2 hold the sequence, low byte first: data {0x10, 0x05, 0x00, ...} gives
            // sequence 5 with the context flag set.
            sequence = sequenceBuffer.getShort();
            packetCount++;
            // This compares the sequences as unsigned 16-bit values.
            if ((sequence & 0xFFFF) > (lastSequence & 0xFFFF)) {
                // Example: after lastSequence 0x8000 is saved, sequence 0x7FFF is dropped even
                // though it is larger as a signed short; a repeated sequence replaces the stored
                // packet and is counted again.
                measurementPackets.put(sequence, Arrays.copyOf(data, data.length));
                if ((data[0] & 0x10) == 0x10) {
                    contextSequences.add(sequence);
                }
                receivedCount++;
            }
        }  else if (characteristicUuid.equals(pinCharacteristicUuid)) {
            // accumulate context records
            ByteBuffer sequenceBuffer = ByteBuffer.wrap(data, 1, 2);
            sequenceBuffer.order(ByteOrder.LITTLE_ENDIAN);
            sequence = sequenceBuffer.getShort();
            if ((sequence & 0xFFFF) > (lastSequence & 0xFFFF)) {
                extraPackets.put(sequence, Arrays.copyOf(data, data.length));
            }
        }

        // determine whether enough packets have been received
        if ((sequence != 0) && measurementPackets.containsKey(sequence)) {
            // A flagged measurement needs its context packet; whichever of the two arrives second
            // triggers packaging. Example: flagged sequence 5 waits, then the context packet for 5
            // completes it.
            if (!contextSequences.contains(sequence) ||
                    (contextSequences.contains(sequence) && extraPackets.containsKey(sequence))) {
                curPayload = measurementPackets.get(sequence);
            }
        }
        if (curPayload != null) {
            // state holding the current sequence number
            SensorState curState = buildRequest(sequence);
            Log2.info(TAG, String.format(decodeString(stringTable2[6], -stringTable2[152], stringTable2[118]), sequence));

            // package up measurement data
            LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> entries = new LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>>();
            // Entry order is stored sensor values, subclass extras, measurement, optional context,
            // then initialPayload.
            addStoredValues(entries);
            addExtraEntries(entries);
            entries.add(new AbstractMap.SimpleEntry<UUID, byte[]>(keyCharacteristicUuid, measurementPackets.get(sequence)));
            if (extraPackets.containsKey(sequence)) {
                entries.add(new AbstractMap.SimpleEntry<UUID, byte[]>(pinCharacteristicUuid, extraPackets.get(sequence)));
            }
            entries.add(new AbstractMap.SimpleEntry<UUID, byte[]>(firmwareCharacteristicUuid, initialPayload));

            // encode and save the data
            new ReadingPackager();
            String frame = ReadingPackager.packReadings(entries);
            // packReadings returns Base64 text. It is turned back into raw bytes for the payload.
            byte[] payloadBytes = Base64.decode(frame, Base64.NO_WRAP);
            String decodedInfo = null;
            // Decoding is optional; when disabled, the payload carries null decoded text.
            if (isDecodeEnabled()) {
                decodedInfo = decodePayload(payloadBytes);
            }
            TimedPayload readingPayload = new TimedPayload(System.currentTimeMillis(), payloadBytes, decodedInfo);
            // The SensorState carries this sequence so it is saved together with the request and
            // becomes the restart point read back in onValueRead.
            sendRequestWithState(readingPayload, curState);
            hasPendingRecord = true;
            saveSensorState(curState);
        }
    }

    @Override
    public void onValueNotified(BluetoothGatt client, UUID descriptor, byte[] value, int permissions, UUID characteristicUuid, int status) {
        // descriptor write completed
        if (descriptor.equals(clientConfigDescriptorUuid)) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log2.error(TAG, String.format(decodeString(stringTable2[60], stringTable2[56], stringTable2[67]), characteristicUuid, status));
            } else if (characteristicUuid.equals(infoCharacteristicUuid)) {
                controlDescriptorWritten = true;
            } else if (characteristicUuid.equals(keyCharacteristicUuid)) {
                measurementDescriptorWritten = true;
                boolean contextQueued = false;
                BluetoothGattService measurementService = client.getService(sessionCharacteristicUuid);
                if (measurementService != null) {
                    BluetoothGattCharacteristic contextChar = measurementService.getCharacteristic(pinCharacteristicUuid);
                    if (contextChar != null) {
                        enableNotification(client, contextChar);
                        contextQueued = true;
                    }
                }
                // Without a context characteristic, the context step is marked done and the chain
                // goes straight to the indication.
                if (!contextQueued) {
                    recordDescriptorWritten = true;
                    enableIndication(client);
                }
            } else if (characteristicUuid.equals(pinCharacteristicUuid)) {
                recordDescriptorWritten = true;
                enableIndication(client);
            }
        }
    }

    /**
     * Starts the read whose completion runs the request logic in onValueRead.
     */
    protected final void readMeasurement(BluetoothGatt client) {
        client.readCharacteristic(controlCharacteristic);
    }

    private void addExtraEntries(LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> entries) {
        for (AbstractMap.SimpleEntry<UUID, byte[]> entry : extraEntries) {
            entries.add(entry);
        }
    }

    /**
     * Encodes the sequence as two little-endian bytes under the key onValueRead reads back; for
     * example, 0x0102 becomes {0x02, 0x01}.
     */
    private SensorState buildRequest(short sequence) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(sequence);
        return setSensorValue(decodeString(stringTable2[118], stringTable2[118] | 0x2a, stringTable2[151]), buf.array());
    }

    /**
     * Difference table read by decodeString; each call selects a slice through its three
     * arguments, and several calls take those arguments from entries of this same table.
     */
    private static final byte[] stringTable2 = { 46, -111, -35, -5, -5, 8, 3, -7, -1, -68, 84, -5, -79, 82, -13, -4, 3, -68, 77, -8, -4, 18, 2, -3, -13, 8, -8, 9, 6, -1, 1, -79, 78, -9, 18, -87, 77, -8, -4, 18, 2, -3, -13, 8, -8, 9, 6, -1, -83, 70, 9, 6, -7, -10, -68, 8, 5, -84, 82, -13, 14, -3, -1, -1, 5, -14, -69, 79, -1, -78, 50, -17, 2, 13, -48, 1, -11, 13, -17, 19, -11, 6, -1, -78, 84, -5, -79, 82, -13, -4, 3, -68, 77, -8, -4, 18, 2, -3, -13, 8, -8, 9, 6, -1, -83, 67, 12, -2, 3, -4, -7, 15, -15, -1, -68, 83, 2, -18, 0, 2, 14, 0, -13, 15, -9, 0, 13, 37, 9, -18, 12, 4, -14, -21, 34, -3, -9, 3, 3, -7, -18, 33, -19, 19, -15, -6, 19, 0, -52, 68, 5, 10, -16, 12, -1, 0, -9, -2, 17, -15, -1, -68, 59, 8, 5, -84, 85, -7, -3, 3, 1, 8, -9, -78, 82, -13, 14, -3, -1, -1, 5, -14, -11, 18, 1, -21, 12, 3, 1, 8, -9, -15, 20, -14, 12, 4, -16, 9, -11, 2, -6, 15, 7, -8, -11, 3, 13, -19, 37, 9, -18, 12, 4, -14, -69, 83, -14, 13, 4, -13, -6, 2, -69, 78, 1, 5, -84, 70, 9, 6, -7, -10, 9, -13, 1, 10, -3, 5, -7, -71, 78, 1, 5, -11, -3, 3, -6, -2, 19, -11, 6, -1, -78, 79, -1, -78, 5, 78, -83, 70, -5, 8, 3, -7, -1, -68, 87, -14, 11, -12, -72, 69, 13, 0, -3, 3, -82, 5, 63, -13, -4, 3, -68, 5, 63, -68, 78, -9, 18, -87, 77, -8, -4, 18, 2, -3, -5, -8, 9, 6, -1, -14, 12, 4, -16, 9, -11, 2, -23, 39, -8, -15, 2, 8, -2, 5, -7, -71, 77, -8, -4, 18, 2, -3, -13, 8, -8, 9, 6, -84, 87, -14, 11, -12, -72, 83, -14, 12, 4, -16, 9, -11, 2, -69, 3, 2, 63 };
    private static int marker2 = 15;

    // builds a string from running sums over the table
    private static String decodeString(int valueKey, int lengthKey, int indexKey) {
        int length = 53 - lengthKey;
        int value = 115 - valueKey;
        int index = 310 - indexKey;
        byte[] table = stringTable2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value += index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            value += table[index];
            pos = next;
        }
    }
}
