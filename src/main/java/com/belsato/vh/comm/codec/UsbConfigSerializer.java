/*
 * Converts UsbConfig to and from protobuf bytes with the codec that register installs, so register
 * must run first. The reader starts from a new object and sets only the fields present in the
 * input. Any other field number returns false, so readFields skips it.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.UsbConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for UsbConfig. Fields in declaration order: authWithSerialNumber 1, pollInterval 2.
 */
public final class UsbConfigSerializer extends ProtoAdapter implements TypeAdapter<UsbConfig> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final UsbConfig value = new UsbConfig();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setAuthWithSerialNumber(ProtoReader.readBool(data)); break;
                    case 2: value.setPollInterval(ProtoReader.readVarint(data)); break;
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
            final UsbConfig value = (UsbConfig) o;
            getProtoWriter().writeField(stream, 1, value.getAuthWithSerialNumber());
            // Written after field 1 in ascending field order; the reader accepts either order
            // because it switches on each tag.
            getProtoWriter().writeField(stream, 2, value.getPollInterval());
        };
    }
}
