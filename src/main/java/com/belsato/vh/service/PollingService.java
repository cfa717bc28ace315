/*
 * Runs on a repeating alarm to poll Bluetooth sensors in the background. For each intent with the
 * expected action, it checks that the hub is active and started, loads the shared static device
 * set and puts one DeviceTask per device on a bounded queue read by two static worker threads. A
 * CountDownLatch sized to the device count makes onHandleIntent block until the workers have
 * counted down once per queued task. Each worker calls pollDevice, which connects over RFCOMM,
 * reads frames through a per-device DeviceAdapter, encrypts and saves each reading with the
 * session key, sends queued commands through readSensors and starts NetworkService when anything
 * was collected. A ContentObserver on the devices URI reloads the device set and re-arms the alarm
 * when devices appear after there were none.
 */
package com.belsato.vh.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.belsato.vh.codec.KeyProvider;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.ConfigEntry;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.DeviceAdapterFactory;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.SavedCommandResponse;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <pre>
 * Scheduled Service for retrieving data from sensors in the background.
 *
 * Uses two worker threads.
 * Workers take a DeviceTask from the ArrayBlockingQueue with a capacity of 4.
 * Adding a DeviceTask to the full queue waits until a worker takes one.
 * </pre>
 */
public class PollingService extends IntentService {
    public static final String TAG = "PollingService";

    /**
     * Byte table read only by the outer decodeString. Each output byte is the previous byte plus
     * one entry minus 1, so the entries are step values rather than characters. Changing one entry
     * shifts every later byte of any string whose range covers it.
     */
    private static final byte[] encodedStrings = {33, -68, -40, -109, 32, -2, 1, -2, 6, -6, -19, 19, 14, 5, -12, -5, 3, -54, 22,
            45, 0, 7, -14, 10, 7, -36, 20, 18, -13, 14, 5, -16, 14, 34, -78, 83, -12, -3, 4, 6, 6, -6, -70, 66, 22, -20, 9, 4, -10,
            2, 11, -6, -68, 71, 10, 4, -81, 46, 1, -2, 4, -81, 68, 10, 4, 5, -9, 6, -6, -70, 84, -3, -11, 9, -5, 16, 78, 7, 28, 9, 4,
            -6, 0, -67, 85, -4, -78, 72, -1, 16, -83, 70, 10, -10, 16, 8, -8, 5, -10, 7, 0, -77, 76, -5, 21, -88, 14, -12, 32, -2,
            1, -2, 6, -6, -19, 19, 14, 5, -12, -5, 3, 36, 6, -4, 11, -10, -2, 0, -67, 74, 12, -14, 14, -16, 20, -10, 7, 0, -77, 74, 6,
            -77, 48, -12, -3, 20, -14, 0, -54, 56, 2, 15, 2, -1, -2, 11, -19, 0, -67, 85, -10, 5, -7, -42, -25, -2, 80, -8, -69, 84,
            -13, 10, 6, -3, 4, -81, 68, 13, -1, 1, -11, 14, -9, 16, -82, 71, 10, 4, -81, 6, 79, -82, 27, -25, 6, 64, 43, 10, -15, 16,
            -4, 1, 6, -11, -71, 74, 11, -82, 80, -8, 1, 43, 10, -15, 16, -4, 1, 6, -11, -71, 74, 11, -82, 86, -6, 6, 3, -4, 1, 0, 4, 3,
            -14, 0, 36, -2, 16, 5, -14, 14, -81, 68, 10, -10, 19, 1, -82, 68, -1, 14, 1, 2, 6, -83, 67, 4, -68, 74, 6, 6, 2, -18, 14, 7,
            -10, -7, 20, -14, 0, -41, -25, 28, 9, 4, -6, 0, -67, 85, -4, -78, 81, 3, -2, -11, 3, 15, 1, -82, 70, 10, -10, 16, 8, -8, 5,
            -10, 7, 0, -77, 76, -5, 21, -88, 14, -12, 32, -2, 1, -2, 6, -6, -19, 19, 14, 5, -12, -5, 3, -54, 42, 25, 4, -6, -5, 14, -29,
            21, 11, -12, -3, 4, -64, 0, -42, 48, -12, -3, 20, -14, 34, 6, -11, 2, 6, -6, -70, 85, -4, -78, 69, 12, 38, 11, -15, 13, 8,
            -16, 14, 8, -88, 74, 11, -82, 66, 3, 18, -10, 14, -16, -56, -11, 88, -13, 4, 1, -75, 85, -1, 8, -88, 66, 7, -5, 9, 6, -77,
            77, -10, 20, -14, 14, -67, 32, -2, 1, -2, 6, -6, -19, 19, 14, 5, -12, -5, 3, -54, 22, 45, 0, -10, -37, -10, 46, -18, -65,
            74, 11, -82, 79, 2, 6, -83, 66, 3, 18, -10, 14, -16, 34, -18, 18, 3, -10, 6, -6, -70, 81, 0, -2, 1, -2, 6, -6, -70, 84, -15,
            6, -2, 0, 18, -8, -6, -54, 1, 1, 31, 14, -10, 3, 8, -2, 6, -6, -70, 81, 0, -2, 1, -2, 6, -6, -70, 84, -15, 6, -2, 0, 18, -8,
            -6, -54, 1, 1, 12, -15, 18, 0, -2, 1, 26, -12, 2, 11, -6, -68, 85, -4, -78, 66, 4, 1, -67, 69, 2, 18, -12, -5, 3, -68, 85, -4,
            -78, 85, -11, -2, -68, 82, 5, -15, 17, -15, 12, -10, 18, -4, 46, -18, -65, 74, 11, -82, 84, 2, -4, 2, 1, -10, 0, 19, 10, 6, -3,
            4, -81, 68, 13, -1, 1, -11, 14, -9, -67, 74, 11, -82, 79, 2, 6, -83, 84, 3, -4, 1, 0, 4, 3, -14, 0, -53};

