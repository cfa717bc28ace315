/*
 * Writes a KeyValue as its string key in field 1 and its byte value in field 2, and returns a
 * KeyValueDecoder built on this encoder for reading. The writer is an inner class so it can call
 * getProtoWriter() on the enclosing encoder.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.KeyValue;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import com.belsato.vh.util.KeyValueDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class KeyValueEncoder extends ProtoAdapter implements TypeAdapter<KeyValue> {

	@Override
	public final ProtoReader.Reader getReader() {
		return new KeyValueDecoder(this);
	}

	@Override
	public final ProtoWriter.Writer getWriter() {
		return new KeyValueWriter();
	}

	final class KeyValueWriter implements ProtoWriter.Writer<KeyValue> {

		private KeyValueEncoder outer = KeyValueEncoder.this;

		@Override
		public final void write(ByteArrayOutputStream stream, Object o) throws IOException {
			// Any other type passed in throws ClassCastException here.
			KeyValue value = (KeyValue) o;
			outer.getProtoWriter().writeField(stream, 1, value.getKey());
			outer.getProtoWriter().writeField(stream, 2, value.getValue());
		}
	}
}
