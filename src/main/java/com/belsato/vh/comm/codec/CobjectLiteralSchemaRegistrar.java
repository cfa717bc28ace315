/*
 * Converts AlertSummary objects to and from protobuf. Enum fields go over the wire as integers,
 * with ErrorType by code and AlertSeverity by level. A count sits at 3, the last occurrence time
 * at 4 through readTime and writeTime, and the last LogUpload is nested at 5.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.AlertSeverity;
import com.belsato.vh.device.model.AlertSummary;
import com.belsato.vh.device.model.ErrorType;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for AlertSummary. Fields in declaration order: alertType 1, alertSeverityType 2, count 3, lastOccurrence 4, lastLog 5.
 */
public final class CobjectLiteralSchemaRegistrar extends ProtoAdapter implements TypeAdapter<AlertSummary> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final AlertSummary value = new AlertSummary();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setAlertType(ErrorType.fromCode(readInt(data))); break;
                    // Severity is encoded by level, not by code, so the writer has to use getLevel
                    // for the value to round-trip.
                    case 2: value.setAlertSeverityType(AlertSeverity.fromLevel(readInt(data))); break;
                    case 3: value.setCount(readInt(data)); break;
                    // The time is read with the adapter's readTime so that it matches what
                    // writeTime produces at field 4.
                    case 4: value.setLastOccurrence(readTime(data)); break;
                    case 5: value.setLastLog(readMessage(data, LogUpload.class)); break;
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
            final AlertSummary value = (AlertSummary) o;
            // Null enum values are written as null rather than dereferenced.
            getProtoWriter().writeField(stream, 1, value.getAlertType() == null ? null : value.getAlertType().getCode());
            getProtoWriter().writeField(stream, 2, value.getAlertSeverityType() == null ? null : value.getAlertSeverityType().getLevel());
            getProtoWriter().writeField(stream, 3, value.getCount());
            writeTime(stream, 4, value.getLastOccurrence());
            getProtoWriter().writeField(stream, 5, value.getLastLog());
        };
    }
}
