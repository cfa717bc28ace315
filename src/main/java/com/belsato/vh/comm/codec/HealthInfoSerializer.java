/*
 * Converts HealthInfo to and from protobuf. It holds an UploadReason at field 1 carried as its
 * code, a time at 2 handled by the adapter's readTime and writeTime pair, and a nested HealthData
 * message at 3 decoded through readMessage. A new HealthInfo is built for each decoded message.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.HealthData;
import com.belsato.vh.device.model.HealthInfo;
import com.belsato.vh.device.model.UploadReason;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for HealthInfo. Fields in declaration order: type 1, time 2, healthData 3.
 */
public final class HealthInfoSerializer extends ProtoAdapter implements TypeAdapter<HealthInfo> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final HealthInfo value = new HealthInfo();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setType(UploadReason.fromCode(readInt(data))); break;
                    // The time must go through readTime, to match writeTime on the writer side,
                    // rather than through a plain integer read.
                    case 2: value.setTime(readTime(data)); break;
                    case 3: value.setHealthData(readMessage(data, HealthData.class)); break;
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
            final HealthInfo value = (HealthInfo) o;
            getProtoWriter().writeField(stream, 1, value.getType() == null ? null : value.getType().getCode());
            writeTime(stream, 2, value.getTime());
            // HealthData is passed as the object itself, which is the counterpart of readMessage
            // on the reader side.
            getProtoWriter().writeField(stream, 3, value.getHealthData());
        };
    }
}
