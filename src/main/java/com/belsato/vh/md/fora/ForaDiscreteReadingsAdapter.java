/*
 * Reads stored readings from a Bluetooth device over a socket. It first asks the device for its
 * model and looks that model up in a static table of protocol entries. For each user slot of the
 * matching entry, it asks for a record count and then reads the records one by one through that
 * entry's reader. Sync state per device address and user is kept in shared preferences: the total
 * count, how many records were accounted for, and a hash of the first record. The next sync uses
 * this state to skip records it has already returned. setContext must be called before readFrames
 * or setAddress, because both use the context to reach those preferences.
 */
package com.belsato.vh.md.fora;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;

import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Serves as both the device adapter, which handles the socket I/O, and a context-aware adapter,
 * which receives the Android context used for preferences.
 */
public class ForaDiscreteReadingsAdapter implements ContextAwareAdapter, DeviceAdapter {
    private static final String TAG = "ForaComm";
    /**
     * Static registry shared by all instances, filled once by the static initializer below. Each
     * entry's commandId and argument pair is distinct, so findEntry can match at most one entry.
     */
    private static HashSet<ForaComm> protocolEntries = new HashSet();
    /**
     * Stays null until setContext is called; clearPrefs and readRecordsFromSocket dereference it.
     */
    private Context context;

    @Override
    public final void setContext(Context context)
    {
        this.context = context;
    }
    /**
     * Removes the same three keys (total, record count and hash) that readRecordsFromSocket reads
     * and writes. The key suffix is the MD5 of the device and user key. commit writes
     * synchronously.
     */
    private void clearPrefs(String deviceUserKey)
    {
        String deviceUserKeyHash = md5Hash(deviceUserKey);
        this.context.getSharedPreferences(decodeString(-ENCODED[101], 0x2CC, ENCODED[71]), 0).edit().remove(decodeString(ENCODED[53], 392, ENCODED[53]) + deviceUserKeyHash).remove(decodeString(ENCODED[53], ENCODED[63] + 1, ENCODED[47]) + deviceUserKeyHash).remove(decodeString(ENCODED[44], seed | 0xDE, ENCODED[313]) + deviceUserKeyHash).commit();
    }

