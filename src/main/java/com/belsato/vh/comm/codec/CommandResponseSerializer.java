/*
 * Converts CommandResponse to and from protobuf. Field 1 is an opaque byte payload, field 2 is a
 * RenewalResult status carried as its integer code, and field 3 is a description string. Reading
 * creates a new CommandResponse per message and applies one setter per field, while writing emits
 * the three fields in number order.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for CommandResponse. Fields in declaration order: response 1, responseType 2, description 3.
 */
public final class CommandResponseSerializer extends ProtoAdapter implements TypeAdapter<CommandResponse> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final CommandResponse value = new CommandResponse();
            readFields(in, (field, data) -> {
                switch (field) {
                    // The payload is kept as raw bytes, and this adapter does not look inside it.
                    case 1: value.setResponse(ProtoReader.readBytes(data)); break;
                    case 2: value.setResponseType(RenewalResult.fromCode(readInt(data))); break;
                    case 3: value.setDescription(ProtoReader.readString(data)); break;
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
            final CommandResponse value = (CommandResponse) o;
            getProtoWriter().writeField(stream, 1, value.getResponse());
            // Writes the RenewalResult code, or null when no type is set, so an unset status does
            // not throw.
            getProtoWriter().writeField(stream, 2, value.getResponseType() == null ? null : value.getResponseType().getCode());
            getProtoWriter().writeField(stream, 3, value.getDescription());
        };
    }
}
