/*
 * Converts CertificateRenewal to and from protobuf. All three fields are raw byte arrays: a
 * PKCS#12 keystore at 1, a certificate at 2 and a private key at 3. The reader copies each one
 * into a new object with readBytes, and the writer passes the arrays straight to writeField in
 * number order.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.CertificateRenewal;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for CertificateRenewal. Fields in declaration order: pkcs12Keystore 1, certificate 2, privateKey 3.
 */
public final class CertificateRenewalSerializer extends ProtoAdapter implements TypeAdapter<CertificateRenewal> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final CertificateRenewal value = new CertificateRenewal();
            readFields(in, (field, data) -> {
                switch (field) {
                    // The reader treats each field as optional: whichever of the three appear are
                    // set, and the others keep the object's defaults.
                    case 1: value.setPkcs12Keystore(ProtoReader.readBytes(data)); break;
                    case 2: value.setCertificate(ProtoReader.readBytes(data)); break;
                    case 3: value.setPrivateKey(ProtoReader.readBytes(data)); break;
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
            final CertificateRenewal value = (CertificateRenewal) o;
            getProtoWriter().writeField(stream, 1, value.getPkcs12Keystore());
            getProtoWriter().writeField(stream, 2, value.getCertificate());
            getProtoWriter().writeField(stream, 3, value.getPrivateKey());
        };
    }
}
