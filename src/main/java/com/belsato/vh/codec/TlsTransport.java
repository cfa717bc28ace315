/*
 * Converts Authentication objects to and from protobuf fields. The reader builds a new
 * Authentication for each decoded message and fills it through a per-field callback handed to
 * readFields. The writer emits the three string fields in number order through the shared
 * ProtoWriter. Field numbers 1 to 3 must match in both directions or values land in the wrong
 * property.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.Authentication;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Authentication, the request sent to the authentication server. Fields in declaration order: authCode 1, mcdId 2, appId 3.
 */
public final class TlsTransport extends ProtoAdapter implements TypeAdapter<Authentication> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Authentication value = new Authentication();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setAuthCode(ProtoReader.readString(data)); break;
                    case 2: value.setMcdId(ProtoReader.readString(data)); break;
                    case 3: value.setAppId(ProtoReader.readString(data)); break;
                    // Any field number other than 1 to 3 returns false, which reports to
                    // readFields that this callback did not consume the field.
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
            // The writer receives a plain Object, so passing anything other than an Authentication
            // fails here with a ClassCastException.
            final Authentication value = (Authentication) o;
            getProtoWriter().writeField(stream, 1, value.getAuthCode());
            getProtoWriter().writeField(stream, 2, value.getMcdId());
            getProtoWriter().writeField(stream, 3, value.getAppId());
        };
    }
}
