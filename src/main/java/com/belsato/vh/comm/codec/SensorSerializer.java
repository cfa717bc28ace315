/*
 * Converts Sensor to and from protobuf over field numbers 1 to 21. Plain scalars such as the ids,
 * address, class name, type, model and serial number use readInt or readString. Two enums,
 * TransportType at 5 and UploadMode at 11, travel as integers through fromValue and getValue.
 * Fields 6 to 9 and 18 are single nested messages decoded by readMessage. Sensor configs at 16 are
 * repeated: they are added once per occurrence on read and written through writeAll. The writer
 * emits the fields in number order, using the same numbers the reader switches on.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.BluetoothConfig;
import com.belsato.vh.device.model.BluetoothLEConfig;
import com.belsato.vh.device.model.Sensor;
import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.device.model.TransportType;
import com.belsato.vh.device.model.UploadMode;
import com.belsato.vh.device.model.UsbConfig;
import com.belsato.vh.device.model.WifiConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Sensor. Fields in declaration order: id 1, address 2, customerId 3, deviceClassName 4, sensorInterfaceType 5, sensorState 6, bluetoothConfig 7, wifiConfig 8, usbConfig 9, type 10, timeSetType 11, timeSetFrequency 12, model 13, filterInvalidPackets 14, filterInvalidReadings 15, sensorConfigs 16, serialNumber 17, bluetoothLEConfig 18, decodeData 19, uploadDecodedData 20, deviceModel 21.
 */
public final class SensorSerializer extends ProtoAdapter implements TypeAdapter<Sensor> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Sensor value = new Sensor();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setId(readInt(data)); break;
                    case 2: value.setAddress(ProtoReader.readString(data)); break;
                    case 3: value.setCustomerId(readInt(data)); break;
                    case 4: value.setDeviceClassName(ProtoReader.readString(data)); break;
                    // Field 5 maps the integer through TransportType.fromValue, and the writer
                    // uses getValue, so the two must stay inverse.
                    case 5: value.setSensorInterfaceType(TransportType.fromValue(readInt(data))); break;
                    case 6: value.setSensorState(readMessage(data, SensorState.class)); break;
                    // The transport-specific configs at 7, 8, 9 and 18 are each a separate nested
                    // message. The reader sets whichever of them appear and leaves the rest
                    // untouched.
                    case 7: value.setBluetoothConfig(readMessage(data, BluetoothConfig.class)); break;
                    case 8: value.setWifiConfig(readMessage(data, WifiConfig.class)); break;
                    case 9: value.setUsbConfig(readMessage(data, UsbConfig.class)); break;
                    case 10: value.setType(ProtoReader.readString(data)); break;
                    // Field 11 decodes to UploadMode through fromValue, and the writer uses
                    // getValue for the reverse.
                    case 11: value.setTimeSetType(UploadMode.fromValue(readInt(data))); break;
                    case 12: value.setTimeSetFrequency(readInt(data)); break;
                    case 13: value.setModel(ProtoReader.readString(data)); break;
                    case 14: value.setFilterInvalidPackets(ProtoReader.readBool(data)); break;
                    case 15: value.setFilterInvalidReadings(ProtoReader.readBool(data)); break;
                    // Field 16 is repeated, so each occurrence decodes one SensorConfig and passes
                    // it to addSensorConfig rather than to a setter.
                    case 16: value.addSensorConfig(readMessage(data, SensorConfig.class)); break;
                    case 17: value.setSerialNumber(ProtoReader.readString(data)); break;
                    case 18: value.setBluetoothLEConfig(readMessage(data, BluetoothLEConfig.class)); break;
                    case 19: value.setDecodeData(ProtoReader.readBool(data)); break;
                    case 20: value.setUploadDecodedData(ProtoReader.readBool(data)); break;
                    // deviceModel is an integer at 21, kept separate from the model string at 13.
                    case 21: value.setDeviceModel(readInt(data)); break;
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
            final Sensor value = (Sensor) o;
            getProtoWriter().writeField(stream, 1, value.getId());
            getProtoWriter().writeField(stream, 2, value.getAddress());
            getProtoWriter().writeField(stream, 3, value.getCustomerId());
            getProtoWriter().writeField(stream, 4, value.getDeviceClassName());
            // Null enums are passed as null rather than dereferenced, so an unset interface type
            // does not throw.
            getProtoWriter().writeField(stream, 5, value.getSensorInterfaceType() == null ? null : value.getSensorInterfaceType().getValue());
            getProtoWriter().writeField(stream, 6, value.getSensorState());
            getProtoWriter().writeField(stream, 7, value.getBluetoothConfig());
            getProtoWriter().writeField(stream, 8, value.getWifiConfig());
            getProtoWriter().writeField(stream, 9, value.getUsbConfig());
            getProtoWriter().writeField(stream, 10, value.getType());
            getProtoWriter().writeField(stream, 11, value.getTimeSetType() == null ? null : value.getTimeSetType().getValue());
            getProtoWriter().writeField(stream, 12, value.getTimeSetFrequency());
            getProtoWriter().writeField(stream, 13, value.getModel());
            getProtoWriter().writeField(stream, 14, value.getFilterInvalidPackets());
            getProtoWriter().writeField(stream, 15, value.getFilterInvalidReadings());
            // The SensorConfig list goes through writeAll, which pairs with the per-occurrence
            // addSensorConfig on read.
            writeAll(stream, 16, value.getSensorConfigs());
            getProtoWriter().writeField(stream, 17, value.getSerialNumber());
            // BluetoothLEConfig is written at 18, after the serial number, because the write order
            // follows field numbers rather than grouping the transport configs together.
            getProtoWriter().writeField(stream, 18, value.getBluetoothLEConfig());
            getProtoWriter().writeField(stream, 19, value.getDecodeData());
            getProtoWriter().writeField(stream, 20, value.getUploadDecodedData());
            getProtoWriter().writeField(stream, 21, value.getDeviceModel());
        };
    }
}
