/*
 * Writes a byte array as a length-delimited value with no field tag: the array length as a varint,
 * then the raw bytes unchanged.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ByteArrayWriter implements ProtoWriter.Writer<byte[]>{
    @Override
    public final void write(ByteArrayOutputStream outputStream, Object value) throws IOException{
        byte[] byteArr = (byte[])value;
        ProtoWriter.writeVarint(outputStream, byteArr.length);
        outputStream.write(byteArr);
    }
}
