package com.belsato.vh.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.db.DiagnosticLogLoader;
import com.belsato.vh.db.FlushEventsTask;
import com.belsato.vh.diagnostics.reader.AppLogMetadataReader;
import com.belsato.vh.diagnostics.reader.LogMetadataReader;
import com.belsato.vh.diagnostics.reader.MainLogMetadataReader;
import com.belsato.vh.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Collects the logs of diagnostic requests. A request is stored pending (status 1); the loader
 * marks it collecting (2), the upload task stores its logs (3), and the network service then
 * uploads it.
 */
public class DiagnosticService extends Service {

    private static final String TAG = "DiagnosticService";

    private final AppLogMetadataReader appLogReader = new AppLogMetadataReader(this);
    private final MainLogMetadataReader mainLogReader = new MainLogMetadataReader();
    private ArrayList<LogMetadataEntry> logEntries = new ArrayList<LogMetadataEntry>();
    private DiagnosticLogLoader loader;

    /**
     * One log file: its name, the time span it covers and whose log it is.
     */
    public static final class LogMetadataEntry {

        public enum LOG_TYPE { APP_ONLY, MAIN }

        private String logFilename;
        private long startDate;
        private long endDate;
        private boolean currentLogFile;
        private LOG_TYPE logType;

        public String getLogFilename() {
            return logFilename;
        }

        public void setLogFilename(String logFilename) {
            this.logFilename = logFilename;
        }

        public long getmStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        /**
         * The file still being written, whose end is now.
         */
        public boolean isCurrentLogFile() {
            return currentLogFile;
        }

        public void setCurrentLogFile(boolean currentLogFile) {
            this.currentLogFile = currentLogFile;
        }

        public LOG_TYPE getLogType() {
            return logType;
        }

        public void setLogType(LOG_TYPE logType) {
            this.logType = logType;
        }
    }

    public static void initialize(Context context) {
        context.startService(new Intent(context, DiagnosticService.class));
    }

    public static void addDiagnosticRequest(Context context, DiagnosticEventType type, String description) {
        addDiagnosticRequest(context, type, description, -1, -1, -1);
    }

    /**
     * Stores a pending request for the logs of an event. start and end bound the logs of a time
     * based request; messageId is the server's request the upload answers, -1 for the hub's own
     * events.
     */
    public static void addDiagnosticRequest(Context context, DiagnosticEventType type, String description,
                                            long start, long end, int messageId) {
        ContentValues values = new ContentValues();
        values.put("eventType", type.toString());
        values.put("requestStatus", 1);
        values.put("requestCreatedOn", System.currentTimeMillis());
        values.put("logStartDateReq", start);
        values.put("logEndDateReq", end);
        values.put("eventUploadMsgId", messageId);
        values.put("requestDescription", description);
        if (context.getContentResolver().insert(ContentDecoder.RequestsTable.uri, values) == null) {
            Logger.e(TAG, "Could not store the diagnostic request " + type);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggingService.init(getApplicationContext());
        // Requests left collecting by an earlier run are collected again, then the loader starts.
        new FlushEventsTask(this).execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            loader.stopLoading();
        }
        super.onDestroy();
    }

    /**
     * Watches the pending requests; each change to the requests loads them again.
     */
    public synchronized void startDbDataLoader() {
        if (loader == null) {
            loader = new DiagnosticLogLoader(this);
            loader.startLoading();
        }
    }

    public synchronized void refreshLogMetadaCache() {
        ArrayList<LogMetadataEntry> entries = appLogReader.getLogEntries();
        entries.addAll(mainLogReader.getLogEntries());
        logEntries = entries;
    }

    /**
     * Every log file, gzipped.
     */
    public synchronized byte[] getAllLogs() {
        ArrayList<String> appFiles = new ArrayList<String>();
        ArrayList<String> mainFiles = new ArrayList<String>();
        for (LogMetadataEntry entry : logEntries) {
            (entry.getLogType() == LogMetadataEntry.LOG_TYPE.MAIN ? mainFiles : appFiles).add(entry.getLogFilename());
        }
        ByteArrayOutputStream logs = new ByteArrayOutputStream();
        try {
            // gzip members one after another read as one gzip stream
            for (byte[] data : new byte[][] {appLogReader.compressLogs(appFiles.toArray(new String[0])),
                    mainLogReader.compressLogs(mainFiles.toArray(new String[0]))}) {
                if (data != null) {
                    logs.write(data);
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "Could not read the logs", e);
            return null;
        }
        return logs.size() > 0 ? logs.toByteArray() : null;
    }

    /**
     * Logs of a time span: those from its start, or up to its end when it has no start.
     */
    public byte[] getLogSnippet(long start, long end, int maxBytes) {
        return getLogSnippet(start > 0 ? start : end, maxBytes);
    }

    /**
     * At most maxBytes of log, gzipped, from the first file that covers the time; null if none
     * does.
     */
    public synchronized byte[] getLogSnippet(long timestamp, int maxBytes) {
        for (LogMetadataEntry entry : logEntries) {
            if (LogMetadataReader.entryCoversTime(entry, timestamp)) {
                LogMetadataReader reader = entry.getLogType() == LogMetadataEntry.LOG_TYPE.MAIN ? mainLogReader : appLogReader;
                try {
                    byte[] data = reader.readLogBytes(entry.getLogFilename(), timestamp, maxBytes);
                    if (data != null) {
                        return data;
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "Could not read " + entry.getLogFilename(), e);
                }
            }
        }
        return null;
    }

    /**
     * Called when the logs of the collected requests are stored; then they go to the server.
     */
    public void notifyLogUpdated(boolean success) {
        if (success) {
            NetworkService.uploadDiagnostics(this);
        }
    }
}
