/*
 * Reads a varint and undoes zigzag encoding, which maps 0, 1, 2, 3 back to 0, -1, 1, -2. Both read
 * overloads apply the same formula.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ZigZagVarintReader extends VarintReader{
    @Override
    public final Long read(InputStream inputStream) throws IOException{
        final Long val = super.read(inputStream);
        // Example: 3 gives (3 >>> 1) ^ -1 = 1 ^ -1 = -2.
        return (val >>> 1) ^ -(val & 0x01); // unzigzagging...
    }

    @Override
    public final Object read(ByteArrayInputStream inputStream) throws IOException{
        final Long val = super.read((InputStream)inputStream);
        return (val >>> 1) ^ -(val & 0x01); // unzigzagging...
    }
}