    /**
     * Evaluates to 5 and is OR-ed into decodeString offsets, so for example decodeBase | 0x62 is
     * 0x67, or 103.
     */
    private static int decodeBase = 92 - 87;

    // Decodes an obfuscated string out of encodedStrings.
    private static String decodeString(int offset, int lengthKey, int seed) {
        // Reading starts at offset + 4, the length is 42 - lengthKey, and the first byte is 111 -
        // seed. Each later byte adds the next table entry minus 1. For example, seed 11 gives a
        // first byte of 100, and a following entry of 3 makes the next byte 102.
        int index = offset + 4;
        int length = 42 - lengthKey;
        int value = 111 - seed;
        byte[] data = PollingService.encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if(data == null) {
            position = 0;
            value = index + value - 1;
        } else {
            position = 0;
        }

        // Writes a byte, then moves index forward before the exit test, so the entry added for
        // position p + 1 is data[offset + 4 + p + 1]. The loop stops right after writing the last
        // position.
        while(true) {
            result[position] = ((byte) value);
            index++;
            if(position == last) {
                break;
            }

            position++;
            value = data[index] + value - 1;
        }

        // The String(byte[], int hibyte) constructor builds each char from the byte with an upper
        // byte of 0, so no charset is applied. Bytes with the high bit set become chars 128 to
        // 255.
        return new String(result, 0);
    }

    /**
     * Static, so it outlives single service instances. The null check in onCreate relies on it to
     * create the observer thread and register the observer only once per process.
     */
    private static HandlerThread handlerThread;
    /**
     * Set in onCreate and read in onDestroy to log how long this instance lived.
     */
    private long startTime;
    /**
     * Cache of the devices to poll, shared by loadDevices and DeviceObserver. Null means the set
     * has not been loaded yet. The observer replaces it with a new set rather than changing it in
     * place.
     */
    private static Set<MedicalDevice> slaveDevices;

    /**
     * Public-key-wrapped form of secretKey. Both are replaced on every onCreate and are read by
     * pollDevice on the worker threads. Either can be null if generating or wrapping the key
     * failed.
     */
    private static byte[] encryptedKey;
    private static SecretKeySpec secretKey;
    private static DeviceObserver deviceObserver;

