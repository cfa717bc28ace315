/*
 * Talks to a Bluetooth LE device over GATT as a BaseGattClient subclass. createScanFilter narrows
 * scanning to one service. onServicesReady turns on notifications and sends a fixed two-byte
 * command on the write characteristic. onValueReceived waits for the first well-formed
 * notification, bundles it with the config, status and data values held by the base class,
 * optionally decodes the bundle natively, and forwards it as a TimedPayload; it then switches
 * notifications off and drops the link. The service and characteristic UUIDs and all log text are
 * rebuilt from a difference table by decodeString when the class loads, so the static initializer
 * must finish before any instance method runs.
 */
package com.belsato.vh.md.nonin;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.util.Log2;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class NoninGattClient extends BaseGattClient {
    /**
     * Signed differences read by decodeString; every UUID and log message in this class comes from
     * a slice of it, so changing one entry can change several strings at once.
     */
    private static final byte[] STRING_TABLE = {41, -30, -22, 23, -31, 31, 27, -10, 24, -7, -65, 66, -82, -7, 7, -9, 12, 67, -7,
            -65, 66, -68, -16, 1, -35, -1, 3, -7, 76, -79, 6, 2, -22, 1, 11, -10, 6, -11, -8, 82, -69, -7, 5, -19, 15,
            -4, -19, 13, -15, 7, -12, -3, 9, 4, 65, -75, -12, 81, -48, -9, 7, -2, -29, -10, -5, 5, -1, 66, -86, 3, 77,
            -85, 12, -17, 82, -85, -8, 9, 9, 65, -70, -19, 1, 15, -21, 9, -8, -1, -35, -1, 3, -7, 37, -28, -21, -2, 47,
            -43, 1, 2, -11, -8, -29, -10, -5, 5, -1, 66, -86, 3, 77, -73, 0, -17, 82, -84, 11, 2, -5, -7, -7, 5, 69,
            -85, -3, 17, -21, -3, 0, 81, -15, 11, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 14, -7, 1, -1, -19, 7, 5,
            67, -85, -8, 9, 9, 65, -70, -19, 1, 15, -21, 9, -8, -1, 76, -81, -3, 9, -15, 15, -21, 9, -8, -1, -35, -1, 3,
            -7, 76, -49, -43, 13, -6, 6, -17, 0, -9, 87, -85, 12, -15, -6, 11, 4, -4, 67, -75, -12, 81, -48, -9, 7, -2,
            -4, -13, 6, 0, 5, -23, 19, 1, -5, -22, 13, -19, 23, -6, -2, -22, 17, 3, -13, -12, 11, -18, 22, -5, -2, -2,
            -4, -17, 10, -17, 13, -16, 12, 2, -19, -19, -2, -5, 11, -16, 2, 15, 1, -5, -22, 12, 4, 1, -6, -2, -22, 17,
            3, -13, -15, 16, -18, 20, -5, -2, -2, -4, -17, 10, -17, 13, -16, 12, 2, -19, -28, 10, -19, -4, 34, -33, 4,
            -7, -8, 82, -38, -39, -12, 1, 2, 9, -26, 87, -53, -40, 9, 9, 65, -50, -36, 1, 10, -4, -1, -19, 1, 11, 67,
            -48, -3, -7, 50, -67, -4, -2, -4, -13, -6, 13, -1, 52, 12, -70, -7, -12, 14, -14, -1, -2, 7, 0, -19, 9, -7,
            5, 55, -2, -2, -14, -8, 7, 6, -12, 69, -79, 82, -72, -5, -7, 8, 66, -80, 11, -21, 9, -15, 15, 67, -70, -3,
            0, -14, 9, -3, -15, 67, -7, -12, 14, 0, -19, 12, -3, -1, 66, -84, 11, 2, -5, -7, -7, 5, 57, 10, -78, 5, -11,
            5, -15, 10, 70, -86, 3, -2, 77, -85, 9, -9, -5, -4, 82, -81, -5, 80, -75, -7, -10, 19, -13, 1, 3, 54, 10,
            -84, 11, -13, -1, -5, -4, 13, -1, 66, -7, -65, 66, -67, -4, -19, -3, 18, -13, 74, -7, -65, -5, -2, -5, -12,
            -7, 12, 6, 1, -5, -22, 12, 4, 1, -6, -2, -22, 17, 3, -13, -2, -12, 10, 7, -5, -2, -2, -4, -17, 10, -17, 13,
            -16, 12, 2, -19, -35, -1, 3, -7, 76, -69, -14, -1, -8, 0, 1, 1, 74, -82, -1, 4, -7, -8, 82, -69, -7, 5, -19,
            15, -4, -19, 13, -15, 7, -12, -3, 9, 4, 65, -75, -12, 81, -48, -9, 7, -2, -28, 10, -19, -4, 34, -33, 4, -7,
            -8, 82, -38, -39, -12, 1, 2, 9, -26, 87, -53, -40, 9, 9, 65, -50, -36, 1, 10, -4, -1, -19, 1, 11, 67, -35,
            -4, -2, -4, -13, -6, 13, -1};
    /**
     * Not final, and ORed into several decodeString arguments, so changing it changes SERVICE_UUID
     * and some log texts.
     */
    private static int stringKey = 132;

    private static UUID SERVICE_UUID;

    private static UUID NOTIFY_UUID;
    private static UUID WRITE_UUID;
    private static byte[] initCommand;

    /**
     * Ordered UUID/value pairs for decodeStoredValues; it is filled and cleared within one
     * onValueReceived call, so it is empty between calls.
     */
    private LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingPackets = new LinkedList<>();

    private int packetCount = 0;
    /**
     * Set once the first accepted notification has been forwarded; after that every NOTIFY_UUID
     * value is ignored for the life of this instance.
     */
    private boolean completed = false;

    @Override
    protected final boolean validateData(byte[] data) {
        // Accepts only non-null arrays shorter than 12 bytes: 10 bytes passes, 12 does not, and an
        // empty array also passes.
        boolean isValid = false;
        if (data != null) {
            final int length = data.length;
            isValid = (length < 12);
        }
        return isValid;
    }

    @Override
    protected final boolean handleData(byte[] data) {
        boolean result = false;
        try {
            final byte flag = data[1];
            // 0x15 equals 21, so bits 0x01, 0x04 and 0x10 of the second byte must all be set,
            // whatever the other bits are: 0x35 passes and 0x14 fails. A null or one-byte array
            // throws inside the try, is logged, and leaves the result false.
            if ((flag & 0x15) == 21) {
                result = true;
            }
        } catch (Exception e) {
            Log2.warn(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                    decodeString(-STRING_TABLE[1], 97, STRING_TABLE[257]) + e);
        }
        return result;

    }

    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        // Each missing service or characteristic is logged rather than thrown, and a missing write
        // characteristic does not stop the notify characteristic from being set up.
        final BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service != null) {
            final BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            if (writeCharacteristic != null) {
                // Notifications are enabled on the write characteristic as well, because values
                // arriving on WRITE_UUID are checked in onValueReceived as the reply to the
                // command.
                enableNotification(gatt, writeCharacteristic);
                // setValue only stores the two command bytes in the local characteristic object;
                // the next call hands the characteristic to the base class, and a false result
                // from it is logged.
                final boolean success = writeCharacteristic.setValue(initCommand);
                if (success) {
                    final boolean enabled = enableCharacteristic(gatt, writeCharacteristic);
                    if (!enabled) {
                        Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                                decodeString(-STRING_TABLE[1], -STRING_TABLE[1] | 0x61, STRING_TABLE[6]));
                    }
                } else {
                    Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                            decodeString(-STRING_TABLE[1], STRING_TABLE[379], STRING_TABLE[16]));
                }
            } else {
                Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                        decodeString(STRING_TABLE[224], stringKey | 0x149, STRING_TABLE[6]));
            }

            final BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);

            if (notifyCharacteristic != null) {
                enableNotification(gatt, notifyCharacteristic);
            } else {
                Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                        decodeString(STRING_TABLE[224], STRING_TABLE[208], STRING_TABLE[8]));
            }
        } else {
            Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                    decodeString(STRING_TABLE[224], 168, STRING_TABLE[44]));

        }
    }

    @Override
    public final void onValueReceived(BluetoothGatt gatt, UUID uuid, byte[] bytes, int properties, int permissions,
                                      List<BluetoothGattDescriptor> descriptors) {
        if (uuid.equals(NOTIFY_UUID)) {
            // we only want to react on the first data packet
            if (!completed) {
                // Both bytes are signed, so a stated length above 127 reads as negative and fails
                // the length check below.
                final byte packetLength = bytes[0];
                final byte flag = bytes[1];

                // Example: a 10-byte array starting with 10 passes. An 11-byte array starting with
                // 10 is logged with both numbers and completed stays false, so a later
                // notification can still finish the exchange.
                if (packetLength >= 10 && packetLength == bytes.length) {
                    // A packet with the right length but missing any of the three flag bits is
                    // dropped without logging, and completed stays false.
                    if ((flag & 0x15) == 21) {
                        // Byte 7 is widened as a signed byte, so 0x80 logs as -128.
                        final int pulserate = bytes[7];
                        // ByteBuffer is big-endian by default: bytes 0x01 and 0x2C give 300. The
                        // value is only logged here.
                        final short checksum = ByteBuffer.wrap(new byte[]{bytes[8], bytes[9]}).getShort();
                        Log2.info(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                                String.format(decodeString(STRING_TABLE[125], STRING_TABLE[25], STRING_TABLE[30]),
                                        pulserate, (int) checksum));

                        // collect the stored characteristic values followed by this packet into one payload
                        if (configValue != null) {
                            // Null stored values are skipped; the ones present always come before
                            // the notification, in the order config, status, data.
                            pendingPackets.add(new AbstractMap.SimpleEntry<UUID, byte[]>(configCharacteristicUuid, configValue));
                        }

                        if (statusValue != null) {
                            pendingPackets.add(new AbstractMap.SimpleEntry<UUID, byte[]>(statusCharacteristicUuid, statusValue));
                        }

                        if (dataValue != null) {
                            pendingPackets.add(new AbstractMap.SimpleEntry<UUID, byte[]>(dataCharacteristicUuid, dataValue));
                        }
                        // finally add the received packet
                        pendingPackets.add(new AbstractMap.SimpleEntry<UUID, byte[]>(NOTIFY_UUID, bytes));

                        final byte[] values = decodeStoredValues(pendingPackets);


                        String decodeResult = null;
                        if (isDecodeEnabled()) {
                            try {
                                // If the native library cannot be linked, the error is logged and
                                // the payload is still sent with a null decode result.
                                decodeResult = Decoder.decode(values, DeviceType.NONIN_3230_BLE);
                            } catch (UnsatisfiedLinkError e) {
                                Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                                        decodeString(STRING_TABLE[23], 330, STRING_TABLE[142]) + e.getMessage());
                            }
                        }
                        // The timestamp is taken when the packet is handled here.
                        sendRequest(new TimedPayload(System.currentTimeMillis(), values, decodeResult));
                        // Emptied straight after sending so the next payload starts from an empty
                        // list.
                        pendingPackets.clear();

                        // disable notifications on both characteristics and disconnect
                        final BluetoothGattService bluetoothGattService = gatt.getService(SERVICE_UUID);
                        final BluetoothGattCharacteristic writeCharacteristic = bluetoothGattService.getCharacteristic(WRITE_UUID);
                        final BluetoothGattCharacteristic notifyCharacteristic = bluetoothGattService.getCharacteristic(NOTIFY_UUID);
                        disableNotification(gatt, writeCharacteristic);
                        disableNotification(gatt, notifyCharacteristic);

                        onDisconnected(gatt);
                        // Set only here, so at most one payload is sent per instance.
                        completed = true;
                    }
                } else {
                    Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                            String.format(decodeString(STRING_TABLE[112], STRING_TABLE[112] | 0x166, STRING_TABLE[408]),
                                    packetLength, bytes.length));
                }

            }
        } else if (uuid.equals(WRITE_UUID)) {
            // -31 is 0xE1. Any other reply, or one shorter than two bytes, counts as a failed
            // command, and the connection is dropped.
            if (bytes.length >= 2 && bytes[0] == -31 && bytes[1] == 0) {
                Log2.info(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                        decodeString(STRING_TABLE[125], stringKey | 0x172, STRING_TABLE[6]));
            } else {
                Log2.error(decodeString(STRING_TABLE[224], STRING_TABLE[39] + 1, STRING_TABLE[112]),
                        decodeString(STRING_TABLE[125], 267, -STRING_TABLE[178]));
                onDisconnected(gatt);
            }
        }
    }

    @Override
    @TargetApi(21)
    protected final ScanFilter createScanFilter() {
        // Below API 21 the result is null; otherwise it matches advertisements that carry
        // SERVICE_UUID.
        ScanFilter filter = null;
        if (Build.VERSION.SDK_INT >= 21) {
            filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        }
        return filter;
    }

    // Builds a string from the running differences stored in the table
    private static String decodeString(int valueSeed, int indexSeed, int sizeOffset) {
        // The first output byte is 100 - valueSeed; each later byte is the previous one minus the
        // next table entry minus 2.
        int value = 100 - valueSeed;
        // sizeOffset must be at least -14; smaller values give an empty or negative-size array,
        // which throws.
        int length = sizeOffset + 15;
        byte[] table = STRING_TABLE;
        // index is advanced before each read, so table entries indexSeed + 5 through indexSeed +
        // length + 3 are used, and all of them must exist.
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = index - value - 2;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // new String(bytes, 0) puts each byte in the low 8 bits of a char with a zero high
                // byte, so negative bytes become chars 128 to 255 and are not decoded as UTF-8.
                return new String(out, 0);
            }
            pos++;
            value = value - table[index] - 2;
        }
    }

    static {
        // Runs after STRING_TABLE and stringKey are set only because it follows their
        // declarations; placed above them, decodeString would read a null table and fail.
        SERVICE_UUID = UUID.fromString(decodeString(-STRING_TABLE[58], stringKey | 0x41, -STRING_TABLE[84]));
        NOTIFY_UUID = UUID.fromString(decodeString(STRING_TABLE[317], 232, -STRING_TABLE[84]));
        WRITE_UUID = UUID.fromString(decodeString(STRING_TABLE[317] - 1, 426, -STRING_TABLE[84]));
        // Sent unchanged in onServicesReady; a reply of 0xE1 0x00 on the same characteristic
        // counts as accepted.
        initCommand = new byte[] {(byte) 0x61, (byte) 0x19};
    }
}
