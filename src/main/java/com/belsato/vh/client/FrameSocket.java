package com.belsato.vh.client;

import com.belsato.vh.device.model.Frame;
import com.belsato.vh.device.model.MessageType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Provides a low overhead interface to a socket, by reducing the frame to its fundamentals:
 * A length prepended byte array (data).
 * 
 * A frame type is provided to determine the data type.
 */
public final class FrameSocket {
    private Socket socket;
    private volatile long lastReadTime;
    private volatile long lastWriteTime;
    /**
     * Separate locks let one thread block in readFrame while another writes.
     */
    private final Object readLock = new Object();
    private final Object writeLock = new Object();

    public FrameSocket(final Socket aSsl) throws IOException {
        socket = aSsl;
        lastWriteTime = lastReadTime = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        StringBuffer aBuffer = new StringBuffer();
        aBuffer.append("FrameSocket").append("{");
        aBuffer.append("socket=").append(socket);
        aBuffer.append(", lastRead=").append(lastReadTime);
        aBuffer.append(", lastWrite=").append(lastWriteTime);
        aBuffer.append("}");
        return aBuffer.toString();
    }

    /**
     * Wire layout is one type byte, a 4-byte big-endian length, then that many data bytes. Returns
     * null when 15 s pass before a frame starts; a timeout after part of a frame was read throws
     * IOException. With no socket it waits 15 s, returns null, and turns an interrupt into an
     * IOException.
     */
    public final Frame readFrame() throws IOException {
        synchronized (readLock) {
            if (socket != null) {
                boolean started = false;
                try {
                    socket.setSoTimeout(15000);
                    DataInputStream input = new DataInputStream(socket.getInputStream());
                    Frame buffer = new Frame();
                    buffer.setFrameType(MessageType.fromValue(input.read()));
                    started = true;
                    buffer.setLength(Long.valueOf(input.readInt()));
                    byte[] data = readData(input, buffer.getLength().intValue());
                    buffer.setData(data);
                    lastReadTime = System.currentTimeMillis();
                    return buffer;
                } catch (SocketTimeoutException e) {
                    if (started) {
                        throw new IOException("timeout within frame", e);
                    }
                    return null;
                } finally {
                    // Restores an unlimited timeout so other uses of the socket are not bound by
                    // the 15 s read limit.
                    socket.setSoTimeout(0);
                }
            } else {
                try {
                    Thread.sleep(15000L);
                } catch (InterruptedException e) {
                    throw new IOException("timeout");
                }
                return null;
            }
        }
    }
    
    /**
     * Reads in chunks of at most 8192 bytes, so a large declared length does not allocate its full
     * size up front. For example, length 20000 takes at least three reads of up to 8192, 8192 and
     * 3616 bytes. Zero gives an empty array, a negative length is rejected, and end of stream
     * before length bytes throws EOFException.
     */
    private static byte[] readData(final DataInputStream input, final int length) throws IOException {
        if (length < 0) {
            throw new IOException("invalid frame length: " + length);
        }
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = input.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Synchronizes on this, not on readLock or writeLock.
     */
    public final synchronized long getLastActivityTime() {
        return Math.max(lastReadTime, lastWriteTime);
    }

    /**
     * Writes the same layout as readFrame. The length field comes from getLength, not from the
     * data array, so the two must agree. Buffering sends the header and data in one flush. With no
     * socket nothing is written.
     */
    public final void writeFrame(final Frame aMessage) throws IOException {
        synchronized (writeLock) {
            if (socket != null) {
                DataOutputStream output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                output.write(aMessage.getFrameType().getValue());
                output.writeInt(aMessage.getLength().intValue());
                output.write(aMessage.getData());
                output.flush();
                lastWriteTime = System.currentTimeMillis();
            }
        }
    }
}
