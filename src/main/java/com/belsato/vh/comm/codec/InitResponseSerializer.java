/*
 * Converts InitResponse, which holds a single InitResponseType at field 1, to and from protobuf.
 * The type travels as its integer code, using fromCode on read and getCode on write. A missing
 * type is written as null rather than dereferenced.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.InitResponse;
import com.belsato.vh.device.model.InitResponseType;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for InitResponse. Fields in declaration order: type 1.
 */
public final class InitResponseSerializer extends ProtoAdapter implements TypeAdapter<InitResponse> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final InitResponse value = new InitResponse();
            readFields(in, (field, data) -> {
                switch (field) {
                    // Any field other than 1 is left unhandled by returning false.
                    case 1: value.setType(InitResponseType.fromCode(readInt(data))); break;
                    default: return false;
                }
                return true;
            });
            return value;
        };
    }

    @Override
    public final ProtoWriter.Writer getWriter() {
        return (stream, o) -> {
            final InitResponse value = (InitResponse) o;
            getProtoWriter().writeField(stream, 1, value.getType() == null ? null : value.getType().getCode());
        };
    }
}
