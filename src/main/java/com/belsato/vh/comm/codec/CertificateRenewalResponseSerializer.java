/*
 * Converts CertificateRenewalResponse to and from protobuf. Field 1 carries a ResultStatus as its
 * integer code, using fromCode on read and getCode on write, and field 2 carries a free-text
 * description. Each decode produces a new object, and a field that is absent from the input leaves
 * its setter uncalled.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.CertificateRenewalResponse;
import com.belsato.vh.device.model.ResultStatus;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for CertificateRenewalResponse. Fields in declaration order: certificateRenewalResponseType 1, description 2.
 */
public final class CertificateRenewalResponseSerializer extends ProtoAdapter implements TypeAdapter<CertificateRenewalResponse> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final CertificateRenewalResponse value = new CertificateRenewalResponse();
            readFields(in, (field, data) -> {
                switch (field) {
                    // The integer is mapped through ResultStatus.fromCode, and what an unlisted
                    // code turns into is decided there, not in this adapter.
                    case 1: value.setCertificateRenewalResponseType(ResultStatus.fromCode(readInt(data))); break;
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
            final CertificateRenewalResponse value = (CertificateRenewalResponse) o;
            // Guarding against a null status keeps the writer from throwing when the response type
            // was never set.
            getProtoWriter().writeField(stream, 1, value.getCertificateRenewalResponseType() == null ? null : value.getCertificateRenewalResponseType().getCode());
            getProtoWriter().writeField(stream, 2, value.getDescription());
        };
    }
}
