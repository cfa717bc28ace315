/*
 * Waits for a network connection and then hands off to NetworkService. While enabled, it reacts to
 * connectivity-change broadcasts. Once a network is available it starts NetworkService and
 * disables its own component, so later changes are ignored until enable is called again.
 */
package com.belsato.vh.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // we only care when the connection status changes
        String action = intent.getAction();
        // equalsIgnoreCase returns false for a null action, so such intents are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
            Logger.d("ConnectivityChangeReceiver", "Connectivity status changed!");
            // start the network service and disable ourself
            if (NetworkService.isNetworkAvailable(context)) {
                NetworkService.start(context);
                // If no network is available, the receiver stays enabled and waits for the next
                // change; otherwise each enable leads to one start.
                disable(context);
            }
        }
    }
    
    public static void disable(Context context) {
        PackageManager manager = context.getPackageManager();
        ComponentName receiverComponentName = new ComponentName(context, ConnectivityChangeReceiver.class);
        // DONT_KILL_APP keeps the running process alive while the component state changes, and the
        // new state persists until it is set again.
        manager.setComponentEnabledSetting(receiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static void enable(Context context) {
        PackageManager manager = context.getPackageManager();
        ComponentName receiverComponentName = new ComponentName(context, ConnectivityChangeReceiver.class);
        manager.setComponentEnabledSetting(receiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
