/*
 * Reads payload bytes 0, 1 and 2 of a copied packet as status, endpoint and message id, or null
 * past the end.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

/**
 * Incoming packet.
 */
public final class AckPacket extends Packet {
    AckPacket(Packet parent) {
        super(parent);
    }

    public final Byte getStatus() {
        return getByte(0);
    }

    public final Byte getEndpoint() {
        return getByte(1);
    }

    public final Byte getMessageId() {
        return getByte(2);
    }
}
