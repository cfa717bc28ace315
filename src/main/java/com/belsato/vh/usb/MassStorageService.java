/*
 * Reacts to mass storage volumes being mounted or unmounted by finding which registered medical
 * device a volume belongs to, reading it through a per-device MassStorageAdapter, and saving the
 * readings. A mount creates a UsbSession keyed by the volume path in the inherited session table
 * and queues a MountTask on the inherited executor. The task matches the volume to a device,
 * starts a DeviceReadingThread and waits on a latch that the reading thread releases when it
 * finishes or fails. An unmount marks the session inactive, drops any still-queued MountTask for
 * the path, disconnects the adapter, interrupts the waiting task thread and removes the session.
 */
package com.belsato.vh.usb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.DeviceAdapterFactory;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

/** 
 * this class handles the mass storage volume mount/unmount events
 *
 */
@TargetApi(12)
public class MassStorageService extends UsbService {
    
    /**
     * Holds one adapter per device, filled lazily by getAdapter and reused across mounts; it is
     * read on the main thread during unmount and on executor and reading threads.
     */
    private Hashtable<MedicalDevice, MassStorageAdapter> deviceAdapters = new Hashtable<MedicalDevice, MassStorageAdapter>();

    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass handles the intent first; any other action, including the media-removed
        // action UsbReceiver sends, gets only that handling.
        super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();
        if ("com.belsato.vh.usb.action.MEDIA_MOUNTED".equalsIgnoreCase(action)) {
            // A stopped hub ignores the mount and ends the service instead of queuing work.
            if (!VirtualHubPreferences.isHubStarted(mContext)) {
                Logger.i(TAG, "Hub is in stopped state");
                stopSelf();
                return START_NOT_STICKY;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                Logger.w(TAG, "uri is null");
                return START_NOT_STICKY;
            }
            Logger.i(TAG, " mounted on " + uri.getPath());
            // The session must be in the table before the task runs, since readMountedVolume looks
            // it up by the same path and does nothing without it.
            UsbSession session = new UsbSession(this, uri.getPath(), new CountDownLatch(1));
            mUsbSessionsTable.put(uri.getPath(), session);
            mExecutor.execute(new MountTask(mContext, uri));
        } else if ("com.belsato.vh.usb.action.MEDIA_UNMOUNTED".equalsIgnoreCase(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                Logger.w(TAG, "uri is null");
                return START_NOT_STICKY;
            }
            Logger.i(TAG, " unmounted from " + uri.getPath());
            UsbSession session = mUsbSessionsTable.get(uri.getPath());
            if (session == null) {
                Logger.i(TAG, "no active session was found for device " + uri.getPath());
                return START_NOT_STICKY;
            }
            session.active = false;
            // check if the device is in queue as opposed to connected state
            // if so, remove it from the scheduler's queue
            BlockingQueue<Runnable> queue = mExecutor.getQueue();
            // Matching is by path, ignoring case, and the loop breaks right after the first
            // removal so it does not keep iterating a queue it just changed; a task already
            // running is no longer queued and is stopped through the session thread below.
            for (Runnable r : queue) {
                if (r instanceof MountTask) {
                    MountTask task = (MountTask)r;
                    if (task.uri.getPath().equalsIgnoreCase(uri.getPath())) {
                        boolean removed = queue.remove(task);
                        Logger.i(TAG, String.format("removed usb device %s from scheduler's queue (%s)", uri.getPath(), removed));
                        break;
                    }
                }
            }
            // Looked up again because the MountTask, on another thread, may have finished and
            // removed the session in the meantime.
            session = mUsbSessionsTable.get(uri.getPath());
            if (session != null) {
                // activeDevice is set only once a device was matched, so a volume still being
                // identified gets no disconnect or state broadcast; state 2 is the same value
                // MountTask broadcasts when reading ends.
                if (session.activeDevice != null) {
                    MassStorageAdapter adapter = getAdapter(session.activeDevice);
                    if (adapter != null) {
                        adapter.disconnect();
                    }
                    BroadcastNotifier.sendConnectionState(mContext, session.activeDevice.getAddress(), 2);
                }
                // This is the MountTask's own thread, blocked on its latch; interrupting it makes
                // the task interrupt the reading thread in turn.
                if (session.thread != null) {
                    session.thread.interrupt();
                }
                mUsbSessionsTable.remove(uri.getPath());
            } else {
                Logger.w(TAG, "no active session was found for detached device");
            }
            stopUsbService(false);
        }
        // Mount and unmount paths that get here return START_REDELIVER_INTENT, so the system
        // redelivers the intent if the service is killed before it finishes.
        return START_REDELIVER_INTENT;
    }
    
    final class MountTask implements Runnable {
        
        private MassStorageService service = MassStorageService.this;
        private Context context;
        Uri uri;

        public MountTask(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }
        
        @Override
        public final void run() {
            readMountedVolume();
            // Posted after every read attempt, even when no session or device was found, carrying
            // the volume path.
            Message message = service.mMainHandler.obtainMessage(1, uri.getPath());
            service.mMainHandler.sendMessage(message);
        }

        private void readMountedVolume() {
            UsbSession session = service.mUsbSessionsTable.get(uri.getPath());
            if (session == null) {
                Logger.w(TAG, "no session was found for device id " + uri.getPath());
            } else {
                // Recording the running thread lets an unmount interrupt this task while it waits.
                session.thread = Thread.currentThread();
                try {
                    Set<MedicalDevice> devices = service.findMassStorageDevices();
                    Logger.d(TAG, "possible device matches for mass storage: " + devices.size());
                    // Returning here leaves the try before the removal at the end, so the session
                    // stays in the table until an unmount removes it.
                    if (devices.size() == 0) {
                        Logger.i(TAG, "Mass storage device is not registered with 2net");
                        return;
                    }
                    MedicalDevice device = findRegisteredDevice(devices, uri);
                    if (device != null) {
                        Logger.i(TAG, String.format("attached device is registered as %s (%s), start reading...", device.getName(), device.getAddress()));
                        session.activeDevice = device;
                        BroadcastNotifier.sendConnectionState(service.mContext, device.getAddress(), 1);
                        // A fresh latch of one that the reading thread counts down after its
                        // readings are handled or on any failure, ending the wait below.
                        CountDownLatch latch = new CountDownLatch(1);
                        DeviceReadingThread t = service.new DeviceReadingThread(device, uri, latch);
                        t.start();
                        try {
                            // The wait is capped at fifteen minutes; a timeout is not told apart
                            // from a normal finish, and the disconnected state is broadcast either
                            // way.
                            latch.await(15, TimeUnit.MINUTES);
                            Logger.d(TAG, "done reading device " + device);
                        } catch (InterruptedException e) {
                            Logger.w(TAG, "thread was interrupted while reading");
                            t.interrupt();
                        }
                        BroadcastNotifier.sendConnectionState(service.mContext, device.getAddress(), 2);
                    }
                    Logger.d(TAG, String.format("done with device %s", uri.getPath()));
                } catch (Exception e) {
                    // A failure in matching or reading is logged, and the session is still removed
                    // below.
                    Logger.e(TAG, "exception occured", e);
                }
                service.mUsbSessionsTable.remove(uri.getPath());
            }
        }
    }
    
    /**
     * this method is called from a background thread (see {@link #onStartCommand(Intent, int, int)})
     * @param devices set of devices possibly registered
     * @param uri path to mass storage volume
     */
    private MedicalDevice findRegisteredDevice(Set<MedicalDevice> devices, Uri uri) {
        MedicalDevice device = null;
        String deviceId = null;
        // Returns the first candidate whose adapter reports an id that passes the checks and is
        // registered, or null when none does; an adapter exception counts as no id.
        for (Iterator<MedicalDevice> i = devices.iterator(); i.hasNext();) {
            device = i.next();
            MassStorageAdapter adapter = getAdapter(device);
            if (adapter == null) {
                continue;
            }
            deviceId = null;
            try {
                deviceId = adapter.getDeviceId(uri);
            } catch (Exception e) {
                Logger.w(TAG, "Exception occured in adapter", e);
            }
            // Example: with a four-character address prefix, an id of length four is skipped and
            // one of length five goes on to the registration check.
            if (deviceId == null || deviceId.isEmpty() || deviceId.length() <= addressPrefix.length()) {
                continue;
            }
            // The check runs against the whole candidate set, using the adapter class name of the
            // device being tried.
            if (isDeviceRegistered(devices, deviceId, device.getDiscreteAdapterClassName())) {
                return device;
            }
        }
        return null;
    }
    
    private MassStorageAdapter getAdapter(MedicalDevice device) {
        // The lookup relies on MedicalDevice equality as a Hashtable key.
        MassStorageAdapter adapter = deviceAdapters.get(device);
        if (adapter == null) {
            String className = device.getDiscreteAdapterClassName();
            Object o = DeviceAdapterFactory.forContext(mContext).create(className);
            // Only objects that implement MassStorageAdapter are cached; a null or other result
            // returns null, and the factory is asked again on the next call.
            if (o != null && o instanceof MassStorageAdapter) {
                adapter = (MassStorageAdapter)o;
                deviceAdapters.put(device, adapter);
            }
        }
        return adapter;
    }
    
    /**
     * reads a mounted mass storage device through its adapter and saves
     * the readings it reports
     *
     */
    public final class DeviceReadingThread extends Thread implements ReadingListener {
        private MassStorageService service;
        /**
         * Per-thread data key set in run before the adapter is called; onReadings uses it, so
         * readings must arrive only after run has reached readDevice.
         */
        private SecretKeySpec secretKey;
        /**
         * The data key in encrypted form, stored with every reading.
         */
        private byte[] encryptedKey;
        /**
         * Shared with MountTask, which waits on it; each way a read ends must count it down.
         */
        private CountDownLatch cleanUpLatch;
        private MedicalDevice device;
        private DeviceManager deviceManager;
        /**
         * Stays true once any reading is saved, across repeated onReadings calls.
         */
        private boolean hasReadings;
        private Uri uri;

        public DeviceReadingThread(MedicalDevice device, Uri uri, CountDownLatch cleanUpLatch) {
            super("UsbDeviceThread." + uri.getPath());
            this.service   = MassStorageService.this;
            this.uri = uri;
            this.device = device;
            this.cleanUpLatch = cleanUpLatch;
            this.deviceManager = new DeviceManager(service.mContext);
            this.hasReadings = false;
        }
        
        @Override
        public final void run() {
            // create key to encrypt all readings for the device
            secretKey = SystemPropertyReader.KeyUtil.generateDataKey();
            // Failing to create or encrypt the key ends the thread early but still releases the
            // latch so MountTask stops waiting.
            if (secretKey == null) {
                Logger.e(TAG, "Failed to generate data security key");
                cleanUpLatch.countDown();
                return;
            }
            encryptedKey = SystemPropertyReader.KeyUtil.encryptDataKey(service.mContext, secretKey);
            if (encryptedKey == null) {
                Logger.e(TAG, "Failed to encrypt data security key");
                cleanUpLatch.countDown();
                return;
            }
            MassStorageAdapter adapter = service.getAdapter(device);
            try {
                device.getAddress();
                device.isDecodeDataEnabled();
                // The adapter reads the volume and reports back through onReadings on this object;
                // if readDevice returns without calling it or throwing, the latch stays up until
                // MountTask's fifteen-minute limit.
                adapter.readDevice(this, uri);
            } catch (Exception e) {
                Logger.e(TAG, "Exception occured in device adapter", e);
                cleanUpLatch.countDown();
            }
        }
        
        @Override
        public final void onReadings(ArrayList readings) {
            // Each reading is stored twice: encrypted with this thread's key, and as an
            // unencrypted decoded copy whose Uri goes into the broadcast.
            if (readings != null && readings.size() > 0) {
                Logger.i(TAG, String.format("got %d readings from %s", readings.size(), device.getAddress()));
                for (TimedPayload reading : (ArrayList<TimedPayload>) readings) {
                    PersistenceUtil.encryptAndSaveReading(service.mContext, secretKey, encryptedKey,
                            device.getSensorId(), device.getAddress(), reading, null, reading.timestamp, device.isUploadDecodedDataEnabled());
                    Uri sample = PersistenceUtil.saveUnencryptedDecodedReading(service.mContext, device.getAddress(), reading.decodedData, reading.timestamp);
                    BroadcastNotifier.sendReadingBroadcast(service.mContext, device.getAddress(), reading, sample);
                    hasReadings = true;
                }
            } else {
                Logger.w(TAG, "No reading available for " + device.getAddress());
            }
            // The last reading time is updated even when no readings came back.
            deviceManager.updateLastReadingTime(device, System.currentTimeMillis(), false);
            if (hasReadings) {
                NetworkService.start(service.mContext);
            }
            // Counted down last, so the waiting MountTask resumes only after everything is stored.
            cleanUpLatch.countDown();
        }
    }
}
