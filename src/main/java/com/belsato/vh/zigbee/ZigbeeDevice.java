/*
 * Handler callback and context holder. handleMessage reports a message as handled only when its
 * what code is 1. toString decodes a format string from the static byte table and fills it with
 * the hex of a two-byte zero value, null and a zero byte. setContext only stores the context.
 */
package com.belsato.vh.zigbee;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

/**
 * zigbee device that handles handler messages and is a context-aware object
 */
public class ZigbeeDevice implements Handler.Callback, ContextAwareAdapter {


    private static final byte[] formatBytes = {
        0x57,(byte)0x9f,(byte)0xdb,0x70,(byte)0xfd,0x03,(byte)0xfd,(byte)0xfe,
        0x05,(byte)0xf9,0x05,0x45,(byte)0xb1,0x0a,(byte)0xf1,0x0b,
        (byte)0xf8,0x00,(byte)0xf1,0x50,(byte)0xb8,(byte)0xf5,(byte)0xfb,0x50,
        0x09,(byte)0xf7,(byte)0xfb,(byte)0xfc,0x31,(byte)0xdb,(byte)0xfe,(byte)0xf0,
        0x33,0x16,(byte)0xb0,0x45,0x0a,(byte)0xb9,(byte)0xeb,0x02,
        0x31,(byte)0xdb,(byte)0xfe,(byte)0xf0,0x33,0x16,(byte)0xb0,0x45,
        0x0a,(byte)0xbd,(byte)0xfb,(byte)0xfe,(byte)0xf0,0x23,(byte)0xdc,0x09,
        (byte)0xfd,0x26,0x16,(byte)0xbf,(byte)0xe3,(byte)0xf6,(byte)0xfb,0x05,
        (byte)0xff,0x42,(byte)0xaa,0x03,0x4d,(byte)0xb7,0x00,(byte)0xef,
        0x52,(byte)0xb9,(byte)0xf5,0x09,(byte)0xef,(byte)0xf7,0x07,(byte)0xfa,
        0x09,(byte)0xf8,(byte)0xff,0x4c,(byte)0xb3,0x04,(byte)0xea,0x57,
        (byte)0xf1,0x0b,(byte)0xe3,(byte)0xf6,(byte)0xfb,0x05,(byte)0xff,0x42,
        (byte)0xaa,0x03,0x4d,(byte)0xae,(byte)0xfc,0x01,0x0a,(byte)0xfc,
        (byte)0xf0,(byte)0xfe,0x51,(byte)0xb9,(byte)0xf5,0x09,(byte)0xef,(byte)0xf7,
        0x07,(byte)0xfa,0x09,(byte)0xf8,(byte)0xff,0x4c,(byte)0xb3,0x04,
        (byte)0xea,0x57,(byte)0xf1,0x0b,(byte)0xd5,0x06,0x21,(byte)0xea,
        (byte)0xf1,0x0b,(byte)0xf8,0x00,(byte)0xf1,0x42,0x03,(byte)0xf6,
        (byte)0xfb,0x05,(byte)0xff,0x42,(byte)0xaa,0x03,0x4d,(byte)0xae,
        (byte)0xfc,0x01,0x0a,(byte)0xfc,(byte)0xf0,(byte)0xfe,0x51,(byte)0xbd,
        (byte)0xef,0x0a,(byte)0xed,(byte)0xfd,0x11,(byte)0xed,(byte)0xfc,0x09,
        (byte)0xf9,0x05,0x45,(byte)0xb1,0x0a,(byte)0xf1,0x0b,(byte)0xf8,
        0x00,(byte)0xf1,0x50,(byte)0xb8,(byte)0xf5,(byte)0xfb,0x50
    };

    private SecretKeySpec key = null;
    private byte[] keyBytes = null;

    private Context context;

    @Override
    public boolean handleMessage(final Message message) {
        boolean result = false;
        // Only code 1 counts as handled; returning false for other codes lets the Handler go on to
        // its own handleMessage.
        switch (message.what) {
            case 1:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        // The start offset is derived from a byte inside the table itself, so editing the table
        // can shift where decoding starts.
        int x = 4 - formatBytes[154];
        String format = localized(formatBytes, x, 37);
        // Two little-endian bytes holding zero, so the hex argument is the encoding of a zero
        // short.
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short)0);
        // Locale.US keeps formatting independent of the device locale; arguments the format does
        // not reference are ignored by String.format.
        return String.format(Locale.US, format, ByteUtils.toHex(buf.array()), null, (byte)0);
    }

    @Override
    public final void setContext(final Context context) {
        this.context = context;
    }

    // decodes the format string stored in the byte table, starting after the given offset
    private static String localized(byte[] text, int s, int l) {
        byte[] chars = new byte[l];
        int index = s;
        int value = 115;
        // Each output byte follows from the previous one: position 0 is 115, and each next value
        // is the previous minus the next table byte minus 2, so the result has exactly l bytes and
        // reads l-1 entries after s.
        for (int n = 0; ; n++) {
            chars[n] = (byte)value;
            if (n == l - 1) {
                // This String constructor puts the hibyte 0 in the high 8 bits of each char, so
                // every byte becomes the char with the same low 8 bits.
                return new String(chars, 0);
            }
            index++;
            // value is an int and can drift below 0 or above 255; only its low 8 bits survive the
            // byte cast at the top of the loop.
            value = value - text[index] - 2;
        }
    }

}
