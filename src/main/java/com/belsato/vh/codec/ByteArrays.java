/*
 * Converts HealthData to and from protobuf fields 1 to 19, and adds Matcher, a bounds-checked byte
 * pattern comparison. The reader builds a new HealthData. For each field that readFields hands it,
 * the reader picks a decoder by field number: strings, a varint, ints, booleans, or nested
 * messages. The nested-message fields 7, 14, 18 and 19 are repeated, so each occurrence appends
 * one element. The writer emits every field in number order and uses writeAll for those four
 * lists, so any new field needs a matching case in both.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.AlertSummary;
import com.belsato.vh.device.model.AndroidPackage;
import com.belsato.vh.device.model.FileSystemInfo;
import com.belsato.vh.device.model.HealthData;
import com.belsato.vh.device.model.SensorHealthData;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;

/**
 * Protobuf adapter for HealthData. Matcher compares byte patterns for the device readers. Fields in declaration order: make 1, model 2, os 3, softwareVersion 4, firmwareVersion 5, hubVersion 6, sensorHealthDatas 7, uptime 8, gmtOffset 9, cellularSignalStrength 10, wifiSignalStrength 11, bluetoothEnabled 12, wifiEnabled 13, alertSummaries 14, iccid 15, ipAddress 16, platformVersion 17, installedPackages 18, fileSystemInfo 19.
 */
public final class ByteArrays extends ProtoAdapter implements TypeAdapter<HealthData> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final HealthData value = new HealthData();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setMake(ProtoReader.readString(data)); break;
                    case 2: value.setModel(ProtoReader.readString(data)); break;
                    case 3: value.setOs(ProtoReader.readString(data)); break;
                    case 4: value.setSoftwareVersion(ProtoReader.readString(data)); break;
                    case 5: value.setFirmwareVersion(ProtoReader.readString(data)); break;
                    case 6: value.setHubVersion(ProtoReader.readString(data)); break;
                    // A repeated field arrives once per element, so each occurrence is decoded as
                    // its own SensorHealthData and appended rather than replacing earlier ones.
                    case 7: value.addSensorHealthData(readMessage(data, SensorHealthData.class)); break;
                    // Uptime is read as a raw varint, unlike fields 9 to 11, which go through
                    // readInt.
                    case 8: value.setUptime(ProtoReader.readVarint(data)); break;
                    case 9: value.setGmtOffset(readInt(data)); break;
                    case 10: value.setCellularSignalStrength(readInt(data)); break;
                    case 11: value.setWifiSignalStrength(readInt(data)); break;
                    // Fields 12 and 13 are booleans, read with readBool.
                    case 12: value.setBluetoothEnabled(ProtoReader.readBool(data)); break;
                    case 13: value.setWifiEnabled(ProtoReader.readBool(data)); break;
                    case 14: value.addAlertSummary(readMessage(data, AlertSummary.class)); break;
                    case 15: value.setIccid(ProtoReader.readString(data)); break;
                    case 16: value.setIpAddress(ProtoReader.readString(data)); break;
                    case 17: value.setPlatformVersion(ProtoReader.readString(data)); break;
                    case 18: value.addInstalledPackage(readMessage(data, AndroidPackage.class)); break;
                    case 19: value.addFileSystemInfo(readMessage(data, FileSystemInfo.class)); break;
                    // Returning false reports a field number outside 1 to 19.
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
            final HealthData value = (HealthData) o;
            getProtoWriter().writeField(stream, 1, value.getMake());
            getProtoWriter().writeField(stream, 2, value.getModel());
            getProtoWriter().writeField(stream, 3, value.getOs());
            getProtoWriter().writeField(stream, 4, value.getSoftwareVersion());
            getProtoWriter().writeField(stream, 5, value.getFirmwareVersion());
            getProtoWriter().writeField(stream, 6, value.getHubVersion());
            // writeAll writes the list under field 7, the counterpart of the per-element reads of
            // case 7.
            writeAll(stream, 7, value.getSensorHealthDatas());
            getProtoWriter().writeField(stream, 8, value.getUptime());
            getProtoWriter().writeField(stream, 9, value.getGmtOffset());
            getProtoWriter().writeField(stream, 10, value.getCellularSignalStrength());
            getProtoWriter().writeField(stream, 11, value.getWifiSignalStrength());
            getProtoWriter().writeField(stream, 12, value.getBluetoothEnabled());
            getProtoWriter().writeField(stream, 13, value.getWifiEnabled());
            // Field 14 holds alert summaries, read back one element per occurrence.
            writeAll(stream, 14, value.getAlertSummaries());
            getProtoWriter().writeField(stream, 15, value.getIccid());
            getProtoWriter().writeField(stream, 16, value.getIpAddress());
            getProtoWriter().writeField(stream, 17, value.getPlatformVersion());
            writeAll(stream, 18, value.getInstalledPackages());
            // Field 19 comes last, matching the order of the reader's cases.
            writeAll(stream, 19, value.getFileSystemInfo());
        };
    }

    /**
     * Holds no state; its one method is static.
     */
    public static final class Matcher {
        /**
         * Whether length bytes of data from offset equal the first length bytes of pattern. Too
         * short an array does not match.
         */
        public static boolean matches(byte[] data, int offset, byte[] pattern, int length) {
            // A null array, a negative offset, or a window that runs past the end of either array
            // gives false before any byte is compared. For example, data of 5 bytes with offset 2
            // and length 4 needs 6 bytes, so it fails here.
            if (data == null || pattern == null || offset < 0 || data.length < offset + length || pattern.length < length) {
                return false;
            }
            // The comparison stops at the first differing byte.
            for (int i = 0; i < length; i++) {
                if (data[offset + i] != pattern[i]) {
                    return false;
                }
            }
            // A length of 0 skips the loop and matches.
            return true;
        }
    }
}
