/*
 * Routes each parsed packet by its type and subtype. A static table, filled once when the class
 * loads, maps a 16-bit key to a handler, and dispatch looks up the same key computed from the
 * packet. Matching handlers either wrap the packet in a typed view or raise a plain event, while
 * unmatched packets go to onPacket. The listener is fetched from the provider at every dispatch,
 * so it may change between packets.
 */
package com.belsato.protocol.response;

import android.util.Log;

import com.belsato.protocol.Packet;

import java.util.HashMap;

/**
 * Dispatches incoming packets to particular handlers.
 */
public final class ResponseDispatcher {
    static final class HandlerEntry {
        private byte type;
        private byte subtype;
        private PacketHandler handler;

        HandlerEntry(int type, int subtype, PacketHandler handler) {
            this.type = (byte) type;
            this.subtype = (byte) subtype;
            this.handler = handler;
        }

        @Override
        public final boolean equals(Object obj) {
            return obj instanceof HandlerEntry && this.type == ((HandlerEntry) obj).type && this.subtype == ((HandlerEntry) obj).subtype;
        }

        @Override
        public final int hashCode() {
            // Key puts the type in the high byte and the subtype in the low byte, exactly as
            // Packet.hashCode does, so type 0x44 with subtype 0x80 gives 0x4480; if the two
            // formulas differ, lookups miss.
            return (this.type << 8) & 0xff00 | this.subtype & 0xff;
        }

        final PacketHandler getHandler() {
            return this.handler;
        }
    }

    private final ListenerProvider provider;

    public ResponseDispatcher(ListenerProvider provider) {
        this.provider = provider;
    }

    public final void dispatch(Packet packet) {
        // The packet's hashCode is the table key, so type and subtype must both be set;
        // Packet.parse returns a packet only after reading both.
        HandlerEntry entry = handlers.get(new Integer(packet.hashCode()));
        if (entry != null) {
            entry.getHandler().handle(this.provider.getCurrentListener(), packet);
        } else {
            this.provider.getCurrentListener().onPacket(packet);
        }
    }

    private static void register(int type, int subtype, PacketHandler handler) {
        HandlerEntry entry = new HandlerEntry(type, subtype, handler);
        int key = entry.hashCode();
        // Keys are unique per pair, so registering a pair again replaces the earlier entry.
        handlers.put(key, entry);
        Log.i("MT_DEC", String.format("Response Decoder for 0x%04x was added", key));
    }

    /**
     * Shared by all dispatcher instances; only the static initializer below writes to it.
     */
    private static HashMap<Integer, HandlerEntry> handlers = new HashMap<Integer, HandlerEntry>();

    static {
        // Ten pairs are registered; typed-view handlers build a new wrapper per packet that shares
        // the parsed payload array through Packet's copy constructor.
        register(0x44, 0x80, new PacketHandler() {
            @Override
            public final void handle(MessageListener listener, Packet packet) {
                listener.onAckPacket(new AckPacket(packet));
            }
        });
        register(0x64, 0x01, new NoOpHandler());
        register(0x44, 0x81, new PacketHandler() {
            @Override
            public final void handle(MessageListener listener, Packet packet) {
                listener.onStatusPacket(new StatusPacket(packet));
            }
        });
        register(0x64, 0x00, new PowerOffHandler());
        register(0x48, 0x80, new PacketHandler() {
            @Override
            public final void handle(MessageListener listener, Packet packet) {
                listener.onTextPacket(new TextPacket(packet));
            }
        });
        register(0x61, 0x08, new PacketHandler() {
            @Override
            public final void handle(MessageListener listener, Packet packet) {
                listener.onDataPacket(new DataPacket(packet));
            }
        });
        register(0x61, 0x09, new UnknownHandler());
        register(0x41, 0x80, new PacketHandler() {
            @Override
            public final void handle(MessageListener listener, Packet packet) {
                listener.onAux(new AuxPacket(packet));
            }
        });
        register(0x66, 0x00, new StartHandler());
        register(0x67, 0x41, new PacketHandler() {
            @Override
            public final void handle(MessageListener listener, Packet packet) {
                listener.onDeviceIdPacket(new DeviceIdPacket(packet));
            }
        });
    }
}
