/*
 * Converts ErrorMessage to and from protobuf. It holds an ErrorCode at field 1, carried as its
 * integer code, and a description string at 2. Decoding maps the integer through
 * ErrorCode.fromCode, and encoding reverses it with getCode, passing null when no error type is
 * set.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.ErrorCode;
import com.belsato.vh.device.model.ErrorMessage;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for ErrorMessage. Fields in declaration order: errorType 1, description 2.
 */
public final class ErrorMessageSerializer extends ProtoAdapter implements TypeAdapter<ErrorMessage> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final ErrorMessage value = new ErrorMessage();
            readFields(in, (field, data) -> {
                switch (field) {
                    // What fromCode returns for an unlisted code depends on ErrorCode, not on this
                    // adapter.
                    case 1: value.setErrorType(ErrorCode.fromCode(readInt(data))); break;
                    case 2: value.setDescription(ProtoReader.readString(data)); break;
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
            final ErrorMessage value = (ErrorMessage) o;
            getProtoWriter().writeField(stream, 1, value.getErrorType() == null ? null : value.getErrorType().getCode());
            getProtoWriter().writeField(stream, 2, value.getDescription());
        };
    }
}
