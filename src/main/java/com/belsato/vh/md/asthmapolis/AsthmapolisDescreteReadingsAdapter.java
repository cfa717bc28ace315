/*
 * Reads binary frames from a Bluetooth socket and answers each valid event frame with an
 * acknowledgement. It also runs text commands looked up by name. readFrames reads chunks until no
 * data arrives within 5000 ms, the device reports no remaining events, or an unknown message type
 * ends the loop. Each chunk is checked for length, start byte, declared length and a CRC16 in the
 * last two bytes of the declared frame. Event frames are stored with the arrival time, and an
 * acknowledgement with its own CRC is written back. readCommandResponse turns the command's
 * returned description into SUCCESS or FAILED. All log tags and messages are built by decodeString
 * from one static byte table.
 */
package com.belsato.vh.md.asthmapolis;

import android.bluetooth.BluetoothSocket;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.device.codec.Crc16;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AsthmapolisDescreteReadingsAdapter implements DeviceAdapter {

    /**
     * decodeString rebuilds log texts from this table. Single entries are also passed to it as
     * arguments, so changing one value can change several messages.
     */
    private static final byte[] encodedStrings = {
            78, 79, 34, 110, -14, 16, 36, -34, -36, 4, 3, -7, 76, -49, -18,
            3, -5, -12, 18, 2, 69, -52, -24, -4, -1, 6, 1, 2, -2, -1, 85, -36,
            -48, 18, -8, -5, 85, -13, 1, 15, -83, 13, 0, -9, 84, -72, -9, 84,
            -77, 0, -4, 85, -71, 8, -12, 11, -7, 8, 2, -24, 4, -2, 0, -7, 10,
            79, -68, -16, 18, -8, -5, 15, -14, 85, -82, 15, -8, -4, 5, -2, 83,
            -83, 12, -3, 9, 1, 1, 1, 1, 1, 1, 1, 1, -59, -4, -7, 22, -10, 4, 6,
            69, -76, 9, -13, 1, 19, -5, 3, 70, -50, -32, 20, -16, -1, 72, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, -49, 0, 13, -4, 13, -14, 2, 4, 4, -9, 51,
            -34, 4, -14, -3, 16, -12, -8, 11, 69, -82, 15, -13, 1, 11, -5, 2,
            -44, 20, 67, -84, 8, 13, -12, -5, 8, 11, 0, 2, 69, -86, 15, -10, 13,
            73, -67, 0, -16, 14, 7, -1, 70, -82, -1, 19, 1, -1, -13, 1, 14, -14,
            10, 1, -12, -11, 3, 1, 13, -12, 11, 69, -72, -9, 84, -77, 0, -4, 85,
            -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -12, 14, -18, 5, -2, -4, -4, 8,
            72, -69, 6, -7, -2, 8, 2, 43, 27, 1, 1, 1, 1, 1, 1, 1, 1, -59, -4,
            -7, 22, -10, 4, 6, 69, -76, 9, -13, 1, 19, -5, 3, 57, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, -63, 9, -13, 1, 19, -5, 3, 70, -43, -24, -8, 8, -12, 13, 73,
            -72, -9, 84, -70, -10, 14, 5, -18, 16, -12, 83, -83, 13, 4, -8, 79,
            -67, 4, -18, 20, 66, -81, 14, 3, -1, -3, -12, 18, 2, 56, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1 };


    /**
     * Static command registry searched by findCommand. The static block fills it once with a
     * RemoveBondCommand.
     */
    private static HashSet commands = new HashSet();

    static {
        commands.add(new RemoveBondCommand());
    }


    /**
     * The address is not stored; readFrames works only from the socket it is given.
     */
    @Override
    public final void setAddress(String deviceAddress) {
    }

    /**
     * Only logs; the socket is not kept.
     *
     * @param socket
     */
    @Override
    public final void setSocket(BluetoothSocket socket) {
        Logger.d(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(122, encodedStrings[173], encodedStrings[42]));

    }


    /**
     * No connection is opened here; always returns false.
     */
    @Override
    public final boolean connect(BluetoothSocket socket) {

        Logger.w(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(193, encodedStrings[42], encodedStrings[9]));

        return false;
    }

    /**
     * The signal and reading flags are ignored; every call goes to the static frame reader.
     */
    @Override
    public final ArrayList readFrames(BluetoothSocket socket, boolean signal, boolean reading) throws IOException {
        return AsthmapolisDescreteReadingsAdapter.readFrames(socket);
    }

    /**
     * This socket-based variant never produces a response and always returns null.
     */
    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] buff, String timeStamp) throws IOException {

        return null;
    }

    @Override
    public final CommandResponse readCommandResponse(byte[] buff, String timeStamp) throws Exception {
        // The bytes are decoded with the platform default charset, so the command name must match
        // exactly apart from letter case.
        String commandString = new String(buff);
        // Unknown names are logged and yield null rather than a FAILED response.
        Command command = findCommand(commandString);
        if (command == null) {
            Logger.e(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(encodedStrings[12] - 1, encodedStrings[5], encodedStrings[5]) + commandString);
            return null;
        }
        CommandResponse cr = new CommandResponse();
        // timeStamp is passed as the command argument; RemoveBondCommand treats it as a device
        // address. Exceptions from execute propagate to the caller.
        String description = command.execute(timeStamp);
        // Only a description equal, ignoring case, to this decoded text counts as SUCCESS; any
        // other text is reported as FAILED, with the text kept as the description.
        if (description.equalsIgnoreCase(decodeString(112, encodedStrings[228], encodedStrings[229]))) {
            cr.setResponseType(RenewalResult.SUCCESS);
        } else {
            cr.setResponseType(RenewalResult.FAILED);
        }
        cr.setDescription(description);
        return cr;
    }

    /**
     * Linear scan that returns the first command whose name matches ignoring case, or null.
     */
    private static Command findCommand(String comand) {
        for (Iterator itr = commands.iterator(); itr.hasNext(); ) {
            Command vhc = (Command) itr.next();
            if (vhc.name.equalsIgnoreCase(comand)) {
                return vhc;
            }
        }
        return null;
    }


    /**
     * Each read is treated as one whole frame of at most 32 bytes. The loop ends after 5000 ms
     * without data, at end of stream, when an event reports zero remaining events, or on an
     * unhandled frame type. Invalid frames are logged and skipped without ending the loop.
     */
    private static ArrayList<TimedPayload> readFrames(BluetoothSocket socket) throws IOException {

        OutputStream messageSender = null;
        InputStream receiver = null;

        ArrayList<TimedPayload> frames = new ArrayList<>();
        try {
            messageSender = socket.getOutputStream();
            receiver = socket.getInputStream();

            byte[] buffer, frame;
            int len;
            ParsedFrame parsedFrame;
            while (BluetoothBonder.SocketOpener.awaitData(receiver, 5000L)) {
                // A fresh buffer per read keeps bytes of an earlier read out of later checks and
                // out of the CRC.
                buffer = new byte[32];
                len = receiver.read(buffer);
                if (len < 0) {
                    break;
                }
                frame = new byte[len];
                System.arraycopy(buffer, 0, frame, 0, len);

                if (len < 7) {
                    Logger.w(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(encodedStrings[2], encodedStrings[108], -encodedStrings[22]));
                    parsedFrame = null;
                } else if (buffer[0] != 1) {
                    Logger.w(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(179, encodedStrings[108], 30));
                    parsedFrame = null;
                } else if ((buffer[1] & 0xFF) > len || (buffer[1] & 0xFF) < 2) {
                    Logger.w(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(encodedStrings[42], encodedStrings[108], 53));
                    parsedFrame = null;
                } else {
                    int declaredLen = (buffer[1] & 0xFF);
                    int msgType = (buffer[4] & 0xFF);
                    // CRC is stored little-endian in the last two bytes of the declared frame
                    int readCrc = (buffer[declaredLen - 2] & 0xFF) | ((buffer[declaredLen - 2 + 1] & 0xFF) << 8);

                    int expectedCrc = Crc16.Calculator.calculate(buffer, declaredLen - 2);

                    if (expectedCrc != readCrc) {
                        Logger.e(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(260, -encodedStrings[32], -encodedStrings[32] - 3));
                        parsedFrame = null;
                    } else if (msgType == 1 || msgType == 2) {
                        // At least 22 bytes are required, which also keeps the 16-byte copy into
                        // the reply in range. UserEvent always receives the 32-byte buffer from
                        // offset 4, so its length argument is 28.
                        if (len < 22) {
                            Logger.w(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(encodedStrings[2], encodedStrings[108], -encodedStrings[22]));
                            parsedFrame = null;
                        } else {
                            parsedFrame = new ParsedFrame(new UserEvent(buffer, 4, buffer.length - 4));
                        }
                    } else if (3 == (buffer[2] & 0xFF)) {
                        byte[] payload = new byte[4];
                        System.arraycopy(buffer, 4, payload, 0, payload.length);
                        parsedFrame = new ParsedFrame(new Acknowledgement());
                    } else {
                        // Other message types are logged and dropped, and reading continues.
                        Logger.d(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(205, 30, encodedStrings[19]) + msgType);
                        parsedFrame = null;
                    }
                }

                if (parsedFrame != null) {
                    if (parsedFrame.type == 0) {
                        // store the user event and echo an acknowledgement back to the device
                        frames.add(new TimedPayload(System.currentTimeMillis(), frame));
                        // The reply is two bytes shorter than the frame. For a 24-byte frame the
                        // reply is 22 bytes: bytes 0 to 3 are 01, 22, 01, 00, and bytes 4 to 19
                        // are copied from the frame. Byte 19 is then zeroed. The CRC over bytes 0
                        // to 19 goes into bytes 20 and 21, low byte first.
                        byte[] reply = new byte[len - 2];
                        reply[0] = 0x01;
                        reply[1] = (byte) reply.length;
                        reply[2] = (byte) 0x01;
                        reply[3] = (byte) 0x00;
                        System.arraycopy(frame, 4, reply, 4, 16);
                        reply[reply.length - 3] = 0x00;
                        int replyCrc = Crc16.Calculator.calculate(reply, reply.length - 2);
                        reply[reply.length - 2] = (byte) replyCrc;
                        reply[reply.length - 1] = (byte) (replyCrc >>> 8);

                        messageSender.write(reply);
                        messageSender.flush();

                        // A remaining count of zero ends reading after this event has been stored
                        // and acknowledged.
                        if (parsedFrame.event.remainingEvents <= 0) {
                            break;
                        }
                    } else if ((parsedFrame.type == 3) || (parsedFrame.type == 1)) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            // The error is logged and rethrown, so frames collected in this call are not returned.
            Logger.d(decodeString(139, -encodedStrings[109], encodedStrings[174]), decodeString(-encodedStrings[13], -encodedStrings[13] & 0xef, encodedStrings[78]) + ex.getLocalizedMessage());
            throw ex;
        } finally {
            // Both streams are closed on every exit path; errors while closing are ignored.
            if (messageSender != null)
                try {
                    messageSender.close();
                } catch (IOException ioe) {
                }
            if (receiver != null)
                try {
                    receiver.close();
                } catch (IOException ioe) {
                }
        }

        return frames;

    }

    // Decodes a string from the encoded table as running differences
    private static String decodeString(int sPos, int ju, int dl){
        // Reading starts at table index 264 - sPos; for example, sPos 139 starts at index 125. The
        // result has dl + 11 bytes, and the first byte is 115 - ju.
        int i = 0, ni = 264-sPos;
        byte[] table = encodedStrings;
        int lk = 115-ju;
        byte[] dd = new byte[dl+11];
        int last = dl+10;

        if (table == null) {
            ni++;
            lk = last - lk + 1;
        }

        while (true)  {
            dd[i] = (byte) lk;

            if(i != last) {
                // Each later byte is the previous byte minus the next table entry plus one, so a
                // result of dl + 11 bytes reads dl + 10 consecutive entries.
                lk = lk - table[ni++] + 1;
                i++;
            } else{
                break;
            }
        }

        // The hibyte constructor maps each byte to a char with a zero high byte, so no charset is
        // involved.
        String slp = new String(dd, 0);

        return slp;
    }

}
