/*
 * Converts Version to and from protobuf with one field, the version number, read as a varint cast
 * to int and written through the codec that register installs.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.Version;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Version. Fields in declaration order: version 1.
 */
public final class VersionSerializer extends ProtoAdapter implements TypeAdapter<Version> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Version value = new Version();
            // Loops until the input is used up; if field 1 appears more than once, setVersion runs
            // for each occurrence, in stream order.
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setVersion(readInt(data)); break;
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
            final Version value = (Version) o;
            getProtoWriter().writeField(stream, 1, value.getVersion());
        };
    }
}
