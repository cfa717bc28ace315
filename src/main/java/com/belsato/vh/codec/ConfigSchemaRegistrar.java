/*
 * Converts AuthenticationResponse to and from protobuf fields 1 to 5, and builds the content URI
 * of the updater configuration table from a static authority. The reader maps the integer in field
 * 1 through ResultCode.fromCode and reads the other fields as bytes or a string. The writer turns
 * the enum back into its code. setAuthority must run before UpdateConfig.getUri; otherwise the URI
 * holds the text null as its authority.
 */
package com.belsato.vh.codec;

import android.net.Uri;
import com.belsato.vh.device.model.AuthenticationResponse;
import com.belsato.vh.device.model.ResultCode;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for AuthenticationResponse. It also holds the authority of the updater configuration table. Fields in declaration order: authenticationResponseType 1, iv 2, sessionKey 3, hubId 4, signature 5.
 */
public final class ConfigSchemaRegistrar extends ProtoAdapter implements TypeAdapter<AuthenticationResponse> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final AuthenticationResponse value = new AuthenticationResponse();
            readFields(in, (field, data) -> {
                switch (field) {
                    // Field 1 is carried as an integer code and turned into a ResultCode here.
                    case 1: value.setAuthenticationResponseType(ResultCode.fromCode(readInt(data))); break;
                    // The IV, session key and signature are raw bytes; the hub id is a string.
                    case 2: value.setIv(ProtoReader.readBytes(data)); break;
                    case 3: value.setSessionKey(ProtoReader.readBytes(data)); break;
                    case 4: value.setHubId(ProtoReader.readString(data)); break;
                    case 5: value.setSignature(ProtoReader.readBytes(data)); break;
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
            final AuthenticationResponse value = (AuthenticationResponse) o;
            // A missing result type passes null instead of calling getCode on it.
            getProtoWriter().writeField(stream, 1, value.getAuthenticationResponseType() == null ? null : value.getAuthenticationResponseType().getCode());
            getProtoWriter().writeField(stream, 2, value.getIv());
            getProtoWriter().writeField(stream, 3, value.getSessionKey());
            getProtoWriter().writeField(stream, 4, value.getHubId());
            getProtoWriter().writeField(stream, 5, value.getSignature());
        };
    }

    /**
     * Static and shared by every caller of UpdateConfig.getUri, so the last setAuthority call
     * wins.
     */
    private static String authority;

    /**
     * Called by the provider with its authority before any URI is built.
     */
    public static void setAuthority(String authority) {
        ConfigSchemaRegistrar.authority = authority;
    }

    /**
     * The updater configuration table of the provider.
     */
    public static final class UpdateConfig {
        public static Uri getUri() {
            // The authority is read at each call, so URIs built after a later setAuthority use the
            // new value. The table path updaterConfig follows it.
            return Uri.parse("content://" + authority + "/updaterConfig");
        }
    }
}
