package com.belsato.vh.protobuf;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads a length-prefixed UTF-8 string, the counterpart of StringWriter.
 */
public final class StringReader{
    public static String read(ByteArrayInputStream inputStream) throws IOException{
        return new String(ProtoReader.readBytes(inputStream), "UTF8");
    }
}
