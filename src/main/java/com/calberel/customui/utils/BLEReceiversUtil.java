package com.calberel.customui.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belsato.vh.utility.Logger;
import com.veltatia.mobile.walgreen.app.util.Common;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;

import java.util.Set;

/**
 * @description class to handle the events of the ble receivers.
 */
public class BLEReceiversUtil {
    public static final String ACTION_AUTH_CONN_CHANGED = "com.belsato.vh.action.CONNECTION_STATE_CHANGED";
    /**
     * Holds the last activity passed to registerConnectionReceiver. The receiver casts it to
     * ConnectionStatusListener, so that activity must implement the interface.
     */
    private static Activity activity = null;

    /**
     * call-back to handle the events of the ble receiver.
     */
    public interface ConnectionStatusListener {

        /**
         * @param macAddress device mac address.
         * @param status     connected status i-e connected or disconnected.
         */
        void onConnectionStatusChanged(final String macAddress, final String status);
    }
    private static BroadcastReceiver mConnectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(ACTION_AUTH_CONN_CHANGED)) {
                // A state of 1 is reported as connected. Any other value is reported as
                // disconnected, including 0, which getInt returns when the extra is missing.
                final int connectionState = intent.getExtras().getInt("com.belsato.vh.extra.CONNECTION_STATE");
                String connectedStatus;
                if (connectionState == 1) {
                    connectedStatus = "connected";
                } else {
                    connectedStatus = "disconnected";
                }
                ((ConnectionStatusListener) activity).onConnectionStatusChanged(intent.getStringExtra("com.belsato.vh.extra.ADDRESS"), connectedStatus);
                // The extra hub logging runs only when Common.DEBUG is set, and only after the
                // listener has already been notified.
                if (Common.DEBUG) {
                    Logger.logVhVersion();
                    Logger.logTwoNetState(context, QualcommSDKUtil.getVirtualHubId(context));
                    Logger.logTwoNetHealth(context, QualcommSDKUtil.getVirtualHubId(context));
                }
            }
        }
    };

    /**
     * register the ble receiver with the passed in activity.
     *
     * @param activity activity to register.
     */
    public static void registerConnectionReceiver(Activity activity) {
        // Stored before registering because onReceive reads this field.
        BLEReceiversUtil.activity = activity;
        activity.registerReceiver(mConnectionStateReceiver, makeConnectionStatusFilter());
    }

    public static IntentFilter makeConnectionStatusFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AUTH_CONN_CHANGED);
        return intentFilter;
    }

    /**
     * unregister the receiver.
     *
     * @param activity activity to unregister from.
     */
    public static void unRegisterConnectionReceiver(Activity activity) {
        // Unregistering a receiver that is not registered throws. The exception is swallowed so
        // callers can call this without tracking registration.
        try {
            if (mConnectionStateReceiver != null) {
                activity.unregisterReceiver(mConnectionStateReceiver);
            }
        } catch (Exception e) {
            //Do Nothing for Receiver removal Exception
        }
    }

    /**
     * check if a device is bonded or not.
     *
     * @param macAddress macAddress to check against.
     * @return true if already bonded else false.
     */
    public static boolean isBonded(final String macAddress) {
        boolean isBonded = false;
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            final Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice btDevice : bondedDevices) {
                // The address match ignores case.
                if (btDevice.getAddress().equalsIgnoreCase(macAddress)) {
                    isBonded = true;
                    break;
                }
            }
        }
        // Also false when the device has no Bluetooth adapter.
        return isBonded;
    }
}
