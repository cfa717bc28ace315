package com.belsato.protocol;

import java.util.Arrays;

/**
 * Protocol packet.
 */
public class Packet {

    /**
     * All header fields start null; parse uses null to mean "not read yet" and resumes at the
     * first null field.
     */
    protected Packet() {
        this.length = null;
        this.type = null;
        this.subtype = null;
        this.payload = null;
    }

    /**
     * Copies the payload reference, so the copy and the original share one array.
     */
    protected Packet(Packet other) {
        this.length = other.length;
        this.type = other.type;
        this.subtype = other.subtype;
        this.payload = other.payload;
    }

    /**
     * Calculates the checksum of this packet encapsulated as byte.
     * @return checksum as byte
     */
    private final byte checksum() {
        // XOR of the length, type, subtype and every payload byte; the 0xFE marker is not
        // included. E.g. length 1, type 0x41, subtype 0, payload {0} gives 0x40.
        int sum = length.intValue() ^ type.byteValue() ^ subtype.byteValue();
        if (payload != null) {
            for (byte b : payload) {
                sum ^= b;
            }
        }

        // Sign extension of negative bytes is harmless because only the low eight bits are kept.
        return (byte) sum;
    }

    /**
     * Sets the header fields.
     * @param type packet type
     * @param subtype packet subtype
     */
    protected final void setHeader(int type, int subtype) {
        this.type = (byte) type;
        this.subtype = (byte) subtype;
    }

    /**
     * Converts this packet to a byte array.
     * @return byte array
     */
    public final byte[] toBytes() {
        // Frame is marker, length, type, subtype, payload and checksum, so length + 5 bytes.
        byte[] data = new byte[length + 5];

        data[0] = (byte) 0xFE;
        data[1] = length.byteValue();
        data[2] = type.byteValue();
        data[3] = subtype.byteValue();

        // With length 0 the payload may be null and is never touched.
        if (length > 0) {
            System.arraycopy(payload, 0, data, 4, length.intValue());
        }
        data[4 + length] = checksum();

        return data;
    }

    /**
     * Attempts to parse packet(s) out of provided byte array. Tries to reuse bytes previously parsed.
     * @param data byte array
     * @return parsed Packet instance
     */
    public static Packet parse(byte[] data) {
        // Keeps state in static fields across calls and returns at most one packet per call.
        // Leftover bytes stay buffered, so calling again with null can yield further packets.
        int pos = 0;

        // append data
        if (buffer == null) {
            // The first chunk is kept by reference, not copied.
            buffer = data;
        } else if (data != null && data.length > 0) {
            int oldLength = buffer.length;
            buffer = Arrays.copyOf(buffer, buffer.length + data.length);
            System.arraycopy(data, 0, buffer, oldLength, data.length);
        }

        if (buffer == null) {
            return null;
        }

        // search for start marker and return if not found
        if (current == null) {
            // Bytes before the marker are discarded; with no marker the whole buffer is dropped.
            while (pos < buffer.length && buffer[pos] != (byte) 0xFE) {
                ++pos;
            }
            if (pos == buffer.length) {
                buffer = null;
                return null;
            }
            current = new Packet();
            ++pos;
        }

        // read length, parse and increase position
        if (current.length == null) {
            if (pos < buffer.length) {
                current.length = buffer[pos++] & 0x000000ff;
                // A length above 250 abandons the frame; the next call rescans from the byte after
                // the length.
                if (current.length.intValue() > 250) {
                    current = null;
                    if (pos != 0) {
                        buffer = pos < buffer.length ? Arrays.copyOfRange(buffer, pos, buffer.length) : null;
                    }
                    return null;
                }
            } else {
                // Every byte read so far is already held in current, so the buffer can go and the
                // next chunk continues at the next field.
                buffer = null;
                return null;
            }
        }

        // read type, parse and increase position
        if (current.type == null) {
            if (pos >= buffer.length) {
                buffer = null;
                return null;
            }
            current.type = buffer[pos++];
        }

        // read subtype, parse and increase position
        if (current.subtype == null) {
            if (pos >= buffer.length) {
                buffer = null;
                return null;
            }
            current.subtype = buffer[pos++];
        }

        // read payload, parse and increase position
        if (current.length.intValue() > 0 && current.payload == null) {
            // An incomplete payload keeps the unread bytes from pos, so the whole payload is read
            // at once on a later call.
            if (current.length.intValue() > buffer.length - pos) {
                if (pos != 0) {
                    buffer = pos < buffer.length ? Arrays.copyOfRange(buffer, pos, buffer.length) : null;
                }
                return null;
            }
            current.payload = Arrays.copyOfRange(buffer, pos, pos + current.length.intValue());
            pos += current.length.intValue();
        }

        // verify checksum
        if (pos < buffer.length) {
            // A mismatch drops the frame without notice and returns null; any bytes after the
            // checksum stay buffered.
            if (buffer[pos++] != current.checksum()) {
                // unexpected checksum
                current = null;
            }
            if (pos != 0) {
                buffer = pos < buffer.length ? Arrays.copyOfRange(buffer, pos, buffer.length) : null;
            }
            if (current != null) {
                Packet cur = current;
                current = null;
                return cur;
            } else {
                return null;
            }
        } else {
            // The checksum byte has not arrived yet; current keeps its fields and waits for it.
            buffer = null;
            return null;
        }
    }

