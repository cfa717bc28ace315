/*
 * Reads the readings stored on a Bluetooth meter and returns only those not returned by an earlier
 * run. readFrames first sends payload {0}, whose 2-byte reply carries the reading count, then
 * fetches each reading with {1, index}. It remembers three values per device in SharedPreferences:
 * the count, the SHA digest of reading 0 and an offset. A later run stops re-reading once it meets
 * that digest again. setContext must be called before readFrames or setAddress, since both open
 * preferences through the stored context. Log tags, preference keys and date patterns are rebuilt
 * at run time by unpack from the byte table.
 */
package com.belsato.vh.md.entra;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;

import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class EntraDiscreteReadingsAdapter
    implements ContextAwareAdapter, DeviceAdapter
{
    public EntraDiscreteReadingsAdapter() {}

    @Override
    public final ArrayList readFrames(BluetoothSocket socket, boolean filter, boolean decodeReadings)
        throws IOException
    {
        byte request[] = {
            0
        };
        InputStream inputstream = socket.getInputStream();
        OutputStream outputstream = socket.getOutputStream();
        // A 7-byte reply leaves a 2-byte payload; byte 1, read as unsigned, gives a count from 0
        // to 255.
        byte response[] = exchange(outputstream, inputstream, request, 7);
        if(response == null)
            return null;
        int count = response[1] & 0xff;
        Logger.d(unpack(table[114], table[209] - 1, 336), unpack(table[338], 46, 204) + count);
        String address = socket.getRemoteDevice().getAddress();
        SharedPreferences prefs = context.getSharedPreferences(unpack(table[26], table[209] - 1, key - 5), 0);
        ReadingState stored = new ReadingState();
        // Each key is a fixed prefix plus the MD5 of the address, so every meter keeps separate
        // state; missing entries fall back to these defaults.
        stored.count = prefs.getInt(unpack(table[37], table[215], 52) + hashAddress(address), 0);
        stored.hash = prefs.getString(unpack(table[37], -table[17], 324) + hashAddress(address), "");
        stored.offset = prefs.getInt(unpack(table[204], table[215], table[209]) + hashAddress(address), 0);
        Logger.d(unpack(table[114], table[209] - 1, 336), String.format(unpack(-table[170], -table[78], 296), new Object[] {
            stored.hash, Integer.valueOf(stored.offset), Integer.valueOf(stored.count)
        }));
        // Holds the state this run will save: the device's current count, the digest of reading 0
        // and how many readings have been consumed.
        ReadingState readingstate = new ReadingState();
        readingstate.count = count;
        readingstate.offset = 0;
        ArrayList readings = new ArrayList();
        if(count > 0)
        {
            int j = 0;
            while(j < count)
            {
                // Each reading reply is 13 bytes, an 8-byte payload after framing; j fits the
                // index byte because j < count <= 255.
                byte frame[] = exchange(outputstream, inputstream, (new byte[] { 1, (byte)j }), 13);
                if(frame == null || frame.length != 8)
                {
                    Logger.e(unpack(table[114], table[209] - 1, 336), unpack(-table[64], table[209], key & 0x155) + j);
                    // With no stored count, or an unchanged one, the loop ends and what was read
                    // so far is kept and saved. Otherwise null is returned and nothing is saved,
                    // so the next run starts from the old state.
                    if(stored.count == 0 || stored.count == count)
                        break;
                    return null;
                }
                Logger.d(unpack(table[114], table[209] - 1, 336), unpack(table[120], table[442], 249) + j + unpack(table[13], table[70], 165) + ByteUtils.toHexString(frame));
                byte reading[] = new byte[6];
                // The first two payload bytes are dropped: the first must equal the command byte 1
                // for transceive to accept the reply. The remaining six bytes form both the
                // reading and its digest input.
                System.arraycopy(frame, 2, reading, 0, 6);
                String readingHash = CryptoUtils.Digester.digest("SHA", reading);
                if(j == 0)
                    readingstate.hash = readingHash;
                if(readingHash.equals(stored.hash))
                {
                    // Newest reading of the last run found: skip the readings counted then
                    Logger.d(unpack(table[114], table[209] - 1, 336), unpack(table[209] - 1, 48, table[42]) + j);
                    // Jumps past the readings counted last run, capped at count; the j++ below lands
                    // on the first unseen one. Example: stored.offset 5, match at j 2, so j
                    // becomes 6 and reading 7 is next.
                    j = Math.min(stored.offset + j, count) - 1;
                    // Example: two new readings bring offset to 2; a match with stored offset 5
                    // and count 10 gives min(2 + 5, 10) = 7.
                    readingstate.offset = Math.min(readingstate.offset + stored.offset, count);
                    Logger.d(unpack(table[114], table[209] - 1, 336), unpack(table[15], table[15] | 0x21, 141) + (j + 1));
                } else
                {
                    readingstate.offset++;
                    String decoded = null;
                    // A missing native decoder raises UnsatisfiedLinkError; it is logged and the
                    // reading is still added with a null decoded value.
                    if(decodeReadings)
                        try
                        {
                            decoded = Decoder.decode(reading, DeviceType.ENTRA_MGH_BT);
                        }
                        catch(UnsatisfiedLinkError unsatisfiedlinkerror)
                        {
                            Logger.e(unpack(table[114], table[209] - 1, 336), unpack(-table[170], table[125], 166) + unsatisfiedlinkerror.getMessage());
                        }
                    // The timestamp is the phone's clock at read time, not a time from the meter.
                    readings.add(new TimedPayload(System.currentTimeMillis(), reading, decoded));
                }
                j++;
            }
            // State is saved only when the meter reports readings; with a count of 0 the stored
            // state is left unchanged. commit writes synchronously.
            context.getSharedPreferences(unpack(table[26], table[209] - 1, key - 5), 0).edit().putInt(unpack(table[37], table[215], 52) + hashAddress(address), readingstate.count).putInt(unpack(table[204], table[215], table[209]) + hashAddress(address), readingstate.offset).putString(unpack(table[37], -table[17], 324) + hashAddress(address), readingstate.hash).commit();
        }
        return readings;
    }

    @Override
    public final void setContext(Context ctx)
    {
        context = ctx;
    }

    // Frame layout: 0x80, payload length, inverted length, payload, two checksum bytes
    private static byte[] exchange(OutputStream outputstream, InputStream inputstream, byte payload[], int responseLength)
    {
        try
        {
            byte request[] = new byte[payload.length + 5];
            request[0] = -128;
            request[1] = (byte)payload.length;
            request[2] = (byte)~request[1];
            System.arraycopy(payload, 0, request, 3, payload.length);
            addChecksum(request);
            byte response[] = EntraComm.transceive(outputstream, inputstream, request, responseLength);
            if(response[0] != -128)
                throw new IOException("Bad response header");
            if(response[1] != responseLength - 5)
                throw new IOException("Bad response length");
            if(response[2] != ~response[1])
                throw new IOException("Bad response length check");
            {
                byte copy[] = response.clone();
                addChecksum(copy);
                if(!Arrays.equals(copy, response))
                    throw new IOException("Bad response checksum");
            }
            byte result[] = new byte[responseLength - 5];
            System.arraycopy(response, 3, result, 0, responseLength - 5);
            return result;
        }
        catch(Exception exception)
        {
            Logger.e(unpack(table[114], table[209] - 1, 336), unpack(30, table[209], 265), exception);
            return null;
        }
    }

    // Inverted XOR of the even and odd positioned bytes, written into the last two bytes
    private static void addChecksum(byte frame[])
    {
        byte oddXor = 0;
        byte evenXor = 0;
        for(int i = 0; i < frame.length - 2; i++)
            if(i % 2 == 0)
                evenXor ^= frame[i];
            else
                oddXor ^= frame[i];

        frame[frame.length - 2] = (byte)~evenXor;
        frame[frame.length - 1] = (byte)~oddXor;
    }

    /**
     * Prefixing a fixed string before hashing gives each address a stable hex key suffix for the
     * preference keys.
     */
    private static String hashAddress(String address)
    {
        return CryptoUtils.Digester.digest("MD5", (unpack(table[114], table[209] - 1, 336) + address).getBytes());
    }

    @Override
    public final void setAddress(String address)
    {
        Logger.i(unpack(table[114], table[209] - 1, 336), "" + unpack(table[120], table[25] - 1, 112));
        // Removes all three stored values for the address, so the next readFrames for it starts
        // from the defaults.
        context.getSharedPreferences(unpack(table[26], table[209] - 1, key - 5), 0).edit().remove(unpack(table[37], table[215], 52) + hashAddress(address)).remove(unpack(table[204], table[215], table[209]) + hashAddress(address)).remove(unpack(table[37], -table[17], 324) + hashAddress(address)).commit();
    }

    @Override
    public final CommandResponse readCommandResponse(byte data[], String version)
        throws Exception
    {
        String hex = ByteUtils.toHexString(data);
        Logger.w(unpack(table[114], table[209] - 1, 336), unpack(table[15] + 1, table[12], table[12] | 0x121) + hex + unpack(table[144], table[13], table[13] | 0xa1) + version);
        return null;
    }

    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket bluetoothsocket, byte command[], String version)
        throws IOException
    {
        String error = null;
        ByteUtils.toHexString(command);
        CommandResponse commandresponse;
        // A null or empty command fails without any I/O.
        if(command != null && command.length != 0)
        {
            byte response[];
            try
            {
                InputStream inputstream = bluetoothsocket.getInputStream();
                // The command bytes are sent as given, with no framing added. The -1 length
                // returns whatever reply arrives, up to 100 bytes, unchecked.
                response = EntraComm.transceive(bluetoothsocket.getOutputStream(), inputstream, command, -1);
            }
            catch(Exception exception)
            {
                error = exception.getLocalizedMessage();
                response = null;
            }
            commandresponse = new CommandResponse();
            if(response != null)
            {
                commandresponse.setResponseType(RenewalResult.SUCCESS);
                commandresponse.setResponse(response);
            } else
            {
                commandresponse.setResponseType(RenewalResult.FAILED);
                commandresponse.setDescription(unpack(table[146], table[209], 347) + error);
                Logger.e(unpack(table[114], table[209] - 1, 336), unpack(table[146], table[209], 347) + error);
            }
        } else
        {
            commandresponse = new CommandResponse();
            commandresponse.setResponseType(RenewalResult.FAILED);
            commandresponse.setDescription(unpack(table[146], -table[62], 88));
        }
        return commandresponse;
    }

    @Override
    public final boolean connect(BluetoothSocket bluetoothsocket)
    {
        boolean connected = false;
        Logger.d(unpack(table[114], table[209] - 1, 336), unpack(table[204], table[76], table[76] | 0x2c));
        // Command 4 followed by six numbers, each parsed from the current date and time formatted
        // with a rebuilt pattern. The byte cast keeps only the low 8 bits of each.
        byte command[] = new byte[7];
        command[0] = 4;
        java.util.Date now = Calendar.getInstance().getTime();
        command[1] = (byte)Integer.parseInt(new SimpleDateFormat(unpack(table[13], table[13] | 0x59, table[31]), Locale.getDefault()).format(now));
        command[2] = (byte)Integer.parseInt(new SimpleDateFormat(unpack(table[13], table[13] | 0x2d, 264), Locale.getDefault()).format(now));
        command[3] = (byte)Integer.parseInt(new SimpleDateFormat(unpack(table[13], table[13] | 0x44, table[13] | 0x44 | 0x13), Locale.getDefault()).format(now));
        command[4] = (byte)Integer.parseInt(new SimpleDateFormat(unpack(table[13], table[227], table[227] - 3), Locale.getDefault()).format(now));
        command[5] = (byte)Integer.parseInt(new SimpleDateFormat(unpack(table[13], table[184], key + 4), Locale.getDefault()).format(now));
        command[6] = (byte)Integer.parseInt(new SimpleDateFormat(unpack(table[13], table[76], key & 0x3b8), Locale.getDefault()).format(now));
        try
        {
            InputStream inputstream = bluetoothsocket.getInputStream();
            // Counts as connected only when sendCommand gets a valid 12-byte framed reply.
            if(EntraComm.sendCommand(bluetoothsocket.getOutputStream(), inputstream, command) != null)
                connected = true;
            else
                Logger.e(unpack(table[114], table[209] - 1, 336), unpack(table[442] + 1, -table[17], 391));
        }
        catch(Exception exception)
        {
            Logger.e(unpack(table[114], table[209] - 1, 336), unpack(table[6], -table[17], key + 5), exception);
        }
        return connected;
    }

    @Override
    public final void setSocket(BluetoothSocket bluetoothsocket)
    {
        Logger.d(unpack(table[114], table[209] - 1, 336), unpack(table[108], table[25], key & 0x3de));
    }

    // Rebuilds a string from the delta-encoded table
    private static String unpack(int i, int j, int k)
    {
        int value = j + 32;
        int length = i + 2;
        int index = k + 4;
        byte source[] = table;
        byte chars[] = new byte[length];
        int last = length - 1;
        int pos;
        if(source == null)
        {
            pos = 0;
            value = index + value + 1;
        } else
        {
            pos = 0;
        }
        while(true)
        {
            chars[pos] = (byte)value;
            index++;
            if(pos == last)
                return new String(chars, 0);
            byte delta = source[index];
            pos++;
            value = delta + value + 1;
        }
    }

    /**
     * Signed deltas consumed by unpack; each string starts at the offset given by its caller's
     * third argument.
     */
    private static final byte table[] = {2, -97, -47, -33, 33, -14, 16, -14, 5, 5, -3, -84, 82, 0, -20, 18, -16, -70, 76,
            -13, 16, -8, -7, 12, -83, 69, 8, 5, -8, -11, -69, 64, 18, -85, 81, -14, -3, 11, 2, -15, -69, 2, -1, 6, -9,
            -12, 2, 12, -33, 18, -3, 15, -34, 18, -5, 2, -6, 6, -9, -12, 2, 12, -36, 22, -21, 18, -3, 15, -21, -1, 26,
            7, 2, -8, -2, -69, 83, -6, -80, 81, -14, -5, 2, -69, 81, -14, -3, 11, 2, -15, -69, 2, -1, 32, 16, -14, -7,
            1, -70, 34, 43, -3, -1, -13, 12, -11, -69, 72, 9, -84, 72, 4, 7, -22, 10, -4, -6, 0, 6, -8, 14, -12, 4, -8,
            -72, 67, 0, 16, -14, -7, 1, -70, -15, 14, -85, 82, -15, 8, 4, -5, 2, -83, 83, -12, 3, -9, 23, -3, 6, -1, -8,
            4, -8, -72, 83, -6, -80, 81, -14, -3, 11, 2, -15, -69, 2, -1, 69, 8, 2, -83, -27, 11, 5, -10, -9, 9, -72,
            76, -85, 69, 2, 4, -11, -69, 77, -14, 18, -12, 12, -18, -70, 67, 0, -3, 11, -12, 0, 12, -70, 8, -11, -69,
            82, -15, 13, -1, -11, 5, -2, 38, -9, -12, 2, 12, -83, 78, -10, -71, 81, -14, -3, 11, 2, -15, 14, -58, -27,
            40, 5, -3, -18, -15, 32, -20, 18, -16, -1, -6, 7, 2, -8, -2, -69, 83, -6, -80, 82, -15, 14, -85, 83, -12, 3,
            -9, 18, -5, 2, 4, 4, -8, -72, 81, -14, -3, 11, 2, -15, -69, 2, -1, 26, 7, 2, -8, -2, -69, 83, -6, -80, 82,
            -15, 8, -11, -69, 66, 11, -3, -1, -13, 12, -11, -69, 83, -6, -80, 82, -15, 8, 4, -5, 2, 1, -14, 16, -36, 32,
            -20, 18, -16, -44, -27, 58, 12, -44, -25, 77, -72, -13, 81, -54, -25, 62, -57, -13, 83, -56, -25, 62, -8, 2,
            8, 0, 0, -35, 18, -3, -28, 24, 17, -12, -10, 40, 5, -3, -18, -33, 34, -4, 14, 3, -16, 12, 26, 7, 2, -8, -2,
            -69, 83, -6, -80, 82, -15, 8, -11, -69, 66, 11, -3, -1, -13, 12, -11, -69, 12, -14, -14, -3, 1, 3, 12, -18,
            -2, -69, 35, -4, -34, 66, 11, -3, -1, -13, 12, -11, -43, -27, -6, 7, 2, -8, -2, -69, 83, -6, -80, 82, -15,
            14, -85, 83, -12, 3, -9, -70, 12, -14, 86, -6, -4, -2, -8, -72, 78, 2, -83, 77, 0, -80, 81, -14, 13, -4, -2,
            -2, 4, -15, -70, 69, 11, -4, -3, -78, 50, 17, 8, 4, -5, 2};
    /**
     * Only used in the argument arithmetic of unpack calls.
     */
    private static int key = 227;
    private static boolean assertionsDisabled = !EntraDiscreteReadingsAdapter.class.desiredAssertionStatus();
    /**
     * Set by setContext and used for every preference read or write.
     */
    private Context context;

    /**
     * The three values saved per device. count is the number of readings the meter reported and
     * hash is the SHA digest of reading 0. offset is how many readings from index 0 onward were
     * already returned.
     */
    static final class ReadingState
    {

        String hash;
        int offset;
        int count;

        ReadingState()
        {
        }
    }

}
