/*
 * Android service that loads the registered USB medical devices on start and opens a UART zigbee
 * driver for them. onCreate registers the USB permission receiver and initializes the driver,
 * onStartCommand opens it, and onDestroy unregisters the receiver and closes the driver. Driver
 * callbacks land in ServiceLogger, which logs them; for data from a registered device it encrypts
 * and saves a reading, broadcasts it, updates the device's last reading time and starts the
 * network service. Static fields are shared by all callers, and startIfNotRunning and stop use
 * running to avoid asking for the service twice.
 */
package com.belsato.vh.zigbee;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;

import com.belsato.protocol.DeviceId;
import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.util.Log2;
import com.belsato.vh.utility.PersistenceUtil;
import com.belsato.zigbee.uart.SerialCallback;
import com.belsato.zigbee.uart.UartZigbeeDriver;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.crypto.spec.SecretKeySpec;

/**
 * service that opens the zigbee driver for the registered zigbee devices
 */
@TargetApi(18)
public class ZigbeeService extends Service {

    /**
     * Assigned in onStartCommand on API 18 and above; getMedicalDevice iterates it, so lookups
     * need a prior start.
     */
    private static Set<MedicalDevice> devices;

    private static final String ACTION_USB_PERMISSION = "com.belsato.hub.zigbee.USB_PERMISSION";
    public static final String TAG = ZigbeeService.class.getSimpleName();
    /**
     * Set true once startIfNotRunning asks for the service and cleared by stop and onDestroy; it
     * records requests, not confirmation that the service came up.
     */
    private static boolean running = false;
    /**
     * When set, the receiver counts it down after each permission broadcast that names a device,
     * so a waiter can block until the outcome is known.
     */
    private static CountDownLatch permissionLatch;
    private UartZigbeeDriver controller;
    /**
     * Holds the outcome of the latest permission broadcast.
     */
    private boolean permissionGranted = false;

