/*
 * Follows a Wi-Fi configuration from the hub server through WifiService to a network saved on the
 * device. After sign-in, the test overrides a system property and sends a config that carries a
 * Wi-Fi entry. It then waits for the service to start and turn Wi-Fi on, and plays the platform
 * broadcasts for Wi-Fi enabled, scan results and a connected network in that order. It checks the
 * configuration the service added, and treats the service stopping after the connected broadcast
 * as the end of setup.
 */
package com.belsato.vh.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.service.WifiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** On hub hardware the server's Wi-Fi configuration sets up the network the hub joins. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest extends HubTestSupport {

    @Test
    public void configuredNetworkIsJoinedOnceTheScanFindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-wifi");
        // Overridden after sign-in but before the config is sent, so the property is already set
        // when the config is handled.
        ShadowSystemProperties.override("ro.qm8626.version", "1.0");
        long now = System.currentTimeMillis() / 1000;
        // The SSID and key given here are the values the added configuration must hold.
        Proto wifi = new Proto().put(1, "hubnet").put(2, 2).put(3, "secret");
        HubServer.send(hub.hubId, HubServer.CONFIG, new Proto().put(1, now - 60).put(2, now + 3600).put(6, 3600).put(9, wifi));

        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        HubTestSupport.await("wi-fi service", () -> HubTestSupport.service(WifiService.class) != null, 20);
        // the platform reports Wi-Fi on once the hub has turned it on
        HubTestSupport.await("wi-fi turned on", wifiManager::isWifiEnabled, 20);
        // The enabled state is also delivered as a broadcast with WIFI_STATE_ENABLED, so the
        // service receives the state change as an intent.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ScanResult seen = new ScanResult();
        seen.SSID = "hubnet";
        seen.level = -40;
        // One scan result whose SSID matches the configured network, with a strong level of -40
        // dBm, in a mutable list.
        shadowOf(wifiManager).setScanResults(new ArrayList<>(List.of(seen)));
        // The scan broadcast is sent again on every poll, so the check does not depend on when the
        // service registered its receiver.
        HubTestSupport.await("network added", () -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return !wifiManager.getConfiguredNetworks().isEmpty();
        }, 20);
        WifiConfiguration added = wifiManager.getConfiguredNetworks().get(0);
        // The platform stores ASCII SSIDs and pre-shared keys wrapped in double quotes, hence the
        // escaped quotes.
        assertEquals("\"hubnet\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);

        // once joined, the set-up is done and the service ends
        NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected Wi-Fi NetworkInfo built with ShadowNetworkInfo reports that the hub has
        // joined the network.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, joined));
        // service returning null means WifiService has stopped.
        HubTestSupport.await("wi-fi service done", () -> HubTestSupport.service(WifiService.class) == null, 20);
    }
}
