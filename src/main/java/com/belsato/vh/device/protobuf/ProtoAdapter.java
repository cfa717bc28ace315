package com.belsato.vh.device.protobuf;

import com.belsato.vh.protobuf.FieldTag;
import com.belsato.vh.protobuf.ProtoCodec;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.util.TimeOffset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Base of the model codecs. ProtoCodec.register hands each adapter the codec, which then writes
 * and reads the fields and the nested messages of its model.
 */
public abstract class ProtoAdapter {

    private ProtoCodec protoCodec;

    public void register(ProtoCodec protoCodec) {
        this.protoCodec = protoCodec;
    }

    public final ProtoCodec getProtoWriter() {
        return protoCodec;
    }

    /**
     * Takes one field of a message body; returns false for a field it does not know, which is
     * then skipped.
     */
    public interface FieldReader {
        boolean read(int field, ByteArrayInputStream in) throws IOException;
    }

    /**
     * Reads every field of a message body in turn.
     */
    public static void readFields(ByteArrayInputStream in, FieldReader reader) throws IOException {
        while (in.available() > 0) {
            FieldTag tag = ProtoReader.readTag(in);
            if (!reader.read(tag.getNumber(), in)) {
                ProtoReader.skipField(in, tag);
            }
        }
    }

    public static int readInt(ByteArrayInputStream in) throws IOException {
        return (int) ProtoReader.readVarint(in);
    }

    /**
     * A nested message of a registered model class.
     */
    protected final <T> T readMessage(ByteArrayInputStream in, Class<T> clazz) throws IOException {
        return clazz.cast(protoCodec.read(in, clazz));
    }

    /**
     * A repeated field: each element under the same number. A null list writes nothing.
     */
    protected final void writeAll(ByteArrayOutputStream out, int field, List<?> values) throws IOException {
        if (values != null) {
            for (Object value : values) {
                protoCodec.writeField(out, field, value);
            }
        }
    }

    /**
     * A TimeOffset is a nested message with the seconds in field 1 and the offset in minutes in
     * field 2.
     */
    protected final void writeTime(ByteArrayOutputStream out, int field, TimeOffset time) throws IOException {
        if (time != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            protoCodec.writeField(body, 1, time.getTime());
            protoCodec.writeField(body, 2, time.getOffset());
            protoCodec.writeField(out, field, body.toByteArray());
        }
    }

    public static TimeOffset readTime(ByteArrayInputStream in) throws IOException {
        final TimeOffset time = new TimeOffset();
        readFields(new ByteArrayInputStream(ProtoReader.readBytes(in)), (field, body) -> {
            if (field == 1) {
                time.setTime(ProtoReader.readVarint(body));
            } else if (field == 2) {
                time.setOffset(readInt(body));
            } else {
                return false;
            }
            return true;
        });
        return time;
    }
}
