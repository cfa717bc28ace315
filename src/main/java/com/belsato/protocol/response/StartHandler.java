/*
 * Reports a type 0x66, subtype 0x00 packet as onStart, ignoring its payload.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

final class StartHandler implements PacketHandler {

    @Override
    public final void handle(MessageListener listener, Packet packet) {
        listener.onStart();
    }
}
