package com.belsato.vh.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;

import com.belsato.vh.service.WifiService;
import com.belsato.vh.util.Log2;

/**
 * Defines the behavior required for successful network connection or an error. 
 * 
 */
final class NetworkConnectTimeout implements Runnable
{
    /** The expected state. */
    private NetworkInfo.State          expectedState   = null;

    /** The owner. */
    private WifiConnector  owner           = null;

    /** The config. */
    private WifiConnector.NetworkConfig config          = null;

    /**
     * Instantiates a new network connect timeout.
     * 
     * @param owner
     *            the owner
     * @param state
     *            the state to wait for an action.
     * @param config
     *            the network configuration per SSID and password and security type.
     */
    NetworkConnectTimeout(WifiConnector owner, final NetworkInfo.State state,
                            final WifiConnector.NetworkConfig config)
    {
        this.owner = owner;
        this.expectedState = state;
        this.config = config;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // Drops the receiver first so a late CONNECTED broadcast cannot report completion while
        // this timeout retries.
        owner.unregisterNetworkListener();
        switch (expectedState)
        {

            case CONNECTED:
                // Remove the current connection and start a scan again
                WifiManager wis = (WifiManager)owner.context.getSystemService(Context.WIFI_SERVICE);
                // A retry is only made after the saved network is removed. If the removal fails,
                // completion is reported with no retry.
                if (owner.forgetNetwork(wis, config)) {
                    Log2.info(WifiConnector.logTag, "Wifi " + config.getSsid() + " connection timed out!!");
                    owner.incrementRetries();
                    // The count is raised before the check, so timeouts 1 through 10 rescan and
                    // the 11th resets the count and gives up.
                    if (owner.getRetries() > 10) {
                        Log2.error(WifiConnector.logTag, "Number of retries exceeded 10");
                        owner.resetRetries();
                    }
                    else {
                        owner.startScan(owner.getConfigs(), wis);
                        // Returning skips the completion intent, because the scan continues the
                        // operation.
                        return;
                    }
                }
                else {
                    Log2.error(WifiConnector.logTag, "Could not remove network " + config.getSsid());
                }
                break;
            // A disconnect timeout simply reports completion.
            case DISCONNECTED:
            default:
                break;
        }
        Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
        bridgeIntent.setClass(owner.context, WifiService.class);
        owner.context.startService(bridgeIntent);

    }
}
