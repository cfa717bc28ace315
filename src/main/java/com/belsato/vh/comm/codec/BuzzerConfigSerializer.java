/*
 * Encodes and decodes BuzzerConfig, a message with a single boolean at field 1. The reader fills a
 * new BuzzerConfig from the fields that readFields hands it. The writer writes getEnabled back
 * under the same field number.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.BuzzerConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for BuzzerConfig. Fields in declaration order: enabled 1.
 */
public final class BuzzerConfigSerializer extends ProtoAdapter implements TypeAdapter<BuzzerConfig> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final BuzzerConfig value = new BuzzerConfig();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setEnabled(ProtoReader.readBool(data)); break;
                    // Any other field number is reported as not handled by returning false.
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
            final BuzzerConfig value = (BuzzerConfig) o;
            getProtoWriter().writeField(stream, 1, value.getEnabled());
        };
    }
}
