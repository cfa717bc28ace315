/*
 * Pairs a reader and a writer for LogRequest values. getReader returns a ContentDecoder built on
 * this encoder. getWriter returns a new writer that emits the request's start as field 1 and its
 * end as field 2, using the ProtoWriter from the enclosing encoder's getProtoWriter().
 */
package com.belsato.vh.codec;

import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.device.model.LogRequest;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ChunkEncoder extends ProtoAdapter implements TypeAdapter<LogRequest> {

    @Override
    public final ProtoReader.Reader getReader() {
        return new ContentDecoder(this);
    }

    @Override
    public final ProtoWriter.Writer getWriter() {
        return new ChunkWriter();
    }

    final class ChunkWriter implements ProtoWriter.Writer<LogRequest> {

        private ChunkEncoder outer = ChunkEncoder.this;

        @Override
        public final void write(ByteArrayOutputStream stream, Object o) throws IOException {
            // Passing anything but a LogRequest makes this cast throw ClassCastException.
            LogRequest value = (LogRequest) o;
            outer.getProtoWriter().writeField(stream, 1, value.getStart());
            outer.getProtoWriter().writeField(stream, 2, value.getEnd());
        }
    }
}
