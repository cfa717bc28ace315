package com.belsato.vh.protobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a field tag: one varint holding the field number above three bits of wire type, the
 * inverse of ProtoWriter.writeTag. Example: 0x0A gives field 1, LENGTH_DELIMITED.
 */
public final class FieldTagReader{
    private static final VarintReader varintReader = new VarintReader();

    public static FieldTag read(ByteArrayInputStream inputStream) throws IOException{
        long value = varintReader.read((InputStream)inputStream);
        return new FieldTag((int)(value >>> 3), WireType.forNumber((int)(value & 0x07)));
    }
}
