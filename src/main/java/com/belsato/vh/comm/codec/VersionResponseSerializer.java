/*
 * Converts VersionResponse to and from protobuf, carrying its SupportStatus as a numeric code in
 * field 1. Writing needs the codec set by register.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.SupportStatus;
import com.belsato.vh.device.model.VersionResponse;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for VersionResponse. Fields in declaration order: type 1.
 */
public final class VersionResponseSerializer extends ProtoAdapter implements TypeAdapter<VersionResponse> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final VersionResponse value = new VersionResponse();
            readFields(in, (field, data) -> {
                switch (field) {
                    // readInt casts the varint to int, keeping its low 32 bits, and fromCode then
                    // maps that number to a SupportStatus.
                    case 1: value.setType(SupportStatus.fromCode(readInt(data))); break;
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
            final VersionResponse value = (VersionResponse) o;
            // A null type passes null to writeField instead of calling getCode on it.
            getProtoWriter().writeField(stream, 1, value.getType() == null ? null : value.getType().getCode());
        };
    }
}
