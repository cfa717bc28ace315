/*
 * Maps classes to reader and writer pairs and uses them to encode and decode values. register
 * first lets a TypeAdapter register itself, then stores its reader and writer under the class.
 * read and the object branch of writeField look these up, so a class must be registered before
 * either reaches it. read expects a varint length prefix and gives the reader a stream holding
 * only that many bytes; writeField writes the same prefix for nested objects.
 */
package com.belsato.vh.protobuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;

public final class ProtoCodec{
    /**
     * Keyed by exact runtime class, so a subclass needs its own registration.
     */
    private HashMap<Class<?>,        ProtoReader.Reader<?>> readers;
    private HashMap<Class<?>,        ProtoWriter.Writer>     writers;

    public ProtoCodec(){
        this.readers = new HashMap<>();
        this.writers = new HashMap<>();
    }

    public final <T> ProtoWriter.Writer getWriter(Class<T> clazz){
        return this.writers.get(clazz);
    }

    public final ProtoReader.Reader<?> getReader(Class<?> clazz){
        return this.readers.get(clazz);
    }

    public final Object read(ByteArrayInputStream inputStream, Class clazz) throws IOException{
        long messageSize = ProtoReader.readVarint(inputStream);
        // The length is checked against the bytes left, so a corrupt prefix throws EOFException
        // before any buffer is allocated, and the cast to int below cannot truncate.
        if(messageSize < 0 || messageSize > inputStream.available()) throw new EOFException();
        ByteArrayInputStream subStream = ProtoReader.readSubStream(inputStream, (int)messageSize);
        return readers.get(clazz).read(subStream);
    }

    /**
     * Picks the wire type from the runtime class: Integer, Long and Boolean become varints, Double
     * and Float become fixed-width little-endian bits, String and byte[] become length-prefixed
     * bytes, and any other non-null object goes through its registered writer. A null value writes
     * nothing, not even the tag. Example: field 3 with Integer 5 writes tag (3 << 3) | 0 = 24,
     * then 5.
     */
    public final void writeField(ByteArrayOutputStream outputStream, int fieldNumber, Object fieldValue) throws IOException{
        if(fieldValue instanceof Integer){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.VARINT));
            ProtoWriter.writeVarint(outputStream, ((Integer)fieldValue).longValue());
        }
        else if(fieldValue instanceof Long){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.VARINT));
            ProtoWriter.writeVarint(outputStream, (Long)fieldValue);
        }
        else if(fieldValue instanceof Boolean){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.VARINT));
            // true is written as the single byte 1 and false as 0.
            ProtoWriter.writeVarint(outputStream, (Boolean)fieldValue?1:0);
        }
        else if(fieldValue instanceof Double){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.FIXED64));
            // Example: 1.0 has bits 0x3FF0000000000000, written low byte first as six zero bytes,
            // then 0xF0, then 0x3F.
            writeFixed(outputStream, Double.doubleToLongBits((Double)fieldValue), 8);
        }
        else if(fieldValue instanceof Float){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.FIXED32));
            writeFixed(outputStream, Float.floatToIntBits((Float)fieldValue), 4);
        }
        else if(fieldValue instanceof String){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.LENGTH_DELIMITED));
            ProtoWriter.writeString(outputStream, (String)fieldValue);
        }
        else if(fieldValue instanceof byte[]){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.LENGTH_DELIMITED));
            ProtoWriter.writeBytes(outputStream, (byte[])fieldValue);
        }
        else if(fieldValue != null){
            ProtoWriter.writeTag(outputStream, new FieldTag(fieldNumber, WireType.LENGTH_DELIMITED));
            ByteArrayOutputStream struct = new ByteArrayOutputStream();
            Class clazz = fieldValue.getClass();
            writers.get(clazz).write(struct, fieldValue.getClass().cast(fieldValue));
            byte[] subStruct = struct.toByteArray();
            ProtoWriter.writeVarint(outputStream, subStruct.length);

            outputStream.write(subStruct);
        }
    }

    /**
     * Writes byteCount bytes, least significant first. For floats the int bits arrive
     * sign-extended to a long, but only the low four bytes are written, so the extension has no
     * effect.
     */
    private static void writeFixed(ByteArrayOutputStream outputStream, long bits, int byteCount){
        for(int i = 0; i < byteCount; i++){
            outputStream.write((int)(bits >>> (8 * i)) & 0xFF);
        }
    }

    /**
     * The adapter's register(this) runs first, and the pair stored afterwards overwrites any entry
     * it placed under the same class; registering a class again replaces its earlier pair.
     */
    public final void register(Class<?> clazz, TypeAdapter<?> typeAdapter){
        typeAdapter.register(this);
        readers.put(clazz, typeAdapter.getReader());
        writers.put(clazz, typeAdapter.getWriter());
    }
}
