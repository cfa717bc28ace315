package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

/**
 * Incoming packet.
 */
public final class AuxPacket extends Packet {
    /**
     * Shares the parsed packet's fields and payload.
     */
    AuxPacket(Packet parent) {
        super(parent);
    }

    /**
     * Returns payload byte 0; the getters below return bytes 1 to 5 in turn. All give null past the
     * payload's end.
     */
    public final Byte getReason() {
        return getByte(0);
    }

    public final Byte getTransportRevision() {
        return getByte(1);
    }

    public final Byte getProductId() {
        return getByte(2);
    }

    public final Byte getMajorVersion() {
        return getByte(3);
    }

    public final Byte getMinorVersion() {
        return getByte(4);
    }

    public final Byte getHardwareRevision() {
        return getByte(5);
    }
}
