/*
 * Runs a Bluetooth health-device manager as a background service. It accepts links only from
 * bonded devices that the hub's device list knows, hands them to a protocol Manager, and turns
 * each closed measurement document into an encrypted stored reading plus a decoded broadcast.
 * startIfNotRunning launches it, onCreate builds profiles and keys, and onHandleIntent opens the
 * adapter and then blocks on the shared lock. The content observer and stop both notify that lock,
 * which wakes the loop to reload devices or to exit. The adapter, running flag, device set and
 * profile list are static and shared by the instance, the observer and the static methods.
 */
package com.belsato.vh.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.lampreynetworks.ahd.oxp.AgentAuthorizer;
import com.lampreynetworks.ahd.oxp.AgentUpdateReceiver;
import com.lampreynetworks.ahd.oxp.Asn;
import com.lampreynetworks.ahd.oxp.ConfigurationStore;
import com.lampreynetworks.ahd.oxp.Dim;
import com.lampreynetworks.ahd.oxp.DimObject;
import com.lampreynetworks.ahd.oxp.IEEENomenclature;
import com.lampreynetworks.ahd.oxp.MetricData;
import com.lampreynetworks.ahd.oxp.MetricDescriptor;
import com.lampreynetworks.ahd.oxp.Nomenclature;
import com.lampreynetworks.ahd.oxp.Observation;
import com.lampreynetworks.ahd.oxp.manager.Manager;
import com.lampreynetworks.ahd.oxp.manager.State;
import com.lampreynetworks.ahd.oxp.transport.ApduSink;
import com.lampreynetworks.ahd.oxp.transport.ConnectionAccepter;
import com.lampreynetworks.ahd.oxp.transport.Nexus;
import com.lampreynetworks.ahd.oxp.transport.androidhdp.AndroidHdpAdapter;
import com.lampreynetworks.ahd.pcd.Document;
import com.lampreynetworks.ahd.pcd.PatientDatabase;
import com.lampreynetworks.ahd.pcd.PatientInformation;
import com.lampreynetworks.ahd.pcd.PcdDocumentReceiver;
import com.lampreynetworks.ahd.pcd.document.DocumentStatus;
import com.lampreynetworks.ahd.pcd.document.ExtendedCompositeID;
import com.lampreynetworks.ahd.pcd.document.ExtendedPersonName;
import com.lampreynetworks.ahd.pcd.document.PanToPcdTranslator;
import com.lampreynetworks.ahd.pcd.translator.AHDObxFields;
import com.belsato.vh.codec.KeyProvider;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.a.ContinuaDecoder;
import com.belsato.vh.decoder.a.DecodeException;
import com.belsato.vh.utility.Logger;
import com.belsato.vh.utility.PersistenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContinuaHdpService extends IntentService {
    private static final String TAG = ContinuaHdpService.class.getSimpleName();

    /**
     * Set by onHandleIntent and read by stop, the observer and getHdpAdapter. It stays null until
     * a start intent gets past the device-count check, and it keeps its last value after a session
     * ends.
     */
    private static AndroidHdpAdapter hdpAdapter = null;
    /**
     * True from startIfNotRunning until stop or onDestroy. The wait loop in onHandleIntent runs
     * only while it is true, and startIfNotRunning reads it to avoid issuing a second
     * startService.
     */
    private static boolean running;
    /**
     * Monitor shared by the wait loop, stop and the observer. The loop's wait releases it, so the
     * other two can enter and call notify, which wakes the loop.
     */
    static Object lock = new Object();

    /**
     * Authorizer passed to the Manager. Both overloads only log and then return 0, whatever sink,
     * credential, scheme or data they receive.
     */
    private AgentAuthorizer authorizer = new AgentAuthorizer() {
        private final byte[] encodedData = {110, -75, -75, 91, 38, -2, 9, 6, -51, 52, -1, -12, 7, 3, -9, 17, -21, 13,
                -82, 82, -13, -2, 1, -68, 82, -13, 12, 4, -16, 14, 1, -84, 18, -18, 84, -5, -79, 65, 20, -1, -12, 7,
                3, -9, 17, -21, -69, 38, -2, 9, 6, -51, 52, -1, -12, 7, 3, -9, 17, -21, 13, -82, 82, -13, -2, 1,
                -68, 82, -13, 12, 4, -16, 14, 1, -84, 17, -17, 84, -5, -79, 65, 20, -1, -12, 7, 3, -9, 17, -21, -69,
                8, 71, 6, -12, -44, -24, 63, -68, 77, -12, 13, 7, -15, -70, 73, -5, -39, -24, 63, -59};

        @Override
        public int authorize(ApduSink sink, int credential, long scheme) {
            int seed = encodedData[22] - 1;
            Logger.i(TAG, String.format(decodeString(seed, seed | 0x2a, encodedData[22] - 1), credential, scheme));
            return 0;
        }

        @Override
        public int authorize(ApduSink sink, Dim<? extends DimObject<?>> data) {
            Logger.i(TAG, decodeString(encodedData[22], encodedData[10], encodedData[10] + 1) + String.valueOf(sink));
            return 0;
        }

        // Builds a string of 64 - 20 * lengthSeed characters. The first character is 65 - 2 *
        // valueSeed, and each later one adds the table entry that follows, starting at indexSeed +
        // 5. The length must be at least 1, and the reads must stay inside the table, or an array
        // exception is thrown.
        private String decodeString(int lengthSeed, int indexSeed, int valueSeed) {
            int length = 64 - lengthSeed * 20;
            int index = indexSeed + 4;
            int value = 65 - valueSeed * 2;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                index++;
                buf[i] = (byte) value;
                if (i == length - 1) {
                    // The two-argument String(byte[], int) constructor gives each char a zero high
                    // byte and the byte's unsigned low 8 bits, so negative running sums become
                    // characters from 128 to 255.
                    return new String(buf, 0);
                }
                i++;
                value += encodedData[index];
            }
        }
    };

    /**
     * Specializations reported as certified to AHDObxFields in onCreate, independent of which
     * devices the user owns; profileList holds only the specializations that match those devices.
     */
    private static List<Asn.OIdType> specializations = Arrays.asList(
            Nomenclature.MDC_DEV_SPEC_PROFILE_PULS_OXIM,
            Nomenclature.MDC_DEV_SPEC_PROFILE_BP,
            Nomenclature.MDC_DEV_SPEC_PROFILE_SCALE,
            Nomenclature.MDC_DEV_SPEC_PROFILE_BCA,
            Nomenclature.MDC_DEV_SPEC_PROFILE_HF_CARDIO
    );
    /**
     * Raw list filled by refreshProfiles and handed to loadSpecializations. It is cleared and
     * rebuilt on each refresh, and each add is guarded by contains, so no profile appears twice.
     */
    private static ArrayList profileList = new ArrayList();

    /**
     * Reassigned from DeviceManager.findContinuaDevices by refreshProfiles, onHandleIntent's loop
     * and the observer. isKnownAddress checks whichever set was assigned last.
     */
    private static Set<MedicalDevice> continuaDevices;
    private DeviceChangeObserver deviceObserver;

    /**
     * The service context
     */
    private ContinuaHdpService context = null;
    /**
     * Maps each accepted connection's Nexus to its Bluetooth address, so documentClosed can find
     * which device sent a document. Entries are only added, in acceptConnection.
     */
    private Hashtable<Nexus, String> addressByNexus;
    /**
     * The single queued DeviceUpdateTask. It is replaced when a connection is accepted and when a
     * document closes, and the previous task is removed from the handler first in case it has not
     * run yet.
     */
    private DeviceUpdateTask pendingTask = null;
    /**
     * Handler on a HandlerThread that each start intent creates anew. Both the connection accepter
     * and documentReceiver post update tasks to it, so it must be set before the accepter is
     * registered.
     */
    private Handler handler = null;

    /**
     * Symmetric key made once in onCreate and used to encrypt every reading. It is null if key
     * generation failed.
     */
    private SecretKeySpec secretKey;
    /**
     * secretKey wrapped with an RSA public key and stored beside each encrypted reading. It is
     * null if any step of the wrapping failed.
     */
    private byte[] encryptedKey;

    /**
     * Decides, for each incoming Health connection, whether the Manager gets it.
     */
    private ConnectionAccepter connectionAccepter = new ConnectionAccepter() {
        private final byte[] encodedData = {83, 127, 63, -67, 11, -18, -1, 33, -18, 0, -9, -3, 0, -5, -5, 7, 71, -65,
                -3, 0, -14, 82, -84, 5, 79, -77, 12, -15, -37, 11, -12, 2, 4, -5, 7, 71, -65, -3, 0, -14, 13, -14,
                0, 83, -29, 29, -1, -17, 13, 6, -2, 69, -73, -10, 83, -78, -1, -5, 84, -65, -20, 1, 12, -7, -3, 9,
                -17, 21, 1, 68, -84, 5, 79, -67, -12, 1, 0, 9, 2, -17, 70, 48, -44, 1, -6, 11, -5, -7, 20, 29, -33,
                -17, 13, 6, -2, -14, 83, -65, -3, 0, -14, 13, -14, 0, 83, -29, 29, -40, -5, 84, -67, -12, 1, 0, 9,
                2, -17, 84, -82, 13, -12, -4, 16, -14, -1, 84, -70, -12, 3, 2, 77};
        private int seed = 251;

        @Override
        public ApduSink acceptConnection(Nexus nexus) {
            Logger.i(TAG, decodeString(encodedData[4], encodedData[9], encodedData[9]) + nexus);
            ApduSink sink = null;
            String deviceAddress = null;
            // The Nexus is matched against the bonded devices. A device that is not bonded, or is
            // bonded but missing from continuaDevices, gets null, so no sink is created for it.
            deviceAddress = findBondedAddress(nexus);
            if( ( deviceAddress != null) && (isKnownAddress(deviceAddress) ) ) {

                // The write runs under the map's own monitor, matching the Hashtable's internal
                // locking.
                synchronized(addressByNexus) {
                    int lengthSeed = -encodedData[5];
                    Logger.v(TAG, decodeString(lengthSeed, lengthSeed | 8, seed & 0x160) + deviceAddress);

                    addressByNexus.put(nexus, deviceAddress);
                }

                // Cancels a queued update that has not run yet, so at most one is pending. The new
                // task records this connection event against the device's address on the handler
                // thread.
                if (pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                }

                int valueSeed = -encodedData[28];
                pendingTask = new ContinuaHdpService.DeviceUpdateTask(deviceAddress,
                        decodeString(encodedData[45] - 1, valueSeed, valueSeed | 0x42));
                handler.post(pendingTask);
                
                // Only connections that passed both checks reach the Manager, which returns the
                // sink that the transport then feeds.
                sink = manager.acceptConnection(nexus);
            }

            return sink;
        }

        // Compares addresses ignoring case, so upper-case and lower-case hex digits match. An
        // empty device set gives false.
        private boolean isKnownAddress(String address) {
            boolean isKnown = false;
            Logger.d(TAG, decodeString(-encodedData[47], encodedData[31], encodedData[24]) + address );
            for(MedicalDevice device : continuaDevices) {
                Logger.d(TAG, decodeString(encodedData[65], -encodedData[82], seed & 0x1e) + address);
                if(device.getAddress().equalsIgnoreCase(address) ) {
                    isKnown = true;
                    break;
                }
            }

            if( ! isKnown ) {
                Logger.d(TAG, decodeString(encodedData[9], encodedData[45], encodedData[45] | 0x20));
            }

            return isKnown;
        }

        // Builds 36 - lengthSeed characters starting from valueSeed + 71. Each later character
        // subtracts the next table entry, starting at index 107 - indexSeed.
        private String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
            int length = 36 - lengthSeed;
            int index = 107 - indexSeed;
            int value = valueSeed + 71;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                if (i == length - 1) {
                    return new String(buf, 0);
                }
                value -= encodedData[index];
                i++;
                index++;
            }
        }
    };

    /**
     * IntentService uses the name passed to super as the name of its worker thread.
     */
    public ContinuaHdpService() {
        super(decodeString(750, encodedData[559], encodedData[310]));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the inner classes: DeviceUpdateTask and documentReceiver build a DeviceManager
        // from it.
        context = this;

        // create a observer to refresh profile list
        deviceObserver = new DeviceChangeObserver(new Handler(), this);
        Uri uri = VirtualHubProvider.getDevicesUri(context);
        // true also delivers changes made to URIs below the devices URI.
        getContentResolver().registerContentObserver(uri, true, deviceObserver);

        // create profile list
        refreshProfiles(context);

        // Created before any connection can arrive; connections only come in after onHandleIntent
        // registers the accepter.
        addressByNexus = new Hashtable<Nexus, String>();
    
        // Order matters: encryptSecretKey wraps the key made just before. If generation returned
        // null, the wrap fails inside its catch-all and encryptedKey is also null.
        this.secretKey = createSecretKey();
        this.encryptedKey = encryptSecretKey(context, secretKey);
    
        // These are process-wide static settings. Every onCreate sets them again, including one
        // addCertifiedDeviceType call per entry in specializations.
        AHDObxFields.continuaVersion = decodeString(125, encodedData[620], encodedData[78]);

        AHDObxFields.setTimeSyncProtocol(Nomenclature.MDC_TIME_SYNC_NTPV4);

        // add the certified device types
        for (Asn.OIdType type : specializations) {
            AHDObxFields.addCertifiedDeviceType(2, type);
        }

        AHDObxFields.setRegulatorySettings(32768);

        AHDObxFields.addCertifiedWanType(0);

    }

    /**
     * Rebuilds profileList from device names. For each device only the first branch whose name
     * fragment it contains applies; the scale branch adds both the scale and BCA profiles. A name
     * that matches no fragment adds nothing, which can leave the list empty even when devices
     * exist.
     */
    private static void refreshProfiles(ContinuaHdpService service) {
        profileList.clear();

        // find continua devices
        DeviceManager deviceManager = new DeviceManager(service);
        continuaDevices = deviceManager.findContinuaDevices();

        if (continuaDevices.size() != 0) {

            // add profiles based on user's device
            for (MedicalDevice device : continuaDevices) {

                if (device.getName().contains(decodeString(428, encodedData[15], encodedData[10]))) {
                    if (!profileList.contains(Nomenclature.MDC_DEV_SPEC_PROFILE_PULS_OXIM)) {
                        profileList.add(Nomenclature.MDC_DEV_SPEC_PROFILE_PULS_OXIM);
                    }
                } else if (device.getName().contains(decodeString(652, -encodedData[4], encodedData[124]))) {
                    if (!profileList.contains(Nomenclature.MDC_DEV_SPEC_PROFILE_BP)) {
                        profileList.add(Nomenclature.MDC_DEV_SPEC_PROFILE_BP);
                    }
                } else if (device.getName().contains(decodeString(495, encodedData[628], encodedData[20]))) {
                    if (!profileList.contains(Nomenclature.MDC_DEV_SPEC_PROFILE_SCALE)) {
                        profileList.add(Nomenclature.MDC_DEV_SPEC_PROFILE_SCALE);
                    }
                    if (!profileList.contains(Nomenclature.MDC_DEV_SPEC_PROFILE_BCA)) {
                        profileList.add(Nomenclature.MDC_DEV_SPEC_PROFILE_BCA);
                    }
                } else if (device.getName().contains(decodeString(733, -encodedData[769], encodedData[28]))) {
                    if (!profileList.contains(Nomenclature.MDC_DEV_SPEC_PROFILE_HF_CARDIO)) {
                        profileList.add(Nomenclature.MDC_DEV_SPEC_PROFILE_HF_CARDIO);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // stop closes the adapter and wakes the wait loop, so the worker thread can leave
        // onHandleIntent.
        stop(this);
        super.onDestroy();
        
        // Removes the queued update and quits the handler thread's looper. Both steps are skipped
        // when no task was ever posted.
        if(handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            handler.getLooper().quit();
            handler = null;
        }
        if(deviceObserver != null) {
            getContentResolver().unregisterContentObserver(deviceObserver);
        }
        stopSelf();
        
        // Cleared so a later startIfNotRunning starts the service again.
        running = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        ConfigManager config = new ConfigManager(context);
        // An inactive hub ends this intent before any thread or Bluetooth work is done.
        if (!config.isHubActive()) {
            Logger.d(TAG, decodeString(264, encodedData[335] - 1, encodedData[51]));
            return;
        }
        
        // (re)create device scan thread/handler
        if(handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        HandlerThread thread = new HandlerThread(decodeString(555, encodedData[559], encodedData[2]));
        thread.start();
        handler = new Handler(thread.getLooper());
        
        // get initial continua device list
        DeviceManager deviceManager = new DeviceManager(context);
        continuaDevices = deviceManager.findContinuaDevices();
        // With no devices the method returns before creating an adapter, so hdpAdapter keeps its
        // earlier value, possibly null.
        if (continuaDevices.size() == 0) {
            Logger.d(TAG, decodeString(235, encodedData[553], -encodedData[4]));
            return;
        }

        // suppress AHD debug logging
        Manager.log.setPrintLog(false);

        hdpAdapter = new AndroidHdpAdapter(this);

        /*
         * Check that the Bluetooth adapter configured on the operating system is acceptable for our
         * use.
         */
        if (hdpAdapter.checkForBluetoothSupport()) {

            // Fails when devices exist but none of their names matched a fragment in
            // refreshProfiles; the else branch then logs an error without starting Health.
            if ( (profileList != null) && (profileList.size() > 0) ) {
                Logger.d(TAG, decodeString(398, keyOffset >>> 2, encodedData[46]) + profileList);
                hdpAdapter.loadSpecializations(profileList);

                if (hdpAdapter.startBluetoothHealth()) {
                    String message = decodeString(281, encodedData[335] - 1, encodedData[310]);
                    Logger.i(TAG, message);

                    /*
                     * Register the connection accepter with our AndroidHdpAdapter so
                     * that connection events are passed to it.
                     */
                    hdpAdapter.registerAccepter(connectionAccepter);

                    // service loop: while running & there are devices
                    while (running) {
                        synchronized (lock) {
                            try {
                                int seed = encodedData[335] - 1;
                                Logger.i(TAG, decodeString(seed, seed, encodedData[45]) + continuaDevices.size());
                                lock.wait();

                                // get current continua device list
                                continuaDevices = deviceManager.findContinuaDevices();
                                if (continuaDevices.size() == 0) {
                                    break;
                                }
                            }
                            catch(InterruptedException e) {
                                break;
                            }
                        }
                    }

                    Logger.i(TAG, decodeString(792, encodedData[335] - 1, encodedData[250]));
                    // garbage collection
                    hdpAdapter.clearRegistrations();

                    try {
                        hdpAdapter.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {

                    String error = decodeString(339, -encodedData[4], encodedData[335]);
                    Logger.e(TAG, error);
                }
            } else {

                int seed = -encodedData[4];
                String error = decodeString(704, seed, seed | 0x11);
                Logger.e(TAG, error);
            }


        } else {

            String error = decodeString(643, -encodedData[4], encodedData[547]);
            Logger.e(TAG, error);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the handler thread and stamps one device's activity time with the current clock.
     */
    final class DeviceUpdateTask implements Runnable {
        private final byte[] encodedData = {56, -51, 53, -117, -11, 18, 1, -33, 18, 0, 9, -5, -12, -3, 19, -11, 5, -7,
                -71, 76, -11, 18, 1, -84, 83, -14, 0, 9, -78, 84, -11, 4, -8, -59, 0, 0, 0, 0, 0, 0, 0, -5, -12, -3, 19,
                -11, 5, -7, -71, 76, -11, 18, 1, -84, 82, -13, -4, 3, -68, 84, -11, 4, -8, -59, 0, 0, 0, 0, 0, 0, 0,
                -11, 18, 1, -34, 19, -4, 3};
        private ContinuaHdpService service = ContinuaHdpService.this;
        private String address;
        private String event;
        
        DeviceUpdateTask(String address, String event) {
            this.address = address;
            this.event = event;
        }

        @Override
        public void run() {
            DeviceManager manager = new DeviceManager(service.context);
            MedicalDevice device = manager.findByAddress(address);
            // The event is matched, ignoring case, against two strings: one leads to
            // updateLastSeenTime and the other to updateLastReadingTime. Any other event does
            // nothing, and both updates pass false as the last argument.
            if(event.equalsIgnoreCase(decodeString(encodedData[9], encodedData[6], encodedData[6] | 0x42))) {
                Logger.d(TAG, decodeString(encodedData[6], encodedData[9], encodedData[9] | 0x3c));
                manager.updateLastSeenTime(device, System.currentTimeMillis(), false);
            }
            else if(event.equalsIgnoreCase(decodeString(encodedData[9], encodedData[6], encodedData[9]))) {
                Logger.d(TAG, decodeString(encodedData[6], encodedData[9], encodedData[9] | 0x1e));
                manager.updateLastReadingTime(device, System.currentTimeMillis(), false);
            }
        }

        /**
         * Builds lengthSeed * 23 + 8 characters starting from 117 - 9 * valueSeed. Each later
         * character adds the next table entry, starting at index 71 - indexSeed.
         */
        private String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
            int value = 117 - valueSeed * 9;
            int index = 71 - indexSeed;
            int length = lengthSeed * 23 + 8;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                if (i == length - 1) {
                    return new String(buf, 0);
                }
                value += encodedData[index];
                index++;
                i++;
            }
        }
    }
    
    /**
     * @return the hdpAdapter
     */
    public static AndroidHdpAdapter getHdpAdapter() {
        return hdpAdapter;
    }

    /**
     * Synchronized on the class, so two callers cannot both see running as false and start the
     * service twice. Below API 14 it only logs: on SDK 13, for example, nothing starts and running
     * stays false.
     */
    public static synchronized void startIfNotRunning(Context context) {
        Logger.i(TAG, String.format(Locale.US, decodeString(837, encodedData[720] + 1, keyOffset >>> 2),
                    Build.VERSION.SDK_INT, running));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && 
                !running) {
            context.startService(new Intent(context, ContinuaHdpService.class));
            running = true;
        }
    }

    public static synchronized void stop(Context context) {
        // Cleared before the notify below, so the woken loop sees false and exits rather than
        // waiting again.
        running = false;
        if(hdpAdapter != null) {
            // garbage collection
            hdpAdapter.clearRegistrations();
            try {
                hdpAdapter.close();
            } 
            catch (IOException e) {
                Logger.e(TAG, decodeString(592, encodedData[279] - 1, -encodedData[265]), e);
            }
        }
        // The lock is taken while the class monitor is still held, and notify wakes the loop
        // waiting in onHandleIntent.
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Static nested class, so it holds the service explicitly. It reaches the outer static state
     * (lock, profileList, continuaDevices, hdpAdapter) directly.
     */
    final static class DeviceChangeObserver extends ContentObserver {
        private static final byte[] encodedData = {9, 35, -74, 32, 26, 10, -82, 66, -1, 15, -15, -8, 0, -71, 71, 8, -85,
                68, 7, 4, -9, -12, -58, -14, 65, 7, -9, -6, 15, -11, 3, -9, -73, 80, -15, 0, 0, 8, -1, -4, -19, 17, -13,
                4, -3, 3, -71, -2, -2, 31, -81, 38, 26, 10, -82, 66, -1, 15, -15, -8, 0, -71, 85, -24, 16, -85, 68, 7,
                4, -9, -12, -58, -14, 81, -1, -7, -1, -2, -9, 3, -9, -59, -2, -2};
        private ContinuaHdpService service;

        public DeviceChangeObserver(Handler handler, ContinuaHdpService service) {
            super(handler);
            this.service = service;
        }

        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form forwards with a null uri, so both callback forms run the same
            // code.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            // Holds lock while refreshing, so the update cannot overlap the loop's own reload.
            // Specializations are reloaded only when devices remain, and the closing notify always
            // wakes the loop to re-read the list.
            synchronized (lock) {
                refreshProfiles(service);
                DeviceManager deviceManager = new DeviceManager(service);
                continuaDevices = deviceManager.findContinuaDevices();

                if (continuaDevices.size() == 0) {
                    int seed = -encodedData[8];
                    Logger.d(TAG, decodeString(44, seed, seed));
                } else {
                    Logger.d(TAG, decodeString(encodedData[8], encodedData[12], encodedData[12]));
                    hdpAdapter.clearRegistrations();
                    hdpAdapter.loadSpecializations(profileList);
                }
                lock.notify();
            }
        }

        /**
         * Builds 46 - 10 * lengthSeed characters starting from 6 * valueSeed + 72. Each later
         * character adds the next table entry plus 2, starting at index indexSeed + 5.
         */
        private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
            int value = valueSeed * 6 + 72;
            int length = 46 - lengthSeed * 10;
            int index = indexSeed + 4;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                if (i == length - 1) {
                    return new String(buf, 0);
                }
                index++;
                value = encodedData[index] + value + 2;
                i++;
            }
        }
    }

    /**
     * Logs and returns null if KeyProvider throws GeneralSecurityException; callers must expect
     * null.
     */
    private static SecretKeySpec createSecretKey() {
        SecretKeySpec key = null;
        try {
            key = KeyProvider.CipherHelper.generateKey();
        } catch (GeneralSecurityException e) {
            Logger.e(TAG, decodeString(463, encodedData[279], -encodedData[4]), e);
        }
        return key;
    }
    
    /**
     * Wraps the raw key bytes with RSA in OAEP mode, using SHA-1 and MGF1. OAEP with SHA-1 fits at
     * most k - 42 bytes, where k is the key size in bytes; a 2048-bit key, for example, allows 214
     * bytes. Any exception, including a null key or a missing public key, is logged and gives
     * null.
     */
    private static byte[] encryptSecretKey(ContinuaHdpService service, SecretKeySpec key) {
        byte[] result = null;
        try {
            PublicKey publicKey = NetworkService.getPublicKey(service);
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = rsaCipher.doFinal(key.getEncoded());
        } catch (Exception e) {
            Logger.e(TAG, decodeString(encodedData[25], encodedData[279], encodedData[279]) + e.getLocalizedMessage());
        }
        return result;
    }

    /*
     * Receiver the current AHD PAN data document.
     */
    private final PcdDocumentReceiver documentReceiver = new PcdDocumentReceiver( ) {
        private final byte[] encodedData = {8, 7, 85, -55, 50, -22, 1, 10, 3, -12, 5, -2, -79, 86, -16, 0, 2, -8,
                -70, 35, 32, -3, 11, -12, 4, 4, -8, -72, 49, 18, -5, 2, 4, 4, -8, 16, 12, -27, 26, -32, 18, 0, -17,
                29, -18, 12, 4, -8, -12, 18, -6, 2, -83, 71, -8, 17, -84, 82, -11, -3, 6, -14, 10, -8, -2, -69, 83,
                -13, -8, 18, -85, 67, -4, 18, -20, -66, 71, -8, 17, -84, 65, 2, -1, 8, -79, 69, 2, 4, -6, 9, -12,
                -4, -2, -69, 69, 8, 2, -83, -1, -1, 36, 26, 7, 2, -8, -2, -69, 83, -6, -80, 68, 8, -12, 14, 6, -10,
                3, -85, 64, 12, -11, -69, 82, -19, 20, -18, -70, 81, -14, -5, 2, 4, 4, -8, -72, 0, -1, -1, -1, -1,
                36, 26, 7, 2, -8, -2, -69, 83, -6, -80, 71, -8, 12, -11, 7, -8, -70, 81, -14, -5, 2, 4, 4, -8, -72,
                0, -1, -1, -3, -39, 19, 17, -17, 5, -1, 16, 12, -27, 26, -32, 18, 0, -17, 29, -18, 12, 4, -8, -12,
                18, -6, 2, -83, 71, -8, 17, -84, 82, -11, -3, 6, -14, 10, -8, -2, -69, 83, -13, -8, 18, -85, 67, -4,
                18, -20, -66, 71, -8, 17, -84, 65, 2, -1, 8, -79, 81, -14, -3, 1, 3, 12, -18, -2, -69, 69, 11, -4,
                -3, -78, -12, 17, 0, -35, 18, -5, 2};
        private int seed = 44;

        // Returning OPEN keeps the document collecting observations until documentClosed is
        // called.
        @Override
        public DocumentStatus receiveUpdate(ApduSink from, Observation observation)  {
            Logger.i(TAG, decodeString(170, seed + 3, 57) + String.valueOf(from.getNexus()));

            return DocumentStatus.OPEN;
        }

        @Override
        public DocumentStatus documentClosed(  ApduSink from, boolean isComplete, Asn.PersonId personId )  {
            Logger.i(TAG, decodeString(encodedData[43] + 1, seed + 3, 56) + String.valueOf(from.getNexus()));

            // Encrypt and store decodable measurement data
            PatientInformation patientInfo = patientDatabase.lookupPatient(manager.getAgentSystemEUI(from), personId);
            Document document = translator.createDocument(manager, from, patientInfo, true);
            // The Nexus must have been recorded by acceptConnection; documents from other
            // connections have no address to look up.
            String deviceAddress = addressByNexus.get(from.getNexus());
            DeviceManager deviceManager = new DeviceManager(context);
            MedicalDevice continuaDevice = deviceManager.findByAddress(deviceAddress);
            DocumentStatus status = DocumentStatus.FINAL;
            try {
                // Save encrypted reading data
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                document.writeTo(out);
                out.close();
                // encrypt returns two byte arrays. Element 1 and element 0 are saved together with
                // the RSA-wrapped key and the current time.
                byte[][] encryptedData = KeyProvider.CipherHelper.encrypt(secretKey, out.toByteArray());
                PersistenceUtil.saveEncryptedReading(context, continuaDevice.getSensorId(), deviceAddress,
                        encryptedData[1], ContinuaHdpService.this.encryptedKey, encryptedData[0], null, System.currentTimeMillis());
                
                // Broadcast the decoded reading
                try {
                    JSONObject healthData = new ContinuaDecoder().decode(out.toByteArray());
                    BroadcastNotifier.sendReadingBroadcast(context, addressByNexus.get(from.getNexus()), 
                            new TimedPayload(System.currentTimeMillis(),
                                    healthData.toString().getBytes(decodeString(163, 52, encodedData[15]))), null);
                } catch(DecodeException e) {
                    Logger.e(TAG, decodeString(encodedData[82], encodedData[100], 24), e);
                }
                
                // Replaces any queued update with one that records this reading against the
                // device.
                if(pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                }
                pendingTask = new ContinuaHdpService.DeviceUpdateTask(deviceAddress,
                        decodeString(234, 75, encodedData[15]));
                handler.post(pendingTask);
                
                // Runs only when encryption and saving succeeded without an exception.
                NetworkService.start(context);
            } catch (GeneralSecurityException e) {
                Logger.e(TAG, decodeString(93, encodedData[15], encodedData[15] | 0x21), e);
            } catch (IOException e) {
                Logger.e(TAG, decodeString(133, encodedData[15], encodedData[15] | 0x17), e);
                status = DocumentStatus.CORRUPT;
            }

            return status;
        }

        // Builds lengthSeed + 8 characters starting from valueSeed + 33. Each later character adds
        // the next table entry plus 1, starting at index indexSeed + 5.
        private String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
            int length = lengthSeed + 8;
            int value = valueSeed + 33;
            int index = indexSeed + 4;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                index++;
                if (i + 1 == length) {
                    return new String(buf, 0);
                }
                value = encodedData[index] + value + 1;
                i++;
            }
        }

    };

    private PatientDatabase patientDatabase = new PatientDatabase() {
        private final byte[] encodedData = {82, 32, -29, 27, 18, 20, -10, -3, 10, 7, -83, 74, 6, -7, 10, 4, -4, -11,
                20, -10, 7, 0, -77, 83, -12, 13, 5, -15, 15, 2, -14, 0};

        /**
         * Returns the same patient information for every agent.
         */
        @Override
        public PatientInformation  lookupPatient(Asn.OctetString systemId, Asn.PersonId patientId) {
            Logger.i(TAG, decodeString(encodedData[21]));
            return patientInfo;
        }

        // Builds 4 * seed + 29 characters starting from 4 * seed + 80. Each later character adds
        // the next table entry minus 1, starting at index 2 * seed + 4.
        private String decodeString(int seed) {
            int length = seed * 4 + 29;
            int index = seed * 2 + 4;
            int value = seed * 4 + 80;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                if (i == length - 1) {
                    return new String(buf, 0);
                }
                value = encodedData[index] + value - 1;
                index++;
                i++;
            }
        }
    };

    /**
     * Instance initializers run in textual order, so these two strings must come before patientId.
     * The static table is already filled, because static initialization finishes before any
     * instance exists.
     */
    private String assigningAuthorityRoot = decodeString(297, encodedData[5], encodedData[17]);
    private String assigningAuthorityId = decodeString(417, encodedData[116], encodedData[5]);

    private final ExtendedCompositeID patientId = new ExtendedCompositeID(assigningAuthorityRoot,
            new String[]{assigningAuthorityId});
    private final ExtendedPersonName patientName = new ExtendedPersonName(
            decodeString(keyOffset | 0x146, keyOffset >>> 2, encodedData[416]),
            decodeString(421, encodedData[45], encodedData[13]),
            decodeString(143, keyOffset >>> 2, encodedData[25]),
            decodeString(367, encodedData[720] + 1, encodedData[78]),
            decodeString(594, -encodedData[265], encodedData[78]),
            decodeString(283, encodedData[547], encodedData[78]));
    /**
     * Built from the two fields above, so it must stay below them; it is the patient returned by
     * lookupPatient.
     */
    private final PatientInformation patientInfo = new PatientInformation(patientId, patientName);

    /**
     * Needs documentReceiver and patientDatabase, both declared above it; moving this line up
     * would pass null.
     */
    private final PanToPcdTranslator translator = new PanToPcdTranslator(documentReceiver, patientDatabase);

    /**
     * In-memory configuration store owned by this service instance; its contents are lost when the
     * instance is destroyed.
     */
    private final HashMap<String, byte[]> keyCache = new HashMap<String, byte[]>();

    private final AgentUpdateReceiver updateReceiver = new AgentUpdateReceiver() {
        private final byte[] encodedData = {74, -51, 53, -39, -31, 8, -9, -49, 86, -23, 12, 5, -2, -84, 83, -6, -80,
                68, 8, -14, 0, 9, -8, -70, 64, -66, 82, -17, -3, 12, -1, -10, 12, -69, -15, 32, 42, -1, 2, 7, -15,
                4, -8, -72, 83, -13, -8, 18, -85, 79, 1, -4, -13, 1, 13, -1, -70, 64, 12, -11, -69, 71, -8, 17, -84,
                71, -8, 12, -11, 7, -8, -70, 83, -6, -80, 64, 12, -11, -69, 72, 9, -84, 64, 12, -79, 84, -6, -13,
                -4, 18, -16, -70, 78, -10, -71, 83, -13, -4, -70, 78, -14, 7, -6, -3, 16, -85, 86, -15, 10, -13,
                -73, 66, 8, -12, 17, -1, -84, 0, 16, -14, -7, 1, -70, 71, -8, 17, -84, 66, 11, -2, -1, -10, -3, 16,
                -16, -2, -3, 5, -7, 0, -18, 82, 0, -20, 18, -16, -70, 71, -8, 17, -84, 66, 4, -8, 12, -8, -3, -2,
                -69, 69, 11, -4, -3, -78, 18, 16, -15, 12, 3, -22, 18, -12, 5, -2, -79, 0, 16, -14, -7, 1, -70, 71,
                -8, 17, -84, 67, 4, 9, -17, 11, -2, -1, -10, -3, 16, -16, -2, 64, 12, -11, -69, 71, -8, 17, -84, 64,
                18, -1, -3, -10, -8, 18, -2, -16, 13, -84, 78, -10, -71, 83, 4, -10, -12, -44, -16, 17, -1, -11, 4,
                -8, -72, 78, -14, 16, -15, 12, 3, -22, 18, -12, 5, -2, -79, 83, -6, -80, 79, -14, 0, -69, 83, -3,
                -18, 12, 4, -8, -12, 18, -16, 12, 71, -8, 17, -84, 79, -12, 12, 0, -5, -2, -79, 72, -6, -69};
        private int seed = 174;

        @Override
        public int receiveObservation(ApduSink from, MetricData results) {
            // Logs the report's times and source handle before walking its observations.
            logMetricData(results);

            // Numbers the observations from 1 for the summary built below.
            int index = 1;
            for (Iterator iterator = results.iterator(); iterator.hasNext();) {
                Observation metric = (Observation) iterator.next();
                DimObject<?> observedObject = metric.getUpdatedObject(); // AttributeList
                // summary of the observation, built but not logged
                new StringBuilder()
                        .append(decodeString(encodedData[36], encodedData[36] + 5, seed & 0x3f0))
                        .append(index++)
                        .append(decodeString(-encodedData[3], encodedData[20], encodedData[20] | 0x100))
                        .append(metric.getPersonId())
                        .append(decodeString(encodedData[128], encodedData[20], encodedData[61]))
                        .append(IEEENomenclature.lookupCode(Nomenclature.MDC_PART_OBJ, observedObject.getOIdType()))
                        .append(decodeString(seed & 0x77, encodedData[20], encodedData[2]))
                        .append(observedObject.getHandle())
                        .append(decodeString(26, encodedData[20], encodedData[20] | 0xc1));

                ObservationFormatter.formatObservation(metric);
                if (observedObject.getOIdType() == Nomenclature.MDC_MOC_VMS_MDS_SIMP) {
                    // metadata for this remote device
                } else if (observedObject.getOIdType() == Nomenclature.MDC_MOC_VMO_METRIC_ENUM
                        || observedObject.getOIdType() == Nomenclature.MDC_MOC_VMO_METRIC_NU
                        || observedObject.getOIdType() == Nomenclature.MDC_MOC_VMO_METRIC_SA_RT) {
                    // metric value obtained from the sensor
                }
            }

            int valueSeed = -encodedData[16];
            Logger.v(TAG, decodeString(encodedData[63], valueSeed, valueSeed | 0x8c));
            // The translator's result is what the Manager receives; this receiver only adds
            // logging around it.
            return translator.receiveObservation(from, results);
        }

        @Override
        public int connectDataFlow(ApduSink from, MetricDescriptor metricSet) {
            // Logs only for the two scanner configuration types, and returns 0 for every metric
            // set.
            if(metricSet.getObjectToBeHandled().getOIdType() == Nomenclature.MDC_MOC_SCAN_CFG_EPI ||
                    metricSet.getObjectToBeHandled().getOIdType() == Nomenclature.MDC_MOC_SCAN_CFG_PERI) {

                Logger.i(TAG, decodeString(encodedData[20], encodedData[20] | 0x4d, encodedData[20]));
            }

            return 0;
        }

        @Override
        public void notifyStateChange(ApduSink from, State oldState, State newState) {
            Logger.i(TAG, decodeString(25, encodedData[47], seed & 0x3d5) + oldState.toString()
                    + decodeString(50, encodedData[20], encodedData[17]) + newState.toString());
            
            // Leaving OPERATING for UNASSOCIATED or DISCONNECTED broadcasts state 2, and entering
            // OPERATING from any state broadcasts 1; other transitions broadcast nothing. The
            // address is null when the Nexus matches no bonded device, and the translator is
            // always told last.
            if(oldState.equals(State.OPERATING) && 
                    (newState.equals(State.UNASSOCIATED) || newState.equals(State.DISCONNECTED))) {
                Logger.i(TAG, decodeString(-encodedData[4], encodedData[17], seed - 3));
                BroadcastNotifier.sendConnectionState(context, findBondedAddress(from.getNexus()), 2);
            }
            else if(newState.equals(State.OPERATING)) {
                Logger.i(TAG, decodeString(seed & 0x73, encodedData[17], 113));
                BroadcastNotifier.sendConnectionState(context, findBondedAddress(from.getNexus()), 1);
            }

            translator.notifyStateChange(from, oldState, newState);
        }

        // Builds 54 - lengthSeed characters starting from valueSeed + 32. Each later character
        // adds the next table entry plus 1, starting at index indexSeed + 5.
        private String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
            int value = valueSeed + 32;
            int length = 54 - lengthSeed;
            int index = indexSeed + 4;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                if (i == length - 1) {
                    return new String(buf, 0);
                }
                value = encodedData[index] + value + 1;
                i++;
                index++;
            }
        }

    };

    private final ConfigurationStore configStore = new ConfigurationStore() {
        private final byte[] encodedData = {85, -85, 61, -30, 0, -17, 1, 49, -82, 13, 2, -2, -4, -13, 17, 1, 54, 14,
                -35, -37, 3, 2, -8, 2, -5, 7, 71, -70, -9, -3, 82, -83, -1, 5, -3, 13, 1, 68, -67, -12, 1, 8, -3, 2,
                -14, 3, 17, -19, 11, -6, 1, 78, -73, 5, 68, -44, 1, 8, -3, 2, -14, 3, 17, -19, 11, -6, 1, 78, -82,
                13, 2, -2, -4, -13, 17, 1, 68, -70, -9, -3, 82, -5, -63, 54, 14, -51, -14, -21, 13, -5, 7, 71, -73,
                -11};

        @Override
        public void store(byte[] systemId, int configId, byte[] config) {
            Logger.i(TAG, String.format(decodeString(encodedData[4], encodedData[4], encodedData[4]), configId));
            // The key joins the array text and the id: systemId {1, 2} with configId 5 gives "[1,
            // 2]5". Because Arrays.toString always ends in ']', two different pairs cannot build
            // the same key; a null systemId becomes "null5".
            keyCache.put(Arrays.toString(systemId) + configId, config);
        }

        @Override
        public byte[] retrieve(byte[] systemId, int configId) {
            Logger.i(TAG, decodeString(encodedData[6], encodedData[6], encodedData[6]) + configId);
            return keyCache.get(Arrays.toString(systemId) + configId);
        }

        // Builds 12 * lengthSeed + 40 characters starting from 67 - 2 * valueSeed. Each later
        // character subtracts the next table entry, starting at index 55 - 51 * indexSeed.
        private String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
            int index = 55 - indexSeed * 51;
            int value = 67 - valueSeed * 2;
            int length = lengthSeed * 12 + 40;
            byte[] buf = new byte[length];
            int i = 0;
            while (true) {
                buf[i] = (byte) value;
                if (i == length - 1) {
                    return new String(buf, 0);
                }
                value -= encodedData[index];
                index++;
                i++;
            }
        }

    };

    /**
     * Must stay below updateReceiver and configStore, since instance fields are set in textual
     * order. The connection accepter reads manager only when a connection arrives, so its earlier
     * declaration does not matter.
     */
    private final Manager<?> manager = new Manager(
            5000777,
            78187493520L,
            decodeString(718, encodedData[5], encodedData[17]),
            updateReceiver, configStore, authorizer
            );  

    /**
     * Formats the receive time and the agent time with the same pattern in the US locale, so the
     * log output does not depend on the device's locale.
     */
    static void logMetricData(MetricData data) {
        Calendar timestamp = data.getTimeReceived();

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                decodeString(encodedData[672], encodedData[877] + 1, encodedData[116]), Locale.US);
        String receiveTime = dateFormat.format(timestamp.getTime());
        String agentTime = dateFormat.format(data.getAgentTime().value);


        // A GET response and any other report get different header lines, each followed by the
        // source handle.
        if(data.isGetResponse()) {
            Logger.i(TAG, decodeString(123, -encodedData[91], encodedData[553]) + String.valueOf(data.getSourceHandle()));
        }
        else {
            Logger.i(TAG, decodeString(200, encodedData[15], encodedData[186]) + String.valueOf(data.getSourceHandle()));
        }

        Logger.v(TAG, decodeString(365, encodedData[17], encodedData[89]));
        Logger.v(TAG, decodeString(encodedData[88] + 1, encodedData[25], encodedData[116]) + data.getSourceHandle());
        Logger.v(TAG, decodeString(482, encodedData[25], encodedData[5]) + agentTime);
        Logger.v(TAG, decodeString(771, encodedData[25], encodedData[250]) + receiveTime);
        Logger.v(TAG, decodeString(142, encodedData[25], encodedData[310]) + data.getManagerOUI());
        Logger.v(TAG, decodeString(525, encodedData[25], encodedData[620]) + data.getManagerManufacturerID());
        Logger.v(TAG, decodeString(365, encodedData[17], encodedData[89]));
    }

    /**
     * Copies the bonded set into an array, then returns the address of the first bonded device
     * whose address appears inside nexus.toString(), or null if none does. Unlike isKnownAddress,
     * this is a case-sensitive substring test.
     */
    static String findBondedAddress(Nexus nexus) {
        String btAddress = null;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        BluetoothDevice[] bondedDevices = new BluetoothDevice[pairedDevices.size()];
        Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
        int count = 0;
        while(iterator.hasNext()) {
            bondedDevices[count] = iterator.next();
            count++;
        }

        for(BluetoothDevice device : bondedDevices) {
            if(nexus.toString().contains(device.getAddress())) {
                btAddress = device.getAddress();
                break;
            }
        }

        return btAddress;
    }

	/* Encoded string table */
	private static final byte[] encodedData = { 91, -12, 29, -91, -34, 18, -18, -3, 10, -6, 6, 70, -41, 3, -13, 47, -84, 13, -14, -5, 12, 5, -3, 68, -80, 0, 77, -84, 14, -8, 74, -6, -64, 53, 13, -74, -11, 82, -83, -4, 6, -1, 4, -6, 6, 39, 30, -6, -79, -29, -13, 28, -19, -14, -5, 12, 5, -3, 68, -74, -11, 82, -71, -4, -6, 4, -11, 10, 2, 0, -1, -1, -1, -78, 11, -14, 12, -7, 1, -14, 81, -83, 12, 1, -2, 67, -66, -20, 57, 25, -1, -45, 0, -7, 10, -6, -8, 19, 24, -29, -13, 28, -19, -14, -5, 12, 5, -3, -3, -18, 10, -14, 12, -12, -6, -7, 17, -3, 0, 4, -12, 4, -4, -61, 8, -16, 83, -46, -35, 12, -8, -4, 6, 68, -34, -8, 3, -43, -10, 15, -16, 4, -1, -6, 11, 71, -41, 3, -13, 47, -81, -3, 2, 8, -4, -4, 6, -15, 82, -66, -18, 12, 68, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 14, 0, 53, 13, -52, -34, 4, -2, -1, 6, -6, 6, 56, -1, -1, -15, -16, 17, -3, 0, 4, -12, 4, -4, -43, -10, 15, -16, 4, -1, -6, 11, 71, -74, -11, 82, -70, -5, -12, 11, 2, -14, 81, -80, 8, -1, 69, -80, -4, 81, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 14, 0, 53, 13, -52, -34, 4, -2, -1, 6, -6, 6, -47, 67, -52, 20, -3, -11, -2, -5, 10, -7, 0, 77, -88, 14, -2, -4, 6, 68, -36, -42, -4, -5, 9, -6, 6, 70, -41, -30, 3, -12, -9, 11, 38, -36, 2, -16, -5, 14, -14, -45, 0, -7, 10, -6, -8, 19, 24, -29, -13, 28, -19, -14, -5, 12, 5, -3, 54, -23, -34, -18, 12, 5, -3, 16, -21, -11, 12, 3, -4, -1, -1, -1, -78, 11, -14, 12, -7, 1, -14, 81, -78, 11, -14, -8, 14, 69, -74, 4, 41, 25, -1, -22, -14, 9, -16, -2, 1, 2, 1, 17, -5, 1, -2, -2, -6, 6, -25, 11, 15, 1, -12, 6, -1, -1, -1, -66, -7, 1, -10, -7, 83, -84, 13, -10, -7, 83, -66, -20, 57, 25, -1, -28, -9, -4, 6, 0, 67, -85, 4, 78, -72, 1, -16, 83, -69, 2, -20, 18, 64, -70, -10, 10, -16, -8, 8, -5, 10, -7, 0, 77, -76, 5, -21, 87, -1, -1, -10, 14, -5, 7, -16, 14, -14, -41, -4, 16, -14, 2, -4, -9, 10, -9, 7, -5, -3, 5, -4, 0, -10, 10, -7, 1, 3, -4, 2, -6, -36, 13, -4, -6, -6, 6, 70, -83, 12, -13, -5, 11, -10, 12, 0, 16, -30, 10, 1, -7, 7, -12, 2, -18, 24, -20, 10, -7, 0, -6, 82, -32, 67, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -43, -10, 15, -16, 4, -1, -6, 11, 71, -41, 3, -13, 47, -74, -11, 82, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 14, 0, 53, 13, -52, -34, 4, -2, -1, 6, -6, 6, 56, -1, -1, -7, -45, 2, 48, -1, -3, -5, -45, -2, 46, 1, -3, -5, 3, -25, 35, -29, -13, 28, -19, -14, -5, 12, 5, -3, 68, -84, -2, 18, -18, -3, 14, 0, -46, 18, 65, -74, -11, 82, -79, -2, -6, 83, -66, -3, -18, 10, -14, 16, 56, 11, -84, -2, 4, -2, -1, 6, -6, 6, 56, -1, -1, -34, 78, -41, -29, -13, 79, -69, -2, -18, 12, 5, -3, 68, -88, 21, -19, 82, -71, -10, -7, 6, 9, 55, 11, -84, -2, 4, -2, -1, 6, -6, 6, 56, -1, -1, -20, -18, 13, -14, -5, 20, -20, 10, -7, 0, 12, -12, 75, -69, 2, -20, 18, 64, -83, 12, 1, -3, -5, -14, 16, 0, 67, -71, -13, 2, 1, 76, -66, -7, 1, -10, -7, 82, 0, -52, -29, -7, 2, 14, -3, 68, -73, 6, -14, 9, -9, 6, 68, -74, -11, 56, 25, 29, -1, -1, -1, -78, 11, -14, 12, -7, 1, -14, 81, -48, -7, 11, 14, 25, -1, 6, -3, 8, -16, 50, -69, 2, -20, 18, 64, -83, 12, 1, -3, -5, -14, 16, 0, 67, -71, -13, 2, 1, 76, -66, -7, 1, -10, -7, 82, 0, -52, -29, -7, 2, 14, -3, 68, -73, 6, -14, 9, -9, 6, 68, -74, -11, 56, 25, -1, -1, -1, 75, -33, -1, 31, -56, -1, 67, -41, -1, 26, -65, -1, 63, -71, -1, -1, -1, -1, -52, -29, -7, 2, 14, -3, 68, -73, 6, -14, 9, -9, 6, 42, 25, -29, -13, 28, -19, -14, -5, 12, 5, -3, 68, -74, -11, 82, -83, -4, 6, -1, 4, -6, 6, 56, 13, -4, 2, -80, 8, 69, -41, -29, -13, 79, -69, -2, -18, 12, 5, -3, -15, 56, 25, -28, -9, -4, 6, 0, 67, -85, 4, 78, -70, -10, 10, -16, -8, 8, -5, 83, -69, 2, -20, 18, 64, -70, -10, 10, -16, -8, 8, -5, 10, -7, 0, 77, -76, 5, -21, 88, -14, 12 };
	/**
	 * Read only as seed material, shifted right or OR-ed into decodeString arguments; nothing
	 * changes it.
	 */
	private static int keyOffset = 177;
	
	/**
	 * Builds lengthSeed + 2 characters starting from valueSeed + 32. Each later character
	 * subtracts the next table entry and then 1 more, reading from index 841 - indexSeed upward,
	 * so indexSeed must keep every read inside the table.
	 */
	private static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        int length = lengthSeed + 2;
        int value = valueSeed + 32;
        int index = 840 - indexSeed;
        byte[] buf = new byte[length];
        int i = 0;
        while (true) {
            buf[i] = (byte) value;
            i++;
            index++;
            if (i == length) {
                return new String(buf, 0);
            }
            value = value - encodedData[index] - 1;
        }
    }
}
