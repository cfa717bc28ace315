/*
 * Reports a type 0x61, subtype 0x09 packet as onUnknown, without passing the packet on.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

final class UnknownHandler implements PacketHandler {

    @Override
    public final void handle(MessageListener listener, Packet packet) {
        listener.onUnknown();
    }
}
