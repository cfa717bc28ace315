/*
 * Waits for a wifi state broadcast carrying the state that WifiConnector.waitForWifiState asked
 * for, which also posted a 20-second WifiStateTimeout. On a match it first removes this receiver
 * and the pending timeout through the owner, so the timeout no longer fires. It then either goes
 * on to connectToAuthorized or reports WIFI_OP_COMPLETE to WifiService.
 */
package com.belsato.vh.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.belsato.vh.service.WifiService;
import com.belsato.vh.util.Log2;

/**
 * The Class WifiStateReceiver.
 * 
 */
final class WifiStateReceiver extends BroadcastReceiver
{
    /** The desired wifi state. */
    private int  expectedWifiState = 0;

    /** The owner. */
    private WifiConnector owner          = null;

    /**
     * Instantiates a new wifi state receiver.
     * 
     * @param owner
     *            the owner
     * @param expectedWifiState
     *            the expected Wifi state
     */
    WifiStateReceiver(WifiConnector owner, final int expectedWifiState)
    {
        this.owner = owner;
        this.expectedWifiState = expectedWifiState;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        // A missing extra yields -1, which never equals the ENABLED or DISABLED states that
        // waitForWifiState is given, so such a broadcast is ignored.
        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
        if (expectedWifiState == wifiState) {
            owner.unregisterWifiStateListener();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                Log2.info(WifiConnector.logTag, "Wifi enabled.");
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                owner.connectToAuthorized(owner.getConfigs(), wifiManager);
            }
            else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                // Reaching DISABLED also goes into connectToAuthorized, which only sends
                // WIFI_OP_COMPLETE when the configs are null or empty.
                Log2.info(WifiConnector.logTag, "Wifi disabled.");
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                owner.connectToAuthorized(owner.getConfigs(), wifiManager);
            }
            else {
                // Reached only when the expected state is neither ENABLED nor DISABLED.
                Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                bridgeIntent.setClass(owner.context, WifiService.class);
                owner.context.startService(bridgeIntent);
            }
        }
    }

}
