/*
 * Reads framed reports from a Bluetooth meter socket, checks them and answers the meter, returning
 * the reports as timestamped payloads. readFrames writes a request, then scans the byte stream for
 * a 0x55 0xAA header, sizes each frame from its third byte and passes complete 37-byte frames
 * through isValidFrame. Frames with result code zero are kept and, through sendBlocks and
 * checkBlock, have their block bitmaps checked and are acknowledged. connect and
 * readCommandResponse send commands and keep the last 37-byte frame that arrives before the stream
 * goes quiet, as readLastFrame does. All methods build their log tags and texts through
 * decodeText.
 */
package com.belsato.vh.md.choicemmed;

import android.bluetooth.BluetoothSocket;

import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Device adapter for ChoiceMMed Bluetooth devices. Reads framed reports from the socket, validates their checksums
 * and acknowledges block reports.
 */
public class ChoiceMMedDiscreteAdapter implements DeviceAdapter {

    //----------Class Scope Variables----------

    // Lookup table used by decodeText to build the log texts
    private final static byte[] EMPTY_PAYLOAD = {};

    private static int keyOffset = 11;

    @Override
    public final ArrayList readFrames(BluetoothSocket socket, boolean ignored, boolean isPulse) throws IOException {
        // The second flag is dropped; only isPulse reaches the helper, where it decides whether
        // native decoding is tried.
        return readFrames(socket, isPulse);
    }

