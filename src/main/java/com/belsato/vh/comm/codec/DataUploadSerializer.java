/*
 * Converts DataUpload, a container of DeviceData entries, to and from protobuf. Its only field, 1,
 * is repeated. The reader decodes each occurrence as a nested DeviceData and passes it to
 * addDeviceData, and the writer hands the whole list to writeAll under the same number.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.DataUpload;
import com.belsato.vh.device.model.DeviceData;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for DataUpload. Fields in declaration order: deviceDatas 1.
 */
public final class DataUploadSerializer extends ProtoAdapter implements TypeAdapter<DataUpload> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final DataUpload value = new DataUpload();
            readFields(in, (field, data) -> {
                switch (field) {
                    // One DeviceData is decoded and added for each occurrence of field 1.
                    case 1: value.addDeviceData(readMessage(data, DeviceData.class)); break;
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
            final DataUpload value = (DataUpload) o;
            writeAll(stream, 1, value.getDeviceDatas());
        };
    }
}
