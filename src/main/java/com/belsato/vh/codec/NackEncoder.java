/*
 * Writes a Nack as the numeric code of its type in field 1, followed by its description in field
 * 2. getReader returns a ByteUtils instance built on this encoder, and getWriter returns a new
 * NackWriter on each call.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.Nack;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import com.belsato.vh.utility.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class NackEncoder extends ProtoAdapter implements TypeAdapter<Nack> {

	@Override
	public final ProtoReader.Reader getReader() {
		return new ByteUtils(this);
	}

	@Override
	public final ProtoWriter.Writer getWriter() {
		return new NackWriter();
	}

	final class NackWriter implements ProtoWriter.Writer<Nack> {

		private NackEncoder outer = NackEncoder.this;

		@Override
		public final void write(ByteArrayOutputStream stream, Object o) throws IOException {
			Nack value = (Nack) o;
			// The type is dereferenced, so a Nack without a type throws NullPointerException
			// before anything is written.
			outer.getProtoWriter().writeField(stream, 1, value.getType().getCode());
			outer.getProtoWriter().writeField(stream, 2, value.getDescription());
		}
	}
}
