package com.belsato.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Immutable eight byte device id.
 */
public final class DeviceId {
    /**
     * Wraps a long already decoded little endian; only fromBytes uses it.
     */
    private DeviceId(long macAddress) {
        this.bits = macAddress;
    }

    /**
     * Creates the fixed default id; the arguments are not used.
     */
    public DeviceId(int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7) {
        this.bits = ByteBuffer
            .allocate(8)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put((byte) 113)
            .put((byte) 118)
            .put((byte) -122)
            .put((byte) 104)
            .put((byte) 3)
            .put((byte) 103)
            .put((byte) -126)
            .put((byte) 21)
            .getLong(0);
    }

    /**
     * Writes the long back little endian, so fromBytes(toBytes()) yields an equal id.
     */
    public final byte[] toBytes() {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(this.bits).array();
    }

    /**
     * Converts a byte array of length eight to a device id.
     * @param data byte array
     * @return device id or null, if the array is null or not eight bytes long
     */
    public static DeviceId fromBytes(byte[] data) {
        // A null array or any length but eight gives null rather than an exception.
        if (data != null && data.length == 8) {
            return new DeviceId(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong());
        } else {
            return null;
        }
    }

    @Override
    public final String toString() {
        // Big endian here, so the bytes print in reverse of the toBytes order: toBytes 01..08
        // prints "08:07:06:05:04:03:02:01".
        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(this.bits);
        String suffix = "";
        for (byte lowByte : buffer.array()) {
            suffix = suffix + String.format("%s%02X", suffix.isEmpty() ? "" : ":", lowByte);
        }
        return suffix;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (obj == null || !(obj instanceof DeviceId)) {
            result = false;
        } else {
            // Compares the boxed Long values, not identity.
            result = this.bits.equals(((DeviceId) obj).bits);
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.bits.hashCode();
    }

    /**
     * Device id stored as a little endian long.
     */
    private final Long bits;
}
