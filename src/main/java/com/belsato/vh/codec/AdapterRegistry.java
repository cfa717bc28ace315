/*
 * Converts AndroidPackage to and from protobuf fields: name, version and versionCode, all strings,
 * under field numbers 1 to 3. The reader fills a new object field by field, and the writer emits
 * the same three numbers in the same order. The two must change together when a field is added.
 * The class also keeps a static authority string that setAuthority sets.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.AndroidPackage;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for AndroidPackage. The provider also hands it its authority. Fields in declaration order: name 1, version 2, versionCode 3.
 */
public final class AdapterRegistry extends ProtoAdapter implements TypeAdapter<AndroidPackage> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final AndroidPackage value = new AndroidPackage();
            // readFields calls this lambda once per field read from the stream, passing the field
            // number and its data.
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setName(ProtoReader.readString(data)); break;
                    case 2: value.setVersion(ProtoReader.readString(data)); break;
                    case 3: value.setVersionCode(ProtoReader.readString(data)); break;
                    // Returning false reports a field number this adapter does not know.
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
            // The cast throws ClassCastException for anything but an AndroidPackage.
            final AndroidPackage value = (AndroidPackage) o;
            getProtoWriter().writeField(stream, 1, value.getName());
            getProtoWriter().writeField(stream, 2, value.getVersion());
            getProtoWriter().writeField(stream, 3, value.getVersionCode());
        };
    }

    /**
     * Static, so all instances share it and the last setAuthority call wins.
     */
    private static String authority;

    /**
     * Called by the provider with its authority before any URI is built.
     */
    public static void setAuthority(String authority) {
        AdapterRegistry.authority = authority;
    }
}
