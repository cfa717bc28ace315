package com.belsato.vh.discrete.and;

import com.belsato.vh.codec.LogUploadEncoder;
import com.belsato.vh.device.model.CompressionType;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads a LogUpload as LogUploadEncoder writes it: the chunk in field 1 and the encoding type code
 * in field 2.
 */
public final class LogUploadDecoder implements ProtoReader.Reader<LogUpload> {

    public LogUploadDecoder(LogUploadEncoder encoder) {
    }

    @Override
    public final Object read(ByteArrayInputStream in) throws IOException {
        final LogUpload upload = new LogUpload();
        ProtoAdapter.readFields(in, (field, data) -> {
            switch (field) {
                case 1: upload.setChunk(ProtoReader.readBytes(data)); break;
                case 2: upload.setEncodingType(CompressionType.fromCode(ProtoAdapter.readInt(data))); break;
                default: return false;
            }
            return true;
        });
        return upload;
    }

    /**
     * The A&D meters take their clock from the reply that ends a transfer (readFrames with sync
     * set), so connecting for a time sync only checks that the link is still open: the reply is
     * flushed and the input is asked for what it holds; a closed link throws.
     */
    public static boolean probe(InputStream in, OutputStream out) throws IOException {
        out.flush();
        return in.available() >= 0;
    }
}
