package com.renlevel.device;

import com.belsato.vh.ble.BaseGattClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Encapsulates some logic of reading bytes from the stream
 */
public final class StreamReader {

    /**
     * Default wait of 3000 ms, applied to each wait rather than to a whole read.
     */
    private static long defaultTimeout = TimeUnit.SECONDS.toMillis(3);

    /**
     * 100 ms between availability checks; RenlevelPacket also uses it as the lower bound of its
     * own timeout.
     */
    public static final long pollInterval = TimeUnit.MILLISECONDS.toMillis(100);

    /**
     * @param stream  stream to read
     * @param timeout timeout in ms
     * @return true if data is available
     * @throws IOException if stream throws IOException
     */
    public static boolean awaitAvailable(InputStream stream, long timeout) throws IOException {
        return BaseGattClient.SensorEntry.waitForCondition(timeout, new PacketStream(stream), pollInterval);
    }

    /**
     * @param stream stream to read
     * @return true if data is available
     * @throws IOException if stream throws IOException (e.g. disconnect etc.)
     */
    public static boolean awaitAvailable(InputStream stream) throws IOException {
        return BaseGattClient.SensorEntry.waitForCondition(defaultTimeout, new PacketStream(stream), pollInterval);
    }

    /**
     * Will block on input stream and read only all available bytes from the InputStream
     * until the timeout or the end of the stream is reached
     *
     * @param stream   stream
     * @param bytes    output byte array
     * @param offset   offset in the byte array to start
     * @param nrBytes  maximal bytes to read
     * @return number of bytes received
     * @throws IOException if stream throws IOException
     */
    public static int readAvailable(InputStream stream, byte[] bytes, int offset, int nrBytes) throws IOException {
        if (null == stream) {
            throw new IllegalArgumentException("Input stream can't be null");
        }
        if (null == bytes) {
            throw new IllegalArgumentException("Output byte array can't be null");
        }
        if (offset + nrBytes > bytes.length) {
            throw new IllegalArgumentException("Offset + length > bytes.length");
        }
        int bytesLeft = nrBytes;
        // currentOffset counts from offset. Each loop pass first waits up to defaultTimeout for
        // data, so a stream that keeps delivering can take longer than 3 s in total.
        int currentOffset = 0;
        // Wait for data before each read until the timeout expires
        while (bytesLeft > 0 && BaseGattClient.SensorEntry.waitForCondition(defaultTimeout, new PacketStream(stream), pollInterval)) {
            int readBytes = stream.read(bytes, offset + currentOffset, bytesLeft);
            // End of stream ends the loop early, and the bytes read so far are still reported.
            if (readBytes == -1) // EOS reached
                break;
            bytesLeft -= readBytes;
            currentOffset += readBytes;
        }
        // For example, if 10 bytes were requested and 6 arrived before a wait failed, this returns
        // 6.
        return nrBytes - bytesLeft;
    }

    /**
     * It will block on input stream and read exact count of bytes defined in parameter
     * Throws an exception if timeout or the end of stream reached before all data received
     * @param stream stream to read
     * @param bytes output array of bytes
     * @param offset offset to start read
     * @param nrBytes requested number of bytes
     * @return actually read bytes - nrBytes
     * @throws IOException if stream throws an IOException (disconnect, etc.)
     */
    public static int readFully(InputStream stream, byte[] bytes, int offset, int nrBytes) throws IOException {
        final int readBytes = StreamReader.readAvailable(stream, bytes, offset, nrBytes);
        // Any short read becomes an IOException, so a normal return always equals nrBytes.
        if (readBytes != nrBytes)
            throw new IOException("Expected to read " + nrBytes + " bytes, " +
                    "received only " + readBytes + " bytes before the timeout or the end of stream reached");
        return readBytes;
    }
}
