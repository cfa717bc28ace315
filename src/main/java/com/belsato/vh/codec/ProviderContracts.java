/*
 * Converts Blob to and from protobuf fields: byte arrays under 1, 2 and 5, a varint id under 3,
 * and a time under 4. The time goes through readTime and writeTime instead of the plain read and
 * writeField calls. The nested DeviceSchemaRegistrar adds nothing to the package-level class it
 * extends. Its static authority and Wi-Fi URI are therefore the same shared ones.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.Blob;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Blob. DeviceSchemaRegistrar below gives the provider tables of the hub configuration. Fields in declaration order: qclJson 1, iv 2, id 3, receiveTime 4, data 5.
 */
public final class ProviderContracts extends ProtoAdapter implements TypeAdapter<Blob> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Blob value = new Blob();
            readFields(in, (field, data) -> {
                switch (field) {
                    // The first two fields and the last are read as raw bytes.
                    case 1: value.setQclJson(ProtoReader.readBytes(data)); break;
                    case 2: value.setIv(ProtoReader.readBytes(data)); break;
                    case 3: value.setId(ProtoReader.readVarint(data)); break;
                    // readTime and writeTime form a pair for field 4, so changing one without the
                    // other breaks round trips.
                    case 4: value.setReceiveTime(readTime(data)); break;
                    case 5: value.setData(ProtoReader.readBytes(data)); break;
                    // Returning false reports a field number outside 1 to 5.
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
            final Blob value = (Blob) o;
            getProtoWriter().writeField(stream, 1, value.getQclJson());
            getProtoWriter().writeField(stream, 2, value.getIv());
            getProtoWriter().writeField(stream, 3, value.getId());
            // Field 4 is the one field not written through getProtoWriter().writeField, matching
            // its special read above.
            writeTime(stream, 4, value.getReceiveTime());
            getProtoWriter().writeField(stream, 5, value.getData());
        };
    }

    /**
     * The tables of codec.DeviceSchemaRegistrar, which the provider gives its authority.
     */
    public static final class DeviceSchemaRegistrar extends com.belsato.vh.codec.DeviceSchemaRegistrar {
    }
}
