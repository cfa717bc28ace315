/*
 * Connector that drives a native serial link through JNI. A static block loads the native library.
 * initialize copies a data file into the app's Download folder and runs a fixed series of native
 * commands whose status checks are ANDed into initialized. open starts one worker thread, write
 * queues outgoing frames and close stops the thread. The worker loops on takeWrite, sending a
 * queued frame with code 0x12 or polling with 0x11. It posts handler messages 0 on start, 1 with
 * each payload, -1 with the status buffer on a failed check and 2 on exit. The queue, thread
 * reference and flags are changed under the object's monitor.
 */
package com.lorriren.uartjni;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.Log;

import com.belsato.vh.util.Log2;
import com.belsato.vh.zigbee.ZigbeeService;
import com.belsato.zigbee.uart.UartZigbeeDriver;
import com.belsato.zigbee.uart.ZigbeeConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * this class provides uart zigbee driver implementation
 */
public class UARTJni implements ZigbeeConnector {

    private static final String TAG = UARTJni.class.getSimpleName();
    /**
     * Set once in the static block; when false, initialize and open both return false without
     * calling native code.
     */
    private static final boolean libraryLoaded;

    private static final String[] storagePaths = new String[] {
        "/storage/extSdCard",
        "/storage/sdcard1"
    };

    static {
        boolean loaded = true;

        try {
            System.loadLibrary("SMART_IO");
        } catch (Exception | UnsatisfiedLinkError ex) {
            loaded = false;
        }
        libraryLoaded = loaded;
    }

    /**
     * Source folder for the file copied by copyDataFile.
     */
    private String sourcePath = UARTJni.storagePaths[0];
    private String fileName = "SMART_IO.CRD";
    private UartZigbeeDriver.SerialHandler callback;

    /**
     * Set by initialize: false without the library; otherwise, after a successful copy, the AND of
     * all native status checks. A failed copy leaves its earlier value.
     */
    private boolean initialized;

    private boolean paused;
    private boolean stopped;

    /**
     * Created only in initialize after a successful copy; write and takeWrite rely on it, so open
     * must follow such an initialize.
     */
    private LinkedList<byte[]> writeQueue;
    private Thread uartThread;

    @Override
    public final synchronized boolean initialize(final ZigbeeService context, final UartZigbeeDriver.SerialHandler callback) {
        this.callback = callback;

        if (!libraryLoaded) {
            initialized = false;
        }
        else {
            int status = GetSOVersion();

            // the volume paths are only queried, failures are ignored
            try {
                StorageManager mStorageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
                mStorageManager.getClass().getMethod("getVolumePaths").invoke(mStorageManager);
            }
            catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            }

            // A null result means the data file could not be found or copied; then no native
            // command is sent.
            String binFolder = copyDataFile(context);
            if (binFolder == null) {
                Log2.error(TAG, "failed to copy smart_io file");
            }
            else {
                // authorization code placeholder
                byte[] bytesFrom = new byte[32];
                byte[] byteTo = new byte[0x100];
                status = VerifyAuthorizedCode(bytesFrom, bytesFrom.length);
                // Each status check is ANDed in with a non-short-circuit &=, so later commands
                // still run after a failed step, but initialized stays false.
                initialized = CheckCMDStatus(status, byteTo);

                StringBuilder log = new StringBuilder();
                log.append("Listing: '").append(binFolder).append("'...");
                // ListDev takes the path as a char array plus its length in chars.
                char[] folder = binFolder.toCharArray();
                Log2.verbose(TAG, "path " + new String(folder) + " len " + folder.length);
                byte[] bytes = new byte[0x100];
                int data = ListDev(folder, folder.length);
                initialized &= CheckCMDStatus(data, bytes);

                // command 0xc0 with a 7 byte payload
                byte[] dataTx = new byte[] {0x00, 0x00, 0x00, 0x01, 0x48, 0x00, 0x00};
                byte[] dataRx = new byte[0];
                int[] status1 = new int[1];
                byte[] rx = new byte[0x1E0];
                int[] ch = new int[1];
                byte[] num = new byte[0];
                int ch1 = ExIOCommand(0x0, 0x0, 0x200, 0xc0, dataTx, 0x7, dataRx, 0x0, ch, rx, status1, num);
                initialized &= CheckCMDStatus(ch1, new byte[0x100]);

                // command 0x10 without payload
                byte[] dataTx1 = new byte[0];
                byte[] dataRx1 = new byte[0];
                byte[] rx1 = new byte[0x1E0];
                int[] status2 = new int[1];
                byte[] rx2 = new byte[0xA];
                int[] Channel = new int[1];
                int ret3 = ExIOCommand(0x0, 0x0,0x200, 0x10, dataTx1, 0x0, dataRx1, 0x0, Channel, rx1, status2, rx2);
                initialized &= CheckCMDStatus(ret3, new byte[0x100]);

                // Created on this path even when a check failed; open still refuses to start
                // unless initialized is true.
                this.writeQueue = new LinkedList<>();
            }
        }

