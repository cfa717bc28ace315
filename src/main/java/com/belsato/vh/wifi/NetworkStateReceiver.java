package com.belsato.vh.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.belsato.vh.service.WifiService;

/**
 * Listens to broadcast messages on network state changes. 
 * 
 */
final class NetworkStateReceiver extends BroadcastReceiver
{
    /** The desired network state. */
    private NetworkInfo.State desiredState = null;

    private WifiConnector owner = null;

    /**
     * Instantiates a new network state receiver.
     * 
     * @param owner
     *            wifi connector object.
     * @param state
     *            the desired network state
     */
    NetworkStateReceiver(WifiConnector owner, final NetworkInfo.State state)
    {
        this.owner = owner;
        this.desiredState = state;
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
        final NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // Broadcasts without network info, or not in the desired state, are ignored and the wait
        // continues.
        if (null != netInfo && WifiConnector.isExpectedStateChange(intent, netInfo, desiredState)) {
            // This also removes the pending connect timeout, so it cannot forget the network and
            // rescan after a success.
            owner.unregisterNetworkListener();
            // we have reached the state that we want. Now notify the initiator.
            Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
            bridgeIntent.setClass(owner.context, WifiService.class);
            owner.context.startService(bridgeIntent);
        }
    }
}