    //----------Local Helpers----------
    private static ArrayList<TimedPayload> readFrames(BluetoothSocket socket, boolean isPulse) throws IOException {
        // Stays null until the socket hands over its stream, and is shared with sendBlocks so
        // acknowledgements go out on the same socket.
        OutputStream outputStream = null;
        // Collects the bytes of the frame being assembled; it is cleared after each complete frame
        // and on a broken header.
        ByteArrayBuffer buffer = new ByteArrayBuffer(256);
        ArrayList<TimedPayload> list = new ArrayList<TimedPayload>();
        String decoded;

        try {
            outputStream = socket.getOutputStream();
            InputStream stream = socket.getInputStream();
            // A request is written and flushed before reading starts, and the 300 ms pause gives
            // the device time to answer. An interrupt during the pause is swallowed and the read
            // goes ahead.
            outputStream.write(EMPTY_PAYLOAD);
            outputStream.flush();

            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) { }

            // Expected frame size, set once the third byte is seen; null means the header is still
            // being matched.
            Integer length = null;

            // Ends when awaitData returns false for the 2000 ms argument, or returns early on end
            // of stream, so whatever frames were gathered are returned either way.
            while (BluetoothBonder.SocketOpener.awaitData(stream, 2000L)) {
                int data = stream.read();

                // End of stream
                if (data == -1) {
                    return list;
                }

                // Header matching: bytes other than 0x55 are dropped until one starts a frame, and
                // a second byte other than 0xAA throws the partial header away. The third byte is
                // kept whatever its value and picks the size: 0xf6 gives 58 bytes, any other value
                // gives 37.
                if (buffer.length() < 3) {
                    // Byte 0
                    if (buffer.length() == 0 && data != 0x55) continue;
                    // Byte 1
                    if (buffer.length() == 1 && data != 0xAA) {
                        buffer.clear();
                        continue;
                    }
                    // Byte 2
                    if (buffer.length() == 2) {
                        length = data == 0xf6 ? 58 : 37;
                    }
                }

                buffer.append(data);

                // The size check runs after every append, so the buffer holds exactly length bytes
                // when a frame is taken.
                if (length != null && buffer.length() >= length) {
                    byte[] content = buffer.toByteArray();

                    // Only 37-byte frames with a good checksum are acted on; 58-byte frames are
                    // read through and discarded by the clear below.
                    if (length == 37 && isValidFrame(content)) {
                        // Result code from bytes 3 and 4, big-endian and masked to 16 bits; for
                        // example 0x00 0x00 gives 0 and 0xFF 0xFF gives 65535.
                        int idr = ((content[3] << 8) | content[4]) & 0xFFFF;
                        if (idr == 0) {
                            decoded = null;

                            // Native decoding is tried only for pulse reads. If the native library
                            // is not linked, the error is logged and the frame is still stored
                            // with a null decoded text.
                            if (isPulse) {
                                try {
                                    decoded = Decoder.decode(content, DeviceType.CHOICEMMED_BT);
                                } catch (UnsatisfiedLinkError ex) {
                                    Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                                            decodeText(EMPTY_PAYLOAD[449], EMPTY_PAYLOAD[449] | 0xc0, EMPTY_PAYLOAD[142]) + ex.getMessage());
                                }
                            }

                            list.add(new TimedPayload(System.currentTimeMillis(), content, decoded));
                        }

                        if (content.length == 37) {
                            if (isValidFrame(content)) {
                                // dst is the unsigned third byte and mrsp the 16-bit value in
                                // bytes 5 and 6. Under result 0, mrsp is the byte count that
                                // sendBlocks splits into 8-byte blocks.
                                int dst = content[2] & 0xFF;
                                int rslt = ((content[3] << 8) | content[4]) & 0xFFFF;
                                int mrsp = ((content[5] << 8) | content[6]) & 0xFFFF;
                                switch (rslt) {
                                    case 0:
                                        sendBlocks(content, mrsp, outputStream);
                                        break;

                                    // These result codes are accepted without logging or
                                    // acknowledgement.
                                    case 65521:
                                    case 65527:
                                    case 65528:
                                    case 65529:
                                    case 65530:
                                        break;

                                    case 65535: {
                                        // For result 65535, mrsp must be at least 20 before the
                                        // fields below are read. Each failed check only logs a
                                        // warning, and the frame is not acknowledged.
                                        if (mrsp < 20) {
                                            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                                                    decodeText(EMPTY_PAYLOAD[414], 386, EMPTY_PAYLOAD[545]) + mrsp);
                                            break;
                                        }
                                        // Bytes 7 and 8 hold a version that is expected to be 16.
                                        int version = ((content[7] << 8) | content[8]) & 0xFFFF;
                                        if (version != 16) {
                                            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                                                    decodeText(EMPTY_PAYLOAD[56], 172, -EMPTY_PAYLOAD[366])
                                                    + String.format(decodeText(EMPTY_PAYLOAD[6], EMPTY_PAYLOAD[6] | 0x161, EMPTY_PAYLOAD[21]), version));
                                        }
                                        // A 24-bit big-endian value from bytes 17 to 19, expected
                                        // to be 65536; for example bytes 0x01 0x00 0x00 give 1 <<
                                        // 16 = 65536. Bytes 20 to 22 are checked the same way
                                        // below.
                                        int first = ((content[17] & 0xFF) << 16 | (content[18] & 0xFF) << 8 | content[19] & 0xFF) & 0xFFFFFF;
                                        if (first != 65536) {
                                            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                                                    decodeText(EMPTY_PAYLOAD[56], 330, -EMPTY_PAYLOAD[366])
                                                    + String.format(decodeText(EMPTY_PAYLOAD[55], EMPTY_PAYLOAD[55] | 0x1d4, EMPTY_PAYLOAD[21]), first));
                                        }
                                        int second = ((content[20] & 0xFF) << 16 | (content[21] & 0xFF) << 8 | content[22] & 0xFF) & 0xFFFFFF;
                                        if (second != 65536) {
                                            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                                                    decodeText(EMPTY_PAYLOAD[56], 469, -EMPTY_PAYLOAD[366])
                                                    + String.format(decodeText(EMPTY_PAYLOAD[55], EMPTY_PAYLOAD[55] | 0x1d4, EMPTY_PAYLOAD[21]), second));
                                        }
                                        break;
                                    }

                                    default:
                                        Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                                                decodeText(EMPTY_PAYLOAD[8], 430, -EMPTY_PAYLOAD[366])
                                                + String.format(decodeText(EMPTY_PAYLOAD[59], EMPTY_PAYLOAD[59] | 0x40, EMPTY_PAYLOAD[220]), dst, rslt, mrsp));
                                        break;
                                }
                            }
                        } else if (content.length != 58) {
                            throw new IllegalArgumentException(decodeText(EMPTY_PAYLOAD[0], EMPTY_PAYLOAD[10], EMPTY_PAYLOAD[365]) + content.length);
                        }
                    }

                    // Resetting both buffer and length sends the loop back to header matching for
                    // the next frame.
                    buffer.clear();
                    length = null;
                }
            }

        } catch (IOException e) {
            throw e;
        }

        return list;
    }


    /**
     * Returns false, and logs why, if the report is not 37 bytes or its checksum does not match.
     */
    private static boolean isValidFrame(byte[] report) {
        //
        // Validate frame size
        //
        int expected = 37;
        int received = report.length;
        if (received != expected) {
            Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]), decodeText(41, 288, 41) + received);
            return false;
        }

        //
        // Verify the checksum over bytes 2 to 35
        //
        byte sum = 0;

        for (int x=2; x < expected-1; x++) {
            // The sum is kept in a byte, so it wraps modulo 256. For example, if bytes 2 to 35 add
            // up to 300, sum ends as 44, and byte 36 must hold 44 for the frame to pass.
            sum += report[x];
        }

        if (sum != report[expected-1]) {
            Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                    decodeText(-EMPTY_PAYLOAD[23], 197, EMPTY_PAYLOAD[59]) + (int) report[expected-1]
                    + decodeText(EMPTY_PAYLOAD[13], 135, EMPTY_PAYLOAD[55]) + (int) sum);
            return false;
        }

        return true;
    }

    /**
     * length must be a multiple of 8. For example, 24 gives three blocks checked at indexes 0 to
     * 2, while 20 logs a warning and returns without acknowledging.
     */
    private static void sendBlocks(byte[] report, int length, OutputStream os) {
        int blocks = length / 8;
        if (length % 8 != 0) {
            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]), decodeText(keyOffset | 0x14, EMPTY_PAYLOAD[142], 41) + length);
            return;
        }

        if (blocks > 0) {
            for (int x=0; x < blocks; x++) {
                // checkBlock only logs, so a block with an empty bitmap does not stop the
                // acknowledgement below.
                checkBlock(report, x);
            }
        }

        try {
            // A write failure is logged rather than thrown, so readFrames goes on reading after a
            // failed acknowledgement.
            os.write(EMPTY_PAYLOAD);
            os.flush();
        } catch (IOException e) {
            Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                    decodeText(EMPTY_PAYLOAD[119], EMPTY_PAYLOAD[119] | 0x191, EMPTY_PAYLOAD[365]) + e.getLocalizedMessage());
        }
    }

    private static void checkBlock(byte[] report, int blockIndex) {
        // Only three blocks fit in the report, so indexes above 2 are logged and skipped.
        if (blockIndex > 2) {
            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]), decodeText(-EMPTY_PAYLOAD[218], 546, -EMPTY_PAYLOAD[102]));
            return;
        }

        // Blocks sit 8 bytes apart starting at byte 7: block 0 covers bytes 7 to 14, block 1 bytes
        // 15 to 22 and block 2 bytes 23 to 30.
        int map = 7 + (blockIndex<<3);
        long bitmap = 0;

        // Eight bytes per block, combined little-endian
        for (int x=0; x < 8; x++) {
            // x * 7 + x is x * 8, so the first byte of the block lands in the low bits. For
            // example, bytes 0x01 0x02 followed by zeros give 0x0201 = 513.
            int block = x * 7 + x;
            bitmap |= (long) (report[map + x] & 0xFF) << block;
        }

        // An all-zero bitmap is reported with a block number counted from 1.
        if (bitmap == 0) {
            Logger.w(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
                    decodeText(EMPTY_PAYLOAD[225], 60, EMPTY_PAYLOAD[365]) + (blockIndex + 1)
                    + decodeText(EMPTY_PAYLOAD[50], EMPTY_PAYLOAD[0], EMPTY_PAYLOAD[55]));
        }
    }

    /**
     * Reads until the stream goes quiet and returns the buffer of the last frame touched. A
     * completed frame is kept because the next one starts in a new array. The result can be a
     * partly filled frame, and it is null if no data arrived.
     */
    private static byte[] readLastFrame(InputStream stream) throws IOException {
        byte[] ret = null;
        byte[] data = new byte[34 + 3];
        int count = 0;

        // a frame that comes in several reads is filled up before the next one starts
        while (BluetoothBonder.SocketOpener.awaitData(stream, 2000L)) {
            count += stream.read(data, count, data.length - count);
            ret = data;
            if (count == data.length) {
                data = new byte[34 + 3];
                count = 0;
            }
        }

        return ret;
    }

    @Override
    public final void setAddress(String message) {

    }

    @Override
    public final CommandResponse readCommandResponse(byte[] payload, String ignored) throws Exception {
        return null;
    }

    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket sock, byte[] payload, String logDir) throws IOException {
        CommandResponse ret;
        byte[] packet = null;
        String error = null;

        ByteUtils.dump(payload);

        // An empty or missing command is not sent and gives a FAILED response at once.
        if (payload == null || payload.length == 0) {
            ret = new CommandResponse();
            ret.setResponseType(RenewalResult.FAILED);
            ret.setDescription(decodeText(-EMPTY_PAYLOAD[329], 148, EMPTY_PAYLOAD[0]));
        } else {
            try {
                InputStream is = sock.getInputStream();
                OutputStream os = sock.getOutputStream();
                os.write(payload);
                os.flush();
                byte[] data  = new byte[34+3];
                int count = 0;
                // a frame that comes in several reads is filled up before the next one starts
                while (BluetoothBonder.SocketOpener.awaitData(is, 2000L)) {
                    // Uses the same fill-then-restart reading as readLastFrame, so packet ends up
                    // as the last 37-byte frame seen.
                    count += is.read(data, count, data.length - count);
                    packet = data;
                    if (count == data.length) {
                        data = new byte[34+3];
                        count = 0;
                    }
                }
            } catch (Exception e) {
                // Any failure while writing or reading drops the packet, and the message is added
                // to the FAILED description below.
                error = e.getLocalizedMessage();
                packet = null;
            }

            ret = new CommandResponse();

            // Any data at all counts as SUCCESS; the content of the frame is not checked here.
            if (packet != null) {
                ret.setResponseType(RenewalResult.SUCCESS);
                ret.setResponse(packet);
            } else {
                ret.setResponseType(RenewalResult.FAILED);
                ret.setDescription(decodeText(-EMPTY_PAYLOAD[329], 444, EMPTY_PAYLOAD[391]) + error);
                Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]), decodeText(-EMPTY_PAYLOAD[329], 444, EMPTY_PAYLOAD[391]) + error);
            }
        }

        return ret;
    }

    @Override
    public final boolean connect(BluetoothSocket sock) {
        boolean ret = false;

    Calendar now = Calendar.getInstance();
    Logger.i(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]),
            decodeText(-EMPTY_PAYLOAD[329], (-EMPTY_PAYLOAD[329]) | 0xe0, -EMPTY_PAYLOAD[223])
            + String.format(decodeText(EMPTY_PAYLOAD[449], 358, EMPTY_PAYLOAD[21]), now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));

    long encoded = 0;

    // Packs the current time into one value: year minus 2000 in bits 0 to 5, month (Calendar
    // counts from 0, hence + 1) in bits 6 to 9, day in bits 10 to 14, hour in bits 15 to 19,
    // minute in bits 20 to 25 and second in bits 26 to 31. For example, hour 10 adds 10 << 15 =
    // 327680.
    int val = now.get(Calendar.YEAR) - 2000;
    encoded = 0 | (long)(val&0x3f) ;
    val = now.get(Calendar.MONTH) + 1;
    encoded |= (long)(val&0x0f) << 6;
    val = now.get(Calendar.DAY_OF_MONTH);
    encoded |= (long)(val&0x1f) << 10;
    val = now.get(Calendar.HOUR_OF_DAY);
    encoded |= (long)(val&0x1f) << 15;
    val = now.get(Calendar.MINUTE);
    encoded |= (long)(val&0x3f) << 20;
    val = now.get(Calendar.SECOND);
    encoded |= (long)(val&0x3f) << 26;

    byte[] initializeMeter = EMPTY_PAYLOAD;
    byte[] testStripMeter = EMPTY_PAYLOAD;

        try {
            InputStream is = sock.getInputStream();
            OutputStream os = sock.getOutputStream();

            // The two commands are sent in order, each followed by a read until the stream goes
            // quiet. The connection counts as made only if both reads return a frame.
            os.write(initializeMeter);
            os.flush();
            byte[] response = readLastFrame(is);
            os.write(testStripMeter);
            os.flush();
            byte[] heartbeat = readLastFrame(is);
            if (response == null || heartbeat == null) {
                Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]), decodeText(EMPTY_PAYLOAD[545], 494, EMPTY_PAYLOAD[12]));
            } else {
                ret = true;
            }
            // This last write is sent whether or not both answers arrived; an exception anywhere
            // is logged and leaves the result false.
            os.write(EMPTY_PAYLOAD);
            os.flush();
        } catch (Exception e) {
            Logger.e(decodeText(EMPTY_PAYLOAD[61], EMPTY_PAYLOAD[160], EMPTY_PAYLOAD[59]), decodeText(keyOffset + 5, keyOffset | 0x104, EMPTY_PAYLOAD[12]), e);
        }

        return ret;
    }

    @Override
    public final void setSocket(BluetoothSocket socket) {
    }

    /**
     * Builds a string of k1 + 2 characters. The first character is k3 + 32, and each one after
     * adds the next key entry, starting at index k2 + 5. The high byte of 0 given to the String
     * constructor makes each character the unsigned value of its byte.
     */
    private static String decodeText(int k1, int k2, int k3) {
        byte[] key = EMPTY_PAYLOAD;
        byte[] cipher = new byte[k1 + 2];
        int p = k2 + 4;
        int c = k3 + 32;
        int pos = 0;
        if (key == null) {
            c += cipher.length;
        }
        while (true) {
            cipher[pos++] = (byte) c;
            if (pos == cipher.length) {
                return new String(cipher, 0);
            }
            p++;
            c += key[p];
        }
    }
}
