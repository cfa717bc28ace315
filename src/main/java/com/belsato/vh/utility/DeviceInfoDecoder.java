package com.belsato.vh.utility;

import com.belsato.vh.codec.DeviceInfoEncoder;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.device.model.SensorKind;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the hub's messages. An instance made with a DeviceInfoEncoder reads a SensorConfig: key in
 * field 1, value in field 2 and the target's ordinal in field 3.
 */
public final class DeviceInfoDecoder implements ProtoReader.Reader<SensorConfig> {

    /**
     * Ids of the messages the hub starts; the server answers with the same id.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public DeviceInfoDecoder(DeviceInfoEncoder encoder) {
    }

    @Override
    public final Object read(ByteArrayInputStream in) throws IOException {
        final SensorConfig config = new SensorConfig();
        ProtoAdapter.readFields(in, (field, data) -> {
            switch (field) {
                case 1: config.setKey(ProtoReader.readString(data)); break;
                case 2: config.setValue(ProtoReader.readBytes(data)); break;
                case 3: config.setTarget(SensorKind.fromOrdinal(ProtoAdapter.readInt(data))); break;
                default: return false;
            }
            return true;
        });
        return config;
    }

    /**
     * A new message of the type under a new id.
     */
    public static Message2 buildMessage(PacketType type) {
        return buildMessage(type, nextId.getAndIncrement());
    }

    /**
     * A message of the type under the given id, such as the id of the message it answers.
     */
    public static Message2 buildMessage(PacketType type, int id) {
        Message2 message = new Message2(type);
        message.setId(id);
        return message;
    }
}
