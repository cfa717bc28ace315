/*
 * Returns the bytes from payload offset 2 whose unsigned count is byte 1, or null when out of
 * range.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

/**
 * Incoming packet.
 */
public final class DataPacket extends Packet {
    DataPacket(Packet parent) {
        super(parent);
    }

    public final byte[] getExtendedPanId() {
        Byte length = getByte(1);
        return length != null ? getBytes(2, length.byteValue() & 0xff) : null;
    }
}
