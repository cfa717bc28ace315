package com.belsato.vh.wifi;

import android.content.Intent;

import com.belsato.vh.service.WifiService;
import com.belsato.vh.util.Log2;

/**
 * Defines a timer task to determine wifi state change completion. The task indicates completion of wifi
 * statereceiver to wifi connector and also defines the error case handling.
 * 
 */
final class WifiStateTimeout implements Runnable
{
    private WifiConnector owner = null;
    /**
     * Instantiates a new wifi state timeout.
     * 
     * @param owner
     *            the owner.
     */
    WifiStateTimeout(WifiConnector owner)
    {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // We have timed out. We will simply start the service for now.
        Log2.info(WifiConnector.logTag, "Wifi state change timed out!");
        // Runs on the worker thread after 20 seconds. The receiver is removed so a late broadcast
        // cannot start a connect after completion was reported.
        owner.unregisterWifiStateListener();

        Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
        bridgeIntent.setClass(owner.context, WifiService.class);
        owner.context.startService(bridgeIntent);
    }

}