    /**
     * Formats the current time with the default locale; connect parses each result as an integer.
     */
    static String formatDate(String pattern)
    {
        Calendar calendar = Calendar.getInstance();
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Prepends a fixed decoded prefix to the key and digests the result with MD5. getBytes uses
     * the platform default charset, so the same key always yields the same preference suffix on a
     * given device.
     */
    static String md5Hash(String key)
    {
        return CryptoUtils.Digester.digest("MD5", (decodeString(-ENCODED[101], 0x108, ENCODED[29]) + key).getBytes());
    }

    /**
     * Used as an OR mask and as an argument in decodeString calls; no shown code reassigns it.
     */
    private static int seed = 32;
    /**
     * Difference table read by decodeString, whose individual entries also serve as numeric
     * arguments elsewhere. Editing any entry changes every string derived from it. It must stay
     * declared before the static block, because static initialization runs in textual order.
     */
    private static final byte[] ENCODED = {34, 117, -59, 1, -34, 13, -17, 13, -6, -6, 2, 83, -83, -1, 19, -19, 15, 69, -77,
            12, -17, 7, 6, -13, 82, -70, -9, -6, 7, 10, 68, -65, -19, 84, -82, 13, 2, -12, -3, 14, 68, -3, -41, -3, 17,
            65, -36, 16, 4, -50, 0, -25, -18, 11, 43, 5, -8, -3, 7, 1, 68, -84, 5, 79, -83, 14, -15, 84, -84, 11, -4, 8,
            69, -13, 13, -87, 5, 3, 1, 7, 71, -79, -3, 82, -78, -1, 79, -82, 13, -14, 3, 1, 1, -5, 14, 69, -70, -12, 3,
            2, 77, -51, -18, -9, -5, 4, -3, 68, 14, -52, -30, -7, 16, -5, 7, 71, -65, -6, 6, -8, -5, 78, -65, -5, -14,
            15, -13, 82, -21, 5, 0, 16, -77, -6, 69, 0, 0, -41, -3, 17, 14, -33, 19, -19, 15, 0, 2, -15, 34, -19, 4, -3,
            -5, -5, 7, -12, 75, -1, -17, -11, -51, 21, -2, -11, -4, 11, -6, 1, 78, -73, -5, 78, -71, 2, -15, 34, -19, 4,
            -3, -5, -5, 7, 63, -1, 9, -39, 8, 11, -3, -13, 82, -79, 9, 70, -82, 13, 2, -12, -3, 14, -15, 83, -70, -9,
            -3, 82, -85, 2, 14, -13, 82, -3, -2, -63, 42, 26, -5, -63, 0, -33, -17, 13, 6, -2, 69, -35, -44, 2, 0, 12,
            -13, 10, 68, -73, -10, 83, -73, -5, -8, 21, -11, 3, 5, -1, -7, 7, -15, 11, -5, 7, 71, -68, -1, -17, 13, 6,
            -2, 69, -41, -3, 17, 65, -41, -9, 32, 2, -50, -1, -17, 13, 6, -2, 69, -77, -2, 11, -1, -7, 76, -67, -12, -6,
            9, 8, -10, 71, -77, 84, -66, -3, 69, -82, 13, 4, -3, 68, -65, -13, 10, 68, -73, -10, 83, -78, -7, 9, 0, 62,
            -41, -3, 17, 65, -39, 20, 2, -49, 14, -15, 84, -83, 14, -9, -5, 4, -3, 82, -84, 11, -4, 8, -1, 79, -78, 9,
            -18, 87, -82, 13, 2, -12, -3, 14, 68, -87, 22, -18, 83, -70, -9, -6, 7, 10, 68, -70, -9, -3, 82, -85, 2, 14,
            -13, 82, 13, 2, -2, -4, -13, 17, 1, 68, -83, 14, -9, -5, 4, -3, 82, -67, -12, 2, 0, 12, -13, 10, 42, 26,
            -70, -9, -3, 82, -33, -17, 13, 6, -2, 69, -77, -2, 11, -1, -7, 76, -73, -10, 83, -83, -2, 5, 0, 1, -3, -2,
            15, 1, 42, 26, -27, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, 4, -3, 68, -82, 13, 4, -3, -5, -5, 7, 71, -85,
            59, 21, -63, 68, -3, -2, -63, 54, 14, -51, -24, 2, -7, 0, 7, -5, 7, 71, -82, 13, -14, -1, -7, 8, 14, -19,
            13, 2, -12, -3, 14, -15, 20, -12, -6, 9, 8, -10, 71, -77, 84, -70, -3, -5, 10, 68, -78, 13, -19, 11, -13,
            17, 69, -68, -1, 2, -12, 11, -1, -13, 69, -9, 10, 68, -83, 14, -14, 0, 10, -6, 1, 0, 2, -15, 34, -19, 4, -3,
            -5, -5, 7, -12, 75, -1, -17, -11, -51, 21, -2, -11, -4, 11, -6, 1, 78, 5, -8, -3, 7, 1, 68, -84, 5, 79, -83,
            14, -15, 84, -84, 11, -4, 8, -33, -17, 13, 6, -2, 69, -77, -2, 11, -1, -7, 76, -73, -10, 83, -46, -1, -5,
            52, -83, -2, 5, 0, 1, -3, -2, 15, 1, 42, 26, -41, -3, 17, 65, -55, 36, 2, 1, -41, -3, 17, 32, -35, 3, -15,
            -4, 15, -13, 7, -18, 11, 9, -16, 9, 7, -7, -3, -9, -1, -1, 21, -19, 13, 2, -12, -3, 14, 5, -2, 13, -17, 35,
            -33, 19, -19, 15, 43, 26, -87, 22, -18, 83, 0, -27, -5, 19, -11, 76, -78, -7, 8, 11, -3, -13, 82, -79, 9,
            70, -82, 13, 2, -12, -3, 14, -15, 83, -70, -9, -3, 82, -85, 2, 14, -13, 82, -27, -8, -3, 7, 1, 68, -84, 5,
            79, -83, 18, -21, 17, 69, -78, 9, -18, 87, -82, 13, 4, -3, -5, -5, 7, -12, 83, -70, -9, -3, 82, -85, 2, 14,
            -13, 82, -33, 79, -68, 3, -19, 19, 65, -84, 5, 79, -82, 13, 4, -3, 68, -8, -8, 16, -82, 13, 2, -12, -3, 14,
            -15, 83, -65, -21, 21, -8, -3, 11, -1, -10, 7, 60, 9, -70, -9, -3, 82, -85, 2, 14, -13, 82, -3, -27, -8, -3,
            7, 1, 68, -84, 5, 79, -83, 14, -9, 10, 68, -67, -12, 2, 0, 12, -13, 10, 68, -13, 13, -7, 8, 14, -19, 13, 4,
            -3, 5, -19, 13, 2, -12, -3, 14, -15, 20, 13, 2, -2, -4, -13, 17, 1, 68, -36, 3, 33, -67, -12, 2, 0, 12, -13,
            10, 42, 26, 12, -66, -19, 1, 84, -84, 12, 3, 69, -78, -7, 8, 11, -3, -13, 82, -79, 9, 70, -82, 13, 2, -12,
            -3, 14, -15, 83, -82, 13, 4, -3, 68, -87, 22, -18, 83, -41, -3, 17, 65, -48, 30, 2, -50, 14, -36, -37, -10,
            16, 2, -17, 14, -5, -5, 7, 57, 0};

    static {
        // Registers the supported models. findEntry compares the model response bytes with each
        // entry's commandId and argument, and the entry's length sets how many user slots are
        // read.
        protocolEntries.add(new ForaComm(decodeString(-ENCODED[101], seed | 0x201, ENCODED[71]), (byte) 0x56, (byte) 0x42, 1, new PairReadingReader()));
        protocolEntries.add(new ForaComm(decodeString(-ENCODED[101], 0x253, ENCODED[184]), (byte) 0x61, (byte) 0x12, 1, new PairReadingReader()));
        protocolEntries.add(new ForaComm(decodeString(-ENCODED[101], 0x110, ENCODED[71]), (byte) 0x51, (byte) 0x25, 1, new SingleRecordReader()));
        byte key;
        // key is assigned inline so the same table value serves as both the key and the length
        // arguments.
        protocolEntries.add(new ForaComm(decodeString(-ENCODED[101], key = ENCODED[71], key), (byte) 0x32, (byte) 0x31, 4, new PrefixedReadingReader()));
        protocolEntries.add(new ForaComm(decodeString(-ENCODED[101], seed | 0x30B, ENCODED[71]), (byte) 0x61, (byte) 0x32, 4, new PrefixedReadingReader()));
    }

    /**
     * The filter flag is ignored; all reading happens in readRecordsFromSocket.
     */
    @Override
    public final ArrayList readFrames(BluetoothSocket socket, boolean filter, boolean needsDecoding) throws IOException {
        return readRecordsFromSocket(socket, needsDecoding);
    }

    /**
     * Never throws: every Exception is caught and logged, and whatever was collected so far is
     * returned. An empty list means no valid model was found or the first step failed.
     */
    private ArrayList readRecordsFromSocket(BluetoothSocket socket, boolean needsDecoding) {
        ArrayList result = new ArrayList();
        try {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            // Model request. A null reply is retried once after a one-second pause.
            byte[] deviceResponse = ForaComm.request(out, in);
            if (deviceResponse == null) {
                Logger.d(TAG, "Model is null. Trying again after 1 s...");
                Thread.sleep(1000);
                deviceResponse = ForaComm.request(out, in);
            }
            // A reply counts as valid only if its second byte is 0x24; anything else is treated
            // like no reply.
            if (deviceResponse != null && deviceResponse[1] == 0x24) {
                Logger.d(TAG, "Device model response is valid");
            } else {
                Logger.w(TAG, "Device model response is either null or not valid");
                deviceResponse = null;
            }
            if (deviceResponse != null) {
                // Bytes 2 and 3 of the model reply select the protocol entry.
                ForaComm entry = findEntry(deviceResponse[2], deviceResponse[3]);
                if (entry == null) {
                    // For an unknown model, the raw model reply is returned as the single payload
                    // and no records are read.
                    Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(seed | 0x15, seed | 0x10E, ENCODED[850]) + ByteUtils.toHex(deviceResponse));
                    result.add(new TimedPayload(System.currentTimeMillis(), deviceResponse));
                } else {
                    Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(seed | 0x15, 0x1CF, ENCODED[215]) + entry.name);
                    // Users run from 1 to entry.length. Single-user entries force user to 0, and
                    // the break near the end of the loop stops it. Without that break, user would
                    // go back to 1 on each pass and be reset to 0 forever.
                    for (int user = 1; user <= entry.length; user++) {
                        ArrayList userRecords = new ArrayList();
                        if (entry.length == 1) {
                            user = 0;
                        }
                        Logger.v(TAG, "getting number of records for user #" + user);
                        // Command 0x2B asks for the record count of the given user slot.
                        byte[] resp = ForaComm.requestFrame(out, in, (byte) 0x2B, (byte) user, (byte) 0x00, (byte) 0x00, (byte) 0x00);
                        int cnt = 0;
                        if (resp != null && resp[1] == 0x2b) {
                            // The count is little-endian in bytes 2 (low) and 3 (high), and
                            // masking strips sign extension. For example, resp[2]=0x2C and
                            // resp[3]=0x01 give 256 + 44 = 300. A failed request leaves the count
                            // at 0.
                            cnt = (resp[3] << 8 & 0xffff) + (resp[2] & 0xff);
                        } else {
                            Logger.e(TAG, "Request to get number of records returned null");
                        }
                        // With a zero count, no records are read and the stored state is left
                        // untouched.
                        if (cnt == 0) {
                            Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[54], 0x97, seed | 0xF) + user);
                        } else {
                            Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), String.format(decodeString(ENCODED[54], 0x29C, ENCODED[799]), user, cnt));
                            String deviceUserKey = buildKey(socket.getRemoteDevice().getAddress(), user);
                            String deviceUserKeyHash = md5Hash(deviceUserKey);
                            SharedPreferences prefs = this.context.getSharedPreferences(decodeString(-ENCODED[101], 0x2CC, ENCODED[71]), 0);

                            ForaDiscreteReadingsAdapter.SyncState state = new ForaDiscreteReadingsAdapter.SyncState();

                            // Reads the state saved by the last successful sync. An absent key
                            // yields 0 or an empty hash, so a first sync matches nothing and reads
                            // every record.
                            state.total = prefs.getInt(decodeString(ENCODED[53], 0x188, ENCODED[53]) + deviceUserKeyHash, 0);
                            state.hash = prefs.getString(decodeString(ENCODED[44], seed | 0xDE, ENCODED[313]) + deviceUserKeyHash, "");
                            state.recordCount = prefs.getInt(decodeString(ENCODED[53], ENCODED[63] + 1, ENCODED[47]) + deviceUserKeyHash, 0);
                            Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[184], seed | 0xCA, ENCODED[29]) + state.toString());
                            // Built up during this pass. total is the device count, recordCount
                            // counts the records accounted for, and hash is filled from record 0.
                            ForaDiscreteReadingsAdapter.SyncState currentSyncState = new ForaDiscreteReadingsAdapter.SyncState();
                            currentSyncState.total = cnt;
                            currentSyncState.recordCount = 0;
                            for (int i = 0; i < cnt; i++) {
                                // A null record stops the loop early, which leaves recordCount
                                // below cnt, so the mismatch branch below runs and nothing is
                                // saved.
                                byte[] record = entry.reader.readRecord(i, out, in, user);
                                if (record == null) {
                                    Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), String.format(decodeString(-ENCODED[101], seed | 0x195, seed | 0xD), user, i));
                                    break;
                                }

                                // Each payload is the first 8 bytes of the model reply followed by
                                // the record. This assumes the reply has at least 8 bytes; a
                                // shorter reply throws, and the outer catch logs it.
                                byte[] resultWithDeviceModel = new byte[8 + record.length];
                                System.arraycopy(deviceResponse, 0, resultWithDeviceModel, 0, 8);
                                System.arraycopy(record, 0, resultWithDeviceModel, 8, record.length);
                                String recordHash = CryptoUtils.Digester.digest("SHA", resultWithDeviceModel);
                                Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(-ENCODED[315], seed | 0x302, ENCODED[48]) + recordHash);
                                // The hash of record 0 is stored as the marker that the next sync
                                // looks for.
                                if (i == 0) {
                                    currentSyncState.hash = recordHash;
                                }
                                // A match means this record and the stored recordCount records
                                // after it were already returned. i jumps past them and the count
                                // absorbs them. Example: stored count 10, device count 13, match
                                // at i=3, so i becomes min(13,13)-1=12, the loop ends, and
                                // recordCount becomes min(3+10,13)=13. Only records 0 to 2 are
                                // returned.
                                if (recordHash.equals(state.hash)) {
                                    Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(-ENCODED[42], 0x351, seed | 0x6) + i);
                                    i = Math.min(i + state.recordCount, cnt) - 1;
                                    currentSyncState.recordCount = Math.min(currentSyncState.recordCount + state.recordCount, cnt);
                                } else {
                                    currentSyncState.recordCount++;
                                    String frame = null;
                                    // If the native decoder is missing, the UnsatisfiedLinkError
                                    // is logged and the raw payload is still returned with a null
                                    // frame.
                                    if (needsDecoding) {
                                        try {
                                            frame = Decoder.decode(resultWithDeviceModel, DeviceType.FORA_BT);
                                        } catch (UnsatisfiedLinkError e) {
                                            Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[344], seed | 0x15D, (seed | 0x15D) & 0x1E) + e.getMessage());
                                        }
                                    }
                                    userRecords.add(new TimedPayload(System.currentTimeMillis(), resultWithDeviceModel, frame));
                                }
                            }

                            // When the count of accounted records differs from the device count,
                            // nothing from this user is returned and the preferences are not
                            // updated, so the next sync starts over.
                            if (currentSyncState.recordCount != cnt) {
                                Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(-ENCODED[855], 0xDB, seed) + user + decodeString(89, seed | 0xC0, ENCODED[48]) + cnt + decodeString(ENCODED[100], -ENCODED[226], ENCODED[586]) + currentSyncState.recordCount + decodeString(ENCODED[156], ENCODED[50], ENCODED[5]));
                            } else if (userRecords.size() == 0) {
                                Logger.v(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[53], ENCODED[53] | 0x200, seed) + user);
                            } else if (result.addAll(userRecords)) {
                                // Yields the same value as deviceUserKeyHash above.
                                String deviceUserKeyHashLex = md5Hash(deviceUserKey);
                                SharedPreferences.Editor editor = this.context.getSharedPreferences(decodeString(-ENCODED[101], 0x2CC, ENCODED[71]), 0).edit();
                                editor.putInt(decodeString(ENCODED[53], 0x188, ENCODED[53]) + deviceUserKeyHashLex, currentSyncState.total).putInt(decodeString(ENCODED[53], ENCODED[63] + 1, ENCODED[47]) + deviceUserKeyHashLex, currentSyncState.recordCount).putString(decodeString(ENCODED[44], seed | 0xDE, ENCODED[313]) + deviceUserKeyHashLex, currentSyncState.hash).commit();
                            } else {
                                Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(-ENCODED[101], -ENCODED[101] | 0x88, ENCODED[586]) + user);
                            }
                        }

                        // Ends the loop after the single pass of a single-user entry; see the loop
                        // head.
                        if (user == 0) break;

                    }
                }
            } else {
                // Thrown inside the try, so the generic handler below catches it and the caller
                // gets an empty list.
                throw new RuntimeException(decodeString(ENCODED[161], 0x24A, -ENCODED[42]));
            }
        } catch (IOException e) {
            // I/O failures log only the message; other exceptions are logged with the throwable.
            // Either way, the partial result is returned.
            Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[676], 0x2C3, -ENCODED[185]) + e.getMessage());
        } catch (Exception e) {
            Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[676], ENCODED[676] | 0x144, ENCODED[344] + 1), e);
        }
        return result;
    }

    /**
     * The key is the address, a fixed separator, then the user number, so each user slot on a
     * device gets its own sync state.
     */
    private static String buildKey(String address, int user)
    {
        return address + decodeString(ENCODED[215], 0x1CF, ENCODED[50]) + user;
    }

    /**
     * Linear scan of the registry; returns null when no entry has this commandId and argument
     * pair.
     */
    private static ForaComm findEntry(byte command, byte subCommand)
    {
        Iterator<ForaComm> iterator = protocolEntries.iterator();
        while (iterator.hasNext()) {
            ForaComm entry = iterator.next();
            if (entry.commandId == command && entry.argument == subCommand) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Largest length in the registry; with the entries shown this is 4.
     */
    private static int maxUserCount() {
        Iterator<ForaComm> entries = protocolEntries.iterator();
        int result = 0;
        while (entries.hasNext()) {
            ForaComm entry = entries.next();
            if (entry.length > result) {
                result = entry.length;
            }
        }

        return result;
    }

    /**
     * Clears stored sync state for users 0 through maxUserCount inclusive. This covers user 0 of
     * single-user models and users 1 to 4 of the others, so the next read of this address starts
     * from scratch.
     */
    @Override
    public final void setAddress(String address) {
        Logger.i(decodeString(-ENCODED[101], 0x108, ENCODED[29]), "" + decodeString(ENCODED[161], seed | 0x242, ENCODED[16]));
        for (int user = 0; user <= maxUserCount(); user++) {
            clearPrefs(buildKey(address, user));
        }
    }

    /**
     * not yet implemented
     * @param response - device response
     */
    @Override
    public final CommandResponse readCommandResponse(byte[] response, String responseDescription) throws Exception {
        String responseAsHex = ByteUtils.toHex(response);
        Logger.w(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[21], seed << 1, ENCODED[313]) + responseAsHex + decodeString(89,0x20+0x1B3,ENCODED[48]) + responseDescription);
        return null;
    }

    /**
     * Answers FAILED with a fixed description, without touching the socket, for a null or empty
     * command. Otherwise it sends the command through sendWithRetry.
     */
    @Override
    public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] command, String commandAsHex) throws IOException
    {
        String requestAsHex = ByteUtils.toHex(command);
        Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[21], seed | 0x1CB, -ENCODED[449]) + requestAsHex + decodeString(89,0x20+0x1B3,ENCODED[48]) + commandAsHex);
        CommandResponse commandResponse;
        if (command != null && command.length != 0) {
            String error = null;
            byte[] response = null;
            try {
                InputStream inputStream = socket.getInputStream();
                OutputStream oStream = socket.getOutputStream();

                // Any exception is kept as its localized message and leaves response null.
                response = ForaComm.sendWithRetry(command, oStream, inputStream);
            } catch (Exception e) {
                error = e.getLocalizedMessage();
            }

            commandResponse = new CommandResponse();
            if (response != null) {
                commandResponse.setResponseType(RenewalResult.SUCCESS);
                commandResponse.setResponse(response);
            } else {
                commandResponse.setResponseType(RenewalResult.FAILED);
                // If sendWithRetry returned null without throwing, error is still null, and string
                // concatenation appends the text "null".
                commandResponse.setDescription(decodeString(-ENCODED[101], seed | 0x48, -ENCODED[449])+error);
                Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(-ENCODED[101], seed | 0x48, -ENCODED[449])+error);
            }

        } else {
            commandResponse = new CommandResponse();
            commandResponse.setResponseType(RenewalResult.FAILED);
            commandResponse.setDescription(decodeString(seed | 0x15, seed | 0x25A, -ENCODED[449]));
        }

        return commandResponse;
    }

    @Override
    public final boolean connect(BluetoothSocket socket) {

        Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[22], 0x219, ENCODED[39]));
        Calendar inst = Calendar.getInstance();
        inst.setTimeInMillis(System.currentTimeMillis());
        // Each value comes from formatting the current time and parsing it. These calls run
        // outside the try, so a NumberFormatException reaches the caller instead of returning
        // false.
        byte day              = (byte) Integer.parseInt(formatDate(decodeString(ENCODED[50]      ,ENCODED[50] | 0x2C4, ENCODED[3])));
        byte month            = (byte) Integer.parseInt(formatDate(decodeString(-ENCODED[226]    ,0xDC, ENCODED[3])));
        byte year             = (byte) Integer.parseInt(formatDate(decodeString(ENCODED[161]     ,seed | 0x25B, ENCODED[3])));
        byte hour             = (byte) Integer.parseInt(formatDate(decodeString(-ENCODED[315]    ,seed | 0x303, ENCODED[3])));
        byte min              = (byte) Integer.parseInt(formatDate(decodeString(ENCODED[19]      ,0x157, ENCODED[3])));
        // Packs the values into four bytes. Byte 0 holds the year in its low 5 bits and month bits
        // 0 to 2 in bits 5 to 7. Byte 1 holds the day shifted left by one plus month bit 3. Bytes
        // 2 and 3 are the minute and hour. Example: year 9, month 10 (binary 1010), day 7 give
        // 9+(2<<5)=73 and (7<<1)+1=15.
        byte[] dateTime = { (byte) (((year & 0x1F)) + ((month & 7) << 5)), (byte) (((day & 127) << 1) + ((month & 8) >> 3)), min, hour };
        try {
            InputStream inputStream = socket.getInputStream();
            OutputStream oStream = socket.getOutputStream();

            // Command 0x33 carries the packed bytes. A null reply is retried once after 500 ms,
            // and any non-null reply counts as success.
            byte[] response = ForaComm.requestFrame(oStream, inputStream, (byte) 0x33, dateTime[0], dateTime[1], dateTime[2], dateTime[3]);
            if (response == null) {
                Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[14], 0x31E, ENCODED[24]));
                Thread.sleep(500L);
                response = ForaComm.requestFrame(oStream, inputStream, (byte) 0x33, dateTime[0], dateTime[1], dateTime[2], dateTime[3]);
            }

            if (response != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[14], ENCODED[14] | 0x12C, ENCODED[44]), e);
        }

        return false;
    }

    /**
     * Sends command 0x50, which the log calls turning the device off, and ignores any failure. It
     * then closes both streams, with each close guarded separately so one failure does not skip
     * the other.
     */
    @Override
    public final void setSocket(BluetoothSocket socket)
    {
        Logger.d(decodeString(-ENCODED[101], 0x108, ENCODED[29]), decodeString(ENCODED[313], seed | 0x141, ENCODED[29]));

        InputStream inputStream = null;
        OutputStream oStream = null;

        //turn off if device still on
        try {
            oStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            Logger.d(TAG, "Turning device off...");
            ForaComm.requestFrame(oStream, inputStream, (byte)0x50, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00);
        }
        catch (Exception e) {
        }
        finally {
            try {
                if (oStream != null) {
                    oStream.close();
                }
            }
            catch(IOException e) {

            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch(IOException e) {

            }
        }
    }

    /**
     * Mutable holder for one user's sync progress, used both for the stored values and for the
     * values being built during a read.
     */
    static final class SyncState
    {
        /**
         * Hash of record 0 from the sync that produced this state; empty when nothing was stored.
         */
        String hash;
        /**
         * Records accounted for in that sync, whether newly read or skipped as already known.
         */
        int recordCount;
        /**
         * Record count the device reported.
         */
        int total;

        @Override
        public final String toString() {
            // A fixed US locale keeps the log format independent of device settings.
            Locale locale = Locale.US;
            String format = "[h=%s, r=%d, t=%d]";
            Object[] objArr = new Object[3];
            objArr[0] = this.hash;
            objArr[1] = Integer.valueOf(this.recordCount);
            objArr[2] = Integer.valueOf(this.total);
            return String.format(locale, format, objArr);
        }
    }

    // Rebuilds a string from the difference table: each character is the previous one minus the next table entry.
    private static String decodeString(int start, int key, int length) {
        // Produces length + 1 characters. The first character is 121 - start, and the first step
        // is read from ENCODED at 852 - key + 1.
        int size = length + 1;
        int value = 121 - start;
        byte[] table = ENCODED;
        int index = 852 - key;
        byte[] chars = new byte[size];
        int last = size - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = index - value;
        } else {
            pos = 0;
        }
        // index is advanced before each read, so the table is read length times. Each byte is
        // widened into a char by the String(byte[], int) constructor with a high byte of 0.
        while (true) {
            index++;
            chars[pos] = (byte) value;
            if (pos == last) {
                return new String(chars, 0);
            }
            byte step = table[index];
            pos++;
            value -= step;
        }
    }
}
