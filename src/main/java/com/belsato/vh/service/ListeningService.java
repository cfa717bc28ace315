/*
 * Runs a long-lived Bluetooth listener that opens RFCOMM server sockets for the master medical
 * devices and accepts connections that sensors start. The service's single start action loops on
 * the shared lock: it opens sockets and starts one AcceptThread per distinct service or channel,
 * then waits until stop or a device-table change wakes it, then closes every socket and reopens
 * them if the static running flag is still set. Each accepted connection from a known device
 * refreshes that device's record, creates a fresh secret key wrapped with the network public key,
 * and hands the socket to a ReadingThread. The ReadingThread stores and broadcasts readings,
 * issues queued commands, triggers upload, syncs the clock and closes the socket.
 */
package com.belsato.vh.service;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.codec.KeyProvider;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceAdapter;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.SavedCommandResponse;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Listens for and accepts connections initiated by sensors wishing to send
 * data to the Virtual Hub.
 * <p>
 * Use the startIfNotRunning static method to get this service running.
 */
public class ListeningService extends IntentService {
    public static final String TAG = "ListeningService";
    public static final String ACTION_START_LISTENING = "startListening";
    /**
     * Shared monitor for the listening loop: onHandleIntent waits on it, and stop and
     * DevicesObserver.onChange call notify on it to wake that one waiting thread.
     */
    static Object lock = new Object();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reports device changes
     * while the service exists.
     */
    private DevicesObserver devicesObserver;

    /**
     * Static so that startIfNotRunning can check it without an instance; it is set before the
     * start intent is sent and cleared by stop, onDestroy and the end of the loop, and the loop
     * reads it after each wake-up to decide whether to reopen sockets.
     */
    private static boolean running = false;

    //Listens for connection initiated from sensors.
    private HashSet<AcceptThread> acceptThreads = new HashSet<AcceptThread>();

    /**
     * Gives IntentService the worker thread name built by decode, with the same arguments used as
     * the log tag throughout the class.
     */
    public ListeningService() {
        super(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1));
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler binds to the looper of the calling thread, and onCreate runs on
        // the main thread, so onChange is dispatched there rather than on the listening worker.
        devicesObserver = new DevicesObserver(new Handler());
        final Uri deviceUri = VirtualHubProvider.getDevicesUri(this);
        // With descendants set to true, a change to any row under the devices Uri wakes the loop,
        // not only changes to the Uri itself.
        getContentResolver().registerContentObserver(deviceUri, true, devicesObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes all sockets so that blocked accept calls throw and the accept threads can exit,
        // then clears running so a later startIfNotRunning can start the service again.
        if(devicesObserver != null) {
            getContentResolver().unregisterContentObserver(devicesObserver);
        }
        stopThreads();
        running = false;
    }

    /**
     * Starts the service if it is not already running and the hub is active.
     * @param context The Context used to start the service.
     */
    public static synchronized void startIfNotRunning(Context context) {
        // Does nothing when a previous call already set running, or when ConfigManager reports the
        // hub inactive.
        if(!running && new ConfigManager(context).isHubActive()) {
            // Set before startService so that a second call arriving before the intent is handled
            // cannot queue a second start intent.
            ListeningService.running = true;
            final byte actionSeed = encodedStrings[22];
            // The action is built with the same decode arguments that onHandleIntent compares
            // against, so the two call sites must stay in step or the intent is ignored.
            final Intent startListeningIntent = new Intent(decode(actionSeed, actionSeed, actionSeed | 0x82));
            startListeningIntent.setClass(context, ListeningService.class);
            context.startService(startListeningIntent);
        }
    }

