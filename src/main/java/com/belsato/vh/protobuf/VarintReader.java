/*
 * Decodes a base-128 varint, low seven bits first, stopping at the first byte whose high bit is
 * clear. If the stream ends in the middle of a value, it throws EOFException.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class VarintReader implements ProtoReader.Reader<Long>{
    @Override
    public Object read(ByteArrayInputStream inputStream) throws IOException{
        return read((InputStream)inputStream);
    }

    public Long read(InputStream inputStream) throws IOException{
        long value = 0x0000000000000000;
        int  pos   = 0;

        do{
            final int x = inputStream.read();

            if(x == -1) throw new EOFException();

            // Example: bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 44 + 256 = 300.
            value |= ((long)(x & 0x7F)) << (7 * (pos++));

            if((x & 0x80) == 0) break;
        }
        while(true);

        return value;
    }
}
