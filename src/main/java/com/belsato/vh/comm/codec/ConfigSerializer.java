/*
 * Converts Config to and from protobuf. Activation start and end, the poll intervals and the
 * maximum log size are read with ProtoReader.readVarint, while the health info interval and the
 * log level use the adapter's readInt. Sensors at 3 and Wi-Fi configs at 9 are repeated: on read,
 * each occurrence is decoded as a nested message and passed to an add method, and on write the
 * whole list goes through writeAll under the same number. BuzzerConfig at 8 is a single nested
 * message.
 */
package com.belsato.vh.comm.codec;

import com.belsato.vh.device.model.BuzzerConfig;
import com.belsato.vh.device.model.Config;
import com.belsato.vh.device.model.LogLevel;
import com.belsato.vh.device.model.Sensor;
import com.belsato.vh.device.model.WifiConfig;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for Config. Fields in declaration order: activationStart 1, activationEnd 2, sensors 3, pollInterval 4, loggingLevel 5, healthInfoInterval 6, maxLogSize 7, buzzerConfig 8, wifiConfigs 9, appPollInterval 10, timezone 11.
 */
public final class ConfigSerializer extends ProtoAdapter implements TypeAdapter<Config> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final Config value = new Config();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setActivationStart(ProtoReader.readVarint(data)); break;
                    case 2: value.setActivationEnd(ProtoReader.readVarint(data)); break;
                    // Field 3 may occur many times, and each occurrence decodes one Sensor through
                    // readMessage and hands it to addSensor, not to a setter.
                    case 3: value.addSensor(readMessage(data, Sensor.class)); break;
                    case 4: value.setPollInterval(ProtoReader.readVarint(data)); break;
                    // The log level arrives as an integer and is mapped with LogLevel.fromValue,
                    // and the writer reverses it with getValue.
                    case 5: value.setLoggingLevel(LogLevel.fromValue(readInt(data))); break;
                    case 6: value.setHealthInfoInterval(readInt(data)); break;
                    case 7: value.setMaxLogSize(ProtoReader.readVarint(data)); break;
                    case 8: value.setBuzzerConfig(readMessage(data, BuzzerConfig.class)); break;
                    // Like field 3, field 9 is repeated and is accumulated through addWifiConfig.
                    case 9: value.addWifiConfig(readMessage(data, WifiConfig.class)); break;
                    case 10: value.setAppPollInterval(ProtoReader.readVarint(data)); break;
                    case 11: value.setTimezone(ProtoReader.readString(data)); break;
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
            final Config value = (Config) o;
            getProtoWriter().writeField(stream, 1, value.getActivationStart());
            getProtoWriter().writeField(stream, 2, value.getActivationEnd());
            // The sensor list goes through writeAll rather than writeField, and the reader
            // collects it back one element per occurrence of field 3.
            writeAll(stream, 3, value.getSensors());
            getProtoWriter().writeField(stream, 4, value.getPollInterval());
            // A null log level is written as null instead of throwing.
            getProtoWriter().writeField(stream, 5, value.getLoggingLevel() == null ? null : value.getLoggingLevel().getValue());
            getProtoWriter().writeField(stream, 6, value.getHealthInfoInterval());
            getProtoWriter().writeField(stream, 7, value.getMaxLogSize());
            getProtoWriter().writeField(stream, 8, value.getBuzzerConfig());
            writeAll(stream, 9, value.getWifiConfigs());
            getProtoWriter().writeField(stream, 10, value.getAppPollInterval());
            getProtoWriter().writeField(stream, 11, value.getTimezone());
        };
    }
}