    /**
     * Stops all listening and the service.
     * @param context Context to use.
     */
    public static synchronized void stop(Context context) {
        // Cleared before the notify so the woken loop reads false after stopThreads and exits
        // instead of reopening the sockets.
        running = false;
        context.stopService(new Intent(context, ListeningService.class));
        synchronized (lock) {
            // onHandleIntent blocks in lock.wait, so stopService alone would not end it; this
            // notify releases the worker.
            lock.notify();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        final byte actionSeed = encodedStrings[22];

        // Only the start action runs the loop; an intent with any other action returns straight
        // away.
        if (decode(actionSeed, actionSeed, actionSeed | 0x82).equals(action)) {
            //Should be the only thing this IntentService does.
            boolean more = true;
            // Each round opens sockets, sleeps until notified, closes everything, then repeats
            // only while running is true. For example, a device change wakes the loop with running
            // still true, so the sockets are reopened with the new master list; stop wakes it with
            // running false, so the loop ends.
            while (more) {
                synchronized (lock) {
                    // Sockets are opened while the lock is held, so a notify issued during opening
                    // blocks until wait releases the lock and cannot be lost before the wait
                    // begins.
                    if(openServerSockets()) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt leaves the loop straight away, without the stopThreads
                            // call below.
                            break;
                        }
                    } else {
                        // openServerSockets returns false when there is no adapter, the adapter is
                        // off, there are no masters, or opening failed; in each case the loop ends
                        // and running is cleared.
                        break;
                    }
                }
                stopThreads();
                more = running;
            }
            // Cleared on every exit path of the loop so that startIfNotRunning can start a new
            // loop later.
            running = false;

        }
    }

    /**
     * Opens server sockets for the master devices and starts a thread
     * accepting connections on each of them.
     * @return true if the master devices were processed.
     */
    private boolean openServerSockets() {
        try {
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if(adapter == null) {
                // With no Bluetooth adapter on the device there is nothing to listen on, so this
                // round reports failure.
                Logger.e(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                        decode(encodedStrings[20], 49, encodedStrings[211] - 1));
                return false;
            }

            if(!adapter.isEnabled()) {
                Logger.e(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                        decode(encodedStrings[31], 49, encodedStrings[9]));
                return false;
            }

            final DeviceManager deviceManager = new DeviceManager(getApplicationContext());
            // Master devices come from DeviceManager; a null or empty set ends the round with
            // false.
            final Set<MedicalDevice> devices = deviceManager.findMasters();
            if(devices == null || devices.size() == 0) {
                return false;
            }
            // These sets keep each service name and each channel to one server socket per round,
            // even when several devices share them.
            final Set<String> initialisedServices = new HashSet<String>();
            final Set<Integer> initialisedChannels = new HashSet<Integer>();
            final Set<String> pairedDeviceAddresses = new HashSet<String>();
            // Bonded addresses are read once per round and consulted for every channel-mode device
            // below.
            for(BluetoothDevice device : adapter.getBondedDevices()) {
                pairedDeviceAddresses.add(device.getAddress());
            }
            final Context context = getApplicationContext();
            for(MedicalDevice device : devices) {
                final String serviceName = device.getServiceName();
                if(serviceName != null) {
                    if(!initialisedServices.contains(serviceName)) {
                        // Registers a service record for the device's name and UUID; channelOf
                        // reads the RFCOMM channel the system assigned to it.
                        final BluetoothServerSocket socket = adapter.listenUsingRfcommWithServiceRecord(serviceName, device.getUuid());
                        final Integer channel = BluetoothBonder.SocketOpener.channelOf(socket);
                        // Only a socket with a known channel gets an AcceptThread; without one,
                        // the error is logged with the device address and the socket is not
                        // tracked in acceptThreads.
                        if(channel != null) {
                            initialisedServices.add(serviceName);
                            final AcceptThread acceptThread = new AcceptThread(context, socket, channel);
                            acceptThread.start();
                            acceptThreads.add(acceptThread);
                            // Recording the channel here stops the channel-mode branch below from
                            // opening a second socket on the same channel. For example, devices A
                            // and B share service S and both use channel 5: A opens the socket and
                            // records 5, and B is skipped by both checks.
                            initialisedChannels.add(channel);
                        } else {
                            Logger.e(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                                    String.format(decode(encodedStrings[30], encodedStrings[30] | 0x12, 143) + device.getAddress()));
                        }
                    }
                } else {
                    // A device without a service name is skipped entirely, including the
                    // channel-mode handling below.
                    Logger.e(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                            decode(26, stringSeed & 0xf0, 91));
                    continue;
                }
                // Channel mode 1 also listens on the channel stored for the device, provided the
                // device is bonded or already has a channel above zero.
                if(device.getChannelMode() == 1) {
                    //If paired with that device then set up a channel.
                    if(pairedDeviceAddresses.contains(device.getAddress()) || device.getChannel() > 0) {
                        //Paired but without a known channel: nothing to listen on.
                        if (device.getChannel() == 0) {
                            // A stale bond is only logged as a warning; the device is still
                            // skipped because it has no channel.
                            if(BluetoothBonder.SocketOpener.isStaleBond(adapter.getRemoteDevice(device.getAddress()))) {
                                Logger.w(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                                        decode(encodedStrings[148], stringSeed & 0xf5, 168));
                            }
                            continue;
                        }
                        final Integer channel = Integer.valueOf(device.getChannel());
                        if(!initialisedChannels.contains(channel)) {
                            // Opens a socket directly on the stored channel; if openSocket returns
                            // null, nothing is started or recorded for that channel.
                            final BluetoothServerSocket socket = BluetoothBonder.SocketOpener.openSocket(adapter, channel);
                            if(socket != null) {
                                final AcceptThread reflectedThread = new AcceptThread(context, socket, channel);
                                reflectedThread.start();
                                acceptThreads.add(reflectedThread);
                                initialisedChannels.add(channel);
                            }
                        }
                    }

                }
            }
            // Returns true even if no AcceptThread was started, for example when every channelOf
            // call returned null; the loop then waits for the next notify.
            return true;
        } catch (IOException e) {
            // IOException from opening a socket and any other exception are logged separately;
            // both make the round return false, which ends the listening loop.
            Logger.e(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                    decode(encodedStrings[105], stringSeed - 1, 205), e);
        } catch (Exception e) {
            Logger.e(decode(encodedStrings[56], encodedStrings[56] | 0x25, encodedStrings[71] - 1),
                    decode(encodedStrings[85], stringSeed + 3, encodedStrings[81]), e);
        }
        //Something must have gone wrong.
        return false;
    }

    /**
     * Closes any server sockets and stops any current threads.
     */
    private synchronized void stopThreads() {
        // Synchronized on the service instance rather than on lock, because it is called both from
        // the worker loop and from onDestroy on the main thread.
        for(AcceptThread thread : acceptThreads) {
            // Cleared before closing because closing makes accept throw; while the adapter is
            // still on, run only leaves its loop because this flag is false.
            thread.accepting = false;
            final BluetoothServerSocket socket = thread.serverSocket;
            try {
                socket.close();
            } catch (IOException e) {
                //Nothing more to do if closing fails.
            }
        }
        // Emptied so that the next openServerSockets round starts with only the threads it
        // creates.
        acceptThreads.clear();
    }

    /**
     * Support class which extends Thread to accept any incoming connections
     * that are to be handled on this Thread.
     */
    static final class AcceptThread extends Thread {
        /**
         * Byte table read only by decodeAcceptString; its entries are also passed back in as
         * seeds, so editing any entry changes both the strings and the seeds taken from it.
         */
        private static final byte[] acceptStrings = {27, 77, 122, 74, 47, 2, -1, 5, -80, 75, 7, -76, 67, -63, 78, -1, 12, 3, -13,
                11, -3, 7, -5, -69, 86, -10, 12, -11, -2, 5, 29, 10, 5, -5, 1, -66, 86, -3, -77, 87, -3, -10, -1, 21,
                -13, -67, 69, 7, -5, 15, 2, -7, 9, -74, 72, 11, 5, -80, 53, -13, 13, -9, 7, -5, -69, 35, 36, 2, 4, 13,
                6, -30, 22, 12, -11, -2, 5, -66, 67, 20, -81, 36, 20, -50, 75, 12, -81, 80, 3, -77, 78, 5, 1, -5, 0, 15,
                -80, 49, 1, 31, 12, 3, -13, 11, -3, 7, -5, -18, 20, 15, 6, -11, -4, 4, 29, 10, 5, -5, 1, -66, 86, -3,
                -77, 73, 0, 17, -82, 70, -1, 21, -17, -63, 71, 11, -9, 17, 9, -7, 6, -9, 8, 1, -76, 77, -4, 22, -86, 2,
                2, 36, 2, 4, 13, 6, -30, 22, 12, -11, -2, 5, -52, 23, 39, -5, 15, 2, -7, 9, -71, 29, 10, 5, -5, 1, -66,
                86, -3, -77, 71, 11, -9, 17, 9, -7, 6, -82, 70, -1, 21, -17, -63, 71, 11, -9, 17, 9, -7, 6, -9, 8, 1,
                -76, 77, -4, 22, -87, 15, -11};
        /**
         * Combined with 0x85 as one seed in run's error log.
         */
        private static int acceptSeed = 32;
        /**
         * Read and closed by stopThreads from another thread to unblock accept.
         */
        BluetoothServerSocket serverSocket;
        boolean accepting;
        Context context;
        private Integer channel;
        /**
         * Replaced on each accepted connection from a known device; ReadingThread reads this field
         * and encryptedKey from the AcceptThread at save time rather than keeping its own copies.
         */
        SecretKeySpec secretKey;
        byte[] encryptedKey;

        public AcceptThread(final Context context, final BluetoothServerSocket socket, final Integer channel) {
            // The thread name is a decoded prefix followed by the channel number, which tells
            // listeners apart in thread dumps.
            super(decodeAcceptString(acceptStrings[19], acceptStrings[79], acceptStrings[7]) + channel);
            this.context = context;
            this.serverSocket = socket;
            this.channel = channel;
            this.accepting = true;
        }

        /**
         * Returns null after logging when KeyProvider throws GeneralSecurityException; run then
         * keeps the previous encryptedKey, because it only re-encrypts a non-null key.
         */
        private static SecretKeySpec loadSecretKey() {
            SecretKeySpec secretKey = null;
            try{
                secretKey = KeyProvider.CipherHelper.generateKey();
            } catch (GeneralSecurityException e){
                Logger.e(decodeAcceptString(acceptStrings[94], acceptStrings[127], acceptStrings[94]),
                        decodeAcceptString(acceptStrings[70], acceptStrings[70] | 0x31, acceptStrings[79]), e);
            }
            return secretKey;
        }

        private static byte[] encryptKey(Context context, SecretKeySpec secretKey) {
            byte[] encryptedKey = null;
            try {
                PublicKey publicKey = NetworkService.getPublicKey(context);
                // RSA with OAEP padding using SHA-1 and MGF1 wraps the raw encoded bytes of the
                // secret key, so only the holder of the matching network private key can recover
                // it.
                final Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                //Init cipher with the network public key.
                rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
                encryptedKey = rsaCipher.doFinal(secretKey.getEncoded());
            } catch(Exception e) {
                Logger.e(decodeAcceptString(acceptStrings[94], acceptStrings[127], acceptStrings[94]),
                        decodeAcceptString(acceptStrings[70], acceptStrings[94], acceptStrings[94] | 0x18) + e.getLocalizedMessage());
            }
            return encryptedKey;
        }

        @Override
        public final void run() {
            while(accepting) {
                try {
                    // Blocks until a sensor connects or the server socket is closed by
                    // stopThreads.
                    final BluetoothSocket socket = serverSocket.accept();
                    //For safety make sure we don't come back too soon.
                    sleep(300);
                    final BluetoothDevice remoteDevice = socket.getRemoteDevice();
                    final String address = remoteDevice.getAddress();
                    // State 1 is broadcast for any address, before it is known whether the device
                    // is registered; ReadingThread broadcasts state 2 after closing.
                    BroadcastNotifier.sendConnectionState(context, address, 1);
                    final DeviceManager manager = new DeviceManager(context);
                    final MedicalDevice device = manager.findByAddress(address);
                    // Connections from addresses with no matching device get no ReadingThread.
                    if(device != null) {
                        manager.updateLastSeenTime(device, System.currentTimeMillis(), false);
                        // Records the channel this listener is bound to when the stored one
                        // differs, so a later round can listen on it directly. For example, a
                        // device stored with channel 0 that connects here on channel 7 is updated
                        // to 7.
                        if(device.getChannelMode() == 1 && device.getChannel() != channel.intValue()) {
                            boolean updatedChannel = manager.updateChannel(device, channel, false);
                            if(!updatedChannel) {
                                Logger.e(decodeAcceptString(acceptStrings[94], acceptStrings[127], acceptStrings[94]),
                                        decodeAcceptString(acceptStrings[70], 139, acceptStrings[60]) + device);
                            }
                        }

                        // A new key is made for every connection, and its wrapped form is kept
                        // next to it so each saved reading can carry both.
                        secretKey = loadSecretKey();
                        if(secretKey != null){
                            encryptedKey = encryptKey(context, secretKey);
                        }

                        // Reading runs on its own thread so this loop can return to accept the
                        // next connection at once.
                        final Thread waitingThread = new ReadingThread(this, device, socket);
                        waitingThread.start();
                    }

                } catch (Exception e) {
                    // Every failure, including the exception from a socket closed by stopThreads,
                    // is logged; the loop continues only while the adapter is on and accepting is
                    // still true.
                    Logger.e(decodeAcceptString(acceptStrings[94], acceptStrings[127], acceptStrings[94]),
                            decodeAcceptString(acceptStrings[10], acceptSeed | 0x85, acceptStrings[19]), e);
                    //This will get thrown after calling close after stopping the service
                    if(BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                        //Something happened we weren't expecting.
                    } else {
                        // When the adapter is no longer on, the thread logs at debug level and
                        // exits the loop.
                        Logger.d(decodeAcceptString(acceptStrings[94], acceptStrings[127], acceptStrings[94]),
                                decodeAcceptString(acceptStrings[10], acceptStrings[10] | 0x68, acceptStrings[0] - 1));
                        break;
                    }
                }
            }
        }

        /**
         * Rebuilds an obfuscated string from the encoded table of this thread.
         */
        private static String decodeAcceptString(int valueSeed, int indexSeed, int lengthSeed) {
            // Output length is lengthSeed + 16; the first byte is 76 - valueSeed, and each later
            // byte is the previous one plus the next table entry minus 2. Entries are read from
            // index 169 - indexSeed onward, so for indexSeed 100 and lengthSeed 3 the 19 bytes use
            // entries 69 through 86.
            final int length = lengthSeed + 16;
            final byte[] data = acceptStrings;
            int index = 168 - indexSeed;
            int value = 76 - valueSeed;
            final byte[] out = new byte[length];
            final int last = length - 1;
            int pos;
            if (data == null) {
                pos = -1;
                value = value + last - 2;
            } else {
                pos = -1;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                index++;
                if (pos == last) {
                    // The two-argument String constructor puts the high byte 0 above each byte, so
                    // every byte becomes a character from 0 to 255.
                    return new String(out, 0);
                }
                value = data[index] + value - 2;
            }
        }

        /**
         * Reads the data from an accepted sensor connection, issues pending
         * commands and closes the connection.
         */
        static final class ReadingThread extends Thread {
            /**
             * Byte table read only by decodeReadingString, and also used for some of its own
             * seeds, some of them negated.
             */
            private static final byte[] readingStrings = {114, -125, 69, -66, -45, 0, 3, -3, 82, -71, 2, -15, 0, 11, -5, 7, 71, -65, 65,
                    -82, 13, 4, -3, -5, -5, 7, 45, 26, -33, 79, -82, 13, 4, -3, -5, -5, 7, 71, -65, -21, 21, -8, -3, 11, -1,
                    -10, 7, 69, -70, -9, -3, 82, -45, 0, 3, -3, 82, -67, -9, -3, -4, 10, -5, 7, 71, -83, 4, 12, -8, 6, -15, -29,
                    -10, -1, 15, -9, 5, -5, 7, 20, -18, -13, -4, 13, 6, -2, -45, 0, 3, -3, 82, -83, 14, -9, 10, -5, -5, 7, 71,
                    -65, 65, -67, -12, 2, 0, 12, -13, 10, 42, 26};
            private AcceptThread acceptThread;
            private MedicalDevice device;
            private BluetoothSocket socket;

            ReadingThread(AcceptThread acceptThread, MedicalDevice device, BluetoothSocket socket) {
                this.acceptThread = acceptThread;
                this.device = device;
                this.socket = socket;
            }

            @Override
            public final void run() {
                final Context context = acceptThread.context;
                final DeviceManager manager = new DeviceManager(context);
                boolean shouldProcess = false;
                final CommandsManager commandsManager = new CommandsManager(context);
                // Processing is requested when the sensor has pending commands or when its clock
                // is due for setting; the flag is passed to readFrames.
                final int numCommands = commandsManager.getCommandsForSensor(device.getSensorId()).size();
                if(numCommands > 0 || device.shouldSetTime(System.currentTimeMillis())) {
                    shouldProcess = true;
                }
                // Without a resolved DeviceAdapter nothing is read, but the socket is still closed
                // and state 2 is broadcast below.
                final DeviceAdapter adapter = PollingService.resolveAdapter(context, device);
                if(adapter != null) {
                    try {
                        final String sensorAddress = device.getAddress();
                        final List<TimedPayload> payloads = adapter.readFrames(socket, shouldProcess, device.isDecodeDataEnabled());
                        // A null or empty result is logged with the device name, and the last
                        // reading time is left unchanged.
                        if (payloads == null || payloads.size() == 0) {
                            Logger.w(decodeReadingString(readingStrings[10], -readingStrings[3], readingStrings[5]),
                                    decodeReadingString(readingStrings[5], readingStrings[5] | 0x17, -readingStrings[49]) + device.getName());
                        } else {
                            for (TimedPayload payload : payloads) {
                                // Each payload is stored twice: once encrypted with the current
                                // secret key and its wrapped form, and once as plain decoded data
                                // whose Uri goes into the reading broadcast.
                                PersistenceUtil.encryptAndSaveReading(context, acceptThread.secretKey, acceptThread.encryptedKey, device.getSensorId(), device.getAddress(), payload, null, payload.timestamp, device.isUploadDecodedDataEnabled());
                                Uri uri = PersistenceUtil.saveUnencryptedDecodedReading(context, device.getAddress(), payload.decodedData, payload.timestamp);
                                BroadcastNotifier.sendReadingBroadcast(context, sensorAddress, payload, uri);
                            }
                            manager.updateLastReadingTime(device, System.currentTimeMillis(), false);
                        }
                        //Issue commands as we are connected.
                        List<SavedCommandResponse> responses;
                        try {
                            // Command failures are caught here, separately from the outer handler,
                            // so payloads that were already saved still lead to an upload and a
                            // clock sync.
                            responses = PollingService.readSensors(adapter, commandsManager, socket, device);
                        } catch (Throwable e) {
                            Logger.e(decodeReadingString(readingStrings[10], -readingStrings[3], readingStrings[5]),
                                    decodeReadingString(-readingStrings[49], readingStrings[8] - 1, -readingStrings[49]) + e.getLocalizedMessage());
                            responses = null;
                        }
                        if (responses != null) {
                            for (SavedCommandResponse response : responses) {
                                final CommandResponse commandResponse = response.getResponse();
                                // Each response is stored with the message id of the command it
                                // answers, under the device's sensor id.
                                commandsManager.insertResponse(commandResponse.getResponseType(), commandResponse.getResponse(), commandResponse.getDescription(), device.getSensorId(), response.getMessageId());
                            }
                        }
                        // Upload is triggered only when this connection produced at least one
                        // payload or one command response.
                        if ((payloads != null && payloads.size() > 0) || (responses != null && responses.size() > 0)) {
                            NetworkService.start(context);
                        }
                        //Set time on real time clock
                        if (device.shouldSetTime(System.currentTimeMillis())) {
                            PollingService.syncDateTime(adapter, manager, socket, device);
                        }

                    } catch (Throwable t) {
                        // Any Throwable from reading, saving or syncing is logged with its
                        // message, and control still reaches the socket close below.
                        Logger.e(decodeReadingString(readingStrings[10], -readingStrings[3], readingStrings[5]),
                                decodeReadingString(-readingStrings[49], readingStrings[44], -readingStrings[49]) + t.getLocalizedMessage());
                    }
                }
                if(adapter != null && socket != null) {
                    // Hands the adapter this connection's socket just before it is closed below.
                    adapter.setSocket(socket);
                }
                if(socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // A failed close is only logged; the disconnected state is broadcast in
                        // either case.
                        final int valueSeed = -readingStrings[49];
                        Logger.e(decodeReadingString(readingStrings[10], -readingStrings[3], readingStrings[5]),
                                decodeReadingString(valueSeed, valueSeed | 0x26, readingStrings[21]));
                    }
                    BroadcastNotifier.sendConnectionState(context, device.getAddress(), 2);
                }
            }

            /**
             * Rebuilds an obfuscated string from the encoded table of this thread.
             */
            private static String decodeReadingString(int valueSeed, int indexSeed, int lengthSeed) {
                // Output length is lengthSeed + 16 and the first byte is 78 - valueSeed; each
                // later byte subtracts the next table entry, starting at index indexSeed + 5. For
                // indexSeed 10 and lengthSeed 2, the 18 bytes use entries 15 through 31.
                final byte[] data = readingStrings;
                final int length = lengthSeed + 16;
                int index = indexSeed + 4;
                int value = 78 - valueSeed;
                final byte[] out = new byte[length];
                final int last = length - 1;
                int pos;
                if (data == null) {
                    pos = 0;
                    value = last - value;
                } else {
                    pos = 0;
                }
                while (true) {
                    index++;
                    out[pos] = (byte) value;
                    if (pos == last) {
                        return new String(out, 0);
                    }
                    final byte delta = data[index];
                    pos++;
                    value -= delta;
                }
            }
        }
    }

    /**
     * Watches the devices Uri registered in onCreate and wakes the listening loop so that sockets
     * are rebuilt from the current device list.
     */
    final class DevicesObserver extends ContentObserver {

        private ListeningService service;

        public DevicesObserver(final Handler handler) {
            super(handler);
            service = ListeningService.this;
            // With intent redelivery on, IntentService asks the system to redeliver the start
            // intent if the process is killed while onHandleIntent is running.
            service.setIntentRedelivery(true);
        }

        @Override
        public final void onChange(final boolean selfChange) {
            // Called through the Handler made in onCreate; notify only takes effect on the loop
            // once it is inside lock.wait, because opening holds the lock.
            super.onChange(selfChange);
            //Wake the listening loop so the server sockets are opened again.
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * Rebuilds an obfuscated string from the encoded table of the service.
     */
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        // Output length is lengthSeed + 14 and the first byte is 115 - valueSeed; each later byte
        // adds the next table entry plus 1, starting at index indexSeed + 5. For indexSeed 0 and
        // lengthSeed 2, the 16 bytes use entries 5 through 19.
        int index = indexSeed + 4;
        final int length = lengthSeed + 14;
        int value = 115 - valueSeed;
        final byte[] data = encodedStrings;
        final byte[] out = new byte[length];
        int pos;
        if (data == null) {
            value = index + length + 1;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            final int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            index++;
            value = data[index] + value + 1;
            pos = next;
        }
    }

    /**
     * Added to, subtracted from or masked into the seeds at several decode call sites.
     */
    private static int stringSeed = 43;
    /**
     * Read both by decode and directly as seeds at call sites such as entries 22 and 56, so
     * changing any entry alters every string and seed that depends on it.
     */
    private static final byte encodedStrings[] = {
            96, 83, 74, -50, 41, 8, -17, 14, -6, -1, 4, -13, -73, 72, 9, -84, 78, -10, -1,
            -57, 28, 9, 0, -16, 8, -6, 4, -8, -21, 17, 12, 3, -14, -7, 1, 41, 8, -17, 14, -6, -1, 4, -13, -73, 72, 9,
            -84, 77, 0, 4, -85, 82, 1, -6, -1, -2, 2, 1, -16, -2, -69, 78, -2, -79, 83, -13, 0, 9, -84, 67, 0, 16, -14,
            -7, 1, -56, 44, -1, -4, 2, -83, 71, -8, 12, -11, 7, -4, 4, -8, -72, 72, 4, 5, -16, 8, 5, 17, 12, 3, -14, -7,
            1, -70, 77, -14, 11, -9, -70, 72, 9, -84, 45, 6, -10, -1, -45, 69, 8, 2, -83, 64, -66, 76, -13, 17, 0, -16,
            12, -83, 67, 0, 16, -14, -7, 1, 0, -20, 16, 1, -41, 28, 9, 0, -16, 8, -6, 4, -8, 24, -14, 0, 9, -8, -70, 83,
            -6, -80, 70, -3, 14, -85, 66, 4, -8, 12, -1, -10, 6, -77, 69, 8, 2, -83, 18, 7, 1, 6, -18, -2, -69, 65, 12,
            -2, -11, -69, 67, 16, -17, -70, 83, -6, -80, 82, 0, -20, 10, -8, -70, 66, 4, -8, 12, -1, -10, 6, -77, 72, 4,
            -9, 8, -27, 31, -48, 68, 12, -1, -4, 2, -83, 86, -16, 0, 2, -8, -70, 75, -4, 9, 0, -16, 8, -6, 4, -8
    };

}
