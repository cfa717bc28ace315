package com.belsato.vh.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.utility.Logger;

/**
 * Starts the hub once the device clock can be trusted: activation windows and certificate dates
 * are all compared against it.
 */
public final class TimeService {

    /**
     * States sent with BroadcastNotifier.sendTimeServiceState.
     */
    public static final int STATE_TIME_INVALID = 0;
    public static final int STATE_TIME_VALID = 1;

    private static final String TAG = "TimeService";

    /**
     * A clock set before this app was last installed or updated is wrong; the hub then waits for
     * the next start request. Otherwise the activation alarms are set and the hub services start.
     */
    public static void validateTimeAndStartServices(Context context, ConfigManager configManager) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        boolean valid = System.currentTimeMillis() >= installed;
        BroadcastNotifier.sendTimeServiceState(context, valid ? STATE_TIME_VALID : STATE_TIME_INVALID);
        if (!valid) {
            Logger.w(TAG, "Device time is before the install time, hub services not started");
            return;
        }
        ActivationService.schedule(context, configManager);
        ActivationService.startHub(context);
    }
}
