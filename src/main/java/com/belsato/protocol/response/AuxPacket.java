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
     * Returns payload byte 0; each getValueN returns byte N. All give null past the payload's end.
     */
    public final Byte checksum() {
        return getByte(0);
    }

    public final Byte getValue1() {
        return getByte(1);
    }

    public final Byte getValue2() {
        return getByte(2);
    }

    public final Byte getValue3() {
        return getByte(3);
    }

    public final Byte getValue4() {
        return getByte(4);
    }

    public final Byte getValue5() {
        return getByte(5);
    }
}
