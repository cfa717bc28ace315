/*
 * Handler that ignores its packet; registered for type 0x64, subtype 0x01.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

final class NoOpHandler implements PacketHandler {

    @Override
    public final void handle(MessageListener listener, Packet packet) {
    }
}
