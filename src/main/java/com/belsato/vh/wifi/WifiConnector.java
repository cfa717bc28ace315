package com.belsato.vh.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.belsato.vh.service.WifiService;
import com.belsato.vh.util.Log2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles the connection to a WIFI network. The connector takes in a configuration of valid networks that
 * the device can connect to and attempts to automatically connect to said network.
 * 
 */
public class WifiConnector
{
    /** The log tag. */
    static String          logTag               = WifiConnector.class.getSimpleName();

    /** The worker handler on which the timeout tasks are posted. */
    private static Handler workerHandler        = null;
    /** The app context. */
    Context                context              = null;
    /** The network state receiver use to listen on network state changes. */
    private NetworkStateReceiver networkStateReceiver = null;
    /** The network connect timeout task. */
    private NetworkConnectTimeout networkTimeout      = null;

    /** The wifi state receiver to listens on wifi enable/disable events. */
    private WifiStateReceiver     wifiStateReceiver   = null;

    /** The task that waits for wifi state changes. */
    private WifiStateTimeout      wifiStateTimeout    = null;

    /** The network configurations that specifies the networks to connect to (SSID/password) */
    private NetworkConfig[]       configs             = null;

    /** The receiver for scan results. */
    private ScanResultReceiver    scanResultReceiver  = null;

    /** Number of connection retries done. */
    private int                   retryCount          = 0;

    /**
     * Instantiates a new wifi connector.
     * 
     * @param context
     *            the context
     */
    public WifiConnector(final Context context)
    {
        // The worker thread is static and shared by every connector; it is created only while none
        // exists, including after shutdown() has cleared it.
        this.context = context;
        if (null == workerHandler) {
            HandlerThread hThread = new HandlerThread("WifiManager.WorkerThread");
            hThread.start();
            workerHandler = new Handler(hThread.getLooper());
        }

    }

