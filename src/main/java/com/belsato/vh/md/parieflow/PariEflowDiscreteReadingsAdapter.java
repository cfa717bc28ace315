package com.belsato.vh.md.parieflow;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.codec.BluetoothBonder.SocketOpener;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class PariEflowDiscreteReadingsAdapter implements ContextAwareAdapter, DeviceAdapter {
    private static String TAG = PariEflowDiscreteReadingsAdapter.class.getSimpleName();
    private static final byte[] PROTOCOL_TABLE = {
            33, -68, -40, -109, 50, -16, 10, -12, 4, -8, -72, 44, 23, 14, -13, 6, -12, -69,
            82, -15, 8, -11, -35, 54, -6, -16, 13, -76, 57, 22, -6, -16, -11, 1, -62, 65, 22, -6, -16, -37, 48, -1, -18,
            23, -81, -1, 40, 5, -16, 12, -10, 4, -8, -72, 44, 23, 14, -13, 6, -12, -69, 82, -15, 8, -11, -35, 54, -6,
            -16, 13, -84, 83, -6, -80, 86, -6, -10, 10, -16, -70, 65, 22, -6, -16, 13, 50, -22, 1, 10, 3, -12, 5, -2,
            -79, 72, 4, -79, 70, -3, 14, -35, 18, -5, 2, 4, 4, -8, -64, 0, -3, 10, -10, 17, -10, -12, 18, -16, -2, -34,
            14, -16, -36, 9, -1, -1, -23, 7, 10, -47, 40, 2, -47, 28, 18, -20, -66, 67, 10, -2, -10, -70, -1, 4, -6, 10,
            -12, -9, 10, -32, 23, 13, -1, -19, 5, -3, -70, 18, -9, -12, -3, 16, -12, 5, -2, -79, -1, -1, 43, -3, -1,
            -13, 12, -11, -69, 71, -8, 17, -84, 65, 2, -1, 8, -79, 82, 1, -19, -1, 1, 13, -14, 14, -10, -1, 43, -3, -1,
            -13, 12, -11, -69, 71, -8, 17, -84, 77, 0, 4, -85, 65, 2, -1, 8, -79, 82, 1, -19, -1, 1, 13, -14, 14, -10,
            -1, -1, -1, 30, 36, 1, 4, -2, -85, 78, 2, -83, 46, 37, -2, -5, 4, -2, -85, 82, 0, -3, -14, -5, 11, -78, 45,
            6, -10, -1, -1, 43, -3, -1, -13, 12, -11, -69, 71, -8, 17, -84, 77, 0, 4, -85, 65, 2, -1, 8, -79, 82, 1,
            -19, -1, 1, 13, -14, 14, -10, -1, -77, 64, 17, -84, 67, 0, 16, -14, -7, 1, -70, 82, -15, 8, -11, 14, -84,
            77, -14, 1, 7, 9, -30, 10, 10, -4, -6, -69, 9, -1, -1, 18, -5, -3, -18, 1, 16, -16, -2, -34, 14, -16, -36,
            9, -1, -1, -1, -14, -3, 1, 3, 12, -18, -2, -69, 66, 11, -3, 2, -5, -8, 14, -16, -70, 81, -14, -5, 2, 4, 4,
            -8, -72, 82, 1, -19, -1, 1, 13, -14, 14, -10, -1, 12, -14, -5, 2, -35, 54, -6, -16, 13, -84, 64, 16, -14,
            -1, -1, -1, 26, -10, 10, -12, 4, -8, -72, 65, 22, -6, -16, 13, -84, 83, -6, -80, 78, 5, -2, -5, 4, -2, -85,
            50, 32, -3, -14, -5, 11, -78, 25, -27,
    };
    private static int baseOffset = 215;
    private java.io.OutputStream outStream;
    private InputStream inStream;
    private ArrayList<TimedPayload> responses = new ArrayList<>();
    
    @Override
    public final CommandResponse readCommandResponse(byte[] payload, String deviceAddress) throws Exception { return null; }
    @Override
    public final void setContext(Context context) {}
    @Override
    public final boolean connect(BluetoothSocket btSocket) {return false;}
    @Override
    public final void setAddress(String address) {}
    @Override
    public final void setSocket(BluetoothSocket socket) {}

    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] payload, String deviceAddress) throws IOException {
        byte[] response;
        CommandResponse commandResponse;
        outStream = socket.getOutputStream();
        inStream = socket.getInputStream();
        send(payload);

        response = readBytes(1, true);
        commandResponse = new CommandResponse();
        if (response[0] == 0x06) {
            commandResponse.setResponseType(RenewalResult.SUCCESS);
            commandResponse.setDescription(decodeString(baseOffset-1, PROTOCOL_TABLE[411], PROTOCOL_TABLE[411]));
        } else if (response[0] == 0x15) {
            commandResponse.setResponseType(RenewalResult.FAILED);
            commandResponse.setDescription(decodeString(baseOffset &0x3a0, PROTOCOL_TABLE[411], PROTOCOL_TABLE[108]));
        } else {
            commandResponse.setResponseType(RenewalResult.FAILED);
            commandResponse.setDescription(decodeString(188, PROTOCOL_TABLE[411], PROTOCOL_TABLE[411] - 4));
        }

        byte[] tmpResponse = readBytes(3, true);
        if (tmpResponse != null) {
            sendTimestamp();
        }

        return commandResponse;
    }
    @Override
    public final ArrayList readFrames(BluetoothSocket socket, boolean shortForm, boolean isLast) throws IOException {
        boolean success = false;
        outStream = socket.getOutputStream();
        inStream = socket.getInputStream();
        byte[] successStd = new byte[]{(byte) 0x06, (byte) '\u0001'};
        byte[] failedStd = new byte[]{(byte) 0x15, (byte) '\u0001'};
        byte[] successExt = new byte[]{(byte) 0x06, '\u0001', '0', '\u0004'};
        byte[] failedExt = new byte[]{(byte) 0x15, '\u0001', '0', '\u0004'};
        byte[] bytes = null;
        byte[] response = new byte[2];
        response[0] = (byte) '\u0001';

        for (int i = 0; i <= 50; i++) {
            bytes = this.readBytes(1, false);
            if (bytes != null && (bytes[0] == 49 || bytes[0] == 50)) {
                break;
            }
        }

        byte[] sendPacket;
        if (bytes[0] == '1') {
            response[1] = 49;
            bytes = readBytes(30, false);
            bytes = stripTrailer(bytes);

            sendPacket = new byte[bytes.length + 2];
            System.arraycopy(response, 0, sendPacket, 0, response.length);
            if (!(bytes.length == 17 || bytes.length == 18)) {
                sendPacket = null;
            } else {
                success = bytes[0] == 59 && 4 == bytes[bytes.length - 1];
                Logger.d(TAG, decodeString(PROTOCOL_TABLE[204], PROTOCOL_TABLE[284] -1, PROTOCOL_TABLE[284] -1 &0xe9) + success);
                if (success) {
                    System.arraycopy(bytes, 0, sendPacket, response.length, bytes.length);
                    Logger.d(TAG, decodeString(239, PROTOCOL_TABLE[284] -1, PROTOCOL_TABLE[235]) + ByteUtils.toHex(sendPacket));

                    success = verifyFrame(sendPacket);
                } else {
                    sendPacket = null;
                }
            }
        } else if (bytes[0] == '2') {
            response[1] = 50;
            bytes = readBytes(2048, false);
            bytes = stripTrailer(bytes);

            sendPacket = new byte[bytes.length + 2];
            System.arraycopy(response, 0, sendPacket, 0, response.length);

            System.arraycopy(bytes, 0, sendPacket, response.length, bytes.length);
            success = verifyFrame(sendPacket);
        } else {
            sendPacket = null;
        }

        if (shortForm) {
            if (success) {
                send(successStd);
            } else {
                send(failedStd);
            }
        } else {
            if (success) {
                send(successExt);
            } else {
                send(failedExt);
            }

            byte[] tmpResponse = readBytes(3, true);
            if (tmpResponse != null) {
                sendTimestamp();
            }
        }
        responses.add(new TimedPayload(System.currentTimeMillis(), sendPacket, null));
        Logger.d(TAG, decodeString(PROTOCOL_TABLE[4] +1, PROTOCOL_TABLE[94], -PROTOCOL_TABLE[19]));

        return responses;
    }

    private static byte[] stripTrailer(byte[] bytes) {
        int i;
        byte[] originalResponse = bytes;
        for(i = originalResponse.length - 1; i >= 0 && (
                originalResponse[i] != 4 || i < 6 || originalResponse[i - 6] != 3);
            --i) {
        }

        if (i < originalResponse.length - 1) {
            originalResponse = Arrays.copyOf(originalResponse, i + 1);
        }
        return originalResponse;
    }

    private static boolean verifyFrame(byte[] sendPacket) {
        int etbIdx = 0;
        int etxIdx = 0;

        for(int lp = 0; lp < sendPacket.length; ++lp) {
            if (sendPacket[lp] == 3) {
                etbIdx = lp;
            }

            if (sendPacket[lp] == 4) {
                etxIdx = lp;
            }
        }

        if (etxIdx <= etbIdx) {
            return false;
        }

        byte[] originalBccPos = new byte[(etxIdx - etbIdx) - 1];
        System.arraycopy(sendPacket, etbIdx + 1, originalBccPos, 0, originalBccPos.length);
        byte[] sendBccBytes = new byte[sendPacket.length - (originalBccPos.length + 1)];
        System.arraycopy(sendPacket, 0, sendBccBytes, 0, sendBccBytes.length);

        byte[] calBcc = crc16(sendBccBytes);

        Logger.d(TAG, decodeString(272, PROTOCOL_TABLE[28], -PROTOCOL_TABLE[22]) + ByteUtils.toHex(calBcc));
        Logger.d(TAG, decodeString(PROTOCOL_TABLE[136], 59, PROTOCOL_TABLE[226])  + ByteUtils.toHex(originalBccPos));

        return Arrays.equals(originalBccPos, calBcc);
    }

    private void sendTimestamp() {
        byte[] setting = new byte[] {1, 53, 2};
        byte[] send = new byte[setting.length + 15];
        System.arraycopy(setting, 0, send, 0, setting.length);
        int pos = setting.length;

        SimpleDateFormat simpleDateFormat;
        String patternAt3 = decodeString(PROTOCOL_TABLE[89], -PROTOCOL_TABLE[93], PROTOCOL_TABLE[40]) ;
        simpleDateFormat = new SimpleDateFormat(patternAt3);
        byte[] sensorTime= simpleDateFormat.format(Calendar.getInstance().getTime()).getBytes();
        System.arraycopy(sensorTime, 0, send, pos, 4);
        pos += 4;

        String patternAt7 = decodeString(52, -PROTOCOL_TABLE[22] , PROTOCOL_TABLE[4]) ;
        simpleDateFormat = new SimpleDateFormat(patternAt7);
        sensorTime= simpleDateFormat.format(Calendar.getInstance().getTime()).getBytes();
        System.arraycopy(sensorTime, 0, send, pos, 2);
        pos += 2;

        String patternAt9 = decodeString(240, PROTOCOL_TABLE[28] + 1, PROTOCOL_TABLE[4]) ;
        simpleDateFormat = new SimpleDateFormat(patternAt9);
        sensorTime= simpleDateFormat.format(Calendar.getInstance().getTime()).getBytes();

        System.arraycopy(sensorTime, 0, send, pos, 2);
        pos += 2;

        String patternAt11 = decodeString(336, PROTOCOL_TABLE[225], PROTOCOL_TABLE[4]) ;
        simpleDateFormat = new SimpleDateFormat(patternAt11);
        sensorTime= simpleDateFormat.format(Calendar.getInstance().getTime()).getBytes();

        System.arraycopy(sensorTime, 0, send, pos, 2);
        pos += 2;

        String patternAt13 = decodeString(baseOffset &0x3a1, PROTOCOL_TABLE[136], PROTOCOL_TABLE[4]);
        simpleDateFormat = new SimpleDateFormat(patternAt13);
        sensorTime= simpleDateFormat.format(Calendar.getInstance().getTime()).getBytes();
        System.arraycopy(sensorTime, 0, send, pos, 2);
        pos += 2;

        String patternAt15 = decodeString(baseOffset, PROTOCOL_TABLE[94] + 1, PROTOCOL_TABLE[4]);
        simpleDateFormat = new SimpleDateFormat(patternAt15);
        sensorTime= simpleDateFormat.format(Calendar.getInstance().getTime()).getBytes();
        System.arraycopy(sensorTime, 0, send, pos, 2);
        pos += 2;

        // End-of-text marker before the checksum
        send[pos] = 3;

        byte [] bcc = crc16(send);
        byte[] sendWithBcc = new byte[send.length + bcc.length +1];
        System.arraycopy(send, 0, sendWithBcc, 0, send.length);
        pos = send.length;
        System.arraycopy(bcc, 0, sendWithBcc, pos, bcc.length);
        pos += bcc.length;
        sendWithBcc[pos] = 4;

        send(sendWithBcc);
    }

    // Reads up to expectedLength bytes, making two readiness checks per round; with retry it keeps going while data arrives.
    private byte[] readBytes(int expectedLength, boolean retry) throws IOException {
        int bytesRead = 0;
        int remaining = expectedLength;
        byte[] readBytes = new byte[expectedLength];
        while (remaining > 0) {
            int read = 0;
            for (int attempt = 0; attempt < 2; attempt++) {
                if (SocketOpener.awaitData(this.inStream, 100L)) {
                    Logger.d(TAG, decodeString(256, PROTOCOL_TABLE[204], -PROTOCOL_TABLE[22]));

                    try {
                        read = this.inStream.read(readBytes, bytesRead, remaining);
                        if (read <= 0) {
                            Thread.sleep(50L);
                        } else {
                            remaining -= read;
                            bytesRead += read;
                        }
                    } catch (IOException ex) {
                        Logger.d(TAG, decodeString(225, 59, 41) + ex.getLocalizedMessage());
                    } catch (InterruptedException ex) {
                        Logger.d(TAG, decodeString(225, 59, 41) + ex.getLocalizedMessage());
                    }
                }

                if (read == expectedLength) {
                    break;
                }
            }

            if (read <= 0 || retry != true || read == expectedLength) {
                break;
            }
        }

        if (readBytes.length > expectedLength) {
            readBytes = Arrays.copyOfRange(readBytes, 0, readBytes.length);
        }

        Logger.d(TAG, decodeString(-PROTOCOL_TABLE[19], PROTOCOL_TABLE[94], PROTOCOL_TABLE[46]-1) + ByteUtils.toHex(readBytes));

        return readBytes;
    }

    private void send(byte[] buffer) {
        if(buffer != null) {
            Logger.d(TAG, decodeString(335, -PROTOCOL_TABLE[412], PROTOCOL_TABLE[49]) + ByteUtils.toHex(buffer));
        }

        if (this.outStream != null) {
            try {
                this.outStream.write(buffer);
                if (buffer != null) {
                    Logger.i(TAG,decodeString(PROTOCOL_TABLE[108], PROTOCOL_TABLE[248], -PROTOCOL_TABLE[152]) + buffer.toString());
                }
                this.outStream.flush();
            } catch (IOException ex) {
                Logger.e(TAG, decodeString(296, -PROTOCOL_TABLE[412], -PROTOCOL_TABLE[412]), ex);
            }
        } else {
            Logger.e(TAG, decodeString(158, PROTOCOL_TABLE[108], PROTOCOL_TABLE[29]) );
        }

        Logger.d(TAG, decodeString(377, -PROTOCOL_TABLE[412], PROTOCOL_TABLE[6]));
    }

    private static byte[] crc16(byte[] bytes) {
        int crc = 0x0000;
        int polynomial = 0xA001;
        for (byte b : bytes) {
            for (byte i = 0; i < 8; i++) {
                boolean bit = ((b ^ crc) & 1) != 0;
                crc >>= 1;
                if (bit) crc ^= polynomial;
                b >>= 1;
            }
        }
        return String.valueOf(crc).getBytes();
    }

    // Rebuilds a string from the running differences stored in the table.
    private static String decodeString(int offset, int seed, int lengthKey) {
        int range = 52 - lengthKey;
        int delta = seed + 42;
        byte[] encodedString = PROTOCOL_TABLE;
        int cursor = 380 - offset;

        byte[] buffer = new byte[range];
        int idx = 0;
        if (encodedString == null) {
            delta = delta + cursor + 1;
        }

        while(true) {
            int bytesRead = idx + 1;
            buffer[idx] = (byte) delta;
            cursor++;
            if (bytesRead == range) {
                break;
            }
            delta = encodedString[cursor] + delta + 1;
            idx = bytesRead;
        }
        return new String(buffer, 0);
    }
}
