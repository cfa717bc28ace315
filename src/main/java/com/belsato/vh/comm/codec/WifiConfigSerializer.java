/*
 * Converts WifiConfig to and from protobuf: the SSID and the pre-shared key are strings in fields
 * 1 and 3, and the security type is its numeric code in field 2. The reader builds a new object
 * and skips unknown field numbers. The writer needs the codec that register installs.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.WifiConfig;
import com.belsato.vh.device.model.WifiSecurityType;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for WifiConfig. Fields in declaration order: ssid 1, securityType 2, psk 3.
 */
public final class WifiConfigSerializer extends ProtoAdapter implements TypeAdapter<WifiConfig> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final WifiConfig value = new WifiConfig();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setSsid(ProtoReader.readString(data)); break;
                    // readInt narrows the code to int before WifiSecurityType.fromCode maps it.
                    case 2: value.setSecurityType(WifiSecurityType.fromCode(readInt(data))); break;
                    case 3: value.setPsk(ProtoReader.readString(data)); break;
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
            final WifiConfig value = (WifiConfig) o;
            getProtoWriter().writeField(stream, 1, value.getSsid());
            // A null security type passes null instead of dereferencing it for getCode.
            getProtoWriter().writeField(stream, 2, value.getSecurityType() == null ? null : value.getSecurityType().getCode());
            getProtoWriter().writeField(stream, 3, value.getPsk());
        };
    }
}
