/*
 * Scans a mounted USB mass-storage volume and passes on, as one gzip-compressed payload, the files
 * whose checksums match companion files stored beside them. readDevice sends each entry returned
 * by FileUtils.Helper.collectFiles through processFile. processFile asks ResmedFileHashChecker for
 * hashes not yet in ResmedHashStore, then runs collectFiles, which requires a marker file whose
 * text holds the directory's name and then checks each data file with a chunked CRC. If any new
 * hashes were gathered, saveAndNotify builds the payload, delivers it to the reading thread and
 * only then records the hashes. The static running flag, cleared by disconnect, makes every later
 * file read give up, and every log text, marker and suffix is built by decode from TABLE.
 */
package com.belsato.vh.md.resmed;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.io.file.FileUtils;
import com.belsato.vh.usb.MassStorageAdapter;
import com.belsato.vh.usb.MassStorageService;
import com.belsato.vh.usb.UsbCaptureListener;
import com.belsato.vh.usb.UsbService;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Implements the context, USB-capture and mass-storage adapter contracts; an instance keeps the
 * Android context and hash store between calls, while the stop flag and markers are static and
 * shared by all instances.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ResMedMassStorageDeviceAdapter implements ContextAwareAdapter, UsbCaptureListener, MassStorageAdapter {

    /**
     * Encoded bytes read only by decode; every string argument in this class is rebuilt from a run
     * of these entries, and entries are also passed as plain int arguments to decode.
     */
    private static final byte[] TABLE = {112, -2, -120, 121, -87, 20, -12, -10, 15, 39, -2, 18, -18, -3, 33, -20, 3, -4,
            -6, -6, 6, 70, -11, -1, -1, -68, -16, 14, 49, -6, 21, -71, -10, -4, 81, -77, 10, -19, -2, 83, -18, -6, 8,
            -1, 12, 3, -4, 29, -45, 2, 1, 40, -38, -10, 12, 1, -18, 4, -4, 8, 3, -15, 82, -1, -51, -20, 3, -4, 67, -35,
            -56, 4, 14, -15, 82, -81, 14, -20, 11, 42, 28, -83, 12, 3, -4, 29, -45, 2, 1, 40, -38, -10, 12, 1, -18, 4,
            -4, 8, 3, -15, 82, -83, 12, -16, -2, 2, 3, 4, -6, 6, 70, -1, -73, 6, -19, 10, 36, -45, 10, -2, 24, -30, -11,
            -2, 83, -83, 12, -2, 0, -14, 12, -10, 10, -3, 39, -11, -1, 9, -67, -24, 4, 14, -15, 32, -20, 3, -4, 67, -74,
            -11, 82, -47, -40, 8, -1, 75, -79, -2, -6, 83, -83, 12, 3, -4, -6, -6, 6, 70, -78, -3, -4, 12, 68, -30, -20,
            3, -4, 67, -53, -21, -11, 12, 3, -4, 67, -73, 6, -19, 10, 36, -45, 10, -2, 24, -30, -11, -2, 83, -86, 4, 11,
            2, -20, 10, -6, 6, 70, -14, -1, -1, -61, 8, -16, 32, 4, -18, 12, 12, -15, 5, 7, 0, -28, 17, -3, 11, -9, -21,
            29, -4, -1, -15, 12, -15, -1, -10, 8, -1, -11, 8, 0, -1, -2, 6, -10, 6, -14, 11, 71, -30, -19, -14, 8, 7,
            -12, 75, -47, -40, 7, 10, -4, -14, 81, -78, 11, -20, 16, -6, 2, 0, 67, -74, -6, 77, -42, -28, -2, -10, -7,
            10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -71, -4, -4, 6, 68, -85, 4, 78, -52, -19, -14, 8, 7, -12, 75, -37, -38,
            -10, 12, 1, -18, 4, -4, -8, 88, -30, -1, -34, -6, 83, -66, 64, -87, 20, -12, 2, 4, 67, -38, -52, 7, 10, 1,
            -18, 14, 0, 67, -37, -38, -10, 12, 1, -18, 4, -4, -8, -68, -16, 14, 49, -6, 8, -1, -56, 0, -3, -20, 20, -3,
            -12, -5, 10, -7, 0, 77, -14, -16, 14, 34, -80, 8, 69, -73, 2, 3, -4, -2, -14, 81, -80, 8, 69, -70, 0, -3,
            69, -71, -4, -4, 6, 68, -74, -11, 82, -79, -2, -6, 83, -70, -13, -5, 19, -12, 75, -84, 7, 1, -8, -1, 6, -6,
            6, 70, -83, 12, 3, -4, -6, -6, 6, 70, -83, 12, -9, 11, -9, -6, 4, -6, 6, 70, -69, 2, -20, 18, -1, -7, -16,
            11, 7, -2, 2, -6, -10, 8, -20, 8, 8, 0, -1, -1, -16, 14, 66, -39, -36, -4, 6, 68, -69, -12, 9, -15, 4, -2,
            -6, 83, -70, -20, 14, -11, -2, 83, -71, -10, -4, 81, -71, -4, -4, 6, 68, -84, 3, 78, -79, -2, -6, 83, -83,
            12, 3, -4, -6, -6, 6, 70, -81, 14, -18, -3, 10, 5, -19, 8, 10, -18, 81, -69, -6, -10, 12, 1, -18, 4, -4, -8,
            88, -39, -36, -4, 6, 22, -20, -13, 7, 39, 28, -3, -20, 0, 10, 6, -4, 5, -1, -16, 14, 66, -80, 8, 69, -74, 4,
            -2, -10, -7, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -69, -12, 9, -15, 4, -2, -6, 83, -78, 11, -20, 16, -6, 71,
            -84, 3, 78, -79, -2, -6, 83, -83, 12, 3, -4, -6, -6, 6, 70, -66, -14, -12, 88, -71, -4, -4, 6, 68, -80, 8,
            69, -69, -6, -10, 12, 1, -18, 4, -4, -8, 88, -20, 3, -4, 67, -68, -16, 14, 66, -83, 12, -15, -3, 8, -9, 16,
            -16, 14, 66, -74, -11, 82, -47, -40, 8, -1, 75, -79, -2, -6, 83, -83, 12, 3, -4, -6, -6, 6, 70, -78, -3, -4,
            12, 68, -30, -3, -20, 0, 10, 6, -2, 3, -1, -74, -6, 77, -41, -30, -20, 4, -2, 1, 8, -6, 6, 41, -2, 18, -18,
            -3, 33, -20, 3, -4, -6, -6, 6, 70, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -74, -6, 37, -30, -20, 36, -34,
            1, 8, -6, 6, 70, -30, -3, -20, 0, 10, 8, -22, 19, -2, -28, -2, -10, -7, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77,
            -71, -4, -4, 6, 68, -1, -70, -20, 14, -11, -2, 83, -74, -6, 77, -69, -6, -10, 12, 1, -18, 4, -4, -8, 88,
            -81, 14, -20, 11, -3, 2, -8, -4, 9, -4, 1, 0, -3, -20, 0, 10, 6, 0, 1, -1, -74, -11, 82, -79, -2, -6, 83,
            -70, -13, -5, 19, -12, 75, -79, -2, -6, 83, -84, 13, -10, 9, -6, -6, 6, 70, -85, 11, -2, -11, 82, -71, -4,
            -4, 6, 68, -85, 4, 78, -52, 2, -31, -8, 15, -6, 6, 70, -85, 4, 78, -83, 12, 3, -4, 67, -71, -4, -4, 6, 56,
            11, -37, -34, -18, 12, 5, -3, 68, -74, -11, 82, -54, -26, 29, -29, -10, 13, -1, 1, 0, 12, 3, -4, 29, -36,
            -4, 6, -15, 82, -81, 14, -20, 11, 71, -66, -6, -15, 14, -14, 81, -68, 1, -12, -1, 2, -6, 6, 70, -72, 1, -16,
            39, -30, -11, -2, 45, -36, -4, 6, -15, -20, -15, 37, -25, 0, 22, -21, -19, -1, 31, -34, 4, -4, 16, -7, 1,
            35, -36, 2, -16, -5, 14, -14, 2, -20, 18, -12, -4, 7, -3, -20, 0, 10, 6, -6, 7, -1, -16, 14, 66, -69, 2,
            -20, 18, 64, -83, 12, 3, -4, 67, -71, -13, 2, 1, 76, -71, -4, -4, 6, 6, -19, 10, 36, -45, 10, -2, 24, -30,
            -11, -2, 83, -78, 11, -20, 16, -6, 2, 0, 67, -71, -10, -4, 81, -52, -19, -14, 8, 7, -12, 29, -40, 7, 10, -4,
            -14, 81, -30, -3, -20, 0, 10, 6, -19, 20, -1, -2, -5, 2, -6, -8, 16, -18, 12, -19, -14, 8, 7, -12, 75, -47,
            -40, 7, 10, -4, -14, 81, -79, -2, -6, 83, -78, 11, -20, 16, -6, 2, 0, 67, -74, -6, 77, -42, -28, -2, -10,
            -7, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -71, -4, -4, 6, 68, -85, 4, 78, -52, -19, -14, 8, 7, -12, 75, -37,
            -38, -10, 12, 1, -18, 4, -4, -8, 88, -30, -1, -5, -5, -13, 9, 8, -1, -6, -2, -77, 16, -8, -12, -12, 2, 4, 2,
            -20, 14, 32, -38, -10, 12, 1, -18, 4, -4, -8, 26, 2, -20, 18, -5, -5, -13, 9, 8, -1, -6, -3, -34, -6, 83,
            -66, 64, -55, -12, -12, 2, 4, 67, -52, -19, -14, 8, 7, -12, 75, -47, -40, 7, 10, -4, -14, 81, -37, -38, -10,
            12, 1, -18, 4, -4, -8, 88, -30, -28, -2, -10, -7, 10, 2, -4, 5, 1, -20, 10, -7, 0, 77, -71, -4, -4, 6, 68,
            -69, -12, 9, -15, 4, -2, -6, 83, -70, -20, 14, -11, -2, 83, -74, -6, 77, -69, -6, -10, 12, 1, -18, 4, -4,
            -8, 88, -81, 14, -20, 11, 71, -74, -11, 82, -79, -8, 8, -1, -30, 12, 3, -4, 29, -36, -4, 6, -15, 82, -81,
            14, -20, 11, 71, -67, -4, -2, -10, -4, 12, 68, -68, 1, -12, -1, 2, -6, 6, 70, -72, 1, -16, 39, -30, -11, -2,
            45, -36, -4, 6, -15, 82, -84, 13, -14, 8, 7, -12, 39, -38, -10, 12, 1, -18, 4, -4, -8, 4, -2, -10, -7, 10,
            2, -4, 5, 1, -20, 10, -7, 0, 63, -71, 12, -14, -12, -12, 2, 4, 2, -20, 10, -6, 6, 70, -37, -38, -10, 12, 1,
            -18, 4, -4, -8, 88, -37, -34, -18, 12, 5, -3, 68, -74, -11, 82, -54, -26, 29, -29, -10, 13, -1, 1, 0, -5,
            -5, -13, 9, 8, -1, -7, 4, -3, 2, -8, -4, 9, -2, -6, 2, -36, -4, 6, 68, -79, -2, -6, 83, -71, -10, -7, 6, 9,
            53, 44, -48, 1, -4, 47, -48, 49, 6, -3, -20, 0, 10, 6, -4, 3, -2, 13, -4, -1, 75, -79, -2, -6, 83, -84, 13,
            -10, 9, 67, -85, 11, -2, -11, 82, -84, 13, -14, 8, 7, -12, 75, -47, -40, 7, 10, -4, -14, 81, -85, 4, 78,
            -52, 2, -2, -8, 6, -16, 10, -6, 6, 70, -54, -16, 14, -20, -15, 37, -25, 0, 4, 46, -2, -16, 14, 34, -80, 8,
            69, -79, -2, 0, 77, -70, 0, -3, 69, -71, -4, -4, 6, 39, -19, 15, -7, -1, -5, -5, -13, 9, 8, -3, 0, -6, -3,
            -20, 0, 10, 8, -22, 21, -1, -16, 14, 66, -39, -36, -4, 6, 68, -69, -12, 9, -15, 4, -2, -6, 83, -70, -20, 14,
            -11, -2, 83, -71, -10, -4, 81, -71, -4, -4, 6, 68, -3, -20, 0, 10, 6, -2, 1, -2, 12, 3, -4, 29, -36, -4, 6,
            -15, 82, -81, 14, -20, 11, 71, -38, -52, 7, 10, 1, -18, 14, 0, 67, -66, 64, -37, -38, -10, 12, 1, -18, 4,
            -4, -8, 88, -11, 6, -8, 6, -8, 12, 3, -4, 29, -36, -4, 6, -15, 82, -81, 14, -20, 11, 4, -2, -10, -7, 10, 2,
            -4, 5, 1, -20, 10, -7, 0, -3, 2, -8, -4, 9, -2, -6, 0, -16, 14, 34, -71, 4, -9, -4, 6, 0, 67, -71, -10, -4,
            81, -66, -12, -1, 75, -71, -4, -4, 6, -15, 82, -71, -10, -4, 81, -52, -19, -14, 8, 7, -12, 29, -40, 7, 10,
            -4, -14, 81, -30, -20, 3, -4, 67, -68, -16, 14, 66, -83, 12, -15, -3, 8, -9, 43, -30, 3, -4, -2, -14, 81,
            -74, -11, 82, -47, -40, 8, -1, 75, -79, -2, -6, 83, -83, 12, 3, -4, -6, -6, 6, 70, -78, -3, -4, 12, 68, -30,
            -47, -34, 78, -71, -4, -4, 6, -15, 82, -73, 6, -19, 82, -66, 64, -78, 11, -20, 16, -6, 2, 0, 67, -36, -16,
            14, 34, -37, -38, -10, 12, 1, -18, 4, -4, -8, 59, -34, -18, 12, 5, -3, 68, -74, -11, 82, -54, -26, 29, -29,
            -10, 13, -1, 1, 0, -3, 2, -8, -4, 9, -2, -9, 8, -4, -1, 2, -67, -24, 4, 14, -15, 32, -20, 3, -4, 67, -74,
            -11, 82, -47, -40, 8, -1, 75, -79, -2, -6, 83, -83, 12, 3, -4, -6, -6, 6, 70, -78, -3, -4, 12, 68, -30, -3,
            -20, 0, 10, 6, -18, 19, -1, -3, -20, 0, 10, 5, 2, 0, -1, 12, 4, 19, -26, 4, 4, 12, -20, -15, 5, 7, 0, -16,
            14, 34, -80, 8, 69, -70, 0, -3, 69, -71, -4, -4, 6, 68, -30};
    /**
     * Checked by processFile, readBytes and checkDirectory before touching files; nothing in this
     * class sets it back to true, and being static it affects every instance at once.
     */
    public static boolean running = true;
    /**
     * Used only to derive decode arguments, for example seed >>> 1 is 50, seed & 0x1d3 is 65 and
     * seed | 0x90 is 245.
     */
    private static int seed = 101;
    /**
     * A directory whose path contains this text still has its files verified and counted as
     * matches, but those files are not added to the output list.
     */
    private static String excludedDirMarker;
    /**
     * getDeviceId only reports an identifier when some scanned path contains this text.
     */
    private static String deviceMarker;
    /**
     * checkDirectory looks for a child whose path contains this text and reads it as the
     * directory's marker file.
     */
    private static String targetMarker;
    /**
     * Recreated at the start of every read and every removeDevice call from the current
     * appContext.
     */
    private ResmedHashStore storage;
    /**
     * Replaced on every successful read, so it holds only the payload built by that read.
     */
    private ArrayList<TimedPayload> results = new ArrayList<>();
    /**
     * Set by setContext; readDevice, saveAndNotify and removeDevice use it, so setContext must be
     * called before any of them.
     */
    private Context appContext;

    static {
        // Builds 27 decoded strings, three of them left empty; the resulting list is not kept in
        // any field.
        String[] values = new String[27];
        values[0] = decode(TABLE[320], TABLE[266], TABLE[266] | 0x1a5);
        values[1] = decode(TABLE[320], TABLE[266], 230);
        values[2] = decode(TABLE[320], TABLE[400], 993);
        values[3] = decode(TABLE[320], TABLE[223], 1771);
        values[4] = decode(TABLE[320], TABLE[223], TABLE[223] | 0x3c8);
        values[5] = decode(TABLE[320], TABLE[223], 1763);
        values[6] = decode(TABLE[320], TABLE[223], TABLE[223] | 0x384);
        values[7] = decode(TABLE[320], TABLE[223], 1356);
        values[8] = decode(TABLE[320], TABLE[223], 522);
        values[9] = decode(TABLE[320], TABLE[223], 1490);
        values[10] = decode(TABLE[320], TABLE[223], 646);
        values[11] = decode(TABLE[320], TABLE[223], TABLE[223] | 0x2e8);
        values[12] = "";
        values[13] = decode(TABLE[320], TABLE[223], 702);
        values[14] = decode(TABLE[320], TABLE[223], 1451);
        values[15] = "";
        values[16] = decode(TABLE[320], TABLE[223], TABLE[223] | 0x2e0);
        values[17] = decode(TABLE[320], TABLE[223], 1716);
        values[18] = decode(TABLE[320], TABLE[223], 1716);
        values[19] = decode(TABLE[320], TABLE[223], 1564);
        values[20] = decode(TABLE[320], TABLE[223], 1326);
        values[21] = decode(TABLE[320], TABLE[223], 429);
        values[22] = "";
        values[23] = decode(TABLE[320], TABLE[266], 1443);
        values[24] = decode(TABLE[320], TABLE[266], 1318);
        values[25] = decode(TABLE[320], TABLE[266], 1102);
        values[26] = decode(TABLE[320], TABLE[266], 1071);
        List<String> list = Arrays.asList(values);
        new ArrayList<>(list);
        // The three markers are decoded once, when the class loads, and then shared by all
        // instances.
        excludedDirMarker = decode(TABLE[452], TABLE[116], 911);
        deviceMarker = decode(TABLE[172], TABLE[1280], 1098);
        targetMarker = decode(-TABLE[1120], -TABLE[112], 1262);
    }

    @Override
    public final void setContext(Context context) {
        appContext = context;
    }

    @Override
    public final String getDeviceId(Uri uri) {
        String identifier = null;
        // The cast requires FileUtils.Helper.collectFiles to return an ArrayList; any other List
        // type would fail here with a ClassCastException.
        ArrayList<File> files = (ArrayList<File>) FileUtils.Helper.collectFiles(new File(uri.getPath()));
        for (File file : files) {
            if (file.getAbsolutePath().contains(deviceMarker)) {
                // The first matching path ends the loop, and the identifier is a fixed decoded
                // string, not anything read from that file.
                identifier = decode(TABLE[1357], TABLE[11], 205);
                break;
            }
        }
        // If no path matched, identifier is still null and is passed to UsbService.getAddress as
        // null.
        return UsbService.getAddress(0, 0, identifier);
    }

    @Override
    public final void readDevice(MassStorageService.DeviceReadingThread deviceReadingThread, Uri uri) {
        try {
            Logger.e(TAG(), decode(TABLE[832] + 1, TABLE[39], TABLE[219]));
            // A fresh store per read means the duplicate check in processFile sees whatever
            // ResmedHashStore holds at this moment.
            storage = new ResmedHashStore(appContext);

            File usbDevice = new File(uri.getPath());
            ArrayList<String> verifiedFiles = new ArrayList<>();
            ArrayList<String> other = new ArrayList<>();
            // Shared accumulator: processFile appends each entry's new hashes here, and
            // saveAndNotify later records the whole list at once.
            ArrayList newHashes = new ArrayList<>();
            for (File file : (ArrayList<File>) FileUtils.Helper.collectFiles(usbDevice)) {
                ArrayList<String> files = processFile(file.getAbsolutePath(), storage, newHashes);
                // A null result means the entry was skipped: the read was stopped, an IOException
                // occurred, the entry is not a marked directory, or nothing in it verified.
                if (files == null) {
                    Logger.e(TAG(), decode(-TABLE[121], TABLE[909], 1572) + file.getName() + decode(TABLE[909], -TABLE[4], 1364));
                    continue;
                }
                // An empty list comes from processFile when the checker returned null, meaning the
                // entry had no new hashes.
                if (files.size() > 0) {
                    verifiedFiles.addAll(files);
                } else {
                    Logger.d(TAG(), decode(TABLE[367], -TABLE[881], 947) + file.getName());
                }
                // Logs the running total after each entry, so later lines repeat the earlier
                // hashes.
                Logger.i(TAG(), decode(TABLE[116], seed >>> 1, 169) + newHashes.toString());
            }
            // Only a read that gathered at least one new hash produces a payload; otherwise the
            // reading thread is called with null rather than with an empty list.
            if (newHashes.size() > 0) {
                saveAndNotify(deviceReadingThread, verifiedFiles, newHashes);
            } else if (deviceReadingThread != null) {
                deviceReadingThread.onReadings(null);
            }
        } catch (Exception e) {
            // Any exception stops the scan of the remaining entries, and in that case the reading
            // thread is not called at all.
            Logger.e(TAG(), decode(seed >>> 1, TABLE[39], 667) + e.getLocalizedMessage());
        }
    }

    @Override
    public final void disconnect() {
        // Takes effect only at the next check of running, so a chunk read already in progress
        // finishes first.
        running = false;
    }

    private void saveAndNotify(MassStorageService.DeviceReadingThread deviceReadingThread,
                               ArrayList<String> files,
                               ArrayList hashes) {

        // Prefixing the current time in milliseconds keeps temporary names from colliding between
        // reads made at different moments.
        String timeName = new Date().getTime() + decode(TABLE[370], TABLE[27], 1079);
        File tmp = new File(appContext.getFilesDir(), timeName);
        try {
            // The verified paths are handed to FileUtils.Helper.writeFiles, and whatever it writes
            // into tmp is what gets compressed.
            FileUtils.Helper.writeFiles(tmp, files);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileInputStream fis = new FileInputStream(tmp);
            GZIPOutputStream gos = new GZIPOutputStream(baos);

            // Copies tmp into the gzip stream in 1024-byte pieces until read reports end of file.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                gos.write(buffer, 0, len);
            }
            fis.close();

            // finish writes the gzip trailer into baos; the bytes must be taken only after this,
            // or the payload would be an incomplete gzip stream.
            gos.finish();
            gos.close();
            byte[] payload = baos.toByteArray();

            // A new list is made for each read, so each callback receives only the payload built
            // by this read.
            results = new ArrayList<>();
            // The payload is stamped with the time it was built, not with any time read from the
            // device files.
            results.add(new TimedPayload(System.currentTimeMillis(), payload, null));

            if (deviceReadingThread != null) {
                deviceReadingThread.onReadings(results);
            }

            // Hashes are recorded only after the payload was built and delivered; an IOException
            // earlier skips this line, so the same files count as new on the next read.
            ResmedHashStore.appendRecord(decode(TABLE[1702] + 1, -TABLE[198], 1779), hashes);
        } catch (IOException e) {
            Logger.e(TAG(), decode(TABLE[1280] - 1, TABLE[370], 350) + e.getLocalizedMessage());
        } finally {
            // Runs on success and failure alike, so the uncompressed copy never stays in the app's
            // files directory.
            tmp.delete();
        }
    }

    /**
     * Returns null when stopped, on IOException or when collectFiles rejects the path; an empty
     * list when the checker found nothing new; otherwise the verified paths, and only then are the
     * new hashes added to hashes.
     */
    private static ArrayList<String> processFile(String path, ResmedHashStore storage, ArrayList hashes) {
        ArrayList<String> result = null;
        ResmedFileHashChecker checker = new ResmedFileHashChecker();
        Logger.d(TAG(), decode(TABLE[909], TABLE[62], TABLE[9]) + path);
        try {
            if (!running) {
                Logger.e(TAG(), decode(-TABLE[844], TABLE[116], 1698));
                return result;
            }
            // The checker compares this path's hashes with storage; a null return means there is
            // nothing new to send for this path.
            ArrayList newHashes = checker.getNonDuplicateHashCodes(path, storage);
            if (newHashes == null) {
                return new ArrayList<>();
            }
            // path is treated as a directory here; if it is a plain file, checkDirectory fails and
            // collectFiles returns null.
            result = collectFiles(path);
            if (result != null) {
                // Hashes are added only when collectFiles returned a list, so a directory that
                // failed verification is offered again on the next read.
                hashes.addAll(newHashes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d(TAG(), decode(TABLE[11], TABLE[128], TABLE[947]) + hashes.toString());
        return result;
    }

    /**
     * Returns null only when the read was stopped; a missing file or an IO error is logged and
     * still returns the array, with any bytes not read left at zero. For example, asking for 10
     * bytes of a 6-byte file gives 6 file bytes followed by 4 zeros.
     */
    private static byte[] readBytes(String path, int length, int offset) {
        File file = new File(path);
        // Math.max makes a negative length yield an empty array instead of a
        // NegativeArraySizeException.
        byte[] data = new byte[Math.max(length, 0)];

        if (!running) {
            Logger.e(TAG(), decode(TABLE[14], -TABLE[297], 809));
            return null;
        }

        try {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(file));
                // Moves the stream to offset, so chunk reads in collectFiles start at the
                // requested position.
                is.skip(offset);

                int position = 0;
                // A single read may return fewer bytes than asked for, so the loop keeps reading
                // until the array is full or read returns -1 at end of file; a return of 0 just
                // tries again.
                while (position < data.length) {
                    int numberRead = is.read(data, position, data.length - position);
                    if (numberRead > 0) {
                        position += numberRead;
                    } else if (numberRead < 0) {
                        break;
                    }
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (FileNotFoundException e) {
            Logger.i(TAG(), decode(TABLE[1702] - 1, -TABLE[52], -TABLE[52] | 0x510));
        } catch (IOException e) {
            Logger.i(TAG(), e.getLocalizedMessage());
        }
        return data;
    }

    /**
     * Accepts a directory only if it has a marker child whose text contains the first 11
     * characters of the directory's own name; it rejects the directory when the read is stopped,
     * when the path is not a directory or when no marker child exists.
     */
    private static boolean checkDirectory(File usbDevice, ArrayList<File> files) {
        if (!running) {
            Logger.e(TAG(), decode(TABLE[14], -TABLE[844], -TABLE[844] | 0x4c9));
            return false;
        }

        if (!usbDevice.isDirectory()) {
            Logger.e(TAG(), decode(TABLE[143], TABLE[62], TABLE[62] | 0x588));
            return false;
        }

        String filePath = null;
        // If several children match targetMarker, the last one in list order is used.
        for (File file : files) {
            if (file.getAbsolutePath().contains(targetMarker)) {
                filePath = file.getAbsolutePath();
            }
        }
        if (filePath == null) {
            Logger.e(TAG(), decode(TABLE[27], TABLE[671], 1146));
            return false;
        }

        Logger.e(TAG(), decode(TABLE[47], TABLE[671], 710) + filePath + decode(TABLE[832], -TABLE[844], 1082) + usbDevice);

        File deviceFile = new File(filePath);

        // The whole marker file is read in one piece, its length cast to int.
        byte[] fileValue = readBytes(filePath, (int) deviceFile.length(), 0);
        if (fileValue != null) {
            try {
                // The charset name is decoded at run time; if the platform does not support it,
                // the exception is printed and the method returns false.
                String usbFileContent = new String(fileValue, decode(TABLE[172], TABLE[14], 1439));
                // Names shorter than 11 characters cannot supply the prefix below, so they are
                // rejected before substring would throw.
                if (usbDevice.getName().length() < 11) {
                    Logger.d(TAG(), decode(TABLE[116], TABLE[1423], 1110) + usbDevice);
                    return false;
                }
                // For a directory named ABCDEFGHIJKLM the pattern is ABCDEFGHIJK, and the marker
                // text must contain it somewhere.
                String pattern = usbDevice.getName().substring(0, 11);
                if (usbFileContent.contains(pattern)) {
                    Logger.d(TAG(), decode(TABLE[20], -TABLE[64], seed | 0x90) + usbFileContent + decode(seed & 0x1d3, TABLE[947], TABLE[947] | 0xa2) + fileValue.length);
                    return true;
                }
                Logger.e(TAG(), decode(TABLE[49], -TABLE[64], 1001) + usbFileContent + decode(seed & 0x1d3, TABLE[947], TABLE[947] | 0xa2) + fileValue.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Checks each data file against the checksums stored in its companion file and returns the paths that match.
    private static ArrayList<String> collectFiles(String path) throws IOException {
        Logger.i(TAG(), decode(TABLE[1702], TABLE[62], 1538) + path);

        File directory = new File(path);
        List<File> files = new ArrayList<>();
        ArrayList<String> verifiedFiles = new ArrayList<>();

        Logger.i(TAG(), decode(TABLE[8], TABLE[62], 1205) + directory.getAbsolutePath());
        // The children are listed once and used both for finding the marker and as the data files.
        ArrayList<File> contains = (ArrayList<File>) FileUtils.Helper.listChildren(directory);
        Logger.i(TAG(), decode(TABLE[143], TABLE[62], 848));
        boolean verifiedDirectory = checkDirectory(directory, contains);
        if (!verifiedDirectory) {
            Logger.e(TAG(), decode(TABLE[1633], TABLE[1423], 311));
            return null;
        }

        // Children with the companion suffix are set aside here, because they hold checksums
        // rather than data.
        for (File inspectedFile : contains) {
            if (!inspectedFile.getName().endsWith(decode(TABLE[370], TABLE[27], 1409))) {
                files.add(inspectedFile);
            }
        }

        for (File dataFile : files) {
            String dataPath = dataFile.getAbsolutePath();
            // The companion path is built from the data path with the first match of a decoded
            // regular expression removed, then the companion suffix appended.
            String dataPathShort = dataPath.replaceFirst(decode(TABLE[320], TABLE[1702], 1348), "");

            String datFile = dataPathShort + decode(TABLE[370], TABLE[27], 1409);
            File datFileHandle = new File(datFile);
            // A data file with no companion is skipped, unless its shortened path contains the
            // decoded required-file text, in which case the whole directory is rejected.
            if (!datFileHandle.exists()) {
                Logger.e(TAG(), decode(TABLE[671], TABLE[68], 1459) + dataPathShort);
                if (dataPathShort.contains(decode(TABLE[1702], -TABLE[112], 1551))) {
                    Logger.e(TAG(), decode(TABLE[219], TABLE[68], 445) + dataPathShort);
                    return null;
                }
                continue;
            }

            byte[] datFileValue = readBytes(datFile, (int) datFileHandle.length(), 0);
            // readBytes returns null only when stopped, so this ends the directory scan once
            // disconnect has been called.
            if (datFileValue == null) {
                Logger.i(TAG(), decode(TABLE[80], seed >>> 1, 602) + datFile);
                return null;
            }
            Logger.i(TAG(), decode(seed >>> 1, TABLE[68], 925) + datFile + decode(TABLE[248], TABLE[128], TABLE[128] | 0x4b4) + ByteUtils.toHex(datFileValue));

            int fileLength = (int) dataFile.length();
            int offset = 0;

            // Files with this second suffix carry a 256-byte header checksummed on its own; its
            // CRC must match the first four companion bytes, and the body's CRC must match the
            // next four.
            if (dataFile.getName().endsWith(decode(TABLE[370], TABLE[27], 347))) {
                byte[] header = readBytes(dataFile.getAbsolutePath(), 256, 0);
                if (header == null) {
                    Logger.i(TAG(), decode(-TABLE[896], (-TABLE[896]) << 1, 1614) + datFile);
                    return null;
                }

                // The header checksum starts from -1 and is finished in one call, so it does not
                // depend on the body checksum below.
                int switchedHash = FileUtils.Helper.checksum(header, 256, -1, true);
                // putInt writes big-endian, so a checksum of 0x12345678 becomes the bytes 12 34 56
                // 78 in the order verify compares them.
                byte[] switchedHashBytes = ByteBuffer.allocate(4).putInt(switchedHash).array();
                Logger.i(TAG(), decode(seed & 0x1d3, TABLE[128], TABLE[128] | 0x154) + switchedHash + decode(TABLE[452], TABLE[128], TABLE[23]) + Long.toHexString(switchedHash)
                                + decode(TABLE[1280] - 1, TABLE[128], TABLE[128] | 0x200) + dataFile.getAbsolutePath() + decode(TABLE[1702], TABLE[128], TABLE[128] | 0x28e) + ByteUtils.toHex(switchedHashBytes));

                // The body checksum starts after the header, so the header bytes do not count
                // twice.
                offset = 256;
                // A header mismatch skips only this file; the directory is not rejected.
                if (!FileUtils.Helper.verify(switchedHashBytes, datFileValue, 0, 3)) {
                    Logger.i(TAG(), decode(TABLE[16], TABLE[909], 360));
                    continue;
                }
            }

            // Starts from -1; if the body is empty, for example a 256-byte file that holds only
            // its header, no chunk is read and -1 itself is compared.
            int crc = -1;
            // Reads in 400000-byte chunks so large files never have to fit in one array; the CRC
            // runs through the chunks, and only the last call passes true. A 1000000-byte file
            // gives chunks of 400000, 400000 and a final 200000.
            while (offset < fileLength) {
                int remaining = fileLength - offset;
                int length;
                if (remaining > 400000) {
                    byte[] block = readBytes(dataFile.getAbsolutePath(), 400000, offset);
                    if (block == null) {
                        Logger.i(TAG(), decode(TABLE[14], TABLE[128], TABLE[128] | 0x82) + dataFile.getAbsolutePath());
                        return null;
                    }
                    length = block.length;
                    crc = FileUtils.Helper.checksum(block, block.length, crc, false);
                } else {
                    byte[] block = readBytes(dataFile.getAbsolutePath(), remaining, offset);
                    if (block == null) {
                        Logger.i(TAG(), decode(TABLE[14], TABLE[128], TABLE[128] | 0x6bc) + dataFile.getAbsolutePath());
                        return null;
                    }
                    length = block.length;
                    crc = FileUtils.Helper.checksum(block, block.length, crc, true);
                }
                // readBytes always returns an array of the requested length, which is positive
                // inside this loop, so offset always moves forward and the loop ends.
                if (length > 0) {
                    offset += length;
                }
            }

            byte[] crcBytes = ByteBuffer.allocate(4).putInt(crc).array();
            Logger.d(TAG(), decode(TABLE[1352], TABLE[128], TABLE[5]) + crc + decode(TABLE[452], TABLE[128], TABLE[23])
                            + Long.toHexString(crc) + decode(TABLE[1280] - 1, TABLE[128], TABLE[128] | 0x200) + dataFile.getAbsolutePath() + decode(TABLE[1702], TABLE[128], TABLE[128] | 0x2b1)
                            + ByteUtils.toHex(crcBytes));

            // Header-type files compare their body CRC with companion bytes 4 to 7; a mismatch
            // skips the file without rejecting the directory.
            if (dataFile.getName().endsWith(decode(TABLE[370], TABLE[27], 347))) {
                if (FileUtils.Helper.verify(crcBytes, datFileValue, 4, 7)) {
                    // Files under the excluded directory still count as verified but are left out
                    // of the list, so they never reach the payload.
                    if (!dataFile.getParent().contains(excludedDirMarker)) {
                        verifiedFiles.add(dataFile.getAbsolutePath());
                    }
                    continue;
                }

                Logger.i(TAG(), decode(TABLE[832], TABLE[909], TABLE[909] | 0x6dc) + String.valueOf(dataFile) + decode(TABLE[143], TABLE[128], TABLE[128] | 0x301));
                continue;
            }

            // Other files compare their whole-file CRC with the first four companion bytes.
            if (FileUtils.Helper.verify(crcBytes, datFileValue, 0, 3)) {
                if (!dataFile.getParent().contains(excludedDirMarker)) {
                    verifiedFiles.add(dataFile.getAbsolutePath());
                }
                continue;
            }

            Logger.i(TAG(), decode(TABLE[1352], TABLE[909], 1420) + String.valueOf(dataFile) + decode(TABLE[143], TABLE[128], TABLE[128] | 0x301));
            // A mismatch on a file whose shortened path holds the required-file text rejects the
            // whole directory; other mismatches skip just the file.
            if (dataPathShort.contains(decode(TABLE[1702], -TABLE[112], 1551))) {
                Logger.e(TAG(), decode(TABLE[128], TABLE[68], 530) + dataPathShort);
                return null;
            }
        }
        // An empty result is turned into null so processFile treats the directory as failed and
        // records none of its hashes.
        if (0 == verifiedFiles.size()) {
            Logger.i(TAG(), decode(TABLE[909], TABLE[128], TABLE[128] | 0x67d) + path);
            verifiedFiles = null;
        }
        return verifiedFiles;
    }

    /**
     * Every log call decodes the tag again from the same arguments, so each call yields the same
     * text.
     */
    private static String TAG() {
        return decode(TABLE[28], TABLE[28] + 1, 888);
    }

    @Override
    public final void removeDevice(String path) {
        Logger.i(TAG(), decode(TABLE[320], TABLE[172], 1401) + path);
        // Assigns a new store from appContext just before the static removeRecord call.
        storage = new ResmedHashStore(appContext);
        // The key is decoded from the same arguments used by appendRecord in saveAndNotify, so
        // this removes the record that reads add to.
        ResmedHashStore.removeRecord(decode(TABLE[1702] + 1, -TABLE[198], 1779));
    }

    // Rebuilds a string from the encoded table.
    private static String decode(int lengthOffset, int start, int position) {
        byte[] table = ResMedMassStorageDeviceAdapter.TABLE;
        int value = start + 32;
        int length = 73 - lengthOffset;
        // The entries read run from position + 5 to position + 3 + length, so position must keep
        // that range inside TABLE.
        int index = position + 4;
        byte[] chars = new byte[length];
        int last = length - 1;
        int current;
        if (table == null) {
            current = 0;
            value = index - last - 1;
        } else {
            current = 0;
        }
        while (true) {
            index++;
            // The cast keeps only the low 8 bits, so values that go out of range wrap around.
            chars[current] = (byte) value;
            if (current == last) {
                // The hibyte constructor with 0 maps each byte to the char of its unsigned value,
                // without using any charset.
                return new String(chars, 0);
            }
            current++;
            value = value - table[index] - 1;
        }
    }
}
