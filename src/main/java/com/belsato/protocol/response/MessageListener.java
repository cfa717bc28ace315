/*
 * Receives ResponseDispatcher's calls: typed packet views or plain events for registered type and
 * subtype pairs, and onPacket for all unregistered ones.
 */
package com.belsato.protocol.response;

import com.belsato.protocol.Packet;

public interface MessageListener {
    void onStart();

    void onPowerOff();

    void onUnknown();

    void onAux(AuxPacket packet);

    void onDataPacket(DataPacket packet);

    void onDeviceIdPacket(DeviceIdPacket packet);

    void onTextPacket(TextPacket packet);

    void onStatusPacket(StatusPacket packet);

    void onAckPacket(AckPacket packet);

    void onPacket(Packet packet);
}
