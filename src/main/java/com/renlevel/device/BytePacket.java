package com.renlevel.device;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Base class that manages protocol packet structure
 */
public class BytePacket {

    /**
     * Shared by every packet in the process, so setLogFormat changes how all packets print, not
     * just one.
     */
    private static ByteLogFormat logFormat = ByteLogFormat.DEC; // Default formatting style

    /**
     * Provides available logging formats for byte packets
     */
    public enum ByteLogFormat {
        DEC,
        HEX,
        CHAR_DEC,
        CHAR_HEX,
    }

    private byte[] bytes;

    protected BytePacket() {
        this.bytes = new byte[0];
    }

    /**
     * The given array is stored as is, so later changes by the caller show up in this packet and
     * its hash. A null argument becomes an empty packet.
     */
    public BytePacket(byte... bytes) {
        if (null == bytes) {
            this.bytes = new byte[0];
        } else {
            this.bytes = bytes;
        }
    }

    /**
     * Constructor that takes parent BytePackets and builds current BytePacket
     * from them by merging bytes
     *
     * @param packets BytePackets to merge
     */
    private BytePacket(BytePacket... packets) {
        // Null entries count as zero length and are skipped, so merging a 2-byte packet, null and
        // a 3-byte packet gives 5 bytes in that order.
        this.bytes = new byte[BytePacket.totalLength(packets)];
        if (this.bytes.length > 0) BytePacket.copyInto(this.bytes, 0, packets);
    }

    /**
     * The raw list must hold only BytePacket instances; any other element makes toArray throw
     * ArrayStoreException.
     */
    public BytePacket(LinkedList packetList) {
        this(null == packetList ? null : (BytePacket[]) packetList.toArray(
                new BytePacket[packetList.size()]));
    }

    /**
     * This packet reads only one byte (useful in case if packet only contains
     * delimiter bytes like SYN)
     *
     * @param stream  input stream
     * @param dummyId dummy value to differentiate from constructor with array
     *                of bytes
     * @throws IOException if the byte could not be read
     */
    public BytePacket(InputStream stream, int dummyId) throws IOException {
        // Exactly one byte; readFully throws IOException if it does not arrive before the stream
        // timeout or end of stream.
        byte[] arr = new byte[1];
        StreamReader.readFully(stream, arr, 0, arr.length);
        this.bytes = arr;
    }

    private static int totalLength(BytePacket... packets) {
        int len = 0;
        for (BytePacket pack : packets) {
            if (null != pack) len += pack.bytes.length;
        }
        return len;
    }

    /**
     * Copies the bytes of the given packets into the array starting at pos
     *
     * @return position after the last copied byte
     */
    private static int copyInto(byte[] bytes, int pos, BytePacket... packets) {
        if (null == bytes)
            throw new IllegalArgumentException("Bytes output array can't be null");
        if (bytes.length < 0)
            throw new IllegalArgumentException("Pos > output array length");
        for (BytePacket pack : packets) {
            final int srcLength;
            // srcLength is only assigned when pack is non-null, so empty and null packets leave
            // pos unchanged.
            if (null != pack && (srcLength = pack.bytes.length) > 0) {
                System.arraycopy(pack.bytes, 0, bytes, pos, srcLength);
                pos += srcLength;
            }
        }
        // Equals the start position plus the total number of bytes copied.
        return pos;
    }

    /**
     * Null is stored as an empty array, so the bytes field is never null and toString and hashCode
     * can use it directly.
     */
    protected final void setBytes(byte[] bytes) {
        if (null == bytes) this.bytes = new byte[0];
        else this.bytes = bytes;
    }

    /**
     * Returns the internal array, not a copy; writing into it changes this packet and its hash.
     */
    public final byte[] getBytes() {
        return bytes;
    }

