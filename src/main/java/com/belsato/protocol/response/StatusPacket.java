/*
 * Reads fields at fixed payload offsets, such as endpoint bytes at 6 and 7, each null when the
 * payload is too short.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

/**
 * Incoming packet.
 */
public final class StatusPacket extends Packet {
    StatusPacket(Packet parent) {
        super(parent);
    }

    /**
     * Little endian short at payload offset 2; getClusterId reads offset 4.
     */
    public final Short getAddress() {
        return getShort(2);
    }

    public final Short getClusterId() {
        return getShort(4);
    }

    public final Byte getSourceEndpoint() {
        return getByte(6);
    }

    public final Byte getDestinationEndpoint() {
        return getByte(7);
    }

    public final byte[] getPayload() {
        // Byte 16 holds the unsigned count of bytes copied from offset 17; a count of 200 needs a
        // payload of at least 217 bytes.
        Byte payload = getByte(16);
        return payload != null ? getBytes(17, payload.byteValue() & 0xff) : null;
    }
}
