/*
 * Reacts to two Bluetooth broadcasts. A pairing request is forwarded to PinEntryService with all
 * of its extras. A change of the adapter state to STATE_ON starts the hub services again through
 * TimeService. enable and disable switch this receiver component on or off in the package manager.
 */
package com.belsato.vh.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.service.PinEntryService;
import com.belsato.vh.service.TimeService;
import com.belsato.vh.utility.Logger;

/**
 * Enabled while the hub's device services run. A sensor's pairing request goes to PinEntryService
 * with the request's extras; Bluetooth coming on starts the Bluetooth services again.
 */
public class BtBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            Intent pinEntry = new Intent(PinEntryService.ACTION_PIN_ENTRY);
            pinEntry.setClass(context, PinEntryService.class);
            // Copying the extras passes the pairing request's device and pairing variant on to the
            // service.
            pinEntry.putExtras(intent);
            context.startService(pinEntry);
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
            // Only STATE_ON gets here. A missing state extra reads as -1 and never matches, and
            // other states, such as turning off, are ignored.
            Logger.i("BtBroadcastReceiver", "Bluetooth is on, starting hub services");
            TimeService.validateTimeAndStartServices(context, new ConfigManager(context));
        }
    }

    public static void enable(Context context) {
        setEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disable(Context context) {
        setEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setEnabled(Context context, int state) {
        // DONT_KILL_APP keeps the running app alive while the component state changes, and the new
        // setting persists until it is changed again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, BtBroadcastReceiver.class),
                state, PackageManager.DONT_KILL_APP);
    }
}