    //
    // broadcast receiver object that handles the broadcasts sent to the service
    //
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Broadcasts with another action or without a device extra change nothing and release
            // no waiter.
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                // Locks the receiver object, not the service, so it serializes only concurrent
                // receiver callbacks.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                        // Permission counts as granted only if the extra says so and UsbManager
                        // confirms it; a missing UsbManager counts as a denial.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                                && usbManager != null && usbManager.hasPermission(device)) {
                            Log2.debug(TAG, "permission granted for device " + device.getDeviceId());
                            permissionGranted = true;
                        }
                        else {
                            Log2.debug(TAG, "permission denied for device " + device.getDeviceId());
                            permissionGranted = false;
                        }
                        if (permissionLatch != null) {
                            permissionLatch.countDown();
                        }
                    }
                }
            }
        }
    };

    /**
     * this hook sets the broadcast listener and initializes the controller
     */
    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // Registered here and unregistered in onDestroy, keeping the pair balanced over the
        // service lifetime.
        this.registerReceiver(this.permissionReceiver, filter);

        // The driver reports through ServiceLogger, which keeps a reference to this service for
        // saving and broadcasting readings.
        this.controller = new UartZigbeeDriver(new ServiceLogger());
        this.controller.initialize(this);
    }

    /**
     * this hook removes the broadcast listener and closes the controller
     */
    @Override
    @TargetApi(18)
    public void onDestroy() {
        super.onDestroy();
        // Clearing running lets a later startIfNotRunning request the service again.
        ZigbeeService.running = false;
        // unregister permission broadcast receiver
        this.unregisterReceiver(permissionReceiver);
        // close runs even when open never did, e.g. when onStartCommand stopped the service early.
        this.controller.close();
    }

    /**
     * binding is not allowed
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * this hook activates the controller
     */
    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);

        // Below API 18 the service stops itself without opening the driver.
        if (Build.VERSION.SDK_INT < 18) {
            Log2.warn(TAG, "device version does not support USB");
            stopSelf();
        }
        else {
            devices = getZigBeeDevices(this);
            // With no registered devices there is nothing to receive, so the service stops instead
            // of opening the driver.
            if (devices.size() == 0) {
                Log2.info(TAG, "there is no registered zigbee device");
                stopSelf();
            }
            else {
                Log2.info(TAG, "number of registered zigbee devices " + devices.size());
                for (MedicalDevice device : devices) {
                }
                this.controller.open();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it; a new
        // start request is needed.
        return START_NOT_STICKY;
    }

    /**
     * starts the service if it is not running and this device is an active hub
     */
    public synchronized static void startIfNotRunning(final Context context) {
        // Synchronized on the class, so concurrent callers cannot both see running as false and
        // start twice; the service is requested only when the hub is active.
        if (!ZigbeeService.running) {
            ConfigManager manager = new ConfigManager(context);
            if (manager.isHubActive()) {
                Intent intent = new Intent(context, ZigbeeService.class);
                context.startService(intent);

                ZigbeeService.running = true;
            }
        }
    }

    /**
     * stops the service
     */
    public synchronized static void stop(final Context context) {
        Intent intent = new Intent(context, ZigbeeService.class);
        context.stopService(intent);

        ZigbeeService.running = false;
    }

    /**
     * finds the registered device whose address is made of vendor id, product id and the given address
     */
    public static MedicalDevice getMedicalDevice(final String bluetoothAddress) {
        MedicalDevice medicalDevice = null;
        // Builds the vendor:product:address form stored for registered devices, e.g. AB12 gives
        // 15a2:0300:AB12; matching ignores case and the result is null when nothing matches.
        String address = String.format("%s:%s:%s", "15a2", "0300", bluetoothAddress);

        for (MedicalDevice device : devices) {
            if (device.getAddress().equalsIgnoreCase(address)) {
                medicalDevice = device;
                break;
            }
        }
        return medicalDevice;
    }

    public static Set<MedicalDevice> getZigBeeDevices(final Context context) {
        DeviceManager manager = new DeviceManager(context);
        // onStartCommand calls size() on this result, so DeviceManager must return a set, even an
        // empty one.
        return manager.findAllUsbDevices();
    }

    /**
     * this class logs the callbacks of the uart zigbee driver
     */
    public final class ServiceLogger implements SerialCallback {

        private ZigbeeService service;

        /**
         * Only the enclosing service creates it, capturing itself as the context for persistence
         * and broadcasts.
         */
        private ServiceLogger() {
            this.service = ZigbeeService.this;
        }

        @Override
        public final void logStatus(final String message) {
            // All four log levels go to debug with a trailing newline, so severity does not show
            // in the log.
            Log2.debug(TAG, message + "\n");
        }

        @Override
        public final void logWarning(final String message) {
            Log2.debug(TAG, message + "\n");
        }

        @Override
        public final void logError(final String message) {
            Log2.debug(TAG, message + "\n");
        }

        @Override
        public final void logInfo(final String message) {
            Log2.debug(TAG, message + "\n");
        }

        @Override
        public final void onSerialMessage(final String message) {
            String text = String.format("S.Link Log: \"%s\"", message);
            Log2.debug(TAG, text + "\n");
        }

        @Override
        public final void onSerialFault(final String message) {
            String text = String.format("S.Link Error: \"%s\"", message);
            Log2.debug(TAG, text + "\n");
        }

        @Override
        public final void onDebugTrace(final String message) {
            String text = String.format("Fw Says: \"%s\"", message);
            Log2.debug(TAG, text + "\n");
        }

        @Override
        public final void onAssociationRequest(DeviceId deviceId, byte[] xml) {
            // xml must be non-null because its length is logged; a null deviceId is logged as
            // <unknown>, and the data is not stored.
            String text = String.format("Medical data received form %s %d bytes", (deviceId == null ? "<unknown>" : deviceId.toString()), xml.length);
            Log2.debug(TAG, text + "\n");
            // the data of a registered inhaler is stored as its reading
            MedicalDevice device = deviceId == null ? null : getMedicalDevice(deviceId.toString());
            if (device != null) {
                TimedPayload reading = new TimedPayload(System.currentTimeMillis(), xml);
                // A new data key is made for each reading and passed to the save call both as is
                // and encrypted by encryptDataKey.
                SecretKeySpec key = SystemPropertyReader.KeyUtil.generateDataKey();
                PersistenceUtil.encryptAndSaveReading(service, key, SystemPropertyReader.KeyUtil.encryptDataKey(service, key),
                        device.getSensorId(), device.getAddress(), reading, null, reading.timestamp, device.isUploadDecodedDataEnabled());
                BroadcastNotifier.sendReadingBroadcast(service, device.getAddress(), reading, null);
                // The time is read again here, so the last reading time can be slightly later than
                // the reading's timestamp.
                new DeviceManager(service).updateLastReadingTime(device, System.currentTimeMillis(), false);
                NetworkService.start(service);
            }
        }


    }

}