        return initialized;
    }

    /**
     * Returns the absolute path of the data file in the Download folder under the first storage
     * path, copying it from sourcePath if it is absent. It returns null when the external files
     * folder is unavailable, the target folder can't be created or the copy throws.
     */
    private String copyDataFile(final Context context) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File externalDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalDownloads == null) {
            return null;
        }
        externalDownloads.getAbsolutePath();
        context.getFilesDir().getAbsolutePath();
        Environment.getExternalStorageDirectory().getAbsolutePath();

        String path = UARTJni.storagePaths[0];
        // e.g. package com.example.app gives
        // /storage/extSdCard/Android/data/com.example.app/files/Download.
        path += "/Android/data/" + context.getApplicationInfo().packageName + "/files/Download";

        String result = null;

        File file = new File(path, fileName);
        // An existing file is reused without being compared to the source.
        if (file.exists()) {
            Log2.verbose(TAG, "SMART_IO file already exists at " + file.getAbsolutePath());
            result = file.getAbsolutePath();
        }
        else {
            FileInputStream fin = null;
            FileOutputStream fout = null;
            FileChannel fic = null;
            FileChannel foc = null;
            try {
                File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (!downloadDir.exists()) {
                    boolean ok = downloadDir.mkdirs();
                    if (!ok) {
                        Log2.error(TAG, "failed to create dir - " + downloadDir.getAbsolutePath());
                    }
                }

                File dir = new File(path);
                if (!dir.exists()) {
                    boolean ok = dir.mkdirs();
                    if (!ok) {
                        Log2.error(TAG, "failed to create dir - " + dir.getAbsolutePath());
                        return null;
                    }
                }
                else {
                    Log2.verbose(TAG, dir.getAbsolutePath() + " already exists");
                }

                // copy the configuration file from the source path into the download folder
                File source = new File(sourcePath, fileName);
                fin = new FileInputStream(source);
                fic = fin.getChannel();

                File target = new File(path, fileName);
                fout = new FileOutputStream(target);
                foc = fout.getChannel();
                // transferFrom can copy fewer bytes than the source size; the count is only logged
                // and the path is still returned.
                long nob = foc.transferFrom(fic, 0, fic.size());
                Log2.verbose(TAG, "number of bytes xfered " + nob);

                result = target.getAbsolutePath();
            }
            catch (FileNotFoundException ex) {
                Log2.error(TAG, "failed to copy SMART_IO file", ex);
                ex.printStackTrace();
            }
            catch (IOException ex) {
                Log2.error(TAG, "failed to copy SMART_IO file", ex);
                ex.printStackTrace();
            }
            finally {
                // Each close has its own try, so a failure closing one stream or channel still
                // lets the others close.
                try {
                    if (fin != null) {
                        fin.close();
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                try {
                    if (fout != null) {
                        fout.close();
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                try {
                    if (fic != null) {
                        fic.close();
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                try {
                    if (foc != null) {
                        foc.close();
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Verifies the authorization code that activates the S.Link functions.
     */
    public native int VerifyAuthorizedCode(byte[] AuthorizedCode, int nLen);

    /**
     * Checks the status returned by a command.
     */
    public native boolean CheckCMDStatus(int nStatus, byte[] AFStatus);

    /**
     * Returns the version of the native library.
     */
    public native int GetSOVersion();

    /**
     * Lists the devices of the configuration at the given path.
     */
    public native int ListDev(char[] cFolder, int buffSize);

    /**
     * Issues a command to the S-Link.
     */
    public native int ExIOCommand(int nDevIdx, int nPipeIdx, int CommandToGO, int nLength,
        byte[] pData, int nLenRcv, byte[] rcvBuff, int tmpOutLen, int[] tmpOutLenBuff,
        byte[] rstSet, int[] nRstSetLen, byte[] FWExtData);

    private synchronized byte[] takeWrite() {
        byte[] data = null;

        // Only the current worker may take data; once close clears uartThread or sets stopped, the
        // result is null and the worker's own checks then end its loop.
        if (stopped || uartThread != Thread.currentThread()) {
            Log.e(TAG, "Uart is Stopped");
        }
        else {
            try {
                if (paused) {
                    Log.e(TAG, "Uart is paused");
                    // wait() releases the monitor until a notify; close is the shown code that
                    // calls notify.
                    wait();
                }
            }
            catch (InterruptedException ex) {
                // an interruption only ends the wait
            }

            // The thread is checked again after the wait because close may have cleared uartThread
            // meanwhile; an empty queue returns null, which makes the worker poll.
            if (!writeQueue.isEmpty() && uartThread == Thread.currentThread()) {
                data = writeQueue.removeFirst();
            }
        }
        return data;
    }

    /**
     * Starts the S-Link main loop on its own thread.
     *
     * @return true if the library is loaded and initialized.
     */
    @Override
    public final synchronized boolean open(final Handler handler) {
        boolean opened = false;
        if (libraryLoaded && initialized) {
            // A second open while the thread exists starts nothing but still returns true.
            if (this.uartThread == null) {
                uartThread = new Thread("UARTThread") {
                    @Override
                    public final void run() {
                        byte[] bytelnpDataTx = new byte[0];
                        byte[] bytelnpDataRx = new byte[0];
                        int[] BuffTmpOutLen = new int[1];
                        byte[] OutDataBuff = new byte[480];
                        int[] OutDataLen = new int[1];
                        byte[] FWExtData0 = new byte[0];
                        byte[] statusBuff = new byte[256];

                        // Message 0 tells the handler the loop has started.
                        handler.obtainMessage(0).sendToTarget();
                        while (true) {
                            int nDevIdx;
                            byte[] bytes;
                            byte[] byteFWExtData = takeWrite();

                            // Checked after each take so a close during the take ends the loop
                            // before another native call.
                            if (stopped || uartThread != this) {
                                break;
                            }

                            if (byteFWExtData != null) {
                                // Queued data goes out with code 0x12; with nothing queued, an
                                // empty payload with 0x11 polls the link.
                                nDevIdx = 0x12;
                                // Copying keeps the native call off the caller's array, which the
                                // caller could still change after write returned.
                                bytes = Arrays.copyOf(byteFWExtData, byteFWExtData.length);
                            }
                            else {
                                nDevIdx = 0x11;
                                bytes = bytelnpDataTx;
                            }

                            // Reset so a call that reports no data leaves the length at zero and
                            // no stale payload is posted.
                            OutDataLen[0] = 0;
                            int tmpOutLen = ExIOCommand(0x0, 0x0, 0x200, nDevIdx, bytes, bytes.length,
                                bytelnpDataRx, bytelnpDataRx.length, BuffTmpOutLen, OutDataBuff, OutDataLen, FWExtData0);
                            if (!CheckCMDStatus(tmpOutLen, statusBuff)) {
                                Log.e(TAG, "error in cmd status, breaking");
                                // Message -1 carries the raw status in arg1 and the status buffer;
                                // the loop then ends and message 2 follows.
                                handler.obtainMessage(-1, tmpOutLen, 0, statusBuff).sendToTarget();
                                break;
                            }
                            if (OutDataLen[0] > 0) {
                                byte[] out = Arrays.copyOf(OutDataBuff, OutDataLen[0]);
                                UARTJni.toHex(out);

                                // Message 1 carries a fresh copy of exactly OutDataLen bytes,
                                // because OutDataBuff is reused by the next call.
                                handler.obtainMessage(1, 0, 0, Arrays.copyOf(OutDataBuff, OutDataLen[0])).sendToTarget();
                            }
                        }

                        handler.obtainMessage(2).sendToTarget();
                    }
                };

                // Flags are reset before the start, so a connector closed earlier can be opened
                // again with a new thread.
                stopped = false;
                paused = false;
                uartThread.start();
            }

            opened = true;
        }
        return opened;
    }

    /**
     * Queues data to be sent by the uart thread.
     *
     * @return true if the data was queued, false if the thread was not started.
     */
    @Override
    public final synchronized boolean write(final byte[] data) {
        boolean success = false;
        // executed only if open() was successfully called
        if (uartThread != null) {
            // After close clears the thread, writes return false; frames queued but not sent stay
            // in the queue.
            writeQueue.addLast(data);
            success = true;
        }
        return success;
    }

    /**
     * Stops the uart thread and wakes it if it is waiting.
     */
    @Override
    public final void close() {
        synchronized (this) {
            if (uartThread != null) {
                // The worker compares itself with this reference, so clearing it ends its loop;
                // notify wakes a worker waiting in takeWrite.
                uartThread = null;
                synchronized (this) {
                    notify();
                }
            }
            stopped = true;
            paused = true;
        }
    }

    private static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            char[] hexChar = new char[]
                {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
            StringBuffer hs = new StringBuffer(bytes.length * 3);
            int stmp;
            int loNibble;

            for (byte Byte : bytes) {
                // The masks keep each nibble in 0..15 despite sign extension, e.g. byte 0xA7 (-89)
                // gives indexes 10 and 7, so "A7".
                stmp = (Byte & 0x000000f0) >>> 4 & 0x0000000f;
                loNibble = Byte & 0x0000000f;
                hs.append(hexChar[stmp]);
                hs.append(hexChar[loNibble]);
            }
            return hs.toString();
        }
        else {
            return "";
        }
    }


}
