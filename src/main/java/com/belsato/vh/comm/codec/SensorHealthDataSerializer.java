/*
 * Converts SensorHealthData to and from protobuf. It holds a sensor id, the last seen and last
 * read times, counters of pending readings, commands and command responses, a paired flag and an
 * invalid packet count. The two times go through readTime and writeTime, the counters and the id
 * through readInt, and the flag through readBool. The reader and writer share field numbers 1 to 8
 * and must be changed together.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.SensorHealthData;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for SensorHealthData. Fields in declaration order: id 1, lastSeenTime 2, lastReadTime 3, pendingReadings 4, pendingCommands 5, pendingCommandResponses 6, paired 7, invalidPackets 8.
 */
public final class SensorHealthDataSerializer extends ProtoAdapter implements TypeAdapter<SensorHealthData> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final SensorHealthData value = new SensorHealthData();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setId(readInt(data)); break;
                    // Fields 2 and 3 are both times, so swapping their numbers on one side would
                    // silently exchange last seen and last read.
                    case 2: value.setLastSeenTime(readTime(data)); break;
                    case 3: value.setLastReadTime(readTime(data)); break;
                    case 4: value.setPendingReadings(readInt(data)); break;
                    case 5: value.setPendingCommands(readInt(data)); break;
                    case 6: value.setPendingCommandResponses(readInt(data)); break;
                    // paired is read as a boolean and written back from getPaired under the same
                    // number, 7.
                    case 7: value.setPaired(ProtoReader.readBool(data)); break;
                    case 8: value.setInvalidPackets(readInt(data)); break;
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
            final SensorHealthData value = (SensorHealthData) o;
            getProtoWriter().writeField(stream, 1, value.getId());
            // Both time fields use writeTime so that the reader's readTime can decode them.
            writeTime(stream, 2, value.getLastSeenTime());
            writeTime(stream, 3, value.getLastReadTime());
            getProtoWriter().writeField(stream, 4, value.getPendingReadings());
            getProtoWriter().writeField(stream, 5, value.getPendingCommands());
            getProtoWriter().writeField(stream, 6, value.getPendingCommandResponses());
            getProtoWriter().writeField(stream, 7, value.getPaired());
            getProtoWriter().writeField(stream, 8, value.getInvalidPackets());
        };
    }
}
