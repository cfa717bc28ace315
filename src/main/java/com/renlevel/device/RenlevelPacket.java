package com.renlevel.device;

import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Represents packet that is sent between device and host.
 */
public final class RenlevelPacket extends BytePacket implements Serializable {

    /**
     * 500 ms, never shorter than one poll interval.
     */
    private static final long readTimeout = Math.max(StreamReader.pollInterval, TimeUnit.MILLISECONDS.toMillis(500));

    /**
     * Maps two-character codes to commands; getCommand returns null for codes not found here.
     */
    private static HashMap commandsByCode = new HashMap();

    static {
        for (RenlevelCommand cmd : RenlevelCommand.values()) {
            commandsByCode.put(cmd.code, cmd);
        }
    }

    /**
     * Reply types that can be expected for specific commands
     */
    public static enum ReplyType {
        No,
        Single,
        Multiple
    }

    /**
     * Device commands with their two-character codes and expected reply types
     */
    public static enum RenlevelCommand {

        DeviceIdentification("DI", ReplyType.Single),
        ClearMemory("CM", ReplyType.No),
        SetZones("SZ", ReplyType.No),
        GetZones("GZ", ReplyType.Single),
        GetBatteryLevel("GB", ReplyType.Single),
        ResetDefaults("RD", ReplyType.No),
        GetTime("GT", ReplyType.Single),
        GetID("ID", ReplyType.Single),
        GetPersonalBest("PB", ReplyType.Single),
        SetPersonalBest("SP", ReplyType.No),
        SetTime("ST", ReplyType.No),
        ViewMemory("VM", ReplyType.Multiple),
        ExitRemote("XR", ReplyType.No);

        private final String code;
        private final ReplyType replyType;

        private RenlevelCommand(String code, ReplyType replyType) {
            // Codes must be exactly two characters because they fill packet bytes 3 and 4.
            if (null != code && code.length() != 2)
                throw new IllegalArgumentException("Message identifier shall have 2 characters.");
            this.code = code;
            this.replyType = replyType;
        }
    }

    public RenlevelPacket(byte patientNumber, byte spirometerNumber, RenlevelCommand command) {
        this(patientNumber, (byte) 'V', command, null);
    }

    /**
     * Constructor that reads a packet from the stream: STX, the bytes up to
     * ETX and the checksum byte that follows it
     */
    public RenlevelPacket(InputStream stream) throws IOException {
        // At most 5000 bytes per packet, counting STX, ETX and the checksum.
        byte[] tmpBytes = new byte[5000];
        int read = 0;
        try { // Catch here unexpected packet IO exceptions
            read += StreamReader.readFully(stream, tmpBytes, 0, 1);
            if (tmpBytes[0] != 0x2)
                throw new IOException("STX not found at the beginning of the packet");
            while (read < 5000) {
                read += StreamReader.readFully(stream, tmpBytes, read, 1);
                // The first 0x03 after STX always ends the body, so a body cannot contain that
                // byte. Exactly one checksum byte is read after it.
                if (tmpBytes[read - 1] == 0x3) { // We've found ETX, but we need CSUM
                    read += StreamReader.readFully(stream, tmpBytes, read, 1);
                    // For example 02 01 56 47 42 03 plus the checksum gives a 7-byte packet.
                    this.setBytes(Arrays.copyOfRange(tmpBytes, 0, read));
                    return; // we've successfully read the packet
                }
            }
            throw new IOException("Buffer overflow, read 5000 bytes, but ETX was not found");
        } catch (IOException e) {
            // The message adds the bytes read so far and up to 100 more that were still waiting on
            // the stream.
            throw new IOException("Cannot read packet: " + e.getMessage() + describeInvalidBytes(stream, tmpBytes, read));
        }
    }

