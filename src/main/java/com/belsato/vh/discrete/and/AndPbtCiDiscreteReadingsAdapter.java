/*
 * Reads one batch of readings from a Bluetooth socket, splits it into fixed-size records and wraps
 * each record with a timestamp and, optionally, decoded text. `connect` hands the socket's streams
 * to `LogUploadDecoder.probe`. `readFrames` calls `readFrame`, which picks an expected byte count
 * of 81, 74 or 70 from the remote device's name prefix, polls the input stream until that many
 * bytes arrive, stores the chosen record length in `frameSize` and writes one of three reply
 * strings back. `readFrames` then cuts the returned bytes into records of `frameSize`, so
 * `readFrame` must succeed before that field is used. Every log call here builds its tag with the
 * same `decodeString` arguments.
 */
package com.belsato.vh.discrete.and;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AndPbtCiDiscreteReadingsAdapter implements DeviceAdapter {
    /**
     * Record length shared between the two read methods: 0 until `readFrame` accepts a frame, then
     * 81, 74 or 70. `readFrames` divides by it only when `readFrame` returned non-null, and that
     * path always sets it first.
     */
    private int frameSize = 0;

    @Override
    public final boolean connect(BluetoothSocket socket) {
        Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[114], 293, encodedText[17]));

        try {
            // Any exception while getting the streams or probing is logged below and reported as a
            // failed connection.
            return LogUploadDecoder.probe(socket.getInputStream(), socket.getOutputStream());
        } catch (Exception e) {
            Logger.e(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(42, 195, encodedText[20]), e);
            return false;
        }
    }

    @Override
    public final ArrayList readFrames(BluetoothSocket socket, boolean clearData, boolean includeDecodedData) throws IOException {
        // Null here means no frame was ready or a 70-byte frame failed its check, and the method
        // then returns an empty list.
        byte[] rawData = readFrame(socket, clearData);
        ArrayList<TimedPayload> entries = new ArrayList<TimedPayload>();

        if(rawData != null) {
            // Declared outside the loop, so it stays null for every record when
            // `includeDecodedData` is false.
            String decodedString = null;
            Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[87], encodedText[13], encodedText[17]));
            // Integer division drops any tail shorter than one record. For example, 100 bytes read
            // for a 74-byte device gives 1 record, and the last 26 bytes are not used.
            byte[][] records = new byte[rawData.length / frameSize][frameSize];

            Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[279], encodedText[279] | 0x101, encodedText[428]) + records.length);
            int i = 0;
            for (int j = 0; j < records.length; j++) {
                // Record `j` is bytes `[j*frameSize, (j+1)*frameSize)`, with `i` advancing by
                // `frameSize` each pass.
                records[j] = Arrays.copyOfRange(rawData, i, frameSize + i);
                i += frameSize;

                Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[102], 359, encodedText[114] + 1) + j + decodeString(encode & 0xbe, encodedText[6], -encodedText[11]) + ByteUtils.bytesToString(records[j]));
                // Only `UnsatisfiedLinkError` from `Decoder.decode` is caught; it is logged and
                // the record is still added to the list.
                try {
                    if (includeDecodedData)
                        decodedString = Decoder.decode(records[j], DeviceType.AND_BT);
                } catch(UnsatisfiedLinkError e) {
                    Logger.e(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[115] - 1, 233, encodedText[83]) + e.getMessage());
                }
                // The timestamp is taken when the record is wrapped on the phone, not read from
                // the frame.
                TimedPayload timedPayload = new TimedPayload(System.currentTimeMillis(), records[j], decodedString);
                entries.add(timedPayload);
            }
        } else if (rawData == null) {
            // A missing frame is only logged, and the list stays empty.
            Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[13], encodedText[13] | 0x1ba, encodedText[13]));
        }

        return entries;
    }

    private byte[] readFrame(BluetoothSocket socket, boolean clearData) throws IOException {
        try {
            BluetoothDevice bluetoothDevice = socket.getRemoteDevice();
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();

            String deviceName = bluetoothDevice.getName();
            Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encode & 0xbe, (encode & 0xbe) | 0x14d, ((encode & 0xbe) | 0x14d) & 0xb2) + deviceName);

            // Stays -1 when the name is null or matches none of the three prefixes. The loop below
            // then stops after the first non-negative read, but no count branch matches, so
            // `frameReady` stays false and null is returned.
            int EXPECTED_READ_BYTE_COUNT = -1;
            if (deviceName != null) {
                // Prefixes are tested in order and the first match wins.
                if (deviceName.startsWith(decodeString(encodedText[268], 308, encodedText[1]))) {
                    EXPECTED_READ_BYTE_COUNT = 81;
                } else if (deviceName.startsWith(decodeString(encodedText[268], 374, encodedText[1]))) {
                    EXPECTED_READ_BYTE_COUNT = 74;
                } else if (deviceName.startsWith(decodeString(encodedText[268], encodedText[15], encodedText[1]))) {
                    EXPECTED_READ_BYTE_COUNT = 70;
                }
            }

            Logger.i(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(39, 328, encodedText[28]) + EXPECTED_READ_BYTE_COUNT);

            int totalBytesRead = 0;
            // Chunks from successive reads are appended here at offset `totalBytesRead`.
            byte[] pooledBytes = new byte[1024];

            boolean success;
            while (true) {
                // Waits 250 ms before each read so the device can send more of the frame.
                Thread.sleep(250L);

                byte[] mBuffer = new byte[256];
                // Reads at most 256 bytes per call into a fresh buffer.
                int mBytesRead = inputStream.read(mBuffer);

                // End of stream ends the wait without success, so the not-ready reply is written
                // and null is returned.
                if (mBytesRead < 0) {
                    Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[147], encodedText[209] - 1, encodedText[428]));
                    success = false;
                    break;
                } else {
                    System.arraycopy(mBuffer, 0, pooledBytes, totalBytesRead, mBytesRead);
                }

                Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[147], 167, encodedText[103]) + mBytesRead);
                totalBytesRead += mBytesRead;
                // For example, with 81 expected, reads of 40 and then 50 bytes give 90, which
                // meets the target and stops the loop.
                if (totalBytesRead >= EXPECTED_READ_BYTE_COUNT) {
                    success = true;
                    break;
                }
            }

            Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(42, 138, encodedText[13]) + totalBytesRead);
            byte[] reading;
            boolean frameReady = false;
            if (success) {
                if (EXPECTED_READ_BYTE_COUNT == 81) {
                    // Keep only the last 81 bytes received
                    reading = new byte[81];
                    // With 90 bytes pooled, this copies from offset 9, dropping the earliest 9
                    // bytes.
                    System.arraycopy(pooledBytes, totalBytesRead - 81, reading, 0, 81);
                    Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encode & 0xbe, (encode & 0xbe) | 0xc0, encodedText[20]) + ByteUtils.bytesToString(reading));
                    // `pooledBytes` and `totalBytesRead` are replaced so the final copy below
                    // returns exactly these 81 bytes.
                    pooledBytes = Arrays.copyOf(reading, 81);
                    totalBytesRead = 81;
                    frameSize = 81;
                    frameReady = true;
                } else if (EXPECTED_READ_BYTE_COUNT == 74) {
                    // For 74 and 70, every byte read is kept, which may be more than the expected
                    // count.
                    frameSize = 74;
                    frameReady = true;
                } else if (EXPECTED_READ_BYTE_COUNT == 70) {
                    frameSize = 70;
                    frameReady = true;
                }
            }

            // Pauses again before writing the reply to the device.
            Thread.sleep(250L);

            if (!frameReady) {
                // Reply sent when no frame was accepted.
                outputStream.write(decodeString(56, encodedText[103], encodedText[382]).getBytes());
                reading = null;
            } else {
                // The reply chosen depends on `clearData`.
                if (clearData) {
                    outputStream.write(decodeString(56, encodedText[165], encodedText[382]).getBytes());
                } else {
                    outputStream.write(decodeString(56, -encodedText[82], encodedText[382]).getBytes());
                }

                // A 70 byte frame is invalid unless the hex values at offsets 64 and 62 are positive
                boolean validFrame = true;
                if (EXPECTED_READ_BYTE_COUNT == 70) {
                    // Parses the two ASCII characters at offsets 64–65 as hex, so "1A" gives 26
                    // and "00" gives 0, which rejects the frame. Non-hex text throws
                    // `NumberFormatException`, which the outer catch turns into an `IOException`.
                    int secondField = Integer.parseInt(new String(pooledBytes, 64, 2), 16);
                    // Adds the hex value at offsets 62–63 to the one at 64–65; the frame is
                    // rejected if this sum is not positive.
                    int fieldSum = Integer.parseInt(new String(pooledBytes, 62, 2), 16) + secondField;

                    if (secondField <= 0 || fieldSum <= 0)
                        validFrame = false;
                }

                if (!validFrame) {
                    Logger.e(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(42, encode & 0x1c0, -encodedText[136]) + EXPECTED_READ_BYTE_COUNT);
                    return null;
                }

                // Returns all accepted bytes; `readFrames` splits them by `frameSize`.
                reading = Arrays.copyOf(pooledBytes, totalBytesRead);
            }

            return reading;
        } catch (Exception e) {
            // Every failure, including an interrupted sleep or a parse error, is logged and
            // rethrown wrapped in `IOException`.
            Logger.e(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encodedText[83], encodedText[83] | 0x68, encodedText[209] - 1), e);
            throw new IOException(e);
        }
    }

    @Override
    public final void setSocket(BluetoothSocket socket) {
        // Only logs; the socket is not stored, and each read method takes the socket as a
        // parameter instead.
        Logger.d(decodeString(encodedText[209], encodedText[209] | 0x82, encodedText[1]), decodeString(encode & 0xbd, 205, -encodedText[82]));
    }

    @Override
    public void setAddress(String text) { }

    @Override
    public CommandResponse readCommandResponse(final BluetoothSocket bluetoothSocket, byte[] bytes, String deviceId) throws IOException {
        // Command responses are not supported by this adapter; both overloads return null.
        return null;
    }

    @Override
    public CommandResponse readCommandResponse(byte[] bytes, String deviceId) throws Exception {
        return null;
    }

    /**
     * Used only as a mask input when computing `decodeString` arguments.
     */
    private static int encode = 115;
    /**
     * Table of byte deltas read by `decodeString`; each decoded string is a run of consecutive
     * entries.
     */
    private static final byte[] encodedText = new byte[] {90, 51, 71, -60, -13, -4, 12, -14, -70, 72, 9, -84, 77, 0, -80, 79, -16, 1, 7, -7, 14, -2, -84, 78, 2, -83, 82, -11, 4, -8, 4, -8, -70, 79, -16, 1, 7, -7, 14, -85, 77, 0, 4, -85, 71, -8, 20, -14, 4, -8, -72, 85, -22, 10, -4, -6, -69, 75, -8, 8, -8, 12, -13, 13, 19, 0, 16, -14, -7, 1, -44, -27, -28, 29, -37, 52, -19, -23, 5, 1, -1, 26, -15, 17, -40, 21, 37, 34, 4, -14, 10, -77, 69, 2, 2, 7, -16, 12, -14, -2, -69, 35, 28, 18, -20, -40, -27, 79, -16, 1, 7, -7, 14, -85, 45, 32, -51, -30, -16, 1, 7, -7, 14, -85, 82, -11, 16, -22, -70, 83, -6, -80, 81, -14, -5, 2, -43, -27, -28, 29, -37, 52, -19, -23, 5, 1, -5, 30, -15, 17, -40, 21, 37, -15, 14, -85, 82, -15, 8, 4, -5, 2, -83, 83, -12, 3, -9, 0, -80, 78, -10, -71, 79, -16, 1, 7, -7, 14, -85, 81, -14, -3, 5, -5, 16, -18, -2, -69, 72, 4, -79, 82, -11, 4, -8, 4, -8, -70, 65, 9, 2, -14, -41, -27, 2, 4, -14, 10, -44, 48, -1, -57, -27, 11, 5, -10, -9, 9, -72, 76, -85, 69, 2, 4, -11, -69, 77, -14, 18, -12, 12, -18, -70, 67, 0, -3, 11, -12, 0, 12, -70, 8, -11, -69, 82, -15, 13, -1, -11, 5, -2, -6, 7, 2, -8, -2, -69, 83, -6, -80, 82, -15, 14, -85, 83, -12, 3, -9, 44, -43, -2, 37, -41, 34, -4, 14, 3, -16, 12, 22, -6, -16, 13, -84, 81, -14, -5, 2, -69, 72, 4, -79, 83, -13, 0, 9, -84, 72, 10, -16, 12, -18, 18, -12, 5, -2, -53, -27, -6, 4, -20, 10, -77, 65, 22, -6, -16, 13, -84, 81, -14, -5, 2, -43, -27, 44, -1, -4, 2, -83, 86, -16, 0, 2, -8, -70, 81, -14, -5, 2, 4, 4, -8, -72, 67, -4, 18, -20, -66, 69, 11, -4, -3, -78, 81, -14, 7, 1, 4, -16, -70, 67, 0, 16, -14, -7, 1, -28, 29, -37, 52, -21, -21, 9, -2, 0, 24, -15, 17, -40, 21, 37, 36, 7, -22, 10, -4, -6, -69, 69, 8, 5, -8, -11, -69, 69, 8, 2, -83, 0, -80, 67, -4, 18, -20, -66, 83, -6, -80, 81, -14, -5, 2, -57, -13, 68, 18, -16, 10, -85, 83, -13, -4, -70, 75, 2, -1, 0, 6, -23, -18, 6, -23, -17, 81, -14, -3, 11, 2, -15, -69, 28, -30, 6, -23, -16, -4, -5, -4, 10, -1, -12, 4, -8, -72, 83, -13, -4, -70, 85, -22, 10, -4, -6, -69, 79, -16, 1, 7, -7, 14};

    // Rebuilds a string by accumulating byte deltas from encodedText
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        byte[] bytes = encodedText;
        // The first character is `116 - valueKey`. Each later character is the previous one plus
        // the next table delta plus 1.
        int value = 116 - valueKey;
        int index = 445 - offsetKey;
        int length = 60 - lengthKey;
        byte[] result = new byte[length];

        int pos;
        if (bytes == null) {
            value = index + value + 1;
            pos = 0;
        } else {
            pos = 0;
        }
        // `index` starts at `445 - offsetKey` and is incremented before each read, so the first
        // delta used is at `446 - offsetKey`. `length` (`60 - lengthKey`) must be at least 1.
        while (true) {
            index++;
            int next = pos + 1;
            result[pos] = (byte) value;
            if (next == length) {
                // The `String(byte[], int)` constructor with high byte 0 maps each byte to one
                // char in the range 0–255.
                return new String(result, 0);
            }
            value = bytes[index] + value + 1;
            pos = next;
        }
    }
}
