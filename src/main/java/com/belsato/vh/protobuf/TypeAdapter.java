/*
 * Pairs a reader and a writer for one type, for ProtoCodec.register to store.
 */
package com.belsato.vh.protobuf;

public interface TypeAdapter<Type>{
    public abstract ProtoReader.Reader<Type> getReader();

    public abstract ProtoWriter.Writer<Type> getWriter();

    public abstract void register(ProtoCodec protoCodec);
}
