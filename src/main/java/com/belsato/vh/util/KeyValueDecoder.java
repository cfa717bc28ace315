/*
 * Decodes one protobuf-encoded KeyValue from a stream by passing each field to a callback that
 * fills a new KeyValue. The constructor keeps nothing from its encoder.
 */
package com.belsato.vh.util;

import com.belsato.vh.codec.KeyValueEncoder;
import com.belsato.vh.device.model.KeyValue;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads a KeyValue: the key in field 1 and the value bytes in field 2.
 */
public final class KeyValueDecoder implements ProtoReader.Reader<KeyValue> {

    public KeyValueDecoder(KeyValueEncoder encoder) {
    }

    @Override
    public final Object read(ByteArrayInputStream in) throws IOException {
        final KeyValue keyValue = new KeyValue();
        ProtoAdapter.readFields(in, (field, data) -> {
            // Fields other than 1 and 2 make the callback return false, and a stored field returns
            // true.
            switch (field) {
                case 1: keyValue.setKey(ProtoReader.readString(data)); break;
                case 2: keyValue.setValue(ProtoReader.readBytes(data)); break;
                default: return false;
            }
            return true;
        });
        // Any field missing from the stream leaves that part of the KeyValue at its default.
        return keyValue;
    }
}