    /**
     * Capacity 4 makes taskQueue.put in onHandleIntent block while four tasks are waiting, so the
     * number of pending tasks stays bounded however many devices there are.
     */
    private static ArrayBlockingQueue<DeviceTask> taskQueue
            = new ArrayBlockingQueue<DeviceTask>(4);

    static {
        // This starts the workers that will consume the queue of devices that needs to be polled.
        for (int i = 0; i < 2; i++) {
            // Runs once when the class loads, so there are always exactly two workers per process.
            // Each takes a decoded name with its index 0 or 1 appended. The workers never exit,
            // because run loops forever.
            new PollingWorker(decodeString(60 * 5, encodedStrings[12], encodedStrings[455]) + i).start();
        }
    }

    public PollingService() {
        // IntentService uses this name for the thread that runs onHandleIntent.
        super(decodeString(0x183, encodedStrings[104], encodedStrings[455]));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]), decodeString(decodeBase | 0x142, encodedStrings[33], encodedStrings[20]));
        // The key must be generated before encryptKey wraps it. If loadSecretKey returns null, the
        // getEncoded call inside encryptKey throws, the exception is caught there, and
        // encryptedKey ends up null as well.
        startTime = System.currentTimeMillis();
        secretKey = loadSecretKey();
        encryptedKey = encryptKey(this, secretKey);

        if (handlerThread == null) {
            // The looper of this thread delivers DeviceObserver.onChange calls, which keeps the
            // device reload off the main thread and off the IntentService thread.
            handlerThread = new HandlerThread(decodeString(encodedStrings[88], encodedStrings[130], encodedStrings[455]), Thread.MAX_PRIORITY);
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());

            // Add an ContentObserver so we get notified when the slave devices change.
            deviceObserver = new DeviceObserver(handler, getApplicationContext());
            Uri devicesUri = VirtualHubProvider.getDevicesUri(this);
            // With notifyForDescendants set to true, changes to any URI under the devices URI also
            // trigger onChange.
            getContentResolver().registerContentObserver(devicesUri, true, deviceObserver);
        }
    }

    /**
     * Logs a GeneralSecurityException and returns null, so callers must be ready for a null key.
     */
    private static SecretKeySpec loadSecretKey() {
        SecretKeySpec secretKey = null;
        try {
            secretKey = KeyProvider.CipherHelper.generateKey();
        } catch (GeneralSecurityException e) {
            Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                         decodeString(encodedStrings[129] - 1, encodedStrings[50], -encodedStrings[269]) + e.getLocalizedMessage());
        }
        return secretKey;
    }

    /**
     * Encrypts the symmetric key with the public key.
     */
    private static byte[] encryptKey(PollingService ns, SecretKeySpec secretKeySpec) {
        byte[] encryptedKey = null;
        try {
            // Get the public key.
            PublicKey pub = NetworkService.getPublicKey(ns);

            // Initialize a cipher with RSA, ECB, and OAEP padding.
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");

            cipher.init(Cipher.ENCRYPT_MODE, pub);

            // Encrypt the symmetric key.
            encryptedKey = cipher.doFinal(secretKeySpec.getEncoded());
        } catch (Exception e) {
            Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                         decodeString(266, encodedStrings[21], -encodedStrings[269]) + e.getLocalizedMessage());
        }

        // Null when any step failed, including a null public key or a null secretKeySpec. The
        // failure is only logged.
        return encryptedKey;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Logs the milliseconds between this instance's onCreate and its destruction.
        Logger.d(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                decodeString(137, encodedStrings[27], encodedStrings[19] - 1) + (System.currentTimeMillis() - startTime) + decodeString(encodedStrings[53], decodeBase | 0x22, encodedStrings[190]));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This local shadows the field and times only this one batch of polls.
        long startTime = System.currentTimeMillis();
        // Calling equals on the constant keeps a null action safe. Intents with any other action
        // are ignored without polling.
        if (decodeString(0x1DE, encodedStrings[121] - 1, encodedStrings[50]).equals(intent
                .getAction())) {
            Context context = getApplicationContext();

            ConfigManager configManager = new ConfigManager(context);

            // Each of the three stop cases cancels the alarm, so polling stays off until
            // scheduleRepeating is called again.
            if (!configManager.isHubActive()) {
                Logger.d(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                        decodeString(decodeBase | 0x192, encodedStrings[320], decodeBase | 0x22));
                cancelRepeating(this);
            } else if (!VirtualHubPreferences.isHubStarted(context)) {
                Logger.d(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                        decodeString(0x208, encodedStrings[78], decodeBase | 0x22));
                cancelRepeating(this);
            } else {
                // An empty set cancels the alarm. DeviceObserver re-arms it when the count goes
                // from zero to at least one.
                Set<MedicalDevice> devices = loadDevices();
                if (devices.size() == 0) {
                    Logger.d(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]), decodeString(0x14E, -encodedStrings[325], encodedStrings[0]));
                    cancelRepeating(this);
                } else {
                    CountDownLatch latch = new CountDownLatch(devices.size());

                    for (MedicalDevice device : devices) {
                        try {
                            // Blocks while the queue is full. A failed put is logged and the loop
                            // moves on to the next device.
                            taskQueue.put(new DeviceTask(context, device, latch));
                        } catch (Exception e) {
                            Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                                    decodeString(0x1E4, encodedStrings[46], encodedStrings[489]), e);
                        }
                    }

                    // Block until all devices get polled then return
                    try {
                        // Waits until the workers have counted down once per device. IntentService
                        // handles intents one at a time, so the next alarm intent waits behind
                        // this batch. An interrupt skips the timing log.
                        latch.await();
                        Logger.d(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                                decodeString(116, encodedStrings[26], -encodedStrings[269]) + (System.currentTimeMillis() - startTime) + decodeString(encodedStrings[53], decodeBase | 0x22, encodedStrings[190]));
                    } catch (InterruptedException e) {
                        // continue
                    }
                }

            }
        }
    }

    /**
     * Returns the cached static set once loaded and queries DeviceManager only on the first call
     * or after a reload. Callers share the returned set.
     */
    private synchronized Set<MedicalDevice> loadDevices() {
        Set<MedicalDevice> devices;
        if (slaveDevices != null) {
            return slaveDevices;
        }
        DeviceManager deviceManager = new DeviceManager(this);
        devices = deviceManager.findSlaves();
        slaveDevices = devices;

        return devices;
    }

    /**
     * Reloads slaveDevices when provider data under the devices URI changes. It restarts the
     * polling alarm only when the set goes from empty to non-empty.
     */
    final static class DeviceObserver extends ContentObserver {

        /**
         * Byte table read only by DeviceObserver.decodeString. Here each entry is subtracted from
         * the previous output byte.
         */
        private static final byte[] encodedTags = {125, -80, 101, 84, 3, -79, 9, 70, -83, 7, 11, -21, 17, 69, -68, -1, -17, 13, 6, -2, -14, 83, -31, 3,
                0, 3, -5, 7, 20, -18, -13, -4, 13, 6, -2, -29, -19, 19, -1, 1, -18, 14, 69, -67, -5, 7, -13, 7, 2, 69, -68, -1, -15, 15, 2, -17,
                15, 1, 67};

        /**
         * The application context, so the observer, held in a static field, does not keep a
         * service instance alive.
         */
        private Context context;

        public DeviceObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
        }

        // Decodes an obfuscated string out of encodedTags.
        private static String decodeString(int seed, int offset, int lengthKey) {
            // The first byte is seed * 3 + 35, the length is lengthKey + 14, and reading starts
            // after index 34 - offset. For example, seed 10 gives a first byte of 65, and a
            // following entry of -2 makes the next byte 67.
            int value = seed * 3 + 35;
            byte[] data = encodedTags;
            int index = 34 - offset;
            int length = lengthKey + 14;
            byte[] result = new byte[length];
            int last = length - 1;
            int position;
            if(data == null) {
                value = index - last;
                position = 0;
            }
            else {
                position = 0;
            }

            while(true) {
                result[position] = (((byte) value));
                int next = position + 1;
                index++;
                if(position == last) {
                    break;
                }

                value -= data[index];
                position = next;
            }

            return new String(result, 0);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Logger.d(decodeString(encodedTags[53], encodedTags[17], encodedTags[24]), decodeString(encodedTags[10], encodedTags[24], encodedTags[10]));

            // Locks on the class while the cached set is read, counted and replaced, so the before
            // and after counts come from one consistent swap.
            synchronized(PollingService.class) {
                int currentSlaves = slaveDevices != null ? slaveDevices.size() : 0;
                slaveDevices = new DeviceManager(context).findSlaves();
                Logger.d(decodeString(encodedTags[53], encodedTags[17], encodedTags[24]), decodeString(encodedTags[24], -encodedTags[22], -encodedTags[26]) + slaveDevices.size());

                // Only a change from no devices to some devices re-arms polling. For example, 0
                // then 2 schedules the alarm, while 1 then 3 leaves the existing alarm alone.
                if (currentSlaves == 0 && slaveDevices.size() > 0) {
                    scheduleRepeating(context, PersistenceUtil.getPollingServiceInterval(context));
                }

            }

        }
    }

    /**
     * Consumer thread that takes DeviceTasks from the shared queue and polls them one at a time.
     */
    static final class PollingWorker extends Thread {

        /**
         * Byte table read only by PollingWorker.decodeString. Each entry is added to the previous
         * output byte.
         */
        private static final byte[] encodedMessages = {46, -111, -35, -5, 35, 2, 2, 5, -78, 68, 11, -43, 37, 10, -16, 15, -13, 15, -15, -55, 0,
                0, 77, 6, -74, -9, 41, -10, -68, 68, 11, -43, 37, 10, -16, 15, -13, 15, -15, -69, 8, 10, 8, 11, -11, 5, -7, -71, 70, 9, 3, -82,
                78, -9, 19, -4, -84, 84, -19, 18, -8, -61, 0, 0};

        /**
         * Equals 68, and shift >>> 1 is 34 when used as a seed.
         */
        private static int shift = 52 + 16;

        // Decodes an obfuscated string out of encodedMessages.
        private static String decodeString(int lengthKey, int seed, int offset) {
            // The length is lengthKey + 5, the first byte is seed + 32, and reading starts after
            // index 40 - offset. For example, seed 34 gives a first byte of 66, and a following
            // entry of 5 makes the next byte 71.
            int length = lengthKey + 5;
            int value = (seed + 32);
            byte[] data = PollingWorker.encodedMessages;
            int position = -1;
            int index = 40 - offset;
            byte[] result = new byte[length];
            int last = length - 1;
            if(data == null) {
                value = index + value;
            }

            while(true) {
                position += 1;
                result[position] = ((byte) value);
                index += 1;
                if(position == last) {
                    break;
                }

                value = (value + data[index]);
            }

            return new String(result, 0);
        }

        public PollingWorker(String threadName) {
            super(threadName);
        }

        @Override
        public final void run() {
            // The loop never ends. An InterruptedException from take only skips the current
            // iteration.
            while (true) {
                try {
                    Logger.d(getName(), decodeString(encodedMessages[54], -encodedMessages[19], encodedMessages[20]));
                    // Blocks until onHandleIntent queues a task. Tasks queued in the same batch
                    // share one latch.
                    DeviceTask task = taskQueue.take();
                    long startTime = System.currentTimeMillis();
                    // Null on hardware without Bluetooth. pollDevice handles that case by logging.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    Logger.d(getName(), decodeString(encodedMessages[15] - 1, shift >>> 1, encodedMessages[12]));
                    pollDevice(task.context, task.device, adapter);
                    // Counted down after pollDevice returns on every path, including its early
                    // returns. This is what lets onHandleIntent's await finish.
                    task.latch.countDown();
                    Logger.d(getName(), decodeString(encodedMessages[10], encodedMessages[12], encodedMessages[15]) + (System.currentTimeMillis() - startTime) + decodeString(encodedMessages[20], encodedMessages[20], encodedMessages[54]));
                } catch (InterruptedException e) {
                    // continue
                }
            }
        }
    }

    /**
     * Carries one device poll from onHandleIntent to a worker. Every task in a batch refers to the
     * same latch.
     */
    static final class DeviceTask {
        Context context;
        MedicalDevice device;
        CountDownLatch latch;

        DeviceTask(Context context, MedicalDevice device, CountDownLatch latch) {
            this.context = context;
            this.device = device;
            this.latch = latch;
        }
    }

    /**
     * Asks the factory for the class named by the device and returns null when the result is not a
     * DeviceAdapter, which includes a null result from create.
     */
    static DeviceAdapter resolveAdapter(Context context, MedicalDevice device) {
        DeviceAdapter discreteAdapter = null;
        String discreteAdapterClassName = device.getDiscreteAdapterClassName();

        Object adapter = DeviceAdapterFactory.forContext(context).create(
                discreteAdapterClassName);
        if (adapter instanceof DeviceAdapter) {
            discreteAdapter = (DeviceAdapter) adapter;
        }

        return discreteAdapter;
    }

    static void pollDevice(Context context, MedicalDevice device, BluetoothAdapter bluetoothAdapter) {
        BluetoothSocket socket = null;
        DeviceAdapter discreteAdapter = null;
        boolean sendBroadcastNotification = false;

        if (bluetoothAdapter != null) {
            try {
                // The checks for disabled Bluetooth and for active discovery return before the
                // attempt time is recorded or a socket is made, so the finally block finds no
                // socket and sends no broadcast.
                if (!bluetoothAdapter.isEnabled()) {
                    Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                            decodeString(decodeBase | 0xba, encodedStrings[489], encodedStrings[19]));
                    return;
                }
                if (bluetoothAdapter.isDiscovering()) {
                    Logger.w(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                            decodeString(346, encodedStrings[20], encodedStrings[196]));
                    return;
                }

                long now = System.currentTimeMillis();
                long pollingServiceInterval = PersistenceUtil
                        .getPollingServiceInterval(context);
                long lastConnectAttemptTime = device.getLastConnectAttemptTime();
                // An attempt time in the future, for example after the clock moved back, is reset
                // to 0 so the device is not skipped indefinitely.
                if (lastConnectAttemptTime > now) {
                    lastConnectAttemptTime = 0;
                }
                // Skips the device unless it becomes due within the next service interval. For
                // example, with a service interval of 60000 and a device interval of 300000: an
                // attempt 200000 ms ago gives now+60000 < now+100000, so it skips; an attempt
                // 250000 ms ago gives now+60000 < now+50000, which is false, so it polls.
                if (now + pollingServiceInterval < lastConnectAttemptTime
                        + device.getPollingInterval()) {
                    return;
                }

                DeviceManager deviceManager = new DeviceManager(context);
                // Recorded before connecting, so failed connections also count as attempts for the
                // due check.
                deviceManager.updateLastConnectAttemptTime(device, now);

                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device
                        .getAddress());

                // Resolve socket connection type
                if (!device.isInsecure()) {
                    // Insecure devices get an unauthenticated RFCOMM socket. Both kinds connect to
                    // the device's service UUID.
                    socket = bluetoothDevice.createRfcommSocketToServiceRecord(device.getUuid());
                } else {
                    socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(device
                            .getUuid());
                }

                // Blocks until connected or failed. A failure is caught by the Throwable catch
                // below and the finally block closes the socket.
                socket.connect();

                // Set only after connect succeeds, so the disconnected broadcast is sent only for
                // devices that reported connected.
                sendBroadcastNotification = true;
                // Status 1: connected
                BroadcastNotifier.sendConnectionState(context, device.getAddress(), 1);

                // Save last successfull connection time
                deviceManager.updateLastSeenTime(device, System.currentTimeMillis(), false);

                // Any commands queued for this sensor?
                CommandsManager commandsManager = new CommandsManager(context);
                // True when commands are queued or a time set is due. It is passed to readFrames
                // as a flag.
                boolean hasCommands = commandsManager.getCommandsForSensor(device.getSensorId())
                        .size() > 0 || device.shouldSetTime(System.currentTimeMillis());

                discreteAdapter = resolveAdapter(context, device);

                // Returning here still runs the finally block, which closes the connected socket
                // and sends the disconnected broadcast.
                if (discreteAdapter == null) {
                    Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                            decodeString(decodeBase | 0xe0, encodedStrings[38], encodedStrings[57]) + device
                                    .getDiscreteAdapterClassName());
                    return;
                }

                String address = device.getAddress();

                // BEGIN READ VALUES FROM SENSOR
                List<TimedPayload> readings = discreteAdapter.readFrames(socket, hasCommands,
                        device.isDecodeDataEnabled());

                // Each reading is saved encrypted with the static session key and its wrapped
                // form. A decoded copy is also saved without encryption, and the result of that
                // save goes into the reading broadcast.
                if (readings != null && readings.size() != 0) {
                    for (TimedPayload reading : readings) {
                        // Encrypt reading and save it
                        PersistenceUtil.encryptAndSaveReading(context, secretKey, encryptedKey,
                                device.getSensorId(), address, reading, null,
                                reading.timestamp, device.isUploadDecodedDataEnabled());
                        // Broadcast that a reading has been processed.
                        BroadcastNotifier.sendReadingBroadcast(context, address, reading,
                                PersistenceUtil.saveUnencryptedDecodedReading(context, device.getAddress(), reading.decodedData, reading.timestamp));
                    }
                    // The last reading time advances only when at least one reading arrived. An
                    // empty or null result is only logged.
                    deviceManager.updateLastReadingTime(device, System.currentTimeMillis(), false);
                } else {
                    Logger.w(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                            decodeString(encodedStrings[78], encodedStrings[519], encodedStrings[0]) + device.getName());
                }
                // END READ VALUES FROM SENSOR

                // BEGIN CONFIGURE SENSOR
                List<SavedCommandResponse> commandReponses = readSensors(discreteAdapter,
                        commandsManager, socket,
                        device);
                // Save the command responses.
                for (SavedCommandResponse commandReponse : commandReponses) {
                    // Unwraps the stored response and saves it with the sensor id and the message
                    // id of the original command.
                    CommandResponse commandResponse = commandReponse.getResponse();
                    commandsManager.insertResponse(commandResponse.getResponseType(),
                            commandResponse.getResponse(), commandResponse.getDescription(),
                            device.getSensorId(), commandReponse.getMessageId());
                }

                // Starts NetworkService at most once per poll, when there are readings or command
                // responses to upload.
                if (readings != null && readings.size() > 0) {
                    // data was read start NetworkService
                    NetworkService.start(context);
                } else if (commandReponses != null && commandReponses.size() > 0) {
                    // command responses were collected start NetworkService
                    NetworkService.start(context);
                }
                // END CONFIGURE SENSOR

                // Set last sync time if syncDateTime was successful.
                if (device.shouldSetTime(System.currentTimeMillis()) && discreteAdapter.connect(socket)) {
                    // Written only when shouldSetTime still holds and connect returns true. This
                    // is the same pair of steps that syncDateTime performs.
                    deviceManager.updateLastSetDateTime(device, System.currentTimeMillis());
                }
            } catch (Throwable e) {
                // Failures are ignored; the socket is cleaned up below.
            } finally {
                // Runs on every exit path after the socket exists. The adapter is given the socket
                // before the close.
                if (discreteAdapter != null && socket != null) {
                    discreteAdapter.setSocket(socket);
                }
                if (socket != null) {
                    try {
                        // A close failure is logged and does not stop the disconnected broadcast.
                        socket.close();
                    } catch (IOException e1) {
                        Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                                decodeString(0x34, encodedStrings[18], encodedStrings[319]));
                    }

                    if (sendBroadcastNotification) {
                        // Status 2: disconnected
                        BroadcastNotifier.sendConnectionState(context, device.getAddress(), 2);
                    }
                }
            }
        } else {
            // Bluetooth is not available on this hardware. Nothing is attempted or recorded.
            Logger.e(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                    decodeString(0xCE, encodedStrings[27], encodedStrings[19]));
        }
    }

    /**
     * Sets the date time for a device and records when it was set.
     */
    static void syncDateTime(DeviceAdapter discreteAdapter, DeviceManager deviceManager,
                                 BluetoothSocket socket, MedicalDevice device) {
            // The last-set time is written only when connect returns true. Otherwise the stored
            // time stays unchanged.
            if (discreteAdapter.connect(socket)) {
                deviceManager.updateLastSetDateTime(device, System.currentTimeMillis());
            }
    }

    /**
     * <pre>
     * Sends the commands queued for the device's sensor through the discrete adapter and
     * returns the saved command responses. Each command is removed once it has been sent.
     * </pre>
     */
    static ArrayList<SavedCommandResponse> readSensors(
            DeviceAdapter discreteAdapter,
            CommandsManager commandsManager,
            BluetoothSocket socket,
            MedicalDevice device) throws Exception {

        // Never returns null. With no queued commands the list comes back empty.
        ArrayList<SavedCommandResponse> responses = new ArrayList<>();

        // Send any configuration commands queued for this sensor
        Set<ConfigEntry> pendingConfigs = commandsManager
                .getCommandsForSensor(device.getSensorId());
        if (pendingConfigs.size() != 0) {
            Logger.v(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]),
                    String.format(decodeString(160, encodedStrings[23], encodedStrings[102]), device.getAddress(),
                            pendingConfigs.size()));

            // Sends each queued command over the open socket and waits for the adapter's response
            // before moving to the next command.
            for (ConfigEntry pendingConfig : pendingConfigs) {
                // Get response from sensor
                CommandResponse response = discreteAdapter.readCommandResponse(socket,
                        pendingConfig.getCommand().getCommand(), device.getAddress());

                // Build new command response for sensor was not null.
                CommandResponse newResponse = new CommandResponse();

                // If response was null, mark command as failed, if not, update resposne type and
                // response.
                if (response == null) {
                    // A null response becomes a FAILED entry with a description and no response
                    // body, so the upload still reports the command.
                    newResponse.setResponseType(RenewalResult.FAILED);
                    newResponse.setDescription(decodeString(decodeBase | 0x210, encodedStrings[23], encodedStrings[78]));
                } else {
                    newResponse.setResponseType(response.getResponseType());
                    newResponse.setResponse(response.getResponse());
                }
                // The response is recorded and the command deleted whether or not the sensor
                // answered, so a failed command is not retried. If readCommandResponse throws, the
                // exception leaves the method before deletion and the responses collected so far
                // are not returned.
                responses.add(new SavedCommandResponse(newResponse, pendingConfig.getMessageId(),
                        -1L));

                // Remove command
                commandsManager.deleteCommand(pendingConfig.getId());
            }
        }

        return responses;
    }

    /**
     * Start the polling service using a repeating alarm, replacing any alarm already set.
     */
    public static void scheduleRepeating(Context context, long pollInterval) {
        Logger.v(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]), decodeString(decodeBase | 0x1a2, encodedStrings[12], encodedStrings[78]));
        // The system service is looked up by a decoded name and cast to AlarmManager.
        AlarmManager alarm = (AlarmManager) context.getSystemService(decodeString(516, -encodedStrings[410], encodedStrings[12]));

        // Uses the same action that onHandleIntent checks, so alarm deliveries pass that check.
        Intent intent = new Intent(decodeString(0x1DE, encodedStrings[121] - 1, encodedStrings[50]));
        intent.setClass(context, PollingService.class);
        // Request code 0 and an equal intent produce the same PendingIntent that cancelRepeating
        // builds, so either method can cancel the alarm set here.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);

        // Cancelling first replaces any alarm already set, so a new interval takes effect.
        alarm.cancel(pending);
        // The first delivery is due right away on the elapsed-realtime clock and wakes the device.
        // Repeats are inexact, so the system may batch them.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
                .elapsedRealtime(), pollInterval, pending);
    }

    /**
     * Stops the scheduled polling service.
     */
    public static void cancelRepeating(Context context) {
        Logger.v(decodeString(decodeBase | 0x62, encodedStrings[78], encodedStrings[455]), decodeString(0x1C2, encodedStrings[177], encodedStrings[19] - 1));
        AlarmManager alarm = (AlarmManager) context.getSystemService(decodeString(516, -encodedStrings[410], encodedStrings[12]));
        Intent intent = new Intent(decodeString(0x1DE, encodedStrings[121] - 1, encodedStrings[50]));
        intent.setClass(context, PollingService.class);
        PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);

        alarm.cancel(pending);
        // Drops tasks still waiting in the queue. A task a worker has already taken runs to
        // completion.
        taskQueue.clear();
    }
}
