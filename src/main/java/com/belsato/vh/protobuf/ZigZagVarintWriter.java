/*
 * Zigzag-encodes a long before writing it as a varint, so small negative values stay short.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ZigZagVarintWriter extends VarintWriter{
    @Override
    public final void write(ByteArrayOutputStream outputStream, Object value) throws IOException {
        Long val = (Long)value;
        super.write((OutputStream)outputStream, (val << 1) ^ (val >> 63));
    }

    @Override
    public final void write(OutputStream outputStream, Long value) throws IOException{
        // Example: -2 gives (-4) ^ (-1) = 3, which is one byte instead of the ten a raw negative
        // takes.
        super.write(outputStream, (value << 1) ^ (value >> 63));
    }
}
