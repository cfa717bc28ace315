/*
 * Routes tagged log messages through one shared static threshold. Error, warning and info messages
 * go both to the Android log and to LoggingService, while debug and verbose messages go only to
 * LoggingService. On top of these it prints readable status summaries, combining stored hub
 * configuration, the hub id from PersistenceUtil, and a freshly built health report joined with
 * locally stored devices. These summaries are written one line at a time through i, so they
 * disappear entirely once the level is raised above INFO.
 */
package com.belsato.vh.utility;

import android.content.Context;
import android.util.Log;

import com.belsato.vh.device.model.HealthInfo;
import com.belsato.vh.device.model.SensorHealthData;
import com.belsato.vh.device.model.UploadReason;
import com.belsato.vh.messaging.HealthInfoRequest;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.service.LoggingService;
import com.belsato.vh.service.VirtualHub;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Logger {

    /**
     * Shared threshold for every method here: a message passes when the threshold is at or below
     * its Android priority constant. The default of INFO drops debug and verbose calls until
     * setLogLevel lowers it.
     */
    private static int logLevel = Log.INFO;

    /**
     * Takes an Android Log priority such as Log.DEBUG. With Log.WARN, for example, i calls are
     * silently dropped while w and e still log.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * The threshold check comes first, so a suppressed message reaches neither the Android log nor
     * LoggingService.
     */
    public static void e(String tag, String info) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, info);
            LoggingService.e(tag, info);
        }
    }

    public static void e(String tag, String info, Throwable t) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, info, t);
            LoggingService.e(tag, info, t);
        }
    }

    public static void w(String tag, String info) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, info);
            LoggingService.w(tag, info);
        }
    }

    public static void w(String tag, String info, Throwable t) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, info, t);
            LoggingService.w(tag, info, t);
        }
    }

    public static void i(String tag, String info) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, info);
            LoggingService.i(tag, info);
        }
    }

    public static void i(String tag, String info, Throwable t) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, info, t);
            LoggingService.i(tag, info, t);
        }
    }

    /**
     * Debug output skips the Android log and is passed only to LoggingService; the verbose methods
     * below do the same.
     */
    public static void d(String tag, String info) {
        if (logLevel <= Log.DEBUG) {
            LoggingService.d(tag, info);
        }
    }

    public static void d(String tag, String info, Throwable t) {
        if (logLevel <= Log.DEBUG) {
            LoggingService.d(tag, info, t);
        }
    }

    public static void v(String tag, String info) {
        if (logLevel <= Log.VERBOSE) {
            LoggingService.v(tag, info);
        }
    }

    public static void v(String tag, String info, Throwable t) {
        if (logLevel <= Log.VERBOSE) {
            LoggingService.v(tag, info, t);
        }
    }

    /**
     * Written at info level under the fixed tag VirtualHub, so it appears only when the level is
     * INFO or lower.
     */
    static public void logVhVersion() {
        String tag = "VirtualHub";
        i(tag, "---------------------------------------------------------------");
        i(tag, "2net Core version: " + VirtualHub.getVersion());
        i(tag, "---------------------------------------------------------------");
    }

    static public void logTwoNetState(Context context, String tag) {
        String state;
        String status;
        ConfigManager configMgr = new ConfigManager(context);
        long activationStartDate = configMgr.getActivationStartDate();
        // The stored activation values are multiplied by 1000 into milliseconds for Date, so
        // 1,600,000,000 becomes 1,600,000,000,000. A stored zero is printed as "unknown".
        long activationStartTime = activationStartDate * 1000L;

        long activationEndDate = configMgr.getActivationEndDate();
        long activationEndTime = activationEndDate * 1000L;

        i(tag, "hub id: " + PersistenceUtil.getVhId(context));

        String activationStart = "unknown";
        if (activationStartTime != 0) {
            DateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss (ZZZZ)", Locale.getDefault());
            activationStart = simpleDateFormat.format(new Date(activationStartTime));
        }

        String activationEnd = "unknown";
        if (activationEndTime != 0) {
            DateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss (ZZZZ)", Locale.getDefault());
            activationEnd = simpleDateFormat.format(new Date(activationEndTime));
        }

        // Without a hub id, the hub reads as unauthenticated and stopped regardless of activation
        // or start flags. Only when an id exists are the active flag and the started preference
        // consulted.
        if (PersistenceUtil.getVhId(context) == null) {
            status = "unauthenticated";
            state = "stopped";
        } else {
            if (configMgr.isHubActive()) {
                status = "active";
            } else {
                status = "inactive";
            }
            if (VirtualHubPreferences.isHubStarted(context)) {
                state = "running";
            } else {
                state = "stopped";
            }
        }

        i(tag, "state: " + state);
        i(tag, String.format("status: %s", status));
        i(tag, "    activation starts at: " + activationStart);
        i(tag, "    activation ends at: " + activationEnd);
        // Both intervals are divided by 60 with integer division, so a stored 90 prints as 1
        // minute.
        i(tag, String.format("    call home interval: %d minutes ",
                configMgr.getConfigPollInterval()/60));
        i(tag, String.format("    health upload interval: %d minutes",
                configMgr.getHubHealthUploadInterval()/60));
    }

    // Orders sensors by last seen time, most recent first
    static final class LastSeenComparator implements Comparator {
        private LastSeenComparator() {}

        /**
         * Casts both arguments, so every element sorted must be a SensorHealthData with a non-null
         * last seen time, or compare throws.
         */
        @Override
        public final int compare(Object a, Object b) {
            SensorHealthData data1 = (SensorHealthData) a;
            SensorHealthData data2 = (SensorHealthData) b;
            return (int) (data2.getLastSeenTime().getTime() - data1.getLastSeenTime().getTime());
        }
    }

    /**
     * Builds a health report from scratch and joins each reported sensor to the locally stored
     * devices by sensor id, so it can print the address and name for each sensor.
     */
    static public void logTwoNetHealth(Context context, String tag) {
        String name;
        String address;

        DeviceManager deviceMgr = new DeviceManager(context);
        Set<MedicalDevice> dbDevices = deviceMgr.findAll();

        // The request gets null for its other arguments; only buildHealthReport is used here,
        // reading current sensor health through this context.
        HealthInfoRequest reporter = new HealthInfoRequest(null, context, null, null);
        UploadReason reason = UploadReason.OTHER;
        HealthInfo info = reporter.buildHealthReport(context);

        i(tag, "2net devices:\n");

        List<SensorHealthData> sensors = info.getHealthData().getSensorHealthDatas();

        // Sorts the report's own sensor list in place before printing.
        Collections.sort(sensors, new LastSeenComparator());

        for (SensorHealthData sensor : sensors) {

            long lastSeenTime = sensor.getLastSeenTime().getTime() * 1000L;

            long lastReadTime = sensor.getLastReadTime().getTime() * 1000L;

            i(tag, "-----------------------------------------");

            // The address and the name come from the first stored device whose sensor id matches.
            // If no device matches, both stay null and are printed as "null".
            address = null;
            for (MedicalDevice medDev : dbDevices) {
                if (medDev.getSensorId() == sensor.getId().intValue()) {
                    address = medDev.getAddress();
                    break;
                }
            }

            name = null;
            for (MedicalDevice medDev : dbDevices) {
                if (medDev.getSensorId() == sensor.getId().intValue()) {
                    name = medDev.getName();
                    break;
                }
            }

            i(tag, String.format(" %s %s (%d)",
                    address,
                    name,
                    sensor.getId()));

            // A time value of zero is printed as "never" instead of as a formatted date in the
            // device's default locale and time zone.
            String readTime = "never";
            String seenTime = "never";

            if (lastSeenTime != 0) {
                DateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss (ZZZZ)", Locale.getDefault());
                seenTime = simpleDateFormat.format(new Date(lastSeenTime));
            }
            i(tag, "    last seen at " + seenTime);

            if (lastReadTime != 0) {
                DateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss (ZZZZ)", Locale.getDefault());
                readTime = simpleDateFormat.format(new Date(lastReadTime));
            }
            i(tag, "    last read at " + readTime);

            i(tag, "    is paired? " + sensor.getPaired());

            i(tag, String.format("    # of pending readings %d commands %d responses %d",
                    sensor.getPendingReadings(),
                    sensor.getPendingCommands(),
                    sensor.getPendingCommandResponses()));
        }
    }
}
