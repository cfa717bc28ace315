/*
 * Mutable frame made of a MessageType, a byte payload and a length. The two-argument constructor
 * sets the length from the payload, so new Frame(t, new byte[5]) has length 5.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.codec.ByteFormatter.HexFormatter;

public final class Frame {

    private MessageType frameType;
    private Long length;
    private byte[] data;

    public Frame() {
    }

    public Frame(MessageType frameType, byte[] data) {
        this.frameType = frameType;
        this.data = data;
        // Throws NullPointerException when data is null. The setters act on one field each, so
        // setData does not update length, and callers that change the payload must set the length
        // too.
        this.length = (long)data.length;
    }

    public final byte[] getData() {
        return data;
    }

    public final Long getLength() {
        return length;
    }

    public final MessageType getFrameType() {
        return frameType;
    }

    public final void setFrameType(MessageType frameType) {
        this.frameType = frameType;
    }

    public final void setLength(Long length) {
        this.length = length;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return "Frame{" +
                "frameType=" + frameType +
                ", length=" + length +
                ", data=" + HexFormatter.toHex(data) +
                '}';
    }
}