    /**
     * Compares by content, so a Byte is treated as a one-byte array and a byte[] is compared
     * like a packet with those bytes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        final byte[] otherBytes;
        BytePacket other;
        if (obj instanceof Byte) {
            otherBytes = new byte[]{(Byte) obj};
        } else if (obj instanceof byte[]) {
            otherBytes = (byte[]) obj;
        } else if (obj instanceof BytePacket) {
            other = (BytePacket) obj;
            otherBytes = other.bytes;
        } else {
            return false;
        }
        return Arrays.equals(this.bytes, otherBytes);
    }

    /**
     * Content-based, so it is consistent with equals for Byte and byte[] arguments.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    /**
     * Prints byte value as a character if it is printable, otherwise
     * formats it with failSafeFormat
     *
     * @param b              Input byte
     * @param failSafeFormat Format used for non-printable bytes
     * @return Formatted byte
     */
    private static String formatSafe(byte b, ByteLogFormat failSafeFormat) {
        // Only DEC or HEX may be passed; a CHAR format here would lead formatByte straight back
        // into formatSafe.
        if (failSafeFormat == ByteLogFormat.CHAR_DEC || failSafeFormat == ByteLogFormat.CHAR_HEX)
            throw new IllegalArgumentException("Illegal failSafeFormat provided.");
        int code = b & 0xFF;
        // Only printable ASCII 33..126 is shown as a character. Space, control bytes and values of
        // 128 and above use the fallback, e.g. 0x41 gives "A" and 0x02 gives "002" or "02".
        if (code < 33 || code > 126) {
            return formatByte(b, failSafeFormat);
        } else {
            return String.format("%c", (char) b);
        }
    }

    /**
     * Sets byte formatting used when BytePacket objects are printed
     *
     * @param format Desired format
     */
    public static void setLogFormat(ByteLogFormat format) {
        BytePacket.logFormat = format;
    }

    public static ByteLogFormat getLogFormat() {
        return BytePacket.logFormat;
    }

    @Override
    public String toString() {
        // Read once so a concurrent setLogFormat cannot mix two formats within one string.
        final ByteLogFormat localLogFormat = BytePacket.logFormat;
        if (this.bytes.length == 0) return "Empty packet";
        final int startDelimeterIndex = -1, endDelimeterIndex = -1;
        final String startDelim = "[", endDelim = "]";
        int i = 0;
        StringBuilder sb = new StringBuilder();
        // Prefixes the byte count, e.g. "(3) 002 065 003" for three bytes in DEC.
        sb.append('(').append(this.bytes.length).append(')').append(' ');
        for (byte b : this.bytes) {
            if (i == startDelimeterIndex) sb.append(startDelim);
            sb.append(formatByte(b, localLogFormat));
            if (i == endDelimeterIndex) sb.append(endDelim);
            sb.append(' ');
            i++;
        }
        // Removes the trailing space; the empty case already returned, so there is at least one.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Formats byte by the desired format
     *
     * @param theByte byte to be formatted
     * @param format  format of the byte
     * @return         formatted byte
     */
    public static String formatByte(byte theByte, ByteLogFormat format) {
        final String strByte;
        switch (format) {
            case CHAR_HEX:
                strByte = formatSafe(theByte, ByteLogFormat.HEX);
                break;
            case HEX:
                // Masking with 0xFF yields 0..255 instead of a negative value, so -1 prints as
                // "FF", and in DEC as "255".
                strByte = String.format("%02X", (int) theByte & 0xFF);
                break;
            case CHAR_DEC:
                strByte = formatSafe(theByte, ByteLogFormat.DEC);
                break;
            case DEC:
                strByte = String.format("%03d", (int) theByte & 0xFF);
                break;
            default:
                throw new RuntimeException("Unimplemented ByteLogFormat type.");
        }
        return strByte;
    }

    /**
     * Formats array of bytes using current log format
     *
     * @param theBytes     Bytes
     * @param displayBytes Count of bytes to be formatted
     * @return formatted string
     */
    public static String formatBytes(byte[] theBytes, int displayBytes) {
        final ByteLogFormat format = getLogFormat();
        StringBuilder sb = new StringBuilder();
        // Stops at whichever is smaller, displayBytes or the array length; zero or negative
        // displayBytes gives an empty string.
        for (int count = 0; count < displayBytes && count < theBytes.length; count++) {
            sb.append(formatByte(theBytes[count], format)).append(' ');
        }
        if (sb.length() > 1) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
