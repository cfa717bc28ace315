/*
 * Builds outgoing protocol packets. Each constructor picks a type and subtype with setHeader, sets
 * the inherited length and fills a payload of that many bytes using the put helpers, which return
 * the next write position. Shorts are written little endian, low byte first. Packet.toBytes later
 * frames the result with a start byte, length, header and XOR checksum, copying exactly length
 * payload bytes, so each constructor allocates a payload of exactly length bytes.
 */
package com.belsato.protocol.command;

import com.belsato.protocol.Packet;

/**
 * Outgoing packet.
 */
public final class CommandPacket extends Packet {

    /**
     * Packet without payload.
     */
    public CommandPacket() {
        this.setHeader(0x26, 0);
        this.length = 0;
    }

    /**
     * Packet with a single zero payload byte; the argument is not used.
     */
    public CommandPacket(byte state) {
        this.setHeader(0x41, 0);
        this.length = 1;
        this.payload = new byte[]{0};
    }

    /**
     * Fixed header bytes followed by two length-prefixed short arrays.
     */
    public CommandPacket(byte duration, short period, short r, byte g, byte b, short[] a, short[] ats) {
        this.setHeader(0x24, 0);

        super.length = 7;
        // Each array adds one count byte plus two bytes per short, after the 7 fixed bytes; for
        // example, three shorts in a and null ats give 7 + 7 + 1 = 15.
        super.length += a != null ? (a.length << 1) + 1 : 1;
        super.length += ats != null ? (ats.length << 1) + 1 : 1;
        super.payload = new byte[super.length.intValue()];

        int pos = 0;
        pos = super.putByte(pos, (byte) 0x08);
        pos = super.putShort(pos, (short) 0x0108);
        pos = super.putShort(pos, (short) 1);
        pos = super.putByte(pos, (byte) 1);
        pos = super.putByte(pos, (byte) 0);
        if (a != null) {
            // The count is stored as one byte, so an array longer than 255 keeps only the low
            // eight bits of its length.
            pos = super.putUnsignedByte(pos, a.length);
            for (short v : a) {
                pos = super.putShort(pos, v);
            }
        } else {
            pos = super.putUnsignedByte(pos, 0);
        }
        if (ats != null) {
            pos = super.putUnsignedByte(pos, ats.length);
            for (short v : ats) {
                pos = super.putShort(pos, v);
            }
        } else {
            super.putUnsignedByte(pos, 0);
        }
    }

    /**
     * Payload is the two byte delay, low byte first: a delay of 0x0102 becomes {0x02, 0x01}.
     */
    public CommandPacket(short delay) {
        this.setHeader(0x27, 0x41);
        this.length = 2;
        this.payload = new byte[this.length];
        super.putShort(0, delay);
    }

    public CommandPacket(short delay, byte subtype) {
        this.setHeader(0x21, 0x08);

        this.length = 3;
        this.payload = new byte[this.length];

        int pos = 0;
        // 45 is written as 0x2D then 0x00, followed by a zero byte, filling all 3 payload bytes.
        pos = super.putShort(pos, (short) 45);
        pos = super.putByte(pos, (byte) 0x00);
    }

    /**
     * Fixed header followed by a length-prefixed byte array.
     */
    public CommandPacket(short type, byte index, byte total, short range, byte period, byte unknown, byte unknown_ex, byte[] bytes) {
        this.setHeader(0x24, 0x01);

        // The 9 fixed bytes are two shorts, five single bytes, and no gap; the 1556 written below
        // lands as bytes 0x14, 0x06.
        this.length = 9;
        this.length += bytes != null ? bytes.length + 1 : 1;
        this.payload = new byte[this.length.intValue()];

        int pos = 0;
        pos = super.putShort(pos, type);
        pos = super.putByte(pos, index);
        pos = super.putByte(pos, (byte) 0x08);
        pos = super.putShort(pos, (short) 1556);
        pos = super.putByte(pos, period);
        pos = super.putByte(pos, (byte)0);
        pos = super.putByte(pos, (byte)0);

        if (bytes != null) {
            pos = super.putUnsignedByte(pos, bytes.length);
            for (byte v : bytes) {
                pos = super.putByte(pos, v);
            }
        } else {
            super.putUnsignedByte(pos, 0);
        }
    }

    /**
     * Fixed header followed by a length-prefixed copy of the key.
     */
    public CommandPacket(short delay, byte value, byte[] key) {
        this.setHeader(0x21, 0x09);
        // key must be non-null, since its length sizes the payload: 2 bytes for 45, a zero byte,
        // the count byte, then the key copy.
        this.length = 4 + key.length;

        this.payload = new byte[this.length];

        int pos = 0;
        pos = super.putShort(pos, (short) 45);
        pos = super.putByte(pos, (byte) 0);
        pos = super.putUnsignedByte(pos, key.length);   // key length
        System.arraycopy(key, 0, this.payload, pos, key.length);
    }
}