    /**
     * Reads all invalid bytes and provides string description of these bytes
     * @return string description of invalid bytes
     */
    private static String describeInvalidBytes(InputStream stream, byte[] alreadyReadBytes, int invalidBytesLimit) {
        int readInvalid = 0;
        // At most 100 bytes are described.
        invalidBytesLimit = Math.min(invalidBytesLimit, 100);
        StringBuilder sb = new StringBuilder(" invalid bytes: ");
        sb.append(formatBytes(alreadyReadBytes, invalidBytesLimit));
        // Try to read more invalid bytes, if we're here is because packet couldn't be read
        if (invalidBytesLimit < 100) {
            try {
                // Extra bytes are read into the start of the same buffer, which is safe only
                // because its first part was already formatted above.
                if (StreamReader.awaitAvailable(stream, readTimeout))
                    readInvalid = StreamReader.readAvailable(stream, alreadyReadBytes, 0, 100);
                if (invalidBytesLimit > 0) sb.append(' ');
                sb.append(formatBytes(alreadyReadBytes, readInvalid));
                invalidBytesLimit += readInvalid;
            } catch (Throwable e) {
                Logger.d(RenlevelClient.TAG, "Error while reading invalid bytes: " + e.getMessage());
            }
        }
        // With nothing read and nothing extra, the suffix is empty.
        if (invalidBytesLimit <= 0) {
            return "";
        }
        if (invalidBytesLimit >= 100) sb.append(" ...");
        return sb.toString();
    }

    public RenlevelPacket(byte patientNumber, byte spirometerNumber, RenlevelCommand command, byte[] parameters) {
        int parametersLen = parameters == null ? 0 : parameters.length;
        // Layout is STX, patient number, 'V', two code characters, the parameters, ETX and CSUM,
        // so a command without parameters takes 7 bytes.
        byte[] localBytes = new byte[parametersLen + 1 + 4
                + 2 /* ETX, CSUM */];
        localBytes[0] = 0x2; // STX
        localBytes[1] = patientNumber;
        localBytes[2] = (byte) 'V';
        localBytes[3] = (byte) command.code.charAt(0);
        localBytes[4] = (byte) command.code.charAt(1);
        if (parameters != null) {
            System.arraycopy(parameters, 0, localBytes, 5, parametersLen);
        }
        localBytes[localBytes.length - 2] = 0x3; // ETX
        // Computed after ETX is written because ETX is part of the sum; the last slot is left out.
        localBytes[localBytes.length - 1] = checksum(localBytes);
        this.setBytes(localBytes);
    }

    /**
     * Get command code from bytes
     *
     * @param bytes packet bytes
     * @return string that represents command code or null
     */
    public static String getCommandCode(byte[] bytes) {
        // Null unless there are at least 5 bytes, so the code characters at indexes 3 and 4 exist.
        return (null == bytes) || bytes.length <= 4 ? null : String.valueOf(new char[]{(char) bytes[3],
                (char) bytes[4]});
    }

    /**
     * Returns byte 'marker' from packet
     *
     * @return marker byte
     */
    public static Byte getMarker(byte[] bytes) {
        return (null == bytes) || bytes.length <= 2 ? null : bytes[2];
    }

    /**
     * Returns the device identifier byte (the patient number slot) from packet
     *
     * @return device identifier byte
     */
    public static Byte getDeviceIdentifier(byte[] bytes) {
        return (null == bytes) || bytes.length <= 1 ? null : bytes[1];
    }

    /**
     * Computes checksum value for passed parameters. Checksum bytes is byte
     * which resides immediately after the ETX byte, so this method does not
     * count last 'checksum' byte in the bytes array. If array is null, method
     * returns 0 as checksum.
     *
     * @param bytes bytes to compute checksum
     * @return checksum
     */
    static byte checksum(byte[] bytes) {
        // XOR of every byte except the last, with STX and ETX included; for 02 41 03 followed by
        // the checksum slot this gives 0x40. A one-byte array returns that byte itself.
        byte checksum = 0;
        if (null != bytes && bytes.length > 0) {
            checksum = bytes[0];
            for (int i = 1; i < bytes.length - 1; i++) {
                checksum ^= bytes[i];
            }
        }
        return checksum;
    }

    /**
     * This method allows to get command code for current packet
     *
     * @return Code
     */
    public final RenlevelCommand getCommand() {
        // Null when the packet is too short or its code matches no command.
        String cmdCode = getCommandCode(getBytes());
        return (RenlevelCommand) commandsByCode.get(cmdCode);
    }
}
