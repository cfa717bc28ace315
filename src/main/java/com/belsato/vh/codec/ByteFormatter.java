package com.belsato.vh.codec;

import com.belsato.vh.utility.ByteUtils;

/**
 * Formats bytes for the models' toString.
 */
public final class ByteFormatter {

    public static final class HexFormatter {
        public static String toHex(byte[] data) {
            return ByteUtils.toHex(data);
        }
    }
}
