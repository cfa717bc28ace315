/*
 * Supplies the weight-measurement settings to an inherited GATT client: service and characteristic
 * UUIDs built at class load, frame lengths 10 and 3, a scan filter on the service, and parsing of
 * the weight field. `addFrame` queues only notifications from the weight characteristic into the
 * inherited `pending` list. `handleData` reruns `parseFields` and accepts a frame only when the
 * integer weight is nonzero.
 */
package com.belsato.vh.discrete.and;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.UUID;

public class AndWeightScaleGattClient extends AndBaseGattClient {
    /**
     * Both UUIDs are assigned once in the static block below.
     */
    private static UUID WEIGHT_MEAS_SERV;
    private static UUID WEIGHT_MEAS_CHAR;

    @Override
    protected void ensureSessionKey() {
        // Copies this device's UUIDs into the inherited fields `serviceUuid3` and
        // `characteristicUuid`.
        this.serviceUuid3 = WEIGHT_MEAS_SERV;
        this.characteristicUuid = WEIGHT_MEAS_CHAR;
    }

    @Override
    protected void setFrameLengths() {
        this.frameLength = 10;
        this.altFrameLength = 3;
    }

    @Override
    protected boolean handleData(final byte[] data) {
        // `parseFields` returns the weight truncated to an int, so a raw value of 5 (0.5) gives 0
        // and the frame is rejected.
        int weight = this.parseFields(data).get(decodeString(encodedText[25], encodedText[11], encodedText[6])).intValue();
        return weight != 0;
    }

    @Override
    protected void addFrame(final UUID uuid, final byte[] data) {
        // Data from any other characteristic is dropped.
        if(uuid.equals(WEIGHT_MEAS_CHAR)) {
            this.pending.add(new AbstractMap.SimpleEntry<UUID, byte[]>(WEIGHT_MEAS_CHAR, data));
        }
    }

    @TargetApi(21)
    @Override
    protected ScanFilter createScanFilter() {
        // `ScanFilter` exists only from API 21, so older platforms get null.
        return (Build.VERSION.SDK_INT >= 21) ?
                new ScanFilter.Builder().setServiceUuid(new ParcelUuid(WEIGHT_MEAS_SERV)).build():
                null;
    }

    @Override
    protected HashMap<String, Integer> parseFields(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        HashMap<String, Integer> values = new HashMap<String, Integer>();

        // Byte 0 holds the flags; bit 1 (mask 0x02) says a date and time follows the weight. For
        // example, flags 0x02 give `flag` 1, and 0x01 gives 0.
        byte flags = buffer.get();
        int flag = flags >>> 1 & 1;
        // Absolute read of bytes 1–2; `ByteBuffer` is big-endian by default, so `reverseBytes`
        // yields the little-endian value. For example, bytes 0x2C 0x01 give 0x012C = 300, so the
        // weight is 30.0. Raw values above 32767 come out negative.
        short encodedWeight = buffer.getShort(1);
        float weight = (float)Short.reverseBytes(encodedWeight) / 10.0F;

        if(flag == 1)
            parseDateTime(data, 3);

        // The cast truncates toward zero, so 30.7 is stored as 30.
        values.put(decodeString(encodedText[25], encodedText[11], encodedText[6]), Integer.valueOf((int) weight));
        return values;
    }

    /**
     * Byte deltas read by `decodeString` below.
     */
    private static final byte[] encodedText = new byte[] { 68, -61, -17, 93, -17, 5, -1, 2, 13, 2, 2, 0, 2, -2, 0, 2, -3, 5, 22, 0, -16, -6, 5, 21, 2, 1, -24, 12, -7, 20, 0, -20, 4, 1, 23, 1, -14, 2, -5, 8, -1, 14, -11, 11, 2, 2, 0, 2, -2, 0, 3, -4, 5, 22, 0, -16, -6, 5, 21, 2, 1, -24, 12, -7, 20, 0, -20, 4, 1, 23, 1, -14, 2, -5, 8, -1, 14, -11, 11, 2, 2, 0, 2, -2, 0, 1, -2, 5, 22, 0, -16, -6, 5, 21, 2, 1, -24, 12, -7, 20, 0, -20, 4, 1, 23, 1, -14, 2, -5, 8, -1, 14, -11, 11 };
    static {
        // `encodedText` is declared above this block, and static initializers run in source order,
        // so the table is filled before these calls.
        WEIGHT_MEAS_SERV = UUID.fromString(decodeString(encodedText[11], encodedText[25], 74));
        WEIGHT_MEAS_CHAR = UUID.fromString(decodeString(encodedText[11], encodedText[25], encodedText[32]));
        // Parsed at class load only; the resulting UUID is not kept
        UUID.fromString(decodeString(encodedText[11], encodedText[25], encodedText[25] | 38));
    }

    // Rebuilds a string by accumulating byte deltas from encodedText
    private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
        // The first delta read is at `offsetKey + 5`, because `index` is incremented before each
        // read.
        int index = offsetKey + 4;
        byte[] bytes = encodedText;
        // The first character is `valueKey * 69 + 50`, and the length is `lengthKey * 30 + 6` (6
        // for 0, 36 for 1).
        int value = valueKey * 69 + 50;
        int length = lengthKey * 30 + 6;
        byte[] result = new byte[length];
        int last = length - 1;

        int pos;
        if (bytes == null) {
            pos = 0;
            value = index + value - 1;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            result[pos] = (byte) value;
            if (pos == last) {
                return new String(result, 0);
            }
            pos++;
            // Each next character is the previous one plus the table delta minus 1.
            value = bytes[index] + value - 1;
        }
    }

}
