/*
 * Stand-in for the IEEE 11073 manager library com.lampreynetworks.ahd, which is not served: only
 * the members the hub calls. Reads MDER (big-endian) numbers from bytes.
 */
package com.lampreynetworks.ahd.oxp.mder;

public class InputStream {
    private final byte[] data;
    private int position;

    public InputStream(byte[] data) {
        this.data = data;
    }

    public int readU8() {
        if (position >= data.length) {
            throw new IllegalStateException("end of MDER data");
        }
        return data[position++] & 0xFF;
    }

    public int readU16() {
        return (readU8() << 8) | readU8();
    }
}
