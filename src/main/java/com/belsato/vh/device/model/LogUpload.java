/*
 * Holds a chunk of bytes and the CompressionType describing its encoding, both null until set.
 */
package com.belsato.vh.device.model;

public class LogUpload {

    private CompressionType encodingType;
    private byte[] chunk;

    @Override
    public String toString() {
        // The chunk bytes are never printed; fixed text is shown whatever the chunk holds, even
        // when it is null.
        return "LogUpload{" +
                "chunk=too big to log here" +
                ", encodingType=" + encodingType +
                '}';
    }

    public final CompressionType getEncodingType() {
        return encodingType;
    }

    public final void setEncodingType(CompressionType encodingType) {
        this.encodingType = encodingType;
    }

    public final void setChunk(byte[] chunk) {
        this.chunk = chunk;
    }

    public final byte[] getChunk() {
        return chunk;
    }
}