    /**
     * Enables the wifi and connects to an authorized network once the wifi is enabled.
     * 
     * @param wifiManager
     *            the system service
     */
    public final synchronized void enableWifi(final WifiManager wifiManager)
    {
        // Done before connect is attempted
        resetRetries();

        // The state is read before any listener is registered, so the branch below follows the
        // state at call time, not the later broadcasts.
        int wifiState = wifiManager.getWifiState();

        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            Log2.info(logTag, "Wifi is already enabled");
            connectToAuthorized(getConfigs(), wifiManager);
        }
        else {
            // The listener and the 20 s timeout are set up before setWifiEnabled, so an ENABLED
            // broadcast arriving right after the call is not missed.
            waitForWifiState(WifiManager.WIFI_STATE_ENABLED);

            boolean res = false;
            // While wifi is DISABLING it is not told to enable; only the listener and timeout are
            // armed, and the timeout reports completion if ENABLED never arrives.
            if (wifiState != WifiManager.WIFI_STATE_DISABLING) {
                try {
                    res = wifiManager.setWifiEnabled(true);
                }
                catch (Exception ex) {
                    Log2.error(logTag, "Error while changing wifi state !!", ex);
                }
                // An exception also leaves res false. The listener and timeout are torn down
                // before WIFI_OP_COMPLETE is sent so the service is notified only once.
                if (!res) {
                    Log2.error(logTag, "Wifi enable failed");
                    if (null != wifiStateReceiver) {
                        context.unregisterReceiver(wifiStateReceiver);
                        wifiStateReceiver = null;
                    }
                    if (null != wifiStateTimeout) {
                        workerHandler.removeCallbacks(wifiStateTimeout);
                        wifiStateTimeout = null;
                    }
                    Intent enableWifiIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                    enableWifiIntent.setClass(context, WifiService.class);
                    context.startService(enableWifiIntent);
                }
            }
        }

    }

    /**
     * Disable the wifi.
     * 
     * @param wifiManager
     *            the wifi manager.
     */
    public final synchronized void disableWifi(final WifiManager wifiManager)
    {
        // Retries are reset after the state is read, as in enableWifi.
        int wifiState = wifiManager.getWifiState();
        resetRetries();
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            Log2.info(logTag, "Wifi is already disabled");
            Intent enableWifiIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
            enableWifiIntent.setClass(context, WifiService.class);
            context.startService(enableWifiIntent);
        }
        else {
            // The listener is registered before the request so the DISABLED broadcast cannot be
            // missed.
            waitForWifiState(WifiManager.WIFI_STATE_DISABLED);
            boolean res = wifiManager.setWifiEnabled(false);
            // On failure the listener and timeout are removed before completion is reported, so
            // the timeout cannot report a second time.
            if (!res) {
                Log2.error(logTag, "Wifi disable failed");
                if (null != wifiStateReceiver) {
                    context.unregisterReceiver(wifiStateReceiver);
                    wifiStateReceiver = null;
                }
                if (null != wifiStateTimeout) {
                    workerHandler.removeCallbacks(wifiStateTimeout);
                    wifiStateTimeout = null;
                }
                Intent enableWifiIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                enableWifiIntent.setClass(context, WifiService.class);
                context.startService(enableWifiIntent);
            }
        }
    }

    /**
     * Determine the logic for connecting to AP.
     * 
     * @param configs
     *            the list of networks that can be connected.
     * @param wifiManager
     *            the wifi manager object.
     */
    protected final void connectToAuthorized(final NetworkConfig[] configs, final WifiManager wifiManager)
    {
        // With null or empty configs nothing is attempted; the service is told the operation is
        // complete right away.
        if (null == configs || configs.length == 0) {
            Log2.info(logTag, "No wifi parameters are set. We will not attempt to connect anymore");
            Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
            bridgeIntent.setClass(context, WifiService.class);
            context.startService(bridgeIntent);
            return;
        }

        // No need to connect if an authorized network is already connected
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        boolean isNetworkAlrExists = false;
        if (wifiInfo != null) {
            for (NetworkConfig cfg : configs) {
                // WifiInfo returns the SSID wrapped in quotes. For example, a config SSID Home is
                // compared as "\"Home\"". This comparison is case-sensitive.
                if (wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)
                    && wifiInfo.getSSID().equals("\"" + cfg.getSsid() + "\"")) {
                    isNetworkAlrExists = true;
                }
                // The flag is only ever set to true, so the first matching config logs, notifies
                // and ends the loop.
                if (isNetworkAlrExists) {
                    Log2.info(logTag, "We are already connected to an authorized network (" + cfg.getSsid() + ")");
                    Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                    bridgeIntent.setClass(context, WifiService.class);
                    context.startService(bridgeIntent);
                    break;
                }

            }
        }

        if (!isNetworkAlrExists) {

            // Every saved network is removed, not only authorized ones. okToScan keeps the result
            // of the last removal only; one that throws leaves the previous value.
            boolean okToScan = true;
            List<WifiConfiguration> wConfigs = wifiManager.getConfiguredNetworks();
            if (null != wConfigs && wConfigs.size() > 0) {
                for (WifiConfiguration wConfig : wConfigs) {
                    Log2.info(logTag, "Forgetting about  " + wConfig.SSID);
                    try {
                        okToScan = wifiManager.removeNetwork(wConfig.networkId);
                    }
                    catch (Exception ex) {
                        Log2.error(logTag, "Error while removing wifi network!!", ex);
                    }
                }// for
            }

            // When the last removal fails, no connect or scan is attempted and
            // WIFI_OP_COMPLETE is sent right away.
            if (okToScan) {
                NetworkConfig matchingCfg = findConfiguredNetwork(configs, wifiManager);

                // findConfiguredNetwork only returns a config whose id has been set, so a non-null
                // match already carries the system network id.
                if (matchingCfg != null && matchingCfg.getNetworkId() != -1) {

                    Log2.info(logTag, "The network " + matchingCfg.getSsid() +
                                      " was already configured. Will connect to it now");
                    connectToNetwork(matchingCfg, wifiManager);
                }
                else if (!startScan(configs, wifiManager)) {
                    Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                    bridgeIntent.setClass(context, WifiService.class);
                    context.startService(bridgeIntent);
                }

            }
            else {
                Intent bridgeIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                bridgeIntent.setClass(context, WifiService.class);
                context.startService(bridgeIntent);
            }
        }
    }

    /**
     * Unregister wifi state listener.
     */
    final void unregisterWifiStateListener()
    {
        // Removing both the receiver and its timeout together keeps either one from acting after
        // the other has finished.
        if (null != wifiStateReceiver) {
            context.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        if (null != wifiStateTimeout) {
            workerHandler.removeCallbacks(wifiStateTimeout);
            wifiStateTimeout = null;
        }
    }

    /**
     * Instead of polling for wifi state change, register for wifi state change intent so that the progress of
     * wifi state change is tracked through callbacks.
     */
    private void waitForWifiState(int state)
    {
        // At most one wifi state receiver and one timeout exist at a time; any earlier wait is
        // cancelled first.
        unregisterWifiStateListener();
        wifiStateReceiver = new WifiStateReceiver(this, state);
        IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStateReceiver, intentFilter);

        Handler hndler = workerHandler;
        if (null != wifiStateTimeout) {
            workerHandler.removeCallbacks(wifiStateTimeout);
            wifiStateTimeout = null;
        }
        wifiStateTimeout = new WifiStateTimeout(this);
        // Gives the state change 20 seconds; WifiStateTimeout then reports completion on the
        // worker thread.
        hndler.postDelayed(wifiStateTimeout, 20000L);
    }

    /**
     * Forget network.
     * 
     * @param wis
     *            the wifi instance
     * @param nwConfig
     *            the network configuration.
     * @return returns the status of network removal.
     */
    protected final boolean forgetNetwork(final WifiManager wis, final NetworkConfig nwConfig)
    {
        // Returns false when wis is null, when no saved network matches, or when removal fails or
        // throws.
        boolean okToConnect = false;
        // The pending connect listener and timeout are removed first, so a late CONNECTED
        // broadcast cannot report completion for a network being dropped.
        if (null != networkStateReceiver) {
            context.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        if (null != networkTimeout) {
            workerHandler.removeCallbacks(networkTimeout);
            networkTimeout = null;
        }

        if (null != wis) {
            // Marks the caller's config as no longer configured; the lookup returns a separate
            // copy carrying the real id.
            nwConfig.setNetworkId(-1);
            NetworkConfig actualCfg = findConfiguredNetwork(new NetworkConfig[]{nwConfig}, wis);
            if (null != actualCfg) {
                try {
                    okToConnect = wis.removeNetwork(actualCfg.getNetworkId());
                }
                catch (Exception ex) {
                    Log2.error(logTag, "Error while removing network!!", ex);
                }
            }
        }
        return okToConnect;
    }

    /**
     * Connect to the provided network.
     * 
     * @param wifiConfig
     *            the wifi config
     * @param wis
     *            the wifi manager instance.
     */
    protected final void connectToNetwork(final NetworkConfig wifiConfig, final WifiManager wis)
    {
        NetworkConfig actualCfg;
        // An id of -1 means the system id is not known yet, so the saved networks are searched by
        // SSID.
        if (wifiConfig.getNetworkId() != -1) {
            actualCfg = wifiConfig;
        }
        else {
            actualCfg = findConfiguredNetwork(new NetworkConfig[]{wifiConfig}, wis);
        }
        boolean okToConnect;
        if (actualCfg != null && actualCfg.getNetworkId() != -1) {
            // The listener and timeout are armed before enableNetwork so the CONNECTED broadcast
            // cannot be missed.
            waitForNetworkState(actualCfg, NetworkInfo.State.CONNECTED);
            try {
                // Passing true asks the system to disable all other networks while this one
                // connects.
                okToConnect = wis.enableNetwork(actualCfg.getNetworkId(), true);
            }
            catch (Exception ex) {
                Log2.error(logTag, "Error while enabling network!!", ex);
                okToConnect = false;
            }
            if (okToConnect) {
                Log2.info(logTag, "Enabled connection ID " + actualCfg.getNetworkId());
            }
            else {
                Log2.error(logTag, "Could not enable network " + actualCfg.getNetworkId());
                if (null != networkStateReceiver) {
                    context.unregisterReceiver(networkStateReceiver);
                    networkStateReceiver = null;
                }
                if (null != networkTimeout) {
                    workerHandler.removeCallbacks(networkTimeout);
                    networkTimeout = null;
                }
                Intent enableWifiIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                enableWifiIntent.setClass(context, WifiService.class);
                context.startService(enableWifiIntent);
            }
        }
        else {

            // The network is not configured yet, so build its configuration
            WifiConfiguration wConfig = new WifiConfiguration();
            // WifiConfiguration expects a plain-text SSID and passphrase in quotes, for example
            // Home becomes "\"Home\"".
            wConfig.SSID = "\"" + wifiConfig.getSsid() + "\"";
            // Security types are compared case-insensitively; a null security type throws
            // NullPointerException here.
            if (wifiConfig.getSecurityType().equalsIgnoreCase("NONE")) {
                Log2.info(logTag, "No wifi security type specified for " + wifiConfig.getSsid());
                wConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            else if (wifiConfig.getSecurityType().equalsIgnoreCase("WPA_PSK")) {
                wConfig.preSharedKey = "\"" + wifiConfig.getPassword() + "\"";
                wConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                wConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            }
            else if (wifiConfig.getSecurityType().equalsIgnoreCase("WPA")) {
                wConfig.preSharedKey = "\"" + wifiConfig.getPassword() + "\"";
                wConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                wConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            }
            else {
                // Any other type string is treated as an open network.
                Log2.info(logTag, "The security type was unknown. Will default to none");
                wConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }

            // And add the wifi configuration
            int id = addNetwork(wConfig, wis);
            // When adding fails, the config keeps its old id (-1 on this path) and that value is
            // passed to enableNetwork.
            if (id != -1) {
                wifiConfig.setNetworkId(id);
            }

            // The timeout gets the caller's config so a timeout can forget this SSID and rescan.
            waitForNetworkState(wifiConfig, NetworkInfo.State.CONNECTED);

            // Now enable this network
            if (wis.enableNetwork(wifiConfig.getNetworkId(), true)) {
                Log2.info(logTag, "Enabled connection ID " + wifiConfig.getNetworkId());
            }
            else {
                Log2.error(logTag, "Could not enable network " + wifiConfig.getNetworkId());
                if (null != networkStateReceiver) {
                    context.unregisterReceiver(networkStateReceiver);
                    networkStateReceiver = null;
                }
                if (null != networkTimeout) {
                    workerHandler.removeCallbacks(networkTimeout);
                    networkTimeout = null;
                }
                Intent enableWifiIntent = new Intent("com.belsato.vh.action.WIFI_OP_COMPLETE");
                enableWifiIntent.setClass(context, WifiService.class);
                context.startService(enableWifiIntent);
            }
        }
    }

    /**
     * Wait for the network to reach the given state.
     * 
     * @param cfg
     *            the cfg
     * @param state
     *            the state
     */
    private void waitForNetworkState(final NetworkConfig cfg, final NetworkInfo.State state)
    {
        // Only one network listener and one connect timeout exist at a time; an earlier wait is
        // cancelled first.
        if (null != networkStateReceiver) {
            context.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        if (null != networkTimeout) {
            workerHandler.removeCallbacks(networkTimeout);
            networkTimeout = null;
        }

        networkStateReceiver = new NetworkStateReceiver(this, state);
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkStateReceiver, intentFilter);

        Handler hndler = workerHandler;
        if (null != networkTimeout) {
            workerHandler.removeCallbacks(networkTimeout);
            networkTimeout = null;
        }
        networkTimeout = new NetworkConnectTimeout(this, state, cfg);
        // After 20 seconds without the state, NetworkConnectTimeout runs on the worker thread.
        hndler.postDelayed(networkTimeout, 20000L);
    }

    /**
     * Increment the retry count. The retry is done on a connection failure.
     */
    protected final synchronized void incrementRetries()
    {
        // Retry methods are synchronized because the connect timeout calls them from the worker
        // thread.
        retryCount++;
    }

    /**
     * Gets the retries count.
     * 
     * @return the retries
     */
    protected final synchronized int getRetries()
    {
        return retryCount;
    }

    /**
     * Resets the retries.
     */
    protected final synchronized void resetRetries()
    {
        retryCount = 0;
    }

    /**
     * Unregister network listener.
     */
    protected final void unregisterNetworkListener()
    {
        if (null != networkStateReceiver) {
            context.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
        if (null != networkTimeout) {
            workerHandler.removeCallbacks(networkTimeout);
            networkTimeout = null;
        }
    }

    /**
     * Add a new network to the list of configured networks.
     * 
     * @param wc
     *            the wifi configuration object.
     * @param wifiManager
     *            the wifi manager.
     * @return the network added.
     */
    private static int addNetwork(WifiConfiguration wc, WifiManager wifiManager)
    {
        // Returns -1 when the system rejects the network or the call throws.
        int networkId = -1;
        try {
            networkId = wifiManager.addNetwork(wc);
            // Persists the new network in the system's saved list.
            wifiManager.saveConfiguration();
        }
        catch (Exception ex) {
            Log2.error(logTag, "Error while configuring network!!", ex);
        }
        return networkId;
    }

    /**
     * Start scanning for the networks identified by the network params.
     * 
     * @param configs
     *            the list of networks to scan for
     * @param ws
     *            the wifi manager.
     * @return returns the status of scan start.
     */
    final boolean startScan(final NetworkConfig[] configs, final WifiManager ws)
    {
        boolean wifiScanStarted = false;

        // Any earlier scan receiver is dropped, so only the latest config list is matched.
        if (null != scanResultReceiver) {
            context.unregisterReceiver(scanResultReceiver);
            scanResultReceiver = null;
        }
        if (null != ws) {
            try {
                wifiScanStarted = ws.startScan();
            }
            catch (Exception ex) {
                Log2.error(logTag, "Error while starting scan!!", ex);
            }
        }

        // The receiver is registered only when the scan request was accepted. On false, no
        // completion is reported here; the caller decides.
        if (wifiScanStarted) {
            Log2.info(logTag, "Started wifi AP scan..");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            // The receiver reacts to any scan results broadcast, including scans it did not start.
            scanResultReceiver = new ScanResultReceiver(configs);
            context.registerReceiver(scanResultReceiver, intentFilter);
        }
        else {
            Log2.error(logTag, "Could not start scan");
            wifiScanStarted = false;
        }
        return wifiScanStarted;
    }

    /**
     * Find configured networks.
     */
    private static NetworkConfig findConfiguredNetwork(final NetworkConfig[] configs,
                                                     final WifiManager wifiManager)
    {
        NetworkConfig matchingConfig = null;
        int count = 0;
        List<WifiConfiguration> wConfigs = null;
        // getConfiguredNetworks can return null or an empty list, so up to 5 back-to-back reads
        // are made, with no delay between them.
        do {
            count++;
            wConfigs = wifiManager.getConfiguredNetworks();
            if (null != wConfigs && wConfigs.size() > 0) {
                break;
            }
        } while (count < 5);

        if (null != wConfigs && wConfigs.size() > 0) {
            // The first saved network, in system order, that matches any config wins. Only
            // non-matching entries are logged.
            for (WifiConfiguration wConfig : wConfigs) {
                matchingConfig = matchConfiguredNetwork(wConfig, configs);
                if (matchingConfig != null) {
                    // Sets the id on the fresh copy from matchConfiguredNetwork, never on the
                    // caller's config.
                    matchingConfig.setNetworkId(wConfig.networkId);
                    break;
                }
                Log2.info(logTag, "Found configured network " + wConfig.SSID + ":" + wConfig.networkId);
            }
        }
        return matchingConfig;
    }

    /**
     * Match configured network.
     * 
     * @param wConfig
     *            the wconfiguration.
     * @param configs
     *            the configurations.
     * @return the network config.
     */
    private static NetworkConfig matchConfiguredNetwork(final WifiConfiguration wConfig,
                                                      final NetworkConfig[] configs)
    {
        NetworkConfig matchingConfig = null;
        if (null != wConfig && null != configs && configs.length > 0) {
            for (NetworkConfig config : configs) {
                // WifiConfiguration.SSID is quoted, so the config SSID is wrapped before a
                // case-insensitive compare.
                if (null != wConfig.SSID && wConfig.SSID.equalsIgnoreCase("\"" + config.getSsid() + "\"")) {
                    // A new object is returned so its id starts at -1 and the caller's array is
                    // left unchanged.
                    matchingConfig = new NetworkConfig(config.getSsid(), config.getSecurityType(),
                        config.getPassword());
                    break;
                }
            }
        }
        return matchingConfig;
    }

    /**
     * Checks if is expected state change.
     * 
     * @param intent
     *            the intent.
     * @param info
     *            the network info
     * @param state
     *            the current state
     * @return true, if is expected state change
     */
    protected static boolean isExpectedStateChange(Intent intent, NetworkInfo info, NetworkInfo.State state)
    {
        boolean stateChanged = false;
        // Only wifi network info counts. Only CONNECTED and DISCONNECTED can report a change; any
        // other state returns false.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            switch (state)
            {
                case CONNECTED:
                    if (info.isConnected()) {
                        intent.getStringExtra(WifiManager.EXTRA_BSSID);
                        Log2.info(logTag, "Network connected ");
                        stateChanged = true;
                    }
                    break;
                case DISCONNECTED:
                    if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        Log2.info(logTag, "Network disconnected ");
                        stateChanged = true;
                    }
                    break;
                default:
                    break;
            }

        }
        return stateChanged;
    }

    /**
     * Gets the configuration.
     * 
     * @return the configuration
     */
    public synchronized final NetworkConfig[] getConfigs()
    {
        return configs;
    }

    /**
     * Sets the config.
     * 
     * @param configs
     *            the new config
     */
    public synchronized final void setConfigs(final NetworkConfig[] configs)
    {
        this.configs = configs;
    }

    /**
     * Shutdown.
     */
    public synchronized final void shutdown()
    {
        // All receivers and pending timeouts are removed before the worker looper quits, so none
        // can run against a stopped thread.
        if (null != scanResultReceiver) {
            context.unregisterReceiver(scanResultReceiver);
            scanResultReceiver = null;
        }

        unregisterNetworkListener();
        unregisterWifiStateListener();

        // Quit the worker only after the pending timeouts were removed from its handler
        if (null != workerHandler && null != workerHandler.getLooper()) {
            // The handler is static, so quitting it stops the worker for every connector; clearing
            // it makes the next constructor start a new thread.
            workerHandler.getLooper().quit();
            workerHandler = null;
        }
    }

    /**
     * Network configuration.
     * 
     */
    public static final class NetworkConfig
    {
        /** The network id. */
        private int    networkId    = -1;

        /** The ssid. */
        private String ssid         = null;

        /** The security type. */
        private String securityType = null;

        /** The password. */
        private String password     = null;

        /**
         * Instantiates a new network configuration.
         * 
         * @param ssid
         *            the ssid to connect to
         * @param securityType
         *            the security used by the network
         * @param password
         *            the password to connect to the network.
         */
        public NetworkConfig(String ssid, String securityType, String password)
        {
            this.ssid = ssid;
            this.securityType = securityType;
            this.password = password;
        }

        /**
         * Gets the ssid.
         * 
         * @return the ssid
         */
        public final String getSsid()
        {
            return ssid;
        }

        /**
         * Gets the security type.
         * 
         * @return the security_Type
         */
        public final String getSecurityType()
        {
            return securityType;
        }

        /**
         * Gets the password.
         * 
         * @return the password
         */
        public final String getPassword()
        {
            return password;
        }

        /**
         * Sets the network id.
         * 
         * @param networkId
         *            the new network id
         */
        public final void setNetworkId(final int networkId)
        {
            this.networkId = networkId;
        }

        /**
         * Gets the network id.
         * 
         * @return the network id
         */
        public final int getNetworkId()
        {
            return networkId;
        }

    }

    /**
     * The scan result receiver. Receives scan results. Determines which network to be connected from the
     * scan results.
     * 
     * 
     */
    final class ScanResultReceiver extends BroadcastReceiver
    {
        /** The network configurations to look for. */
        private NetworkConfig[] networkConfigs = null;

        /** The owner. */
        private WifiConnector   owner          = WifiConnector.this;

        /**
         * Instantiates a new scan result receiver.
         * 
         * @param networkConfigs
         *            the networkConfigs
         */
        public ScanResultReceiver(final NetworkConfig[] networkConfigs)
        {
            this.networkConfigs = networkConfigs;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.content.BroadcastReceiver#onReceive(android.content.Context,
         * android.content.Intent)
         */
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                final List<ScanResult> scanResults = wifiManager.getScanResults();

                if (null != scanResults) {
                    // compareSignalLevel orders weakest to strongest, so the loop below walks the
                    // list backwards.
                    Collections.sort(scanResults, new Comparator<ScanResult>()
                    {
                        @Override
                        public final int compare(final ScanResult leftScanItem,
                                                 final ScanResult rightScanItem)
                        {
                            return WifiManager.compareSignalLevel(leftScanItem.level, rightScanItem.level);
                        }
                    });
                    // Walk from the strongest signal down
                    for (int i = scanResults.size() - 1; i >= 0; i--) {
                        ScanResult currentItem = scanResults.get(i);
                        NetworkConfig matchingConfig = matchScanItem(currentItem, this.networkConfigs);
                        if (null != matchingConfig) {
                            Log2.info(logTag, "Found a match in the scan :" + matchingConfig.getSsid());
                            // The receiver unregisters itself before connecting so a later scan
                            // broadcast cannot start a second connection.
                            if (null != owner.scanResultReceiver) {
                                owner.context.unregisterReceiver(owner.scanResultReceiver);
                                owner.scanResultReceiver = null;
                            }
                            owner.connectToNetwork(matchingConfig, wifiManager);
                            // When nothing matches, the receiver stays registered and waits for
                            // the next scan results.
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Match scan item with the configured network. If a match is found, return the network
         * configuration else returns null.
         * 
         */
        private NetworkConfig matchScanItem(final ScanResult scanItem, final NetworkConfig[] configs)
        {
            NetworkConfig matchingConfig = null;
            if (null != scanItem && null != configs && configs.length > 0) {
                for (NetworkConfig config : configs) {
                    // ScanResult.SSID is not quoted, so it is compared directly with the config
                    // SSID, ignoring case.
                    if ((null != scanItem.SSID && scanItem.SSID.equalsIgnoreCase(config.getSsid()))) {
                        // A fresh copy with id -1 makes connectToNetwork look up or add the saved
                        // network.
                        matchingConfig = new NetworkConfig(config.getSsid(), config.getSecurityType(),
                            config.getPassword());
                        break;
                    }
                }
            }
            return matchingConfig;
        }

    }

}
