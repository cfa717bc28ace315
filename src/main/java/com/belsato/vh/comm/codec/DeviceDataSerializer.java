/*
 * Converts DeviceData to and from protobuf. Its fields are a sensor id, key bytes, an encryption
 * type and IV, a repeated list of Blob messages, a retry flag, an RSA padding choice and a nested
 * SensorState. Unlike most adapters here, the two enums travel as their Java ordinal and are read
 * back through fromOrdinal. Blobs under field 5 are decoded and added one by one on read and
 * written through writeAll.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.Blob;
import com.belsato.vh.device.model.DeviceData;
import com.belsato.vh.device.model.EncryptionPadding;
import com.belsato.vh.device.model.EncryptionType;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for DeviceData. Fields in declaration order: sensorId 1, encryptionKey 2, encryptionType 3, iv 4, blobs 5, retry 6, rsaPaddingType 7, sensorState 8.
 */
public final class DeviceDataSerializer extends ProtoAdapter implements TypeAdapter<DeviceData> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final DeviceData value = new DeviceData();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setSensorId(ProtoReader.readVarint(data)); break;
                    case 2: value.setEncryptionKey(ProtoReader.readBytes(data)); break;
                    // EncryptionType is carried by ordinal, so the wire number depends on the
                    // order in which the enum constants are declared. Reordering or inserting
                    // constants changes what existing data decodes to.
                    case 3: value.setEncryptionType(EncryptionType.fromOrdinal(readInt(data))); break;
                    case 4: value.setIv(ProtoReader.readBytes(data)); break;
                    case 5: value.addBlob(readMessage(data, Blob.class)); break;
                    case 6: value.setRetry(ProtoReader.readBool(data)); break;
                    // EncryptionPadding follows the same ordinal rule, so its constant order is
                    // part of the wire format.
                    case 7: value.setRsaPaddingType(EncryptionPadding.fromOrdinal(readInt(data))); break;
                    case 8: value.setSensorState(readMessage(data, SensorState.class)); break;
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
            final DeviceData value = (DeviceData) o;
            getProtoWriter().writeField(stream, 1, value.getSensorId());
            getProtoWriter().writeField(stream, 2, value.getEncryptionKey());
            // ordinal() is the counterpart of fromOrdinal on read, and a null type writes null
            // instead of throwing.
            getProtoWriter().writeField(stream, 3, value.getEncryptionType() == null ? null : value.getEncryptionType().ordinal());
            getProtoWriter().writeField(stream, 4, value.getIv());
            writeAll(stream, 5, value.getBlobs());
            getProtoWriter().writeField(stream, 6, value.getRetry());
            getProtoWriter().writeField(stream, 7, value.getRsaPaddingType() == null ? null : value.getRsaPaddingType().ordinal());
            getProtoWriter().writeField(stream, 8, value.getSensorState());
        };
    }
}
