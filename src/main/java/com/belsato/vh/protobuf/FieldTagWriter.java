/*
 * Writes a FieldTag through ProtoWriter.writeTag after casting the untyped value; any value that
 * is not a FieldTag throws ClassCastException.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class FieldTagWriter implements ProtoWriter.Writer<FieldTag>{
    @Override
    public final void write(ByteArrayOutputStream outputStream, Object value) throws IOException{
        ProtoWriter.writeTag(outputStream, (FieldTag)value);
    }
}
