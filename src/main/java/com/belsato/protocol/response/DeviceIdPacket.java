/*
 * Turns the first eight payload bytes into a little endian DeviceId, or null when the payload is
 * shorter.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.DeviceId;
import com.belsato.protocol.Packet;

/**
 * Incoming packet.
 */
public final class DeviceIdPacket extends Packet {
    DeviceIdPacket(Packet parent) {
        super(parent);
    }

    public final DeviceId getExtendedAddress() {
        return DeviceId.fromBytes(getBytes(0, 8));
    }
}
