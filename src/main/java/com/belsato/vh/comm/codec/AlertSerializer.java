/*
 * Encodes and decodes Alert messages. Enum fields travel as integers: on read, readInt feeds
 * ErrorType.fromCode and AlertSeverity.fromLevel, and on write getCode and getLevel give the
 * numbers back. The time field goes through the adapter's readTime and writeTime pair rather than
 * plain field calls. The nested LogUpload is decoded by readMessage, which is given the target
 * class.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.Alert;
import com.belsato.vh.device.model.AlertSeverity;
import com.belsato.vh.device.model.ErrorType;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Alert. Fields in declaration order: alertType 1, alertSeverityType 2, time 3, description 4, logUpload 5.
 */
public final class AlertSerializer extends ProtoAdapter implements TypeAdapter<Alert> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Alert value = new Alert();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setAlertType(ErrorType.fromCode(readInt(data))); break;
                    case 2: value.setAlertSeverityType(AlertSeverity.fromLevel(readInt(data))); break;
                    case 3: value.setTime(readTime(data)); break;
                    case 4: value.setDescription(ProtoReader.readString(data)); break;
                    // Field 5 is a nested message, so it is decoded with readMessage and
                    // LogUpload.class rather than as a scalar.
                    case 5: value.setLogUpload(readMessage(data, LogUpload.class)); break;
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
            final Alert value = (Alert) o;
            // An unset enum is passed on as null instead of being dereferenced, so an Alert
            // without a type or a severity does not throw at this point.
            getProtoWriter().writeField(stream, 1, value.getAlertType() == null ? null : value.getAlertType().getCode());
            getProtoWriter().writeField(stream, 2, value.getAlertSeverityType() == null ? null : value.getAlertSeverityType().getLevel());
            writeTime(stream, 3, value.getTime());
            getProtoWriter().writeField(stream, 4, value.getDescription());
            getProtoWriter().writeField(stream, 5, value.getLogUpload());
        };
    }
}
