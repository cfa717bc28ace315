package com.belsato.vh.device.codec;

/**
 * The 16-bit CCITT frame check (polynomial 0x1021, initial value 0xFFFF) of the sensors' framed
 * messages, computed byte-wise as the A&D record reader does.
 */
public final class Crc16 {

    private Crc16() {
    }

    public static final class Calculator {

        private Calculator() {
        }

        /** The check over the first length bytes of data. */
        public static int calculate(byte[] data, int length) {
            int fcs = 0xffff;
            for (int i = 0; i < length; i++) {
                fcs = ((fcs << 8 & 0xffff) | (fcs >>> 8 & 0xff)) ^ (data[i] & 0xff);
                fcs ^= (fcs & 0xff) >>> 4;
                fcs ^= (fcs << 12) & 0xffff;
                fcs ^= ((fcs & 0xff) << 5) & 0xffff;
            }
            return fcs & 0xffff;
        }
    }
}
