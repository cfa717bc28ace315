/*
 * Serialises a LogUpload into two fields: the raw chunk bytes as field 1 and the encoding type's
 * numeric code as field 2. Reading goes through the LogUploadDecoder returned by getReader.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import com.belsato.vh.discrete.and.LogUploadDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class LogUploadEncoder extends ProtoAdapter implements TypeAdapter<LogUpload> {

	@Override
	public final ProtoReader.Reader getReader() {
		return new LogUploadDecoder(this);
	}

	@Override
	public final ProtoWriter.Writer getWriter() {
		return new LogUploadWriter();
	}

	final class LogUploadWriter implements ProtoWriter.Writer<LogUpload> {

		private LogUploadEncoder outer = LogUploadEncoder.this;

		@Override
		public final void write(ByteArrayOutputStream stream, Object o) throws IOException {
			LogUpload value = (LogUpload) o;
			outer.getProtoWriter().writeField(stream, 1, value.getChunk());
			// The encoding type is dereferenced without a check, so a LogUpload whose encoding
			// type was never set throws NullPointerException here, after field 1 is already in the
			// stream.
			outer.getProtoWriter().writeField(stream, 2, value.getEncodingType().getCode());
		}
	}
}
