/*
 * Converts Init, which carries only a hub id string at field 1, to and from protobuf. The reader
 * sets the id on a new Init, and the writer emits getHubId under the same number.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.Init;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Init. Fields in declaration order: hubId 1.
 */
public final class InitSerializer extends ProtoAdapter implements TypeAdapter<Init> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Init value = new Init();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setHubId(ProtoReader.readString(data)); break;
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
            final Init value = (Init) o;
            // The cast throws a ClassCastException for any object that is not an Init.
            getProtoWriter().writeField(stream, 1, value.getHubId());
        };
    }
}