    protected final int putByte(int pos, byte val) {
        payload[pos] = val;
        return pos + 1;
    }

    protected final int putUnsignedByte(int pos, int val) {
        payload[pos] = (byte) val;
        return pos + 1;
    }

    /**
     * Little endian: 0x0108 is written as 08 01.
     */
    protected final int putShort(int pos, short val) {
        payload[pos++] = (byte) (val & 0x00ff);
        payload[pos++] = (byte) ((val >> 8) & 0x00ff);
        return pos;
    }

    /**
     * Reads the byte value at the specified position within the packet's payload.
     * @param pos position
     * @return byte value
     */
    protected final Byte getByte(int pos) {
        // Null when there is no payload or pos is outside it.
        return payload == null || pos < 0 || pos >= payload.length ? null : payload[pos];
    }

    /**
     * Reads the short value at the specified position within the packet's payload.
     * @param pos position
     * @return short value
     */
    protected final Short getShort(int pos) {
        // Little endian; null unless both bytes pos and pos + 1 lie inside the payload.
        return payload == null || pos < 0 || pos + 1 >= payload.length ? null : (short) ((payload[pos] & 0xff) | ((payload[pos + 1] << 8) & 0xff00));
    }

    /**
     * Reads the byte array at the specified position within the packet's payload.
     * @param pos position
     * @param length fields length
     * @return byte array
     */
    protected final byte[] getBytes(int pos, int length) {
        // Null unless the whole range pos to pos + length lies inside the payload.
        return payload == null || pos < 0 || length < 0 || pos + length > payload.length ? null : Arrays.copyOfRange(payload, pos, pos + length);
    }

    /**
     * Length of the payload or null, if not set.
     */
    protected Integer length;

    @Override
    public int hashCode() {
        // Key is type << 8 | subtype, e.g. 0x44/0x81 gives 0x4481. It matches
        // HandlerEntry.hashCode, so ResponseDispatcher looks handlers up by it. Type and subtype
        // must be set.
        return (this.type.byteValue() << 8) & 0xff00 | this.subtype.byteValue() & 0xff;
    }

    /**
     * Type.
     */
    private Byte type;

    /**
     * Subtype.
     */
    private Byte subtype;

    /**
     * Payload or null, if not set.
     */
    protected byte[] payload;

    /**
     * Current instance of Packet until a fully parsed instance can be returned.
     */
    private static Packet current = null;

    /**
     * Buffer of unparsed bytes.
     */
    private static byte[] buffer = null;
}
