package com.belsato.vh.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.service.LoggingService;
import com.belsato.vh.service.TimeService;
import com.belsato.vh.utility.Logger;

public class UpgradeReceiver extends BroadcastReceiver {
    private static String logTag = UpgradeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // make sure it is an upgrade (vs a new install)
        String action = intent.getAction();
        // This action is delivered only for this app's own package, so no package check is needed
        // here.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // ensure LoggingService is initialized
            LoggingService.init(context.getApplicationContext());
            Logger.i(logTag, "2net app package was upgraded.");
            // validate the time and start services if Bluetooth is enabled
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // With no Bluetooth hardware, or with Bluetooth off, nothing is started on upgrade.
            if ((adapter != null) && adapter.isEnabled()) {
                TimeService.validateTimeAndStartServices(context, new ConfigManager(context));
            }
        }
    }

}
