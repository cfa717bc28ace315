/*
 * Reports a type 0x64, subtype 0x00 packet as onPowerOff, ignoring its payload.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

final class PowerOffHandler implements PacketHandler {

    @Override
    public final void handle(MessageListener listener, Packet packet) {
        listener.onPowerOff();
    }
}
