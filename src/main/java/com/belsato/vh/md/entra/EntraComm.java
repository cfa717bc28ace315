/*
 * Exchanges framed commands with a meter over a pair of byte streams. Each frame is 0x80, a
 * payload length, its bitwise inverse, the payload and two checksum bytes. sendCommand builds such
 * a frame and passes it to transceive. transceive retries up to three times: writeCommand writes
 * the frame until any reply byte appears, then readResponse collects the reply and drainResponse
 * discards repeated copies of it. A reply is accepted only when its fourth byte equals the
 * request's, which is the first payload byte. sendCommand then checks the header, length and
 * checksum and returns the seven payload bytes, or null on any failure.
 */
package com.belsato.vh.md.entra;

import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class EntraComm
{

    public EntraComm()
    {
    }

    static byte[] sendCommand(OutputStream outputstream, InputStream inputstream, byte payload[])
    {
        try
        {
            byte request[] = new byte[payload.length + 5];
            request[0] = -128;
            request[1] = (byte)payload.length;
            request[2] = (byte)~request[1];
            System.arraycopy(payload, 0, request, 3, payload.length);
            addChecksum(request);
            // The reply must be exactly 12 bytes: five framing bytes plus a 7-byte payload, as the
            // length check below requires.
            byte response[] = transceive(outputstream, inputstream, request, 12);
            if(response[0] != -128)
                throw new IOException("Bad response header");
            if(response[1] != 7)
                throw new IOException("Bad response length");
            if(response[2] != ~response[1])
                throw new IOException("Bad response length check");
            {
                byte copy[] = response.clone();
                // Recomputing the checksum on a copy changes only its last two bytes, so equal
                // arrays mean the received checksum matches.
                addChecksum(copy);
                if(!Arrays.equals(copy, response))
                    throw new IOException("Bad response checksum");
            }
            byte result[] = new byte[7];
            System.arraycopy(response, 3, result, 0, 7);
            return result;
        }
        catch(Exception exception)
        {
            Logger.e("EntraComm", "Failed to send command to sensor", exception);
        }
        return null;
    }

    static byte[] transceive(OutputStream outputstream, InputStream inputstream, byte request[], int expectedLength)
        throws Exception
    {
        // Throws only after three rounds fail. A silent round waits 100 ms before retrying; a
        // reply to a different command waits 300 ms.
        for(int j = 0; j < 3; j++)
        {
            // A write failure is not retried here; it aborts every remaining attempt at once.
            if(!writeCommand(outputstream, inputstream, request))
                throw new IOException("Unable to write into device");
            byte response[] = readResponse(inputstream, expectedLength, request);
            if(response == null)
            {
                Thread.sleep(100L);
            } else
            {
                if(response[3] == request[3])
                    return response;
                Thread.sleep(300L);
            }
        }

        throw new IOException("Wrong or No response from device");
    }

    private static boolean writeCommand(OutputStream outputstream, InputStream inputstream, byte request[])
    {
        try
        {
            if(outputstream == null || inputstream == null)
            {
                Logger.e("EntraComm", "Can not write to meter");
                return false;
            }
            // Stale bytes are discarded first so they are not taken as the reply to this request.
            if(inputstream.available() > 0)
            {
                Logger.e("EntraComm", "There are " + inputstream.available() + " bytes in input stream, skip it");
                inputstream.skip(inputstream.available());
            }
            // Each write waits up to 50 × 100 ms for the first reply byte, so five writes give up
            // after about 25 seconds and return false.
            for(int i = 0; i < 5; i++)
            {
                outputstream.write(request);
                for(int j = 0; j < 50; j++)
                    if(inputstream.available() > 0)
                        return true;
                    else
                        Thread.sleep(100L);

            }

        }
        catch(Exception exception)
        {
            Logger.e("EntraComm", "Error while write to meter: " + exception.getMessage());
        }
        return false;
    }

    // A length of -1 reads whatever arrives, up to 100 bytes
    private static byte[] readResponse(InputStream inputstream, int expectedLength, byte request[])
    {
        try
        {
            int capacity = expectedLength;
            if(expectedLength == -1)
                capacity = 100;
            byte buffer[] = new byte[capacity];
            int i;
            // Each byte may wait up to 50 × 50 ms; when none arrives the loop stops early, leaving
            // i as the number of bytes received.
            for(i = 0; i < capacity; i++)
            {
                int k = 0;
                do
                {
                    if(k >= 50 || inputstream.available() > 0)
                        break;
                    Thread.sleep(50L);
                    k++;
                } while(true);
                if(inputstream.available() == 0)
                    break;
                k = inputstream.read();
                if(k == -1)
                    throw new IOException();
                buffer[i] = (byte)k;
            }

            // In -1 mode the bytes received so far are returned, possibly none. A fixed length
            // that falls short returns null so transceive can retry.
            if(expectedLength == -1)
            {
                byte received[] = new byte[i];
                System.arraycopy(buffer, 0, received, 0, i);
                return received;
            }
            if(i < capacity)
                return null;
            if(expectedLength > 0)
                drainResponse(inputstream, expectedLength, request);
            return buffer;
        }
        catch(Exception exception)
        {
            Logger.e("EntraComm", "Error while reading from meter: " + exception.getMessage());
        }
        return null;
    }

    // Discards repeated copies of the response to the same request
    private static void drainResponse(InputStream inputstream, int expectedLength, byte request[])
    {
        byte buffer[] = new byte[expectedLength];
        boolean keepReading = true;
        try
        {
            // Reads whole frames of the expected length while they carry the request's fourth
            // byte. Waiting only 10 × 50 ms per byte, it returns as soon as the line falls idle.
            // Any exception is swallowed.
            do
            {
                if(!keepReading)
                    break;
                for(int j = 0; j < expectedLength; j++)
                {
                    int k = 0;
                    do
                    {
                        if(k >= 10 || inputstream.available() > 0)
                            break;
                        Thread.sleep(50L);
                        k++;
                    } while(true);
                    if(inputstream.available() == 0)
                        return;
                    k = inputstream.read();
                    if(k == -1)
                    {
                        keepReading = false;
                        break;
                    }
                    buffer[j] = (byte)k;
                }

                if(buffer[3] != request[3])
                    keepReading = false;
            } while(true);
        }
        catch(Exception exception) { }
    }

    // Inverted XOR of the even and odd positioned bytes, written into the last two bytes
    private static void addChecksum(byte frame[])
    {
        byte evenXor = 0;
        byte oddXor = 0;
        // Example: the 6-byte frame 0x80 01 FE 00 gives even XOR 0x80^0xFE = 0x7E and odd XOR
        // 0x01^0x00 = 0x01, so it ends with 0x81 0xFE.
        for(int i = 0; i < frame.length - 2; i++)
            if(i % 2 == 0)
                evenXor ^= frame[i];
            else
                oddXor ^= frame[i];

        frame[frame.length - 2] = (byte)~evenXor;
        frame[frame.length - 1] = (byte)~oddXor;
    }

    private static boolean assertionsDisabled = !EntraComm.class.desiredAssertionStatus();
}
