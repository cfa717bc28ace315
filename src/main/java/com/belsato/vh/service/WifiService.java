/*
 * Applies Wi-Fi network settings read from a content provider, and stops itself on request, doing
 * all of this work on the main thread through a handler. onStartCommand turns the two public
 * actions into handler messages 1 and 2. ServiceHandler forwards each message to handleMessage
 * through a weak reference, so a message for a collected service is dropped. Messages 1 and 3 load
 * every provider row with getWifiConfigs and pass the list to processWifiConfig, which either
 * installs the configs and enables Wi-Fi through the WifiConnector or clears them and disables
 * Wi-Fi. Message 4 does the same only when no network is connected; string literals are rebuilt at
 * run time by decode.
 */
package com.belsato.vh.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belsato.vh.codec.ProviderContracts;
import com.belsato.vh.util.Log2;
import com.belsato.vh.wifi.WifiConnector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WifiService extends Service {
    
    public static final String TAG = WifiService.class.getSimpleName();
    
    public static final String ACTION_PROCESS_WIFI_CONFIG = "com.belsato.vh.action.PROCESS_WIFI_CONFIG";
    
    public static final String ACTION_WIFI_OPERATION_COMPLETE = "com.belsato.vh.action.WIFI_OP_COMPLETE";

    // encoded string data, read by decode(int, int, int)
    private static final byte[] ENCODED_STRINGS = {3, 55, 78, -95, 22, -61, 73, 19, 14, -5, 4, 11, 29, -81, 80, 1, 29, -9, -61, 76,
            5, 27, -11, -57, 75, 20, 7, 8, -1, 6, 25, -3, 14, 7, -56, 26, 5, 11, -14, 26, 21, 12, -5, 2, 10, -61, 76, 9,
            22, 9, 6, 5, 18, -12, 7, 8, -2, 3, 11, 0, 27, 6, 10, 12, 21, -9, 7, -60, 73, 10, 25, -3, 14, 7, -70, 20, 6,
            -55, 75, -6, 17, -54, 80, -6, -50, 59, 10, 25, -3, 14, 7, -56, 42, 10, 5, -4, 10, 22, 8, 20, 0, -6, 5, 11,
            30, -20, 20, 7, 0, 11, 6, 18, 3, -6, 6, 26, 5, -1, 19, 13, -29, 45, -1, -3, 20, 7, 8, -1, 6, 25, -3, 21, -5,
            19, 13, 20, 6, -55, 75, -6, 17, -54, 80, -6, -50, 59, 10, 25, -3, 14, 7, -56, 49, -6, 5, 11, 30, -8, 9, 23,
            -20, 20, 6, 11, 4, 1, 23, -7, -6, 5, 11};

    private static int decodeBase = 139;
    
    private ServiceHandler serviceHandler = null;
    
    /**
     * Created in onCreate and shut down in onDestroy; every handler path that applies configs goes
     * through it.
     */
    private WifiConnector configurator = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any start request, because onStartCommand posts to it straight away.
        setUpServiceHandler();
        configurator = new WifiConnector(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart may deliver a null intent, so a null action is tolerated and
        // sends no message.
        String action = (intent == null ? null : intent.getAction());
        Log2.info(TAG, decode(ENCODED_STRINGS[1], ENCODED_STRINGS[59], ENCODED_STRINGS[119]) + action);
        if (action != null) {
            // An action can equal only one of the two constants, so at most one message is sent
            // per start.
            if (action.equals(ACTION_PROCESS_WIFI_CONFIG)) {
                serviceHandler.sendEmptyMessage(1);
            }
            if (action.equals(ACTION_WIFI_OPERATION_COMPLETE)) {
                serviceHandler.sendEmptyMessage(2);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the intent above may be null.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log2.info(TAG, decode(ENCODED_STRINGS[104], ENCODED_STRINGS[20], ENCODED_STRINGS[52]));
        configurator.shutdown();
        configurator = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    protected void setUpServiceHandler() {
        serviceHandler = new ServiceHandler(this);
    }

    /**
     * Runs on the Looper of the thread that built the handler, the main thread here since onCreate
     * creates it; unknown codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        case 3:{
                // connect
                processWifiConfig(getWifiConfigs());
            } break;
        case 2: {
                stopSelf();
            } break;
        case 4: {
                // check if there is a network connection
                // if there is, then stop the service
                ConnectivityManager cm = (ConnectivityManager) getSystemService(
                        decode(119, ENCODED_STRINGS[80], ENCODED_STRINGS[47]));
                // getActiveNetworkInfo returns null when no network is active, so both null and a
                // not-connected network lead to reapplying the configs.
                NetworkInfo network = cm.getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    processWifiConfig(getWifiConfigs());
                } else {
                    Log2.info(TAG, decode(ENCODED_STRINGS[28], ENCODED_STRINGS[20], ENCODED_STRINGS[12]));
                    stopSelf();
                }
            } break;
        }
    }
    
    /** 
     * handles setting up (or disconnecting from) the back-end WifiConnector in
     * response to a new set (possibly empty) of NetworkConfigs
     */
    protected void processWifiConfig(List<WifiConnector.NetworkConfig> configs) {
        // The WifiManager is fetched on each call and passed to the connector rather than kept in
        // a field.
        WifiManager wifiManager = (WifiManager) getSystemService(decode(163, 37, ENCODED_STRINGS[15]));
        // Example: two provider rows give a two-element array that replaces the connector's
        // configs before Wi-Fi is enabled; zero rows or a null list clear the configs and turn
        // Wi-Fi off.
        if (configs != null && configs.size() > 0) {
            WifiConnector.NetworkConfig[] configArray = new WifiConnector.NetworkConfig[configs.size()];
            configs.toArray(configArray);
            configurator.setConfigs(configArray);
            configurator.enableWifi(wifiManager);
        } else {
            configurator.setConfigs((WifiConnector.NetworkConfig[])null);
            configurator.disableWifi(wifiManager);
        }
    }
    
    public List<WifiConnector.NetworkConfig> getWifiConfigs() {
        List<WifiConnector.NetworkConfig> configs = new ArrayList<WifiConnector.NetworkConfig>();
        // Four columns are requested; the first is never read back below, and the other three feed
        // the NetworkConfig constructor in that order, so the decode calls there must match these
        // exactly.
        String[] projection = { 
                decode(106, ENCODED_STRINGS[119], ENCODED_STRINGS[59]), 
                decode(-ENCODED_STRINGS[84], 33, ENCODED_STRINGS[15]), 
                decode(108, 33, ENCODED_STRINGS[47]), 
                decode(53, ENCODED_STRINGS[104], ENCODED_STRINGS[59]) };
        
        Uri CONTENT_URI = ProviderContracts.DeviceSchemaRegistrar.getWifiUri();
        Cursor cursor = getContentResolver().query(CONTENT_URI, projection, null, null, null);
        // A null cursor or zero rows leave the list empty, so callers get an empty list, never
        // null, which processWifiConfig treats as the case that disables Wi-Fi.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    WifiConnector.NetworkConfig config = new WifiConnector.NetworkConfig(
                            cursor.getString(cursor.getColumnIndex(decode(-ENCODED_STRINGS[84], 33, ENCODED_STRINGS[15]))),
                            cursor.getString(cursor.getColumnIndex(decode(108, 33, ENCODED_STRINGS[47]))),
                            cursor.getString(cursor.getColumnIndex(decode(53, ENCODED_STRINGS[104], ENCODED_STRINGS[59]))));
                    configs.add(config);
                } while (cursor.moveToNext());
            }
        }
        // Closed whenever a cursor was returned, including when it had no rows.
        if (cursor != null) {
            cursor.close();
        }
        return configs;
    }

    /**
     * Rebuilds a string as a running sum: the first char is initial plus 82, each next one adds
     * the ENCODED_STRINGS byte at the next index minus 8, starting five bytes past dataOffset,
     * giving length plus 3 chars via the String constructor that takes a high byte of zero.
     */
    private static String decode(int dataOffset, int initial, int length) {
        int value = initial + 82;
        int index = dataOffset + 4;
        int size = length + 3;
        byte[] data = ENCODED_STRINGS;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = value + last - 8;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            pos++;
            value = data[index] + value - 8;
        }
    }
    
    /**
     * Static so it keeps no implicit reference to the service; the weak reference lets the service
     * be collected while messages are still queued.
     */
    final static class ServiceHandler extends Handler {
        
        private final WeakReference<WifiService> serviceRef;
        
        ServiceHandler(WifiService service) {
            serviceRef = new WeakReference<WifiService>(service);
        }

        @Override
        public final void handleMessage(Message msg) {
            WifiService service = serviceRef.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
        
    }
}
