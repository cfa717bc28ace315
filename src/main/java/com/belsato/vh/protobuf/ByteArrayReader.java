package com.belsato.vh.protobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads a length-prefixed byte array, the counterpart of ByteArrayWriter.
 */
public final class ByteArrayReader implements ProtoReader.Reader<byte[]>{
    @Override
    public final Object read(ByteArrayInputStream inputStream) throws IOException{
        return ProtoReader.readBytes(inputStream);
    }
}
