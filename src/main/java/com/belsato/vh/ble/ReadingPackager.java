package com.belsato.vh.ble;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Packs the characteristic values of one reading into a single payload: for each entry in order,
 * the characteristic UUID (16 bytes, most significant first), the value length (2 bytes, big
 * endian) and the value. The payload is returned as Base64 text without line breaks.
 */
public class ReadingPackager {

    public static String packReadings(List<? extends Map.Entry<UUID, byte[]>> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Map.Entry<UUID, byte[]> entry : entries) {
                byte[] value = entry.getValue() != null ? entry.getValue() : new byte[0];
                out.writeLong(entry.getKey().getMostSignificantBits());
                out.writeLong(entry.getKey().getLeastSignificantBits());
                out.writeShort(value.length);
                out.write(value);
            }
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
