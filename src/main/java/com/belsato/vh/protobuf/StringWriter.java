/*
 * Writes a string as a length-delimited value with no tag: the count of its UTF-8 bytes as a
 * varint, then those bytes, in the same layout as ProtoWriter.writeString.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class StringWriter implements ProtoWriter.Writer<String>{
    @Override
    public final void write(ByteArrayOutputStream outputStream, Object value) throws IOException{
        String val = (String)value;
        try{
            byte[] byteValue = val.getBytes("UTF8");
            ProtoWriter.writeVarint(outputStream, byteValue.length);
            outputStream.write(byteValue);
        }
        catch(UnsupportedEncodingException e) {}
    }
}
