/*
 * Static helpers that encode protobuf primitives into a byte buffer: varints, field tags, and
 * length-prefixed strings and byte arrays. All of them write through one shared VarintWriter.
 * Every length-delimited value is its byte length as a varint, followed by the bytes.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class ProtoWriter{
    private static final VarintWriter   varintWriter;

    static{
        varintWriter = new VarintWriter();
        new FieldTagWriter();
        new StringWriter();
        new ByteArrayWriter();
        new ZigZagVarintWriter();
    }

    public static void writeVarint(ByteArrayOutputStream outputStream, long value) throws IOException{
        varintWriter.write((OutputStream)outputStream, value);
    }

    public static void writeTag(ByteArrayOutputStream outputStream, FieldTag fieldTag) throws IOException{
        // The field number sits above three low bits that hold the wire type's ordinal, so
        // WireType's declaration order must match the wire numbering. Example: field 2 with
        // LENGTH_DELIMITED (ordinal 2) gives (2 << 3) | 2 = 18.
        final long value = (fieldTag.getNumber() << 3) | fieldTag.getType().ordinal();
        varintWriter.write((OutputStream)outputStream, value);
    }

    public static void writeString(ByteArrayOutputStream outputStream, String value) throws IOException{
        try{
            // The prefix counts UTF-8 bytes, not chars: "é" is one char but two bytes, so its
            // prefix is 2.
            byte[] byteValue = value.getBytes("UTF8");
            long valLen = byteValue.length;
            varintWriter.write((OutputStream)outputStream, valLen);
            outputStream.write(byteValue);
        }
        catch(UnsupportedEncodingException e) {}
    }

    public static void writeBytes(ByteArrayOutputStream outputStream, byte[] bytes) throws IOException{
        final long valLen = bytes.length;
        varintWriter.write((OutputStream)outputStream, valLen);
        outputStream.write(bytes);
    }

    public static interface Writer<T>{
        public abstract void write(ByteArrayOutputStream outputStream, Object value) throws IOException;
    }
}
