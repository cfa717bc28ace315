package com.belsato.vh.utility;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsato.vh.codec.NackEncoder;
import com.belsato.vh.device.model.KeyValue;
import com.belsato.vh.device.model.Nack;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.device.model.UploadErrorType;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Byte and hex helpers, and the sensor state columns of the provider. An instance made with a
 * NackEncoder reads a Nack: the error type code in field 1 and the description in field 2.
 */
public final class ByteUtils implements ProtoReader.Reader<Nack> {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public ByteUtils(NackEncoder encoder) {
    }

    @Override
    public final Object read(ByteArrayInputStream in) throws IOException {
        final Nack nack = new Nack();
        ProtoAdapter.readFields(in, (field, data) -> {
            switch (field) {
                case 1: nack.setType(UploadErrorType.fromCode(ProtoAdapter.readInt(data))); break;
                case 2: nack.setDescription(ProtoReader.readString(data)); break;
                default: return false;
            }
            return true;
        });
        return nack;
    }

    /**
     * Upper-case hex, two digits a byte; null gives "null".
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[2 * i] = HEX[(data[i] >> 4) & 0x0F];
            text[2 * i + 1] = HEX[data[i] & 0x0F];
        }
        return new String(text);
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    /**
     * Hex pairs separated by spaces, for logs.
     */
    public static String bytesToString(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; data != null && i < data.length; i++) {
            text.append(i == 0 ? "" : " ").append(toHex(new byte[] {data[i]}));
        }
        return text.toString();
    }

    public static void dump(byte[] data) {
        Logger.d("ByteUtils", bytesToString(data));
    }

    /**
     * Hex text to bytes; an odd number of digits gets a leading zero.
     */
    public static byte[] decodeHex(String hex) {
        String even = padHex(hex);
        byte[] data = new byte[even.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(even.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /**
     * Hex text with a leading zero added when it has an odd number of digits.
     */
    public static String padHex(String hex) {
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    public static String[] splitHexPairs(String hex) {
        String[] pairs = new String[hex.length() / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = hex.substring(2 * i, 2 * i + 2);
        }
        return pairs;
    }

    /**
     * An unsigned number of length bytes from offset, most significant first when bigEndian.
     */
    public static int readUnsigned(byte[] data, int offset, int length, boolean bigEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[offset + (bigEndian ? i : length - 1 - i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /**
     * A four-byte little-endian int from offset.
     */
    public static int readInt(byte[] data, int offset) {
        return readUnsigned(data, offset, 4, false);
    }

    public static int toInt(byte[] data, ByteOrder order) {
        return ByteBuffer.wrap(data).order(order).getInt();
    }

    public static void clear(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    /**
     * The state in the sensorState and sensorStateTime columns: a JSON object of each key with
     * its value in hex. An empty or missing column gives null.
     */
    public static SensorState readSensorState(Cursor cursor) {
        int column = cursor.getColumnIndex("sensorState");
        String text = column < 0 ? null : cursor.getString(column);
        if (text == null || text.isEmpty()) {
            return null;
        }
        SensorState state = new SensorState();
        int timeColumn = cursor.getColumnIndex("sensorStateTime");
        state.setTimestamp(timeColumn < 0 ? 0L : cursor.getLong(timeColumn));
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(keys.next());
                keyValue.setValue(decodeHex(json.getString(keyValue.getKey())));
                state.addKeyValue(keyValue);
            }
        } catch (JSONException e) {
            Logger.e("ByteUtils", "Unreadable sensor state " + text, e);
        }
        return state;
    }

    /**
     * Puts the state into the sensorState and sensorStateTime columns; a null state puts nothing.
     */
    public static void writeSensorState(SensorState state, ContentValues values) {
        if (state == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            if (state.getKeyValues() != null) {
                for (Object item : state.getKeyValues()) {
                    KeyValue keyValue = (KeyValue) item;
                    json.put(keyValue.getKey(), toHex(keyValue.getValue()));
                }
            }
        } catch (JSONException e) {
            Logger.e("ByteUtils", "Unwritable sensor state", e);
        }
        values.put("sensorState", json.toString());
        values.put("sensorStateTime", state.getTimestamp());
    }
}
