/*
 * Static helpers that decode protobuf primitives from an in-memory stream: varints, booleans,
 * length-prefixed byte arrays, strings, field tags and bounded sub-streams, plus skipping fields
 * the caller does not handle. Callers read a tag, then either the value it announces or skipField,
 * so the stream always rests at the next tag. readBytes and readSubStream check each length
 * against available() before allocating.
 */
package com.belsato.vh.protobuf;

import com.belsato.vh.util.Log2;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ProtoReader{
    /**
     * One shared decoder serves readBool, readVarint and skipField.
     */
    private static final VarintReader         varintReader = new VarintReader();

    static{
        // These readers are constructed without keeping a reference.
        new FieldTagReader();
        new StringReader();
        new ByteArrayReader();
        new ZigZagVarintReader();
    }

    public static boolean readBool(ByteArrayInputStream inputStream) throws IOException{
        // Only a decoded value of exactly 1 gives true; 0, and any other value such as 2, give
        // false.
        return varintReader.read((InputStream)inputStream) == 1;
    }

    public static byte[] readBytes(ByteArrayInputStream inputStream) throws IOException{
        VarintReader  varintReader2 = new VarintReader();
        long          len           = varintReader2.read((InputStream)inputStream);
        // Bounding the length by available() makes a corrupt prefix throw EOFException instead of
        // allocating a huge array, and readFully then cannot run short.
        if(len < 0 || len > inputStream.available()) throw new EOFException();
        byte[]        buff          = new byte[(int)len];
        DataInputStream  dataInputStream = new DataInputStream(inputStream);
        dataInputStream.readFully(buff);
        return buff;
    }
    
    public static String readString(ByteArrayInputStream inputStream) throws IOException{
        return StringReader.read(inputStream);
    }

    public static FieldTag readTag(ByteArrayInputStream inputStream) throws IOException{
        return FieldTagReader.read(inputStream);
    }

    public static long readVarint(ByteArrayInputStream inputStream) throws IOException{
        return varintReader.read((InputStream)inputStream).longValue();
    }

    /**
     * The bytes are copied into a new array, so the returned stream holds exactly one nested
     * message while the parent moves past it. Example: with 10 bytes left and nBytes 4, the parent
     * keeps 6 and the result holds 4.
     */
    public static ByteArrayInputStream readSubStream(ByteArrayInputStream inputStream, int nBytes) throws IOException{
        if(nBytes < 0 || nBytes > inputStream.available()) throw new EOFException();
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        byte[] buffer   = new byte[nBytes];
        dataInputStream.readFully(buffer);

        return new ByteArrayInputStream(buffer);
    }

    public static void skipField(ByteArrayInputStream inputStream, FieldTag fieldTag) throws IOException{
        Log2.debug("ProtobufParser", "SKIP: " + fieldTag);
        // LENGTH_DELIMITED, VARINT, FIXED64 and FIXED32 consume their bytes; the group markers
        // leave the stream where it is.
        switch(fieldTag.getType()){
        case LENGTH_DELIMITED:
            // The length prefix is read first, then the body is skipped. ByteArrayInputStream.skip
            // stops at the end of its data, so a prefix of 20 with 5 bytes left returns 5 and
            // throws IOException.
            long bytesToSkip = varintReader.read((InputStream)inputStream);
            long bytesSkipped = inputStream.skip(bytesToSkip);
            if(bytesSkipped != bytesToSkip) throw new IOException();
            break;
        case VARINT:
            varintReader.read((InputStream)inputStream);
            break;
        case FIXED64:
            // A truncated fixed-width value shows up as a short skip count.
            if(inputStream.skip(8) != 8) throw new IOException();
            break;
        case FIXED32:
            if(inputStream.skip(4) != 4) throw new IOException();
            break;
        }
    }

    /**
     * The type parameter does not appear in the signature, so callers cast the returned Object.
     */
    public static interface Reader<Type>{
        public abstract Object read(ByteArrayInputStream inputStream) throws IOException;
    }
}
