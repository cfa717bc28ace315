package com.renlevel.device;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks a given input stream for available data.
 */
public final class PacketStream implements DataSource<IOException> {
    
    /**
     * Instantiates a new packet stream.
     *
     * @param inputStream the input stream
     */
    PacketStream(InputStream inputStream) {
        stream = inputStream;
    }

    /** Current input stream connected with the socket. */
    private InputStream stream;

    /**
     * Check for more data.
     *
     * @return true, if has more data
     * @throws IOException the IO exception
     */
    @Override
    public final boolean hasMoreData() throws IOException {
        // available() counts only bytes readable without blocking, so 0 does not mean the stream
        // has ended.
        return stream.available() > 0;
    }

    /**
     * In Spirometry/View Memory Procedure client should ignore all packets
     * until 'end' packet is read, which is filled with Hex 2A.
     * 
     * @param packet Packet to check
     * @return True if the packet consist of only '*' characters, except of first 15
     * characters and last two byte. In practice it is checking elements from 15 to
     * n-3
     */
    public static boolean isEndPacket(BytePacket packet) {
        byte[] bytes = packet.getBytes();

        // More than 17 bytes are needed so that at least one byte sits between index 15 and the
        // last two. For example, an 18-byte packet checks only index 15.
        if (bytes.length > 17) {
            for (int i = 15; i < bytes.length - 2; i++) {
                // 0x2a is the ASCII '*'.
                if (bytes[i] != 0x2a) {
                    // Non-asterisk character found
                    return false;
                }
            }
            // Found only asterisks
            return true;
        } else {
            // Packet too short
            return false;
        }
    }

}
