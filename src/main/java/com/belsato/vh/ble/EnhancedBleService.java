/*
 * Runs a Bluetooth LE scan in repeating cycles, matches each scan result to a known device, and
 * opens a GATT connection once that device's cool-off has passed. Results flow from
 * LeScanCallback.onScanResult into processScanResult, which keeps per-address state in the shared
 * deviceStates map under its lock. It then calls autoConnectGatt and arms a 45-second connect
 * timeout. Each scan runs for 25 seconds, stops, and restarts 3 seconds later; scheduleScanRestart
 * can also post a RestartScanTask timed to the earliest cool-off end, at least 5 seconds out. The
 * deviceIgnoredDueToCooloff flag is cleared whenever a scan starts and set whenever a found device
 * is skipped for cool-off.
 */
package com.belsato.vh.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.belsato.vh.util.Log2;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.TimingCache;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * BLE service that discovers devices with an LE scan and connects to them,
 * honouring the cool-off time of each device between connections.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EnhancedBleService extends BleService {
    /* ===================================================  Constants =================================================== */
    static final String logTag = EnhancedBleService.class.getSimpleName();

    /* ===================================================  Static fields =================================================== */
    protected static HashMap<String, BluetoothGatt> sReconnectTable = null;

    /* ===================================================  Other fields =================================================== */
    private String[][] serviceUuidTable = null;

    /**
     * True when, since the last scan start, a discovered device was not connected because of
     * cool-off. processScanResult sets it and startScanIfNotScanning clears it, both through the
     * synchronized accessors.
     */
    private boolean deviceIgnoredDueToCooloff = false;
    /**
     * One Runnable is reused for every scheduled restart. Its scheduledDelay records the pending
     * delay, so stopAndScheduleIfRequired can keep only the sooner of two requests.
     */
    private RestartScanTask restartScanTask = new RestartScanTask();
    /**
     * Callback of the active scan. stopDiscovery must pass this same instance to stopScan and then
     * clears it.
     */
    protected LeScanCallback mScanCallback = null;
    private BroadcastReceiver receiver = null;
    /* =================================================== Methods =================================================== */

    protected void processScanResult(MedicalDevice device, String address, String name) {
        // Lookup, creation and the connect attempt share one lock, so two results for the same
        // address cannot both create a state or both connect.
        synchronized (deviceStates) {
            DeviceState deviceState = deviceStates.get(address);

            // The first sighting of an address gets a fresh state with no session.
            if (deviceState == null) {
                deviceState = new DeviceState(0, null);
                deviceStates.put(address, deviceState);
            }

            // A state that already has a session is connecting or connected, so further results
            // for that address are ignored.
            if (deviceState.session == null) {
                deviceState.discovered = true;
                long currentTime = System.currentTimeMillis();

                // Both waits must be over: the device's own cool-off after a successful
                // disconnect, and a fixed 10 seconds after an unsuccessful one. Example: cool-off
                // 60000, successful disconnect at 100000, now 150000 gives 50000 < 60000, so the
                // device is skipped.
                boolean cooloffExpired = currentTime - device.getLastSuccessfulDisconnectTime() >= device.getmCoolOffTime() &&
                        currentTime - device.getLastUnsuccessfulDisconnectTime() >= 10000;
                if ( (cooloffExpired) ) {
                    BluetoothGatt gatt = autoConnectGatt(this, address, device);

                    // The timeout is attached only if autoConnectGatt left a session on this state.
                    // Otherwise there is nothing to time out.
                    if (deviceState.session != null) {
                        deviceState.session.timeoutTask = scheduleConnectTimeout(this, gatt, device);
                    }
                } else {
                    setDeviceIgnoredDueToCooloff(true);
                }
            } // end: if (deviceState...)
        }// end: synchronized (deviceStates) {
    }

    @Override
    protected Runnable scheduleConnectTimeout(final Context context, final BluetoothGatt gatt, final MedicalDevice device) {
        Thread.currentThread().getId();
        // On expiry the task records a failed-disconnect time, which blocks processScanResult from
        // reconnecting for 10 seconds, and then disconnects on the main thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                updateLastUnsuccessfullDisconnectTime(context, gatt.getDevice().getAddress(), device);
                disconnectOnMainThread(context, gatt);
            }
        };

        // Fires 45 seconds after the connect attempt unless the returned task is removed from the
        // handler; processScanResult stores it on session.timeoutTask for that purpose.
        getHandler().postDelayed(task, 45000);
        return task;
    }

    protected void updateLastUnsuccessfullDisconnectTime(Context context, String address, MedicalDevice device){
        // Wall-clock time, because processScanResult compares it against
        // System.currentTimeMillis().
        long now = System.currentTimeMillis();
        new DeviceManager(context).updateLastUnsuccessfulDisconnectTime(device, now, false);
    }

    protected static void recordMetadata(String key, byte[] data) {
    }

    /**
     * Ensures the timing cache holds an entry for the address. An existing entry is written back
     * as is; otherwise a new one is recorded with its start and end reset.
     */
    protected static void updateMetadata(String devAddress) {
        TimingCache.TimingStats statsToSave = TimingCache.getStats(devAddress);
        if (statsToSave == null) {
            statsToSave = new TimingCache.TimingStats();
            statsToSave.resetEnd();
            statsToSave.resetStart();
        }
        TimingCache.record(devAddress, statsToSave);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The table is static, so each service creation replaces it and onDestroy nulls it for
        // every holder.
        sReconnectTable = new HashMap<>();
        // Any receiver still held is unregistered first, so at most one registration exists.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
                    BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                }

                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
                    BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                }

            }
        };

        // Only ACL connect and disconnect broadcasts reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(receiver, filter);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering avoids a second unregisterReceiver call, which
        // Android rejects with IllegalArgumentException for a receiver that is no longer
        // registered.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        sReconnectTable = null;
    }

    @Override
    protected BleService.ProxyGattClient createProxyGattClient(Context context, MedicalDevice device) {
        // Returns the nested ProxyGattClient, so connection-state changes go through its
        // handleGattStatus.
        return new ProxyGattClient(context, device, requestDispatcher);
    }

    @Override
    protected boolean isReconnectAfterCleanupNeeded() {
        return false;
    }

    @Override
    protected boolean discoveryRequired() {
        // Connections in this class start only from scan results in processScanResult.
        return true;
    }

    @Override
    protected void startConnect() {

    }

    @Override
    protected synchronized void startDiscovery() {
        // Synchronized on the service, the same lock that stopDiscovery, scheduleScanRestart and
        // RestartScanTask use.
        startScanIfNotScanning();
    }

    /**
     * Does nothing while a scan runs. After a successful start it clears the cool-off flag and
     * schedules the stop and the restart, so the cycle repeats. If the start fails, nothing is
     * scheduled and the cycle ends until startDiscovery is called again.
     */
    final void startScanIfNotScanning() {
        if (!isScanning()) {
            startEnhancedDiscovery(true);
            // Checked again because startEnhancedDiscovery sets the scanning flag only from the
            // result of startScan.
            if (isScanning()) {
                setDeviceIgnoredDueToCooloff(false);

                // stop the scan after 25 sec and start it again 3 sec later
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopDiscovery();

                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If another scan is already running by now, nothing starts here;
                                // that scan's own start posted its stop.
                                startScanIfNotScanning();
                            }
                        }, 3000);
                    }
                }, 25000);

            } else {
                Log2.error(logTag, "Scanning did not start. Check the parameters!!");
            }

        }
    }

    /**
     * forceStart selects balanced mode and false selects low latency. A report delay of 0 delivers
     * each result through onScanResult instead of in batches. A new callback replaces
     * mScanCallback before the start. With no adapter, the scanning flag stays as it was.
     */
    public void startEnhancedDiscovery(boolean forceStart) {
        boolean enabled = false;
        boolean isScanStartSuccessful;
        if (null != bluetoothAdapter) {
            int scanMode = forceStart ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY;
            ScanSettings settings = new ScanSettings.Builder().setReportDelay(0).setScanMode(scanMode).build();
            // Filters are rebuilt from the current device set on every start.
            ArrayList<ScanFilter> filters = getScanFiltersFromAdapters();

            mScanCallback = new LeScanCallback(this);
            isScanStartSuccessful = startScan(settings, filters, mScanCallback);
            if (isScanStartSuccessful) {
                enabled = true;
            }

            setScanning(enabled);

        } else {
            Log2.error(logTag, "BT Adapter was null. Will not start scan!");
        }
    }

    /**
     * Collects one filter per distinct value across all known devices. A device with no discrete
     * client, or whose client gives no filter, adds nothing.
     */
    protected ArrayList<ScanFilter> getScanFiltersFromAdapters() {
        ArrayList<ScanFilter> filters = new ArrayList<>();

        for (MedicalDevice dev : devices) {
            BaseGattClient client = createDiscreteAdapterClient(getApplicationContext(), dev);
            if (client == null) {
                continue;
            }

            ScanFilter filter = client.createScanFilter();

            // ScanFilter.equals drops a filter that another device has already contributed.
            if ((filter != null) && (true != containsFilter(filter, filters))) {
                filters.add(filter);
            }

        }

        return filters;
    }


    /**
     * Returns true only when a scanner exists and startScan was called. A failure reported later
     * by the stack arrives through onScanFailed instead.
     */
    private boolean startScan(ScanSettings settings, ArrayList<ScanFilter> filters, LeScanCallback scanCallback){
        boolean isScanStartSuccessful = false;

        if(null != bluetoothAdapter)  {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if(null != scanner){
                boolean scanError = false;

                // bit 1: filters present, bit 0: settings present
                switch(((filters != null) ? 0b10 : 0) | ((settings != null) ? 0b01 : 0)){
                    case 0b00: {
                        scanner.startScan(scanCallback);
                        break;
                    }
                    // Whenever settings are present, the three-argument call is used and the
                    // filters are passed as they are. Example: null filters with settings gives
                    // 0b01.
                    case 0b01:
                    case 0b11:{
                        scanner.startScan(filters, settings, scanCallback);
                        break;
                    }
                    // Filters without settings give no start and a false result.
                    case 0b10:{
                        Log2.error(logTag, "Cannot start scan!!!" );
                        scanError = true;
                        break;
                    }
                    default:{
                        Log2.error(logTag, "Cannot start scan!!!" );
                        scanError = true;
                        break;

                    }
                }

                isScanStartSuccessful = !scanError;
            }else{
                Log2.error(logTag, "No Scanner found! Will not start scan");
            }

        }

        return isScanStartSuccessful;
    }

    /**
     * Linear search using equals. Returns false for a null filter, or for a null or empty list.
     */
    private static boolean containsFilter(ScanFilter filter, ArrayList<ScanFilter> filters) {
        boolean isSame = false;

        if ((null != filters) && (filters.size() > 0) && (null != filter)) {
            for (ScanFilter f : filters) {
                if (true == (isSame = f.equals(filter))) {
                    break;
                }
            }
        }

        return isSame;
    }

    @Override
    protected synchronized void stopDiscovery() {
        // Acts only when a scan runs and its callback is known. The callback and the scanning flag
        // are cleared even if the adapter or scanner is missing, so a later start is not blocked
        // by isScanning.
        if (isScanning()) {
            if (null != mScanCallback) {
                if (null != bluetoothAdapter) {
                    BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                    if (null != scanner) {
                        scanner.stopScan(mScanCallback);
                    } else {
                        Log2.error(logTag, "Scanner was not available!!");
                    }
                } else {
                    Log2.error(logTag, "Adapter was not available!!");
                }
                mScanCallback = null;
                setScanning(false);
            }
        }
    }

    public LeScanCallback getmScanCallback() {
        return mScanCallback;
    }

    /**
     * Finds the delay before the next restart. With no address it uses the device whose successful
     * disconnect plus cool-off ends first. With an address it uses that device, or 5 seconds if
     * the address is unknown. With no BLE devices nothing is scheduled.
     */
    public synchronized void scheduleScanRestart(Context context, String devAddress) {
        DeviceManager dm = new DeviceManager(context);
        long nextRetryTime = 5000; //milliseconds
        long delayValue;

        HashSet<MedicalDevice> devices = getBLEDevices(dm);
        if(devices != null && devices.size() > 0){
            if (null == devAddress){
                // pick the device whose cool-off period ends first
                List<MedicalDevice> deviceList = new ArrayList<>(devices);
                // Takes the sign of the long difference rather than casting it to int, so large
                // millisecond gaps still order correctly.
                Collections.sort(deviceList, new Comparator<MedicalDevice>() {
                    @Override
                    public int compare(MedicalDevice a, MedicalDevice b) {
                        return a.getLastSuccessfulDisconnectTime() + a.getmCoolOffTime() - (b.getLastSuccessfulDisconnectTime() + b.getmCoolOffTime()) > 0 ? 1
                                : a.getLastSuccessfulDisconnectTime() + a.getmCoolOffTime() - (b.getLastSuccessfulDisconnectTime() + b.getmCoolOffTime()) < 0 ? -1 : 0;
                    }

                });

                // Sorted ascending by end time, so the first element ends soonest. Example: A ends
                // at 1000+60000=61000 and B at 5000+30000=35000, so B comes first.
                MedicalDevice lastDevice = deviceList.get(0);
                long disconnectTime = lastDevice.getLastSuccessfulDisconnectTime();
                long coolOffTime = lastDevice.getmCoolOffTime();
                delayValue = disconnectTime + coolOffTime - System.currentTimeMillis();
            } else {
                MedicalDevice device = dm.findByAddress(devAddress);
                if (null != device) {
                    long disconnectTime = device.getLastSuccessfulDisconnectTime();
                    long coolOffTime = device.getmCoolOffTime();
                    delayValue = disconnectTime + coolOffTime - System.currentTimeMillis();
                } else {
                    // schedule in 5 sec
                    delayValue = nextRetryTime;
                }
            }

            // Delays that are negative or short because the cool-off is already over are raised to
            // 5000. Example: end 35000 and now 40000 gives -5000, which becomes 5000.
            delayValue = delayValue < nextRetryTime ? nextRetryTime : delayValue; // schedule a restart at least 5 sec after
            stopAndScheduleIfRequired(delayValue);
        }
    }

    /**
     * Reposts only when nothing is pending (delay 0) or the new timeout is shorter. Example: with
     * 30000 pending, a request for 10000 reposts the task, while one for 60000 is ignored. The
     * stored value is relative to its own posting time.
     */
    protected void stopAndScheduleIfRequired(long timeout) {
        if (null != restartScanTask &&
                (restartScanTask.getScheduledDelay() == 0 || restartScanTask.getScheduledDelay() > timeout)) {
            restartScanTask.setScheduledDelay(timeout);
            // Removing the task first keeps only one copy of it queued on the handler.
            getHandler().removeCallbacks(restartScanTask);
            getHandler().postDelayed(restartScanTask, timeout);
        }
    }

    protected HashSet<MedicalDevice> getBLEDevices(DeviceManager dm){
        // The cast requires findAllBleDevices to return a HashSet at runtime.
        return (HashSet<MedicalDevice>)dm.findAllBleDevices();
    }

    public synchronized boolean isDeviceIgnoredDueToCooloff() {
        return deviceIgnoredDueToCooloff;
    }

    public synchronized void setDeviceIgnoredDueToCooloff(boolean deviceIgnoredDueToCooloff) {
        this.deviceIgnoredDueToCooloff = deviceIgnoredDueToCooloff;
    }

    /**
     * Runs on the handler under the service lock. It acts only while sStarted is set, and resets
     * scheduledDelay to 0 so that the next scheduling request is accepted.
     */
    final class RestartScanTask implements Runnable {
        private EnhancedBleService service = EnhancedBleService.this;
        private long scheduledDelay = 0;


        @Override
        public void run() {
            synchronized(service){
                if (sStarted) {
                    Log2.verbose(logTag, "restarting scan...");
                    scheduledDelay = 0;
                    // Stopping first makes startScanIfNotScanning see no scan and begin a new
                    // cycle.
                    service.stopDiscovery();
                    service.startDiscovery();
                }
            }
        }



        public long getScheduledDelay() {
            return scheduledDelay;
        }

        public void setScheduledDelay(long scheduledDelay) {
            this.scheduledDelay = scheduledDelay;
        }
    }

    /**
     * Static, so it holds its service explicitly, passed in by startEnhancedDiscovery.
     */
    public static final class LeScanCallback extends ScanCallback {
        // Device scan callback.
        private EnhancedBleService service = null;
        private final String logTag = "LEScanCallback";
        public LeScanCallback(EnhancedBleService ble) {
            super();
            this.service = ble;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice btDev = result.getDevice();
            ScanRecord record = result.getScanRecord();
            String name = record != null ? record.getDeviceName() : null;
            // A device already known by address is used directly. Otherwise the manufacturer data
            // under the key given to get is parsed to look the device up.
            MedicalDevice device = BleService.findDeviceByAddress(btDev.getAddress());
            if (null == device){
                byte [] manufacturerBytes = null;
                if(null != record) {
                    manufacturerBytes = record.getManufacturerSpecificData().get(0xD7, null);
                }
                if(manufacturerBytes != null )
                {
                    Log2.debug(logTag, "found QTI device. manufacturer data=" + ByteUtils.toHexString(manufacturerBytes));
                    // Only 10-byte payloads are parsed. ByteBuffer reads big-endian by default, so
                    // bytes 3–4 give the model and bytes 7–8 the company id for the DeviceManager
                    // lookup.
                    if (manufacturerBytes.length == 10) {
                        ByteBuffer bb = ByteBuffer.wrap(manufacturerBytes);
                        short deviceType  = bb.getShort(3);
                        short deviceInst  = bb.getShort(5);
                        byte[] companyId = Arrays.copyOfRange(manufacturerBytes, 7, 9);
                        DeviceManager dm = new DeviceManager(service);
                        device = dm.findByModelAndCompanyId(deviceType, bb.getShort(7));
                    }else{
                        Log2.warn(logTag, "manufaturer data is not 2net compliant");
                    }
                }
            }
            // Both paths end here with the scanned address, and the advertised name may be null.
            if (device != null) {
                Log2.debug(logTag, "found 2net device " + btDev.getAddress());
                service.processScanResult(device, btDev.getAddress(), name);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Stopping clears the callback and the scanning flag, so startDiscovery can begin a
            // new scan with a new callback.
            Log2.error(logTag, "onScanFailed (" + errorCode + "): Will be retrying to start scan..");
            service.stopDiscovery();
            service.startDiscovery();
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Log2.debug(logTag, "!!!!!!!!!!!!! Got batch result");
            // Batch results are only logged; with a report delay of 0, results arrive through
            // onScanResult.
            if (null != results) {
                for(ScanResult result : results){
                    Log2.debug(logTag, "Batch result " + result.getDevice().getAddress());
                }
            }
        }
    }

    /**
     * An inner class, so it can reach the service's handler and its close and reconnect helpers.
     */
    public class ProxyGattClient extends BleService.ProxyGattClient {
        private EnhancedBleService outerService  = EnhancedBleService.this;
        private final String tag = ProxyGattClient.class.getSimpleName();

        public ProxyGattClient(Context context, MedicalDevice device, GattRequestDispatcher dispatcher) {
            super(context, device, dispatcher);
        }
        @Override
        protected final void handleGattStatus(BluetoothGatt gatt, int status, int newState) {
            // reconnectOrCloseGatt runs for every status change, before the new state is examined.
            outerService.reconnectOrCloseGatt(gatt);
            // On disconnection the client is marked closing and closed on the main thread; any
            // other new state is logged as an error.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closing = true;
                outerService.closeOnMainThread(context, gatt);
                outerService.getHandler().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            } else {
                Log2.error(tag, "Device state invalid " + newState + " (" + gatt.getDevice().getAddress() + ")");
            }
        }
    }
}
