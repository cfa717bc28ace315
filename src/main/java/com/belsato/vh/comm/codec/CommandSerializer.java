/*
 * Converts Command to and from protobuf. It carries a device class name at 1, an opaque command
 * byte payload at 2, a DeviceType at 3 carried as its integer value, and a sensor id at 4. The
 * reader maps the integer through DeviceType.fromValue and the writer maps it back through
 * getValue. Those two must stay inverse for a command to round-trip.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.Command;
import com.belsato.vh.device.model.DeviceType;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Command. Fields in declaration order: deviceClassName 1, command 2, commandType 3, sensorId 4.
 */
public final class CommandSerializer extends ProtoAdapter implements TypeAdapter<Command> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Command value = new Command();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setDeviceClassName(ProtoReader.readString(data)); break;
                    case 2: value.setCommand(ProtoReader.readBytes(data)); break;
                    // DeviceType is mapped by value rather than by code, so changing only the
                    // reader side or only the writer side breaks the mapping.
                    case 3: value.setCommandType(DeviceType.fromValue(readInt(data))); break;
                    case 4: value.setSensorId(readInt(data)); break;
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
            final Command value = (Command) o;
            getProtoWriter().writeField(stream, 1, value.getDeviceClassName());
            getProtoWriter().writeField(stream, 2, value.getCommand());
            // A null commandType is passed as null instead of calling getValue on it.
            getProtoWriter().writeField(stream, 3, value.getCommandType() == null ? null : value.getCommandType().getValue());
            getProtoWriter().writeField(stream, 4, value.getSensorId());
        };
    }
}
