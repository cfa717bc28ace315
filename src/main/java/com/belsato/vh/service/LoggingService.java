package com.belsato.vh.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Logging service to write messages to a log file.
 *
 * Call the {@link #init(Context)} method to set the context used for logging.
 *
 * Use the methods {@link #d(String, String)}, {@link #i(String, String)}, {@link #w(String,
 * String)}, and {@link #e(String, String)} to log messages.
 *
 * Log messages are written to a file in {@code context.getFilesDir()}, and when a maximum file
 * size is reached, previous log files are rotated, with the most recent files having the lower
 * number.
 *
 * The name of the shared preference used for storing the maximum file size is given by
 * {@link #SHARED_PREF_MAX_LOG_FILE_SIZE}.  The default maximum file size is {@link
 * #MAX_FILE_SIZE_DEFAULT}.
 */
public class LoggingService extends IntentService {
    /** Name to use for the log file */
    public static final String LOG_FILE_NAME = "VHMessages";
    /** Pattern to use for formatting timestamps */
    public static final String LOG_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSZ";
    /** Log file extension */
    public static final String LOG_FILE_SUFFIX = ".log";

    /** Application context needed for many functions */
    static Context appContext;

    /** Name of the key to use in shared preferences for maximum log file size (in bytes) */
    public static final String SHARED_PREF_MAX_LOG_FILE_SIZE = "com.belsato.vh.maxLogFileSize";
    /** Default maximum log file size (500,000 bytes)*/
    public static final long MAX_FILE_SIZE_DEFAULT = 500000;
    /** Name of the key to use in shared preferences for maximum number of log files */
    public static final String SHARED_PREF_MAX_NUMBER_OF_LOG_FILES =
            "com.belsato.vh.maxNumberOfLogFiles";
    /** Default maximum number of log files to keep */
    public static final int MAX_NUMBER_OF_FILES_DEFAULT = 3;

    /** Action to use in the intent-filter for the manifest */
    public static final String ACTION_LOG_MESSAGE = "com.belsato.vh.action.LOG_MESSAGE";
    /** Parameter to use in the intent extra for the log level */
    public static final String EXTRA_LOG_LEVEL = "com.belsato.vh.extra.LOG_LEVEL";
    /** Parameter to use in the intent extra for the log tag */
    public static final String EXTRA_LOG_TAG = "com.belsato.vh.extra.LOG_TAG";
    /** Parameter to use in the intent extra for the log text */
    public static final String EXTRA_LOG_TEXT = "com.belsato.vh.extra.LOG_TEXT";
    /** Parameter to use in the intent extra for the process id of the parent calling the logger */
    public static final String EXTRA_PID = "com.belsato.vh.extra.LOG_PID";
    /** Parameter to use in the intent extra for the thread id of the parent calling the logger */
    public static final String EXTRA_TID = "com.belsato.vh.extra.LOG_TID";
    /** Parameter to use in the intent extra for the log message time */
    public static final String EXTRA_TIME = "com.belsato.vh.extra.LOG_TIME";

    private static final byte[] encodedStrings = {58, -64, 19, 78, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -55, -19, 4, 2, 17, 51,
            -30, -3, 8, -24, 11, 15, -19, 4, 3, -87, 22, -18, 5, 71, -77, 84, -80, -2, 3, -1, 11, -13, 6, -13, 89, -73,
            -5, 5, -11, 11, 8, -11, 3, -17, 21, 1, 54, 5, -5, 19, -11, 76, -76, -3, 8, 71, -66, -23, 5, 15, -14, 83,
            -82, 13, 4, -3, 68, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -55, -19, 4, 2, 17, 51, -30, -3, 8, -24, 19,
            7, -17, 17, -7, 0, 0, 0, 76, -32, 0, 32, -55, 0, 68, -40, 0, 14, -51, 0, 51, -57, 0, 69, -37, 0, 0, -7, -35,
            8, 0, -2, -5, 7, 20, -18, -13, -4, 13, 6, -2, 69, -87, 22, -18, 5, 71, -77, 84, -73, -5, 5, -11, 11, 8, -11,
            3, -17, 21, 1, 67, 1, -36, -37, 5, 68, -89, 10, -6, 85, -70, -9, -3, 11, 2, -15, 84, -84, 5, 79, -67, 2,
            -11, 0, 76, -44, -35, 8, 0, -2, -5, 7, 20, -18, -13, -4, 13, 6, -2, 55, -59, -5, 5, -11, 76, -59, -12, 1,
            -6, 15, -19, 4, 75, -22, 14, -5, -24, -14, 0, 18, -6, 2, -14, 69, -62, -3, 8, 14, -5, -24, -14, 0, 18, -6,
            2, -14, 70, -4, 3, -62, -3, 8, 14, -5, -24, -14, 0, 18, -6, 2, -14, -45, 0, 3, -3, 82, -67, -9, -3, -4, 10,
            -5, 7, 71, -76, -3, 8, 71, -70, -3, -3, 7, -37, 5, -11, 11, 8, -11, 3, -17, 17, -5, 7, 71, -44, -35, 8, 0,
            -2, -5, 7, 20, -18, -13, -4, 13, 6, -2, 55, 0, 0, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -63, 12, -23,
            42, -39, 8, 11, -3, -13, 35, -23, 26, -35, 8, 33, -35, -3, 7, -14, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58,
            -55, -19, 4, 2, 17, 51, -30, -3, 8, -24, 11, 11, -4, 8, -46, 3, -1, 0, 7, -5, 7, 71, -77, 8, -14, 0, 18, -6,
            2, 43, 26, 14, -5, -24, -14, 0, 18, -6, 2, -14, 70, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -55, -19, 4,
            2, 17, 51, -30, -3, 8, -24, 15, 7, 5, -45, 0, 3, -3, 82, -87, 5, 9, -11, 11, -5, 7, 71, -84, 5, 79, -76, -3,
            8, 71, -70, -3, -3, 7, 8, 14, -5, -24, -14, 0, 18, -6, 2, -14, 23, 47, -46, 43, 3, -12, -36, 51, -50, 46,
            -62, -3, 8, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -55, -19, 4, 2, 17, 51, -30, -3, 8, -24, 11, 11, 5,
            13, 4, -3, -5, -5, 7, 71, -76, -3, 8, 71, -70, -3, -3, 7, 69, -35, 8, 0, -2, -5, 7, 20, -18, -13, -4, 13, 6,
            -2, -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -63, 12, -23, 44, -35, 8, 33, -35, -3, 7, 18, -22, -17, 21,
            -12, 2, 63, -67, 14, -9, 62, -72, 14, 58, -55, -19, 4, 2, 17, 51, -30, -3, 8, -24, 11, 19, -6, -62, -3, 8,
            -45, 0, 3, -3, 82, -79, -1, 11, -9, 5, -5, 7, 71, -76, -3, 8, 71, -70, -3, -3, 7, -12, 2, 63, -67, 14, -9,
            62, -72, 14, 58, -51, -2, -17, 11, -6, 1, 64, -30, -3, 8, -24, 18, 8, -14, 0, 18, -6, 2};
    private static int seed = 38;

    /** Timestamp formatter */
    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat(decodeString(encodedStrings[435], encodedStrings[102],
                    encodedStrings[102] | 0x1d5), Locale.US);

    /** Creates the service with its worker name and intent redelivery enabled */
    public LoggingService() {
        // The worker thread name is built with the same arguments as the logcat tag used
        // throughout this class.
        super(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]));
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // redelivers the most recent intent.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps a context supplied through init(). This assignment does not notify waiting
        // threads; they see it only after their wait times out.
        if (appContext == null) {
            appContext = getApplicationContext();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Handles only intents whose action equals the one dispatchLog sets; all other intents are
        // dropped without any output.
        if (decodeString(28, encodedStrings[30], encodedStrings[102]).equals(intent.getAction())) {
            // Each extra key here is built with the same arguments as the matching putExtra in
            // dispatchLog, so both sides must change together. A missing string extra comes back
            // null and is written as "null". A missing time, pid or tid falls back to the worker's
            // own values.
            String logLevel = intent.getStringExtra(
                    decodeString(encodedStrings[319] - 1, encodedStrings[30], seed | 0x1c8));
            String logTag = intent.getStringExtra(
                    decodeString(encodedStrings[435], encodedStrings[30], encodedStrings[436]));
            String logText = intent.getStringExtra(
                    decodeString(-encodedStrings[23], encodedStrings[30], encodedStrings[30] | 0x221));
            long time = intent.getLongExtra(
                    decodeString(-encodedStrings[23], encodedStrings[30], 244), System.currentTimeMillis());
            int pid = intent.getIntExtra(
                    decodeString(encodedStrings[435], encodedStrings[30], 193), android.os.Process.myPid());
            int tid = intent.getIntExtra(
                    decodeString(encodedStrings[435], encodedStrings[30], 123), android.os.Process.myTid());

            FileOutputStream logOutput = null;
            try {
                logOutput = openLogFile();
                // Writes one record per intent: time, pid, tid, level, tag and text, ended by a
                // trailing string. getBytes uses the platform default charset.
                logOutput.write((dateFormat.format(new Date(time))
                        + decodeString(encodedStrings[102], encodedStrings[44], encodedStrings[44] | 0x102) + pid
                        + decodeString(encodedStrings[102], encodedStrings[44], encodedStrings[44] | 0x102) + tid
                        + decodeString(encodedStrings[102], encodedStrings[44], encodedStrings[44] | 0x102) + logLevel
                        + decodeString(encodedStrings[102], encodedStrings[102] | 0x4a, 323) + logTag
                        + decodeString(encodedStrings[102], encodedStrings[44], encodedStrings[44] | 0x102) + logText
                        + decodeString(encodedStrings[55], 108, 543)).
                        getBytes());
                logOutput.flush();
            }
            catch (FileNotFoundException e) {
                // FileNotFoundException must be caught before IOException because it is a subclass
                // of it.
                Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                        decodeString(encodedStrings[54], encodedStrings[19] + 1, encodedStrings[54]), e);
            }
            catch (IOException e) {
                Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                        decodeString(-encodedStrings[23], encodedStrings[19] + 1, 170), e);
            }
            finally {
                // logOutput is still null when openLogFile threw, so only an opened stream is
                // closed.
                if (logOutput != null) {
                    try {
                        logOutput.close();
                    }
                    catch (IOException e) {
                        Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                                decodeString(encodedStrings[54], encodedStrings[19] + 1, 323), e);
                    }
                }
            }
        }
    }

    /** Helper function to open the log file */
    private FileOutputStream openLogFile() throws FileNotFoundException {
        // See if the current log file is bigger than the maximum size
        File logFile = new File(getFilesDir(), decodeString(encodedStrings[73], encodedStrings[317], 360));
        // Size is checked only before a write, so a file can exceed the limit by one record.
        if (logFile.exists()) {
            long maxLogSize = PreferenceManager.getDefaultSharedPreferences(appContext).
                    getLong(decodeString(-encodedStrings[23], encodedStrings[30], encodedStrings[33]),
                            MAX_FILE_SIZE_DEFAULT);
            // A limit of 0 or less rotates on every write.
            if (logFile.length() >= maxLogSize) {
                // Clean up old files
                int maxNumFiles = getMaxNumberOfLogFiles();
                // Deletes numbered files at or above maxNumFiles before rotating. This frees the
                // target of the first rename and removes files left over after the limit is
                // lowered. Example: with a limit of 3, files numbered 3 and up are deleted.
                for (String file : fileList()) {
                    if (file.matches(decodeString(encodedStrings[435], encodedStrings[435] + 4, 146))) {
                        try {
                            int start = file.lastIndexOf('-');
                            int end = file.lastIndexOf(
                                    decodeString(encodedStrings[28], encodedStrings[209], -encodedStrings[23]));
                            // A name whose number is missing or not numeric throws
                            // StringIndexOutOfBoundsException or NumberFormatException. The empty
                            // catch then skips that file.
                            if (start >= 0 && end >= 0) {
                                int number = Integer.parseInt(file.substring(start + 1, end));
                                if (number >= maxNumFiles) {
                                    (new File(getFilesDir(), file)).delete();
                                }
                            }
                        }
                        catch (RuntimeException ex) {
                        }
                    }
                }

                // Rotate files
                for (int i = maxNumFiles - 1; i > 0; i--) {
                    // Runs from the highest index down so each rename lands in a slot already
                    // emptied. Example: with a limit of 3, file 2 becomes 3 and then file 1
                    // becomes 2. A limit of 1 or less skips this loop.
                    File file = new File(getFilesDir(),
                            decodeString(encodedStrings[164], encodedStrings[317], 203) + i
                                    + decodeString(encodedStrings[28], encodedStrings[209], -encodedStrings[23]));
                    if (file.exists()) {
                        file.renameTo(new File(getFilesDir(),
                                decodeString(encodedStrings[164], encodedStrings[317], 203) + (i + 1)
                                        + decodeString(encodedStrings[28], encodedStrings[209], -encodedStrings[23])));
                    }
                }

                logFile.renameTo(new File(getFilesDir(), decodeString(encodedStrings[25], encodedStrings[317], 347)));
            }
        }
        // openFileOutput takes a bare name, not a path. MODE_APPEND creates the file when it does
        // not exist.
        return openFileOutput(logFile.getName(), Context.MODE_APPEND);
    }

    /**
     * Write the log files into the given zip output stream, one entry per file, starting with
     * the current log file.
     *
     * @param dst ZipOutputStream to write to.
     * @throws IOException
     */
    public static void writeLogsToZip(ZipOutputStream dst) throws IOException {
        // Without init() or a running service, this logs an error and writes nothing; no exception
        // is thrown.
        if (appContext == null) {
            Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                    LoggingService.class.getSimpleName() + decodeString(28, encodedStrings[44], 542));
        }
        else {
            int numLogFiles = getMaxNumberOfLogFiles();
            final byte data[] = new byte[8192];
            // Writes newest first: the current file, then numbered files 1 through numLogFiles -
            // 1. A count of 0 or less writes no entries.
            for (int i = 0; i < numLogFiles; i++) {
                String fileName;
                if (i == 0) {
                    fileName = decodeString(encodedStrings[73], encodedStrings[317], 360);
                }
                else {
                    fileName = decodeString(encodedStrings[164], encodedStrings[317], 203) + i
                            + decodeString(encodedStrings[28], encodedStrings[209], -encodedStrings[23]);
                }
                File logFile = new File(appContext.getFilesDir(), fileName);
                if (logFile.exists()) {
                    dst.putNextEntry(new ZipEntry(fileName));
                    FileInputStream src = appContext.openFileInput(fileName);
                    BufferedInputStream origin = new BufferedInputStream(src);

                    int count;

                    try {
                        while ((count = origin.read(data)) > 0) {
                            dst.write(data, 0, count);
                        }
                    }
                    finally {
                        origin.close();
                    }
                    dst.closeEntry();
                }
            }
            // The caller owns dst. It is flushed here but not finished or closed.
            dst.flush();
        }
    }

    /**
     * Read from log files into the given output stream.  The files are read from the oldest to
     * the newest.
     *
     * @param dst OutputStream to write to.
     * @throws IOException
     */
    public static void writeLogsToStream(OutputStream dst) throws IOException {
        if (appContext == null) {
            Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                    LoggingService.class.getSimpleName() + decodeString(28, encodedStrings[44], 542));
        }
        else {
            int numLogFiles = getMaxNumberOfLogFiles();
            final byte data[] = new byte[8192];
            // Writes oldest first by counting down to the current file at index 0.
            for (int i = numLogFiles - 1; i >= 0; i--) {
                String fileName;
                if (i == 0) {
                    fileName = decodeString(encodedStrings[73], encodedStrings[317], 360);
                }
                else {
                    fileName = decodeString(encodedStrings[164], encodedStrings[317], 203) + i
                            + decodeString(encodedStrings[28], encodedStrings[209], -encodedStrings[23]);
                }
                File logFile = new File(appContext.getFilesDir(), fileName);
                if (logFile.exists()) {
                    FileInputStream src = appContext.openFileInput(fileName);
                    BufferedInputStream origin = new BufferedInputStream(src);

                    int count;

                    try {
                        while ((count = origin.read(data)) > 0) {
                            dst.write(data, 0, count);
                        }
                    }
                    finally {
                        origin.close();
                    }
                }
            }
            // The caller owns dst. It is flushed here but not closed.
            dst.flush();
        }
    }

    /** Get the current value for maximum number of log files */
    public static int getMaxNumberOfLogFiles() {
        // Reads appContext, so a context must already be set. The public export methods check this
        // before calling.
        return PreferenceManager.getDefaultSharedPreferences(appContext).
                getInt(decodeString(29, encodedStrings[30], 273), MAX_NUMBER_OF_FILES_DEFAULT);
    }

    /**
     * Initialize the static variable in the class.  Classes that extend this class should call
     * this function before their first use.
     *
     * @param context Application context for file system access
     */
    public static synchronized void init(Context context) {
        // The first non-null context wins and later calls are ignored. notifyAll uses the same
        // class monitor that waiter threads wait on.
        if (appContext == null && context != null) {
            appContext = context;
            LoggingService.class.notifyAll();
        }
    }

    /**
     * Helper function to log a verbose (v) message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     */
    public static void v(String tag, String text) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[317], 146), text, null);
    }

    /**
     * Helper function to log a verbose (v) message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     * @param throwable Throwable to pass along with the message
     */
    public static void v(String tag, String text, Throwable throwable) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[317], 146), text, throwable);
    }

    /**
     * Helper function to log a debug (d) message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     */
    public static void d(String tag, String text) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x35, 220), text, null);
    }

    /**
     * Helper function to log a debug (d) message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     * @param throwable Throwable to pass along with the message
     */
    public static void d(String tag, String text, Throwable throwable) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x35, 220), text, throwable);
    }

    /**
     * Helper function to log an info (i) log message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     */
    public static void i(String tag, String text) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x30, 146), text, null);
    }

    /**
     * Helper function to log an info (i) log message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     * @param throwable Throwable to pass along with the message
     */
    public static void i(String tag, String text, Throwable throwable) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x30, 146), text, throwable);
    }

    /**
     * Helper function to log a warn (w) log message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     */
    public static void w(String tag, String text) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x22, 146), text, null);
    }

    /**
     * Helper function to log a warn (w) log message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     * @param throwable Throwable to pass along with the message
     */
    public static void w(String tag, String text, Throwable throwable) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x22, 146), text, throwable);
    }

    /**
     * Helper function to log an error (e) log message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     */
    public static void e(String tag, String text) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x34, 203), text, null);
    }

    /**
     * Helper function to log an error (e) log message.
     *
     * @param tag Tag name for log messages
     * @param text Text to store in the message
     * @param throwable Throwable to pass along with the message
     */
    public static void e(String tag, String text, Throwable throwable) {
        dispatchLog(tag, decodeString(encodedStrings[102], encodedStrings[102] | 0x34, 203), text, throwable);
    }

    /** Helper function to format the message and dispatch it to the {@link LoggingService} */
    static void dispatchLog(String logTag, String logLevel, String logText, Throwable throwable) {
        // Before a context is set, the message goes to logToLogcat, which may hold it briefly in a
        // waiter thread.
        if (appContext == null) {
            // If we get a log message before this is initialized, wait briefly for initialization,
            // otherwise fall back to logcat
            logToLogcat(logTag, logLevel, logText, throwable);
        }
        else {
            // Appends the full stack trace after the text, using the same separator that
            // onHandleIntent writes between fields.
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                logText += decodeString(encodedStrings[102], encodedStrings[44], encodedStrings[44] | 0x102)
                        + sw.toString();
            }
            Intent intent = new Intent(decodeString(28, encodedStrings[30], encodedStrings[102]));
            intent.putExtra(decodeString(encodedStrings[319] - 1, encodedStrings[30], seed | 0x1c8), logLevel);
            intent.putExtra(decodeString(encodedStrings[435], encodedStrings[30], encodedStrings[436]), logTag);
            intent.putExtra(decodeString(-encodedStrings[23], encodedStrings[30], encodedStrings[30] | 0x221),
                    logText);
            // pid, tid and time are taken on the calling thread, so each record shows the caller,
            // not the service worker.
            intent.putExtra(decodeString(encodedStrings[435], encodedStrings[30], 193), android.os.Process.myPid());
            intent.putExtra(decodeString(encodedStrings[435], encodedStrings[30], 123), android.os.Process.myTid());
            intent.putExtra(decodeString(-encodedStrings[23], encodedStrings[30], 244), System.currentTimeMillis());
            intent.setClass(appContext, LoggingService.class);
            appContext.startService(intent);
        }
    }

    /** Timestamp of the first log message received before initialization */
    private static long firstLogTime = 0;

    /** Helper function to log to logcat until we're initialized */
    private static synchronized void logToLogcat(final String logTag, final String logLevel,
                                final String logText, final Throwable throwable) {
        // A value of 0 means no early message has been seen yet. elapsedRealtime counts
        // milliseconds since boot.
        if (firstLogTime == 0) {
            firstLogTime = SystemClock.elapsedRealtime();
        }
        // Within 500 ms of the first early message, each call starts a waiter thread and returns
        // at once. After that window, messages go straight to logcat. Example: a message at t = 0
        // makes its waiter retry at t >= 500 if init never came; 500 - 0 is not less than 500, so
        // the retry takes the logcat branch instead of spawning another waiter.
        if (SystemClock.elapsedRealtime() - firstLogTime < 500) {
            Thread waiter = new Thread() {
                private final byte[] logcatFixupText = {94, -30, -95, 29, -34, 9, 1, -1, -4, 8, 21, -17, -12, -3, 14, 7, -1,
                        70, -86, 23, -17, 6, 72, -76, 85, -72, -4, 6, -10, 12, 9, -10, 4, -16, 22, 2, 69, -64, -4, -13,
                        16, -12, 83, -20, 6, 1, 17, -76, -5, -9, -7, -10, 85, -69, -8, -2, 83, -43, -34, 9, 1, -1, -4,
                        8, 21, -17, -12, -3, 14, 7, -1, 56, -58, -4, 6, -10, 85, -86, 23, -17, 84, -72, -4, -5, 16, -12,
                        1, -2, 6, -3, 16, 2, -34, 9, 1, -1, -4, 8, 21, -17, -12, -3, 14, 7, -1};

                @Override
                public final void run() {
                    synchronized (LoggingService.class) {
                        if (appContext == null) {
                            try {
                                // wait releases the class monitor, so init() can enter and its
                                // notifyAll ends the wait early. There is no loop, so appContext
                                // is checked again just once.
                                LoggingService.class.wait(500);
                                if (appContext == null) {
                                    Log.e(decodeThreadString(logcatFixupText[6] - 1, logcatFixupText[40],
                                                    logcatFixupText[40] | 0x47),
                                            decodeThreadString(logcatFixupText[6] - 1, logcatFixupText[6] - 1,
                                                    logcatFixupText[7]));
                                }
                            } catch (InterruptedException e) {
                                Log.e(decodeThreadString(logcatFixupText[6] - 1, logcatFixupText[40],
                                                logcatFixupText[40] | 0x47),
                                        decodeThreadString(logcatFixupText[6], logcatFixupText[6], 44));
                                // An interrupted waiter returns here without dispatching, so its
                                // message is not logged.
                                return;
                            }
                        }
                    }
                    // Runs outside the synchronized block, so startService is never called while
                    // holding the class monitor. Separate waiter threads may deliver messages out
                    // of order.
                    dispatchLog(logTag, logLevel, logText, throwable);
                }

                /** Decodes one of the strings stored in logcatFixupText */
                private String decodeThreadString(int offset, int keyOffset, int modifier) {
                    // Same scheme as decodeString over logcatFixupText. The first byte is offset *
                    // 11 + 76 and the length is 46 - keyOffset * 2. Reads start at index modifier
                    // + 5, and each later byte is the previous byte minus the entry, plus 1.
                    int value = offset * 11 + 76;
                    int index = modifier + 4;
                    int length = 46 - keyOffset * 2;
                    byte[] keyList = logcatFixupText;
                    byte storage[] = new byte[length];
                    int last = length - 1;
                    int j = 0;
                    if (keyList == null) {
                        value = index - last + 1;
                    }
                    for (;;) {
                        index++;
                        storage[j] = (byte) value;
                        if (j == last) {
                            break;
                        }
                        j++;
                        value = value - keyList[index] + 1;
                    }
                    return new String(storage, 0);
                }
            };
            waiter.start();
        }
        else {
            // Only logText reaches logcat on this path. The tag, level and throwable are not
            // passed on.
            Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                    decodeString(encodedStrings[166] + 1, -encodedStrings[248], seed | 0x198));
            Log.e(decodeString(encodedStrings[73], -encodedStrings[248], encodedStrings[35]),
                    decodeString(encodedStrings[18], encodedStrings[18] | 0x24, 220) + logText);
        }
    }

    /** Decodes one of the strings stored in {@link #encodedStrings} */
    private static String decodeString(int keyListLen, int key, int keyStart) {
        // Builds a string of keyListLen + 1 chars. The first byte is 121 - key, and each later
        // byte is the previous one minus encodedStrings[i], with i starting at 571 - keyStart.
        // Reads must stay inside encodedStrings, so 570 - keyStart + keyListLen must be less than
        // its length. Otherwise an ArrayIndexOutOfBoundsException is thrown, and for the
        // dateFormat initializer that happens during class initialization. Example: keyStart 570
        // with keyListLen 2 reads indices 1 and 2.
        int length = keyListLen + 1;
        int value = 121 - key;
        byte[] list = encodedStrings;
        int i = 570 - keyStart;
        byte[] storage = new byte[length];
        int last = length - 1;
        int j = -1;
        if (list == null) {
            value = last - value;
        }
        for (;;) {
            i++;
            j++;
            storage[j] = (byte) value;
            if (j == last) {
                break;
            }
            value = value - list[i];
        }
        // The hibyte of 0 maps each byte to the char with the same low eight bits, so every char
        // falls in the range 0 to 255.
        return new String(storage, 0);
    }
}
