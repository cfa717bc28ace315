/*
 * Runs Bluetooth LE connections to the configured medical devices as a started Android service.
 * The first start posts a check chain to the main thread that loads the device list, creates one
 * DeviceState per address, starts the GATT server, scans if a device still needs discovery, and
 * then connects. Devices that are not always-on get auto-connect clients that reconnect themselves
 * after cleanup. Always-on devices get direct connects: a repeating alarm sends
 * ACTION_DIRECT_CONNECT back to the service, and each connect is gated by isConnectDue and limited
 * by a 45-second timeout. Every characteristic and descriptor request passes through one
 * dispatcher thread that issues one operation at a time, while ProxyGattClient moves each callback
 * onto a per-connection handler thread for the device adapter. The static deviceStates map, keyed
 * by address, is the state shared across these paths.
 */
package com.belsato.vh.ble;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.belsato.vh.ble.server.GattServerManager;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceAdapterFactory;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleService extends Service {
    /**
     * Slack allowed in isConnectDue: a polling connect counts as due up to five minutes before the
     * polling interval has fully passed.
     */
    private static final long CONNECT_RETRY_INTERVAL = (long) 5 * 60 * 1000; // 5 minutes
    /**
     * Time a direct connect may take before scheduleConnectTimeout's task uses up one retry and
     * disconnects and closes the client.
     */
    private static final long CONNECT_TIMEOUT = (long) 45 * 1000;
    /**
     * Static so that it outlives a single service instance; initializeOnMainThread fills it only
     * while it is null.
     */
    static BluetoothAdapter bluetoothAdapter;
    /**
     * Static so the static queue helpers and cleanUpGattClient can reach it; each onCreate builds
     * and starts a new one and onDestroy shuts it down and clears it.
     */
    static GattRequestDispatcher requestDispatcher;
    /**
     * Per-address connection state; initialization clears and refills it from the device list, and
     * most readers and writers synchronize on the map itself.
     */
    static HashMap<String, DeviceState> deviceStates = new HashMap<String, DeviceState>();
    private static BluetoothManager bluetoothManager;

    private static final String TAG = "BleService";
    /**
     * Guards startDiscovery and stopDiscovery, so a second start while scanning or a second stop
     * after stopping does nothing.
     */
    private boolean scanning = false;
    /**
     * Wait between the end of one scan and the next scan while some device is still undiscovered.
     */
    private static long rediscoveryDelay = 25000L;  // rediscover after some time...

    /**
     * Each scan is stopped by a worker-thread timer after this many milliseconds, unless the
     * callback stops it earlier.
     */
    private static long scanDuration = 5000L;
    /**
     * Cleared when a scan starts and set when the scan sees a known address; when the scan stops,
     * a set flag triggers startConnect.
     */
    private boolean connectPending = false;
    /**
     * Marks a result as discovered only if its address is in deviceStates, and ends the scan as
     * soon as no device still needs discovery.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            DeviceState state = deviceStates.get(device.getAddress());
            if (state != null) {
                state.discovered = true;
                connectPending = true;
            }
            if (!discoveryRequired()) {
                Logger.i(TAG, "discovered all sensors");
                stopDiscovery();
            }
        }
    };
    /**
     * Loaded once per initialization from DeviceManager; discovery, connect and address lookup all
     * iterate this set.
     */
    static Set<MedicalDevice> devices;
    /**
     * Built in onCreate without a looper argument, so it runs on the main thread's looper.
     */
    protected Handler mMainHandler;
    /**
     * Runs on its own HandlerThread; it drives scan timers and delivers the device list observer's
     * callbacks.
     */
    protected Handler mWorkerHandler;
    private DeviceListObserver settingsObserver;
    /**
     * Set after the first start posts initialization and cleared in onDestroy; connect, reconnect
     * and rescan paths check it and stop when it is false.
     */
    protected static boolean sStarted = false;

    public BleService() {
    }

    // the main-thread handler that runs connects, cleanups and timers
    protected Handler getHandler() {
        return mMainHandler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients start and stop it with intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this handler posts to the main looper.
        mMainHandler = new Handler();
        // dispatcher is used by proxies as well
        Logger.i(TAG, "Starting Gatt dispatcher...");
        requestDispatcher = new GattRequestDispatcher(TAG + ".GattRequestDispatcher", 100);
        // Started before any client exists, so it is already waiting on the queue when the first
        // request arrives.
        requestDispatcher.start();
        // Worker thread for timers and content observer callbacks, which keeps them off the main
        // thread.
        HandlerThread workerThread = new HandlerThread(TAG + ".WorkerThread");
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper());
        // start device content observer
        settingsObserver = new DeviceListObserver(mWorkerHandler);
        Uri uri = VirtualHubProvider.getDevicesUri(this);
        // Registered with descendants included, so a change to any row under the devices URI
        // triggers a restart.
        getContentResolver().registerContentObserver(uri, true, settingsObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A sticky restart may deliver a null intent, which is treated as having no action.
        String action = intent != null ? intent.getAction() : null;
        // Only the first start runs initialization; later starts only act on direct-connect
        // requests from the repeating alarm.
        if (!sStarted) {
            initializeOnMainThread();
            sStarted = true;
        } else {
            if (ACTION_DIRECT_CONNECT.equals(action)) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getApplicationContext();
                        connectAlwaysOnDevices();
                    }
                });
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, and that
        // recreation takes the null-intent path above.
        return START_STICKY;
    }

    /**
     * Each check below can only clear start; the first failure skips the rest and the service
     * stops itself. Order: system manager, adapter, Bluetooth enabled, LE feature, hub active, hub
     * started, at least one BLE device.
     */
    protected void initializeOnMainThread() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean start = true;
                // This is the static field, so a manager obtained by an earlier instance is
                // reused.
                if (BleService.this.bluetoothManager == null) {
                    // init bluetooth resources
                    BleService.this.bluetoothManager = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
                    if (BleService.this.bluetoothManager == null) {
                        Logger.e(TAG, "Bluetooth Manager not available");
                        start = false;
                    }
                }
                if (start) {
                    if (BleService.this.bluetoothAdapter == null) {
                        BleService.this.bluetoothAdapter = BleService.this.bluetoothManager.getAdapter();
                        if (BleService.this.bluetoothAdapter == null) {
                            Logger.e(TAG, "Bluetooth Adapter not available");
                            start = false;
                        }
                    }
                }
                if (start) {
                    if (!BleService.this.bluetoothAdapter.isEnabled()) {
                        Logger.w(TAG, "Bluetooth is OFF");
                        start = false;
                    } else if (!getPackageManager().
                            hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        Logger.e(TAG, "Bluetooth LE is not supported");
                        start = false;
                    } else {
                        Context context = getApplicationContext();
                        ConfigManager configManager = new ConfigManager(context);
                        // Both the hub's active configuration and the started preference must hold
                        // before any device is loaded.
                        if (!configManager.isHubActive()) {
                            Logger.i(TAG, "Hub is not active");
                            start = false;
                        } else if (!VirtualHubPreferences.isHubStarted(context)) {
                            Logger.i(TAG, "Hub is in stopped state");
                            start = false;
                        } else {
                            // proceed
                            BleService.devices = new DeviceManager(BleService.this).findAllBleDevices();
                            if (BleService.devices == null || BleService.devices.size() == 0) {
                                Logger.i(TAG, "No Ble device was found. stopping...");
                                start = false;
                            } else {
                                // init device list local state
                                // make sure previous contents are clear
                                deviceStates.clear();
                                // Every configured device starts with a fresh state and no
                                // session, so nothing carries over from a previous run.
                                for (MedicalDevice device : devices) {
                                    deviceStates.put(device.getAddress(), new DeviceState(0, null));
                                }
                            }
                        }
                    }
                }
                if (start) {
                    // start the Gatt server
                    GattServerManager serverManager =
                            GattServerManager.getInstance(getApplicationContext());
                    // A missing server manager or a failed server start is only logged; scanning
                    // and connecting still go ahead.
                    if (serverManager != null) {
                        if (!serverManager.startServer(((BluetoothManager)
                                getSystemService(Context.BLUETOOTH_SERVICE)))) {
                            Logger.e(TAG, "Gatt Server could not be initialized");
                        }
                    } else {
                        Logger.e(TAG, "BLE Central role is not supported on this device");
                    }
                    // Scanning is skipped entirely when every device is seen, already discovered,
                    // or needs no discovery.
                    if (discoveryRequired()) {
                        startDiscovery();
                    }
                    // start connecting immediately
                    startConnect();
                } else {
                    // Any failed precondition ends the service; a later start retries the whole
                    // chain, because sStarted stays false.
                    stopSelf();
                }
            }
        });
    }

    /**
     * The scan ends after scanDuration through the worker-thread timer unless the scan callback
     * finds every device first.
     */
    protected void startDiscovery() {
        if (!scanning) {
            // Reset so that only a known address seen during this scan leads to a new connect
            // pass.
            connectPending = false;
            bluetoothAdapter.startLeScan(leScanCallback);
            scanning = true;
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopDiscovery();
                }
            }, scanDuration);
        }
    }

    /**
     * Reached from the scan timer, from the scan callback and from onDestroy; after stopping, a
     * running service posts startConnect if a known device was seen and schedules another scan if
     * any device is still missing.
     */
    protected void stopDiscovery() {
        if (scanning) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
            // In onDestroy sStarted is already false, so no connect pass or rescan is scheduled
            // during teardown.
            if (sStarted) {
                if (connectPending) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            startConnect();
                        }
                    });
                }

                if (discoveryRequired()) {
                    scheduleDiscovery();
                } else {
                    Logger.i(TAG, "discovered all sensors");
                }
            }
        }
    }

    /**
     * Accessors synchronized on the service instance for callers on other threads.
     */
    public synchronized boolean isScanning() {
        return scanning;
    }

    public synchronized void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * True if any device needs discovery, has a last-seen time of 0 and has not been discovered in
     * this run. Example: one device needing discovery, never seen, not found yet gives true; once
     * a scan marks it discovered the result becomes false.
     */
    protected boolean discoveryRequired() {
        for (MedicalDevice device : devices) {
            if (device.requiresDiscovery()
                    && device.getLastSeenTime() == 0
                    && !deviceStates.get(device.getAddress()).discovered) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: with the 25000 ms delay, a scan that ends at t gives the next scan at t + 25 s on
     * the worker thread.
     */
    protected void scheduleDiscovery() {
        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDiscovery();
            }
        }, rediscoveryDelay);
    }

    /**
     * Starts auto-connect clients for devices that are not always-on and have no session, then
     * sets a repeating alarm that drives direct connects for always-on devices.
     */
    protected void startConnect() {
        if (!sStarted) {
            Logger.i(TAG, "Core is stopped - not connecting");
            return;
        }
        Context context = getApplicationContext();
        // autoConnectGatt takes the same monitor again; Java monitors are reentrant, so this does
        // not block.
        synchronized (deviceStates) {
            for (MedicalDevice device : devices) {
                DeviceState deviceState = deviceStates.get(device.getAddress());
                if (!device.isAlwaysOn()) {
                    // A device that needs discovery but has neither a last-seen time nor a
                    // discovery in this run is skipped until a scan finds it.
                    if (device.requiresDiscovery()
                            && device.getLastSeenTime() == 0
                            && !deviceState.discovered) {
                        continue;
                    }
                    if (deviceState.session == null) {
                        autoConnectGatt(context, device.getAddress(), device);
                    }
                }
            }
        }
        AlarmManager scheduler = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent connectIntent = new Intent(ACTION_DIRECT_CONNECT, null, this, getClass());
        // Request code 0 plus FLAG_UPDATE_CURRENT yields the same PendingIntent on each pass, so
        // repeated calls replace one alarm instead of stacking alarms.
        PendingIntent piConnectIntent = PendingIntent
                .getService(this, 0, connectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // repeat direct connects every 5 minutes
        scheduler.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), DateUtils.MINUTE_IN_MILLIS * 5, piConnectIntent);
    }

    /**
     * Teardown order matters: sStarted is cleared first so the scan stop and client cleanup below
     * schedule no new connects or scans, and the alarm is cancelled so no direct connect restarts
     * work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sStarted = false;
        // Drops pending connects, cleanups and timeouts still queued on the main handler.
        getHandler().removeCallbacksAndMessages(null);
        mWorkerHandler.removeCallbacksAndMessages(null);
        // quitSafely lets messages that are already due finish before the worker looper ends.
        mWorkerHandler.getLooper().quitSafely();
        getContentResolver().unregisterContentObserver(settingsObserver);
        GattServerManager serverManager = GattServerManager.getInstance(getApplicationContext());
        if (serverManager != null) {
            serverManager.stopServer();
        }
        stopDiscovery();
        // close and clean up
        stopAllConnectedGattClients();
        Thread.currentThread().getId();
        // always cancel any remaining connect task on destroy
        AlarmManager scheduler = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent connectIntent = new Intent(ACTION_DIRECT_CONNECT, null, this, getClass());
        PendingIntent piConnectIntent = PendingIntent
                .getService(this, 0, connectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The intent matches the one built in startConnect in action, component and request code,
        // so this cancels that repeating alarm.
        scheduler.cancel(piConnectIntent);
        if (requestDispatcher != null) {
            requestDispatcher.shutdown();
        }
        // Afterwards cleanUpGattClient sees null and skips the purge step.
        requestDispatcher = null;
    }

    // number of retries granted once a connect is due
    static final int NUM_CONNECT_RETRY_LIMIT = 4;

    /**
     * Returns the existing client when a session is pending; otherwise opens an auto-connect
     * client and records a session without a timeout task. Returns null when the service is
     * stopped.
     */
    final BluetoothGatt autoConnectGatt(Context context, String address, MedicalDevice device) {
        BluetoothGatt result = null;
        if (!sStarted) {
            Logger.i(TAG, "Core is stopped -- not connecting");
            return null;
        }
        synchronized (deviceStates) {
            DeviceState state = deviceStates.get(address);
            if (state.session != null) {
                Logger.i(TAG, "auto connect is already pending for " + address);
                result = state.session.gatt;
            } else {
                // bring all proxy and adapter capabilities..
                ProxyGattClient proxy = createProxyGattClient(context, device);
                final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                // With autoConnect true the Bluetooth stack waits for the device and connects when
                // it comes in range, so no connect timeout is scheduled here.
                result = bluetoothDevice.connectGatt(context, true, proxy);
                // Tells cleanUpGattClient and reconnectOrCloseGatt to bring this device back
                // instead of dropping it.
                state.reconnect = true;
                // Later used as the delay before an automatic reconnect after cleanup.
                state.coolOffTime = device.getmCoolOffTime();
                // Cleared so the next failure takes the first, reconnect-or-close step in
                // handleConnectTimeout.
                state.connectFailed = false;
                state.session = new GattSession(result, null);
                state.session.proxy = proxy;
            }
        }
        return result;
    }

    /**
     * Overridable so a subclass can supply a different callback proxy.
     */
    protected ProxyGattClient createProxyGattClient(Context context, MedicalDevice device) {
        return new ProxyGattClient(context, device, requestDispatcher);
    }

    /**
     * Closes without disconnecting, posted to the main handler so it runs in order with the other
     * cleanups and timers.
     */
    public void closeOnMainThread(final Context context, final BluetoothGatt gatt) {
        Runnable task = new Runnable() {
            public void run() {
                cleanUpGattClient(context, gatt, false, true);
            }
        };
        getHandler().post(task);
    }

    /**
     * Posted to the main handler; a reconnecting client keeps its session, while a closed one
     * loses it but is not purged from the dispatcher.
     */
    final void reconnectOrCloseGatt(final BluetoothGatt gatt) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (BleService.this.deviceStates) {
                    DeviceState state =
                            BleService.this.deviceStates.get(gatt.getDevice().getAddress());
                    // With reconnect set, the existing client keeps its session and is asked to
                    // connect again rather than being replaced. Otherwise the session is cleared.
                    if (state.reconnect) {
                        gatt.connect();
                    } else {
                        gatt.close();
                        state.session = null;
                    }
                }
            }
        };
        getHandler().post(task);
    }

    /**
     * Full disconnect and close on the main handler, followed by the reconnect decision in
     * cleanUpGattClient.
     */
    final void disconnectAndCloseOnMainThread(final Context context, final BluetoothGatt gatt) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                cleanUpGattClient(context, gatt, true, true);
            }
        };
        getHandler().post(task);
    }

    /**
     * Disconnect only; without forceClose the session stays in place and no reconnect is
     * scheduled.
     */
    final void disconnectOnMainThread(final Context context, final BluetoothGatt gatt) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                cleanUpGattClient(context, gatt, true, false);
            }
        };
        getHandler().post(task);
    }

    /**
     * Runs on the caller's thread; the connect timeout task calls it from the main handler.
     */
    final void disconnectGatt(Context context, BluetoothGatt gatt) {
        cleanUpGattClient(context, gatt, true, true);
    }

    /**
     * doDisconnect calls disconnect; forceClose closes the client, drops its queued dispatcher
     * requests, clears the session and may schedule a new auto-connect. Example: with reconnect
     * set and coolOffTime 10000, a closed client gets a fresh autoConnectGatt 10 s later.
     */
    protected void cleanUpGattClient(final Context context,
                                     final BluetoothGatt gatt,
                                     boolean doDisconnect,
                                     boolean forceClose) {
        Thread.currentThread().getId();
        if (doDisconnect) {
            gatt.disconnect();
        }
        if (forceClose) {
            gatt.close();
            if (requestDispatcher != null) {
                // Purging prevents the dispatcher from running queued reads or writes against a
                // client that is already closed.
                requestDispatcher.purgeRequests(gatt);
            }
            DeviceState state;
            synchronized (BleService.deviceStates) {
                state = BleService.deviceStates.get(gatt.getDevice().getAddress());
                state.session = null;
            }
            // reconnect only if the service is running
            if (state.reconnect & sStarted & isReconnectAfterCleanupNeeded()) {
                getHandler().postDelayed(new Runnable() {
                    public void run() {
                        String address = gatt.getDevice().getAddress();
                        // The device is looked up again through DeviceManager by address for the
                        // new connect.
                        MedicalDevice medicalDevice = new DeviceManager(context)
                                .findByAddress(address);
                        autoConnectGatt(context, address, medicalDevice);
                    }
                }, state.coolOffTime);
            }
        }
    }

    /**
     * Overridable hook; returning false leaves a closed client closed even when reconnect is set.
     */
    protected boolean isReconnectAfterCleanupNeeded() {
        return true;
    }

    /**
     * Disconnects and closes every open client, ends each proxy's device thread and clears every
     * session; an exception on one device is logged so the loop continues with the others.
     */
    protected void stopAllConnectedGattClients() {
        String logTag = TAG + "." + Thread.currentThread().getName() + "_" + Thread.currentThread().getId();
        for (Map.Entry<String, DeviceState> entry : deviceStates.entrySet()) {
            DeviceState state = entry.getValue();
            GattSession session = state.session;
            if (session != null) {
                try {
                    if (session.gatt != null) {
                        session.gatt.disconnect();
                        session.gatt.close();
                        // Stopping the per-connection thread here keeps it from outliving its
                        // client during teardown.
                        Handler deviceHandler = session.proxy.handler;
                        if (deviceHandler != null) {
                            deviceHandler.getLooper().quitSafely();
                        }
                    } else {
                        Logger.w(logTag, "session was found but no Gatt client, "
                                + "possible Gatt client leak.");
                    }
                } catch (Exception e) {
                    Logger.w(logTag, "failed to close Gatt for " + session.gatt.getDevice()
                            .getAddress(), e);
                }
            } else {
                Logger.i(logTag, "no active session was found for " + entry.getKey());
            }
            // nullify the session
            state.session = null;
        }
    }

    /**
     * One live client per device: the client, the timeout task (set only for direct connects) and
     * the callback proxy.
     */
    static final class GattSession {
        BluetoothGatt gatt;
        Runnable timeoutTask;
        ProxyGattClient proxy;

        public GattSession(BluetoothGatt bluetoothGatt, Runnable task) {
            gatt = bluetoothGatt;
            timeoutTask = task;
        }
    }

    /**
     * Per-device runtime state: retries left, the live session, discovery in this run, whether
     * cleanup should reconnect, whether one connect failure has already happened, and the
     * reconnect delay.
     */
    static final class DeviceState {
        int retryCount = 0;
        GattSession session = null;
        boolean discovered;
        boolean reconnect;
        boolean connectFailed;
        long coolOffTime;

        public DeviceState(int retryCount, GattSession session) {
        }
    }

    // convenience
    protected static Intent getBleServiceIntent(Context context) {
        // The service class is chosen by SDK level in one place, so start and stop always address
        // the same class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new Intent(context, EnhancedBleService.class);
        }
        return new Intent(context, BleService.class);
    }


    /**
     * Matched in onStartCommand and used to build the alarm intent in startConnect and onDestroy.
     */
    protected static final String ACTION_DIRECT_CONNECT
            = "com.belsato.vh.ble.ACTION_DIRECT_CONNECT";

    /**
     * Only starts on API 18 or later, and only while sStarted is false, so repeated calls after
     * the first start send no intent.
     */
    public static synchronized void startIfNotRunning(Context context) {
        Logger.i(TAG, String.format(Locale.US, "Starting Ble service on sdk %d. is running? %s", Build
                .VERSION.SDK_INT, sStarted));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !sStarted) {
            context.startService(getBleServiceIntent(context));
        }
    }

    public static synchronized void startPolling(Context context) {
        // no-op
    }

    /**
     * Stops whichever class getBleServiceIntent picks; onDestroy then performs the teardown.
     */
    public static synchronized void stop(Context context) {
        context.stopService(getBleServiceIntent(context));
    }

    /**
     * Called on the main handler for each alarm trigger; it gives up while Bluetooth is off, while
     * the adapter is running classic discovery, or while the service is stopped.
     */
    final void connectAlwaysOnDevices() {
        if (!bluetoothAdapter.isEnabled()) {
            Logger.w(TAG, "Bluetooth is OFF -- not connecting");
            return;
        }
        if (bluetoothAdapter.isDiscovering()) {
            Logger.w(TAG, "Bluetooth is DISCOVERING -- not connecting");
            return;
        }
        if (!sStarted) {
            Logger.i(TAG, "Core is stopped -- not connecting");
            return;
        }
        synchronized (deviceStates) {
            for (MedicalDevice device : devices) {
                DeviceState deviceState = deviceStates.get(device.getAddress());
                // Only always-on devices without a session are considered, and undiscovered ones
                // are skipped as in startConnect.
                if (device.isAlwaysOn()) {
                    if (device.requiresDiscovery()
                            && device.getLastSeenTime() == 0
                            && !deviceState.discovered) {
                        continue;
                    }
                    if (deviceState.session == null) {
                        connectDeviceIfDue(device);
                    }
                }
            }
        }
    }

    /**
     * Connects directly when isConnectDue agrees: it clears reconnect, cleans up any leftover
     * session, opens a non-auto client, arms the 45-second timeout and stores the attempt time.
     */
    private synchronized void connectDeviceIfDue(MedicalDevice device) {
        String logTag = TAG + "." + Thread.currentThread().getName() + "_" + Thread.currentThread().getId();
        Context context = getApplicationContext();

        long now = System.currentTimeMillis();
        if (isConnectDue(device, now)) {
            DeviceState state;
            GattSession session;
            synchronized (deviceStates) {
                state = deviceStates.get(device.getAddress());
                // just to be sure
                state.reconnect = false;
                session = state.session;
            }
            if (session != null) {
                Logger.w(logTag, String.format("!!! Uncleaned Gatt instance %s found. " +
                        "THIS IS NOT EXPECTED !!!", session.gatt));
                cancelConnectTimeout(device);
                cleanUpGattClient(context, state.session.gatt, true, true);
            }
            // bring all proxy and adapter capabilities..
            ProxyGattClient proxy = createProxyGattClient(context, device);
            final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
            // autoConnect false makes this a single direct attempt bounded by the timeout armed
            // below.
            final BluetoothGatt result = bluetoothDevice.connectGatt(this, false, proxy);
            if (result == null) {
                Logger.w(logTag, "failed to connect with " + device.getAddress());
            } else {
                // create connect timeout timer
                Runnable timeoutTask = scheduleConnectTimeout(context, result, device);
                state.session = new GattSession(result, timeoutTask);
                state.session.proxy = proxy;
                // The stored attempt time is what the next isConnectDue call compares against the
                // polling interval.
                new DeviceManager(context).updateLastConnectAttemptTime(device, now);
            }
        }
    }

    /**
     * Posts a task to the main handler that, after CONNECT_TIMEOUT, uses up one retry and
     * disconnects and closes the client; the task is returned so cancelConnectTimeout can remove
     * it.
     */
    protected Runnable scheduleConnectTimeout(final Context context,
                                              final BluetoothGatt result,
                                              final MedicalDevice device) {

        Thread.currentThread().getId();
        final Runnable disconnectTimeoutTask = new Runnable() {
            @Override
            public void run() {
                synchronized (deviceStates) {
                    deviceStates.get(device.getAddress()).retryCount--;
                }
                disconnectGatt(context, result);
            }
        };
        getHandler().postDelayed(disconnectTimeoutTask, CONNECT_TIMEOUT);
        return disconnectTimeoutTask;
    }

    /**
     * Removes the pending timeout of the device's current session from the main handler; it does
     * nothing when there is no state or no session.
     */
    final void cancelConnectTimeout(MedicalDevice device) {
        Thread.currentThread().getId();
        synchronized (deviceStates) {
            DeviceState state = deviceStates.get(device.getAddress());
            if (state != null && state.session != null) {
                getHandler().removeCallbacks(state.session.timeoutTask);
            }
        }
    }

    /**
     * Decides whether a direct connect should start now. Polling and heartbeat conditions reset
     * the retry budget to NUM_CONNECT_RETRY_LIMIT; otherwise leftover retries allow another
     * attempt.
     */
    private static boolean isConnectDue(MedicalDevice device, long now) {
        Thread.currentThread().getId();
        long lastConnectAttemptTime = device.getLastConnectAttemptTime();
        if (lastConnectAttemptTime > now) {
            // ignore attempt times lying in the future
            lastConnectAttemptTime = 0;
        }
        synchronized (deviceStates) {
            DeviceState state = deviceStates.get(device.getAddress());
            // Example: interval 60 min, last attempt at T, now T+56 min gives T+60 ≤ T+61, so it
            // is due; at T+50 it gives T+60 ≤ T+55, not due by polling.
            if (lastConnectAttemptTime + device.getPollingInterval()
                    <= now + CONNECT_RETRY_INTERVAL) {
                // retry based on polling, and reset retry counter
                state.retryCount = NUM_CONNECT_RETRY_LIMIT;
                return true;
            }
            long _heartbeatInterval = device.getHeartBeatInterval();
            // Example: heartbeat 30 min with the last reading 40 min ago is due, even if polling
            // is not.
            if (_heartbeatInterval > 0) {
                long lastReadingTime = device.getLastReadingTime();
                if (now >= lastReadingTime + _heartbeatInterval) {
                    // retry anyway, and reset retry counter, as we start afresh
                    state.retryCount = NUM_CONNECT_RETRY_LIMIT;
                    return true;
                }
            }
            // A successful connect sets the counter to 0 and each timeout or failure takes one, so
            // this only keeps retrying after failures until the budget is gone.
            if (state.retryCount > 0) {
                // retry without resetting retry counter
                return true;
            }
        }
        return false;
    }

    /**
     * Handles one decoded reading for a known address. It broadcasts the reading with the result
     * of the unencrypted save, stores an encrypted copy, and updates the last reading time that
     * the heartbeat test in isConnectDue reads; unknown addresses are ignored.
     */
    static void handleReading(Context context,
                              String address,
                              TimedPayload timedPayload,
                              SecretKeySpec secretKeySpec,
                              byte[] iv,
                              SensorState sensorState,
                              boolean peripheral) {
        // get sensor ID by address
        MedicalDevice device = findDeviceByAddress(address);
        if (device != null) {
            BroadcastNotifier.sendReadingBroadcast(context, address, timedPayload,
                    PersistenceUtil.saveUnencryptedDecodedReading(context, address, timedPayload
                            .decodedData, timedPayload.timestamp));
            PersistenceUtil.encryptAndSaveReading(context, secretKeySpec, iv, device.getSensorId
                    (), address, timedPayload, sensorState, timedPayload.timestamp, device
                    .isUploadDecodedDataEnabled());
            new DeviceManager(context).updateLastReadingTime(device,
                    System.currentTimeMillis(), false);
            // Only readings flagged as peripheral start the network service for an immediate
            // upload.
            if (peripheral) {
                // ask network service to check for new packages and upload them now...
                NetworkService.start(context);
            }
        }
    }

    /**
     * Drops queued requests for this client; a request already issued is not affected.
     */
    protected void purgeQueuedTasks(final BluetoothGatt gatt) {
        requestDispatcher.purgeRequests(gatt);
    }

    /**
     * Static entry points for adapters; they block while the shared queue is full and return false
     * only if interrupted while waiting.
     */
    static boolean queueCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return requestDispatcher.queueCharacteristicWrite(gatt, characteristic);
    }

    static synchronized boolean queueCharacteristicRead(BluetoothGatt gatt,
                                                   BluetoothGattCharacteristic characteristic) {
        return requestDispatcher.queueCharacteristicRead(gatt, characteristic);
    }

    static synchronized boolean queueDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        return requestDispatcher.queueDescriptorWrite(gatt, descriptor);
    }

    /**
     * One queued request: its type, the client it targets, and either a characteristic or a
     * descriptor according to the constructor used.
     */
    static final class GattOperation {
        enum GattOperationType {
            READ_DESC,
            WRITE_DESC,
            READ_CHAR,
            WRITE_CHAR;
        }

        BluetoothGatt gatt;
        BluetoothGattCharacteristic characteristic;
        BluetoothGattDescriptor descriptor;
        GattOperationType type;

        GattOperation(GattOperationType type,
                      BluetoothGatt gatt,
                      BluetoothGattCharacteristic characteristic) {
            // Characteristic types need a non-null characteristic; the check throws an Error
            // subclass, which catch (Exception) blocks do not catch.
            if ((type == GattOperationType.READ_CHAR
                    || type == GattOperationType.WRITE_CHAR)
                    && characteristic == null) {
                throw new ExceptionInInitializerError("characteristic is NULL");
            }
            this.gatt = gatt;
            this.characteristic = characteristic;
            this.descriptor = null;
            this.type = type;
        }

        GattOperation(GattOperationType type,
                      BluetoothGatt gatt,
                      BluetoothGattDescriptor descriptor) {
            // Descriptor types need a non-null descriptor; the characteristic field is left null.
            if ((type == GattOperationType.READ_DESC
                    || type == GattOperationType.WRITE_DESC)
                    && descriptor == null) {
                throw new ExceptionInInitializerError("descriptor is NULL");
            }
            this.gatt = gatt;
            this.characteristic = null;
            this.descriptor = descriptor;
            this.type = type;
        }

        /**
         * Log form: address, type, then the UUID of the characteristic or descriptor that matches
         * the type.
         */
        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[" + gatt.getDevice().getAddress() + "]");
            stringBuilder.append(" ");
            stringBuilder.append(type);
            stringBuilder.append(" ");
            if (type == GattOperationType.WRITE_CHAR
                    || type == GattOperationType.READ_CHAR) {
                stringBuilder.append(characteristic.getUuid() + " ");
            }
            if (type == GattOperationType.WRITE_DESC
                    || type == GattOperationType.READ_DESC) {
                stringBuilder.append(descriptor.getUuid() + " ");
            }
            return stringBuilder.toString();
        }
    }

    //use a queue for all read/write requests
    static final class GattRequestDispatcher extends Thread {
        /**
         * Static and bounded at 100 entries, so put blocks once 100 operations are waiting and all
         * dispatcher instances share one queue.
         */
        private static ArrayBlockingQueue queue = new ArrayBlockingQueue<>(100);
        /**
         * Replaced before each operation; the completion callback counts it down through
         * signalOperationComplete.
         */
        private CountDownLatch latch;
        /**
         * Cleared by shutdown; the loop checks it only after take or await returns.
         */
        private boolean running = true;

        public GattRequestDispatcher(String name, int capacity) {
            super(name);
        }

        /**
         * Clears waiting operations, releases a pending wait, stops the loop and interrupts a
         * blocked take or await so the thread can exit.
         */
        public final void shutdown() {
            queue.clear();
            if (latch != null) {
                latch.countDown();
            }
            running = false;
            interrupt();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public final void run() {
            while (running) {
                try {
                    Logger.d(getName(), "Waiting for next task...");
                    // take blocks while the queue is empty; the interrupt from shutdown surfaces
                    // here as InterruptedException.
                    final GattOperation taskInfo = (GattOperation) queue.take();
                    // A fresh latch is created before each operation is issued. The matching GATT
                    // callback counts it down through signalOperationComplete and releases the
                    // next operation early. Otherwise the loop moves on after 3 seconds.
                    latch = new CountDownLatch(1);
                    BluetoothGatt gatt = taskInfo.gatt;
                    // Exactly one request is in flight at a time; if the stack accepts it but no
                    // callback follows, the loop waits out the 3-second bound below.
                    switch (taskInfo.type) {
                        case WRITE_CHAR: {
                            gatt.writeCharacteristic(taskInfo.characteristic);
                        }
                        break;

                        case READ_CHAR: {
                            gatt.readCharacteristic(taskInfo.characteristic);
                        }
                        break;

                        case WRITE_DESC: {
                            gatt.writeDescriptor(taskInfo.descriptor);
                        }
                        break;

                        case READ_DESC: {
                            gatt.readDescriptor(taskInfo.descriptor);
                        }
                        break;

                        default: {
                            Logger.w(TAG, "Invalid operation");
                        }
                        break;
                    }
                    // wait for a bit before we do the next task anyway
                    latch.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            Logger.i(getName(), "dispatcher thread exited");
        }


        /**
         * Put blocks while the queue is full; an interrupt while waiting returns false and nothing
         * is queued.
         */
        final synchronized boolean queueCharacteristicWrite(BluetoothGatt gatt,
                                                            BluetoothGattCharacteristic characteristic) {
            try {
                queue.put(new GattOperation(GattOperation.GattOperationType.WRITE_CHAR, gatt, characteristic));
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        final synchronized boolean queueCharacteristicRead(BluetoothGatt gatt,
                                                           BluetoothGattCharacteristic characteristic) {
            try {
                queue.put(new GattOperation(GattOperation.GattOperationType.READ_CHAR, gatt, characteristic));
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        final synchronized boolean queueDescriptorWrite(BluetoothGatt gatt,
                                                        BluetoothGattDescriptor descriptor) {
            try {
                queue.put(new GattOperation(GattOperation.GattOperationType.WRITE_DESC, gatt, descriptor));
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Static, so it works on the shared queue even after the dispatcher is shut down; it
         * removes each queued operation whose client equals the given one.
         */
        static void purgeRequests(final BluetoothGatt gatt) {
            Iterator<GattOperation> iterator = queue.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().gatt.equals(gatt)) {
                    iterator.remove();
                }
            }
        }

        /**
         * Called from binder callback threads; it releases the dispatcher loop early for the
         * operation now in flight.
         */
        final synchronized void signalOperationComplete() {
            latch.countDown();
        }
    }

    /**
     * One proxy per connect attempt: it receives the stack's callbacks, forwards them to a
     * per-connection handler thread and adapter client, and releases the dispatcher after read and
     * write results.
     */
    class ProxyGattClient extends BluetoothGattCallback {
        private static final String TAG = "ProxyGattClient";
        Context context;
        private GattRequestDispatcher dispatcher;
        BaseGattClient adapterClient;
        MedicalDevice device;
        /**
         * Set once a disconnect leads to closing; a connected event after that is ignored instead
         * of building a new adapter.
         */
        boolean closing = false;
        /**
         * Per-connection thread created on connect and quit on disconnect; it is null between
         * those events.
         */
        private Handler handler;
        DeviceManager deviceManager;
        private BleService service;
        private HashMap<String, BluetoothGattCallback> callbacks
                = new HashMap<String, BluetoothGattCallback>();

        public ProxyGattClient(Context context, MedicalDevice device, GattRequestDispatcher
                dispatcher) {
            this.service = BleService.this;
            this.context = context;
            this.device = device;
            this.dispatcher = dispatcher;
            this.deviceManager = new DeviceManager(context);
        }

        /**
         * Three paths: a successful connect builds a fresh adapter and thread, a disconnect
         * reports to the adapter and ends the thread before cleanup, and any other state goes
         * straight to the status handling.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.i(TAG, "onConnectionStateChange [" + gatt.getDevice() + "]"
                    + " status: " + status
                    + " state: " + newState);
            super.onConnectionStateChange(gatt, status, newState);
            final int ppStatus = status;
            final int ppNewState = newState;
            final long ppNow = System.currentTimeMillis();
            if (status == BluetoothGatt.GATT_SUCCESS
                    && newState == BluetoothProfile.STATE_CONNECTED) {
                if (closing) {
                    Logger.w(TAG, "!!! Some sort of reconnect is happening while we are already " +
                            "closing. Ignore... !!!");
                } else {
                    synchronized (deviceStates) {
                        // A 0 count makes isConnectDue wait for the polling or heartbeat condition
                        // instead of retrying.
                        deviceStates.get(device.getAddress()).retryCount = 0;
                    }
                    // stop disconnect timer if any
                    service.cancelConnectTimeout(this.device);
                    // Ends a thread from an earlier connection on this proxy before a new one is
                    // made, so a reconnect does not leave an extra thread running.
                    if (handler != null) {
                        this.handler.getLooper().quitSafely();
                        this.handler = null;
                    }
                    // A new adapter per connection; it is null when the device's class name does
                    // not produce a BaseGattClient.
                    adapterClient = service.createDiscreteAdapterClient(context, device);
                    String address = gatt.getDevice().getAddress();
                    HandlerThread handlerThread = new HandlerThread(BleService.TAG + ".DeviceThread." + address);
                    handlerThread.start();
                    this.handler = new Handler(handlerThread.getLooper());
                    // Posted in order: the adapter hears about the connection first, then the
                    // last-seen time is stored.
                    handler.post(new Runnable() {
                        public void run() {
                            adapterClient.onConnectionStateChanged(gatt, ppStatus, ppNewState);
                        }
                    });
                    handler.post(new Runnable() {
                        public void run() {
                            deviceManager.updateLastSeenTime(device, ppNow, false);
                        }
                    });
                    // notify connected
                    BroadcastNotifier.sendConnectionState(context, gatt.getDevice().getAddress(), 1);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only a proxy that was connected has a thread; it forwards the disconnect and
                // records a successful or failed disconnect time depending on the status.
                if (this.handler != null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            adapterClient.onConnectionStateChanged(gatt, ppStatus, ppNewState);
                        }
                    });

                    if (ppStatus == BluetoothGatt.GATT_SUCCESS) {
                        this.handler.post(new Runnable() {
                            public void run() {
                                deviceManager
                                        .updateLastSuccessfulDisconnectTime(device, ppNow, false);
                            }
                        });
                    } else {
                        this.handler.post(new Runnable() {
                            public void run() {
                                deviceManager.updateLastUnsuccessfulDisconnectTime
                                        (device, ppNow, false);
                            }
                        });
                    }
                    // quitSafely still runs the tasks posted just above before the thread ends.
                    this.handler.getLooper().quitSafely();
                    this.handler = null;
                    BroadcastNotifier.sendConnectionState(context, gatt.getDevice().getAddress(), 2);
                } else {
                    Logger.w(TAG, "!!!GATT disconnected without being connected. !!![" + gatt.getDevice() + "]");
                }
                // Cleanup or retry follows whether or not the device had been connected.
                handleGattStatus(gatt, status, newState);
            } else {
                handleGattStatus(gatt, status, newState);
            }
        }

        /**
         * Status 133 on disconnect goes to the retry path; any other disconnect marks the proxy
         * closing and closes the client, and cleanup may then auto-reconnect it. A failed status
         * on a non-disconnected state is treated as a connect timeout.
         */
        protected void handleGattStatus(final BluetoothGatt gatt, final int status, final int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (status == 133) {
                    // GATT_ERROR after a failed connect attempt
                    handleConnectTimeout(gatt);
                } else {
                    // close the connection here
                    closing = true;
                    service.closeOnMainThread(context, gatt);
                }
            } else {
                // first assume that every non connected status is failure for now
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // for now lets treat as connect timeout and reconnect
                    handleConnectTimeout(gatt);
                    // notify disconnected..
                    BroadcastNotifier.sendConnectionState(context, gatt.getDevice().getAddress(), 2);
                }
            }
        }

        /**
         * Failed connects escalate in two steps. The first failure sets connectFailed and either
         * calls connect() again on the same client or closes it, depending on reconnect. A second
         * failure before autoConnectGatt clears the flag forces a disconnect and close. Each call
         * uses up one retry.
         */
        private void handleConnectTimeout(final BluetoothGatt gatt) {
            // Example for an auto-connect device: the first failure calls connect() again on the
            // same client; the second disconnects and closes, cleanup reconnects after
            // coolOffTime, and autoConnectGatt clears connectFailed for the new client.
            synchronized (BleService.deviceStates) {
                DeviceState state = BleService.deviceStates.get(device.getAddress());
                // count down remaining retries
                state.retryCount--;
                // cancel timer task if any
                service.cancelConnectTimeout(device);
                if (state.connectFailed) {
                    Logger.i(TAG, "GATT connect attempt failed, disconnecting and closing");
                    // then forced close
                    service.disconnectAndCloseOnMainThread(context, gatt);
                } else {
                    Logger.i(TAG, "GATT direct connect timed out, " + (state.reconnect ? "reconnecting" : "closing"));
                    state.connectFailed = true;
                    // either reconnect or force close
                    service.reconnectOrCloseGatt(gatt);
                }
            }
        }

        /**
         * Value, properties and descriptors are copied on the callback thread before posting, so
         * the adapter sees this notification's data even if the shared characteristic object
         * changes later.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            final UUID uuid = characteristic.getUuid();
            final byte[] value = characteristic.getValue();
            final int properties = characteristic.getProperties();
            final int permissions = characteristic.getPermissions();
            final List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            // Notifications are not queued operations, so this callback does not release the
            // dispatcher.
            handler.post(new Runnable() {
                public void run() {
                    adapterClient.onValueReceived(gatt, uuid, value,
                            properties, permissions, descriptors);
                }
            });
        }

        /**
         * The read result is copied and forwarded with its status, and the dispatcher is then
         * released for the next request.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            final UUID uuid = characteristic.getUuid();
            final byte[] value = characteristic.getValue();
            final int properties = characteristic.getProperties();
            final int permissions = characteristic.getPermissions();
            final List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            handler.post(new Runnable() {
                public void run() {
                    adapterClient.onValueRead(gatt, uuid, value,
                            properties, permissions, descriptors, status);
                }
            });
            // signal the dispatcher latch
            dispatcher.signalOperationComplete();
        }

        /**
         * Write results go to the adapter's onValueReadHook with the written value and status, and
         * then release the dispatcher.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            final UUID uuid = characteristic.getUuid();
            final byte[] value = characteristic.getValue();
            final int properties = characteristic.getProperties();
            final int permissions = characteristic.getPermissions();
            final List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            handler.post(new Runnable() {
                public void run() {
                    adapterClient.onValueReadHook(gatt, uuid, value,
                            properties, permissions, descriptors, status);
                }
            });
            // signal the dispatcher latch
            dispatcher.signalOperationComplete();
        }

        /**
         * Nothing reaches the adapter; this callback serves to release the dispatcher after a
         * descriptor read.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            final UUID uuid = descriptor.getUuid();
            final byte[] value = descriptor.getValue();
            final int permissions = descriptor.getPermissions();
            final UUID char_uuid = descriptor.getCharacteristic().getUuid();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // descriptor reads are not forwarded
                }
            });
            // signal the dispatcher latch
            dispatcher.signalOperationComplete();
        }

        /**
         * Forwards the descriptor write with its parent characteristic's UUID and status, then
         * releases the dispatcher.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            final UUID uuid = descriptor.getUuid();
            final byte[] value = descriptor.getValue();
            final int permissions = descriptor.getPermissions();
            final UUID char_uuid = descriptor.getCharacteristic().getUuid();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapterClient.onValueNotified(gatt, uuid, value, permissions, char_uuid, status);
                }
            });
            // signal the dispatcher latch
            dispatcher.signalOperationComplete();
        }

        /**
         * RSSI reads are not dispatched operations, so the dispatcher is not signalled.
         */
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // not forwarded
                }
            });
        }

        /**
         * Reliable writes are not dispatched operations, so the dispatcher is not signalled.
         */
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // not forwarded
                }
            });
        }

        /**
         * The discovery status is passed on so the adapter can start its own reads and writes
         * through the dispatcher.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapterClient.onServicesDiscovered(gatt, status);
                }
            });
        }

    }

    /**
     * Watches the devices content URI on the worker thread and restarts the service so
     * initialization reloads the device list.
     */
    final class DeviceListObserver extends ContentObserver {
        private BleService service;

        public DeviceListObserver(Handler handler) {
            super(handler);
            service = BleService.this;
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Stopping first lets onDestroy tear down clients, alarms and the dispatcher before
            // the restart.
            BleService.stop(service.getApplicationContext());
            Logger.i(TAG, "Scheduling Ble service...");
            AlarmManager scheduler = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
            // restart service to bring in any new devices and their settings
            Intent intent = getBleServiceIntent(service.getApplicationContext());
            // AlarmManager.set with a matching PendingIntent replaces the earlier alarm, so a
            // burst of changes leads to one restart two seconds after the last change.
            PendingIntent pi = PendingIntent.getService(service, 0, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            // reschedule tasks with a delay
            scheduler.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + 2 * 1000, pi);
        }
    }

    /**
     * Builds the device's adapter from the class name stored for it through DeviceAdapterFactory,
     * hands it this service and returns it; it returns null if the result is not a BaseGattClient.
     */
    final BaseGattClient createDiscreteAdapterClient(Context context, MedicalDevice device) {
        String clientClassTxt = device.getDiscreteAdapterClassName();
        DeviceAdapterFactory adapterFactory = DeviceAdapterFactory.forContext(context);
        Object agent = adapterFactory.create(clientClassTxt);
        if (agent instanceof BaseGattClient) {
            ((BaseGattClient) agent).setService(this);
            return (BaseGattClient) agent;
        }
        return null;
    }

    /**
     * Linear search of the loaded device set by exact address; it returns null when no device
     * matches.
     */
    static MedicalDevice findDeviceByAddress(String address) {
        for (MedicalDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }
}
