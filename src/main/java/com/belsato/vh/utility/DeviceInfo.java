/*
 * Reads device facts on demand: SIM and device identifiers from the telephony service, total and
 * free space of three fixed filesystem mounts, and installed versions of four fixed app packages.
 * Nothing is cached, so each call queries the system again. Failures come back as null or zero
 * rather than as exceptions.
 */
package com.belsato.vh.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * Used as the log tag when a version lookup cannot find its package.
     */
    public final static String TAG = DeviceInfo.class.getSimpleName();

    /**
     * Returns null when the context yields no telephony service; otherwise it returns whatever the
     * telephony manager reports, which may itself be null. getDeviceId below follows the same
     * pattern.
     */
    public static String getSimSerialNumber(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimSerialNumber();
        } else {
            return null;
        }
    }

    public static String getDeviceId(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getDeviceId();
        } else {
            return null;
        }

    }


    /**
     * Fixed mount points whose sizes are read through a new StatFs each time a size getter runs.
     */
    public enum StorageLocation {
        SYSTEM("/system"),
        DATA("/data"),
        CACHE("/cache");

        private String path;

        StorageLocation(String path) {
            this.path = path;
        }

        /**
         * Sizes are in kilobytes: the byte count is divided by 1024 and then cast to int, so
         * 8,589,934,592 bytes gives 8,388,608. Below API 18 these byte-count calls do not exist,
         * so 0 is returned instead.
         */
        @TargetApi(18)
        public final int getTotalKb() {
            if (Build.VERSION.SDK_INT >= 18) {
                StatFs stats = new StatFs(path);
                return (int) (stats.getTotalBytes() / 1024);
            } else {
                return 0;
            }
        }

        @TargetApi(18)
        public final int getAvailableKb() {
            if (Build.VERSION.SDK_INT >= 18) {
                StatFs stats = new StatFs(path);
                return (int) (stats.getAvailableBytes() / 1024);
            } else {
                return 0;
            }
        }
    }

    /**
     * Package names whose installed versions are looked up through the PackageManager.
     */
    public enum AppPackage {
        PARENT_APP("com.belsato.hub.parentapp"),
        UI_APP("com.belsato.hub.uiapp"),
        UPDATE_APP("com.belsato.hub.updateapp"),
        MONITOR_APP("com.belsato.hub.monitorapp");

        private String packageName;

        AppPackage(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Returns null, after logging an error, when the package is not installed.
         */
        public final String getVersionName(Context context) {
            String version = null;
            PackageManager pmgr = context.getPackageManager();

            try {
                PackageInfo pinfo = pmgr.getPackageInfo(packageName, 0);
                version = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "Error reading package info for " + packageName);
            }

            return version;
        }

        /**
         * Uses the same lookup as getVersionName but returns the integer versionCode as a decimal
         * string, so 42 becomes "42". Returns null when the package is missing.
         */
        public final String getVersionCode(Context context) {
            String version = null;
            PackageManager pmgr = context.getPackageManager();

            try {
                PackageInfo pinfo = pmgr.getPackageInfo(packageName, 0);
                version = Integer.toString(pinfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "Error reading package info for " + packageName);
            }

            return version;
        }
    }

}
