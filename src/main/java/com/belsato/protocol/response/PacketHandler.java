/*
 * Receives a dispatched packet together with the current listener to notify.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

interface PacketHandler {
    void handle(MessageListener listener, Packet packet);
}
