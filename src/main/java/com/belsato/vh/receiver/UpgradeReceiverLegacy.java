package com.belsato.vh.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.service.LoggingService;
import com.belsato.vh.service.TimeService;
import com.belsato.vh.utility.Logger;

/**
 * Receiver to respond to application upgrade.
 *
 */
public class UpgradeReceiverLegacy extends BroadcastReceiver {
    private static String logTag = UpgradeReceiverLegacy.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // make sure it is an upgrade (vs a new install)
        String action = intent.getAction();
        // ACTION_PACKAGE_REPLACED arrives for every replaced package, so the data URI is checked
        // against this app below.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // ensure LoggingService is initialized
            LoggingService.init(context.getApplicationContext());
            // make sure it is the package for our app that was replaced
            Uri data = intent.getData();
            // An intent without a data URI is ignored without logging.
            if (data != null) {
                // For a package: URI the scheme-specific part is the package name, which must
                // equal ours exactly.
                if (context.getPackageName().equals(data.getSchemeSpecificPart())) {
                    Logger.i(logTag, "2net app package was upgraded.");
                    // validate the time and start services if Bluetooth is enabled
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // With no Bluetooth hardware, or with Bluetooth off, services are not started.
                    if ((adapter != null) && adapter.isEnabled()) {
                        TimeService.validateTimeAndStartServices(context, new ConfigManager(context));
                    }
                }
                else {
                    // not our package
                    Logger.d(logTag, "Not our package: "+data);
                }
            }
        }
    }

}
