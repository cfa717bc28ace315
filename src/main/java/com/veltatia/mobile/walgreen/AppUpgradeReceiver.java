package com.veltatia.mobile.walgreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calberel.android.AppRatingManager;

/**
 * This receiver is registered through AndroidManifest, it will receive notifications, when user upgrades Calberel app
 * and reset the Rating values to default.
 */
public class AppUpgradeReceiver extends BroadcastReceiver {

    /*
     * (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any non-null context resets the stored rating values, so the rating prompt state starts
        // over after every upgrade.
        if (context != null) {
            AppRatingManager.getInstance().clearRatingValues(context);
        }
    }

    /**
     * This inner class is for Legacy devices.
     * This class registered through AndroidManifest, it will receive notifications, when user upgrades Calberel app
     * and reset the Rating values to default.
     */
    public static class LegacyPackageUpdate extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The package broadcast arrives for every installed package, so only one whose package
            // name matches this app clears the rating values.
            if (intent != null) {
                if (intent.getData() != null) {
                    String appPackageName = context.getPackageName();
                    // For a "package:" data URI the scheme-specific part is the package name.
                    String dataPackageName = intent.getData().getSchemeSpecificPart();
                    if (appPackageName.equalsIgnoreCase(dataPackageName)) {
                        if (context != null) {
                            /*
                             * If app is upgraded, then we should reset rating value to default
                             */
                            AppRatingManager.getInstance().clearRatingValues(context);
                        }
                    }
                }
            }
        }
    }
}
