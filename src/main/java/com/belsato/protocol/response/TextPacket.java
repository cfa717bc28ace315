/*
 * Exposes the payload as a string decoded with the platform default charset, or null without
 * payload.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

/**
 * Incoming packet.
 */
public final class TextPacket extends Packet {
    TextPacket(Packet parent) {
        super(parent);
    }

    @Override
    public final String toString() {
        return payload != null ? new String(payload) : null;
    }
}
