/*
 * Encodes SensorConfig values as key (field 1), value (field 2) and, when present, target (field
 * 3), and supplies a DeviceInfoDecoder for reading. Each getWriter call makes a new inner writer
 * that reaches the enclosing encoder's ProtoWriter.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import com.belsato.vh.utility.DeviceInfoDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DeviceInfoEncoder extends ProtoAdapter implements TypeAdapter<SensorConfig> {

	@Override
	public final ProtoReader.Reader getReader() {
		return new DeviceInfoDecoder(this);
	}

	@Override
	public final ProtoWriter.Writer getWriter() {
		return new DeviceInfoWriter();
	}

	final class DeviceInfoWriter implements ProtoWriter.Writer<SensorConfig> {

		private DeviceInfoEncoder outer = DeviceInfoEncoder.this;

		@Override
		public final void write(ByteArrayOutputStream stream, Object o) throws IOException {
			SensorConfig value = (SensorConfig) o;
			outer.getProtoWriter().writeField(stream, 1, value.getKey());
			outer.getProtoWriter().writeField(stream, 2, value.getValue());
			// A null target leaves field 3 out entirely. Otherwise its ordinal() is written, so
			// the order of its constants decides the number on the wire.
			if (value.getTarget() != null)
				outer.getProtoWriter().writeField(stream, 3, value.getTarget().ordinal());
		}
	}
}
