/*
 * Converts SensorState to and from protobuf bytes. The reader fills a new object field by field,
 * and the writer emits the timestamp and then each key-value entry. Both use the codec that
 * register installs on ProtoAdapter, so register must run before either is used.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.KeyValue;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for SensorState. Fields in declaration order: timestamp 1, keyValues 2.
 */
public final class SensorStateSerializer extends ProtoAdapter implements TypeAdapter<SensorState> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final SensorState value = new SensorState();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setTimestamp(ProtoReader.readVarint(data)); break;
                    // Each occurrence of field 2 decodes one nested KeyValue through the
                    // registered codec and appends it, so entries keep their stream order.
                    case 2: value.addKeyValue(readMessage(data, KeyValue.class)); break;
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
            final SensorState value = (SensorState) o;
            getProtoWriter().writeField(stream, 1, value.getTimestamp());
            writeAll(stream, 2, value.getKeyValues());
        };
    }
}
