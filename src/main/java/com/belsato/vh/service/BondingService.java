/*
 * Periodically tries to pair the Bluetooth devices that the device manager flags for explicit
 * bonding. scheduleRepeating arms a repeating wakeup alarm whose PendingIntent starts this service
 * with the bonding action, and each delivery runs onHandleIntent on the IntentService worker
 * thread. A run cancels the alarm when the hub is inactive, when no device needs bonding, or when
 * every listed device is already bonded. Otherwise it starts bonding for unbonded devices and
 * leaves the alarm to retry. The static scheduled flag, shared by scheduleRepeating and
 * cancelRepeating, stops repeated schedule calls from re-arming the alarm.
 */
package com.belsato.vh.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.utility.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BondingService extends IntentService {
    public final static String ACTION_START_BONDING = "startBonding";
    public final static String TAG = "BondingService";

    /**
     * Source table for decodeString: every log tag, message, action name and service name here is
     * rebuilt from a slice of it, so changing any byte alters every string whose slice covers it.
     */
    private static final byte[] encoded = {51, -37, -117, 124, -3, 79, -9, -70, 68, 1, 17, -13, -6, 2, 14, -83, 84, -12, -7, 19, -84, 82, -13, 12, 4, -12, 9, -13, -69, 69, 19, -8, -4, -3, -6, 6, 11, -84, 66, 13, -1, -10, 5, 5,
        -7, -45, -26, 45, -1, -10, 5, 5, -7, -20, 18, 13, 4, -13, -6, 2, 20, 1, 10, -83, 77, 2, -13, 7, 3, -7, -69, 68, 1, 17, -13, -6, 2, -69, 68, 11, -10, 14, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -84, 34, 42, 9,
        -16, 15, -5, 0, 5, -12, 30, 13, -11, 2, 7, -3, 5, -7, -71, 66, 13, -1, -10, 5, 5, -7, -71, 83, -16, 5, -3, -1, 17, -9, -7, -55, 0, 0, 33, -19, 17, 2, -11, 5, -7, -71, 66, 13, -1, -10, 5, 5, -7, -71, 83, -16, 5,
        -3, -1, 17, -9, -7, -55, 0, 0, 1, -19, 17, 2, -50, 45, -1, -10, 5, 5, -7, 45, -19, -66, 73, 10, -83, 78, 1, 5, -84, 65, 2, 17, -11, 13, -17, 42, 9, -16, 15, -5, 0, 5, -12, -72, 73, 10, -83, 79, -9, 0, -70, 79,
        -1, -78, 84, -12, -3, -69, 77, 2, -13, 7, 3, -7, -69, 68, 1, 17, -13, -6, 2, -55, 11, -11, 17, -5, 33, -79, 78, -9, 0, -1, -68, 84, -5, -79, 82, 3, -7, -78, 34, 45, -1, -10, 5, 5, -7, -20, 18, 13, 4, -13, -6, 2, -55
    };

    /**
     * Only read in scheduleRepeating, where masking with 0x3e0 gives 128 as the table offset
     * argument.
     */
    private static int codeSeed = 0x8e;
    /**
     * Process-wide and not persisted, so a new process starts at false and the next
     * scheduleRepeating call re-arms the alarm.
     */
    private static boolean scheduled = false;

    private DeviceManager deviceManager;

    public BondingService() {
        // The worker-thread name is built by the same call used for the log tag below.
        super(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here because onHandleIntent, which uses it, only runs after onCreate.
        this.deviceManager = new DeviceManager(this.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // The intents built by scheduleRepeating and cancelRepeating use this same decoded action,
        // so alarm deliveries pass. An intent with a null action fails equals and is ignored.
        if (decodeString(BondingService.encoded[132], 155, BondingService.encoded[5] + 1).equals(action)) {
            ConfigManager configManager = new ConfigManager(this);
            if (!configManager.isHubActive()) {
                Logger.i(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1), decodeString(0x1c, 0xa6, -BondingService.encoded[1]));
                // An inactive hub stops the polling entirely; it resumes only if scheduleRepeating
                // is called again.
                BondingService.cancelRepeating(this);
                return;
            }
            Set<MedicalDevice> devices = this.deviceManager.findExplicitBondingDevices();
            if (devices.size() <= 0) {
                Logger.i(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1),
                    decodeString(BondingService.encoded[99], 0xd0 | BondingService.encoded[99], BondingService.encoded[96] + 1));
                BondingService.cancelRepeating(this);
                return;
            } else {
                Logger.i(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1),
                    decodeString(BondingService.encoded[9], BondingService.encoded[90], BondingService.encoded[90]) + devices.size());
            }
            // Without this system property, bonding only proceeds while the app is in the foreground.
            String version = SystemPropertyReader.KeyUtil.get("ro.qm8626.version");
            if (version == null || version.isEmpty()) {
                Context context = this.getApplicationContext();
                ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
                // getRunningTasks(1) returns at most the most recent task, whose top activity
                // stands for the foreground app.
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

                if (tasks == null || tasks.size() <= 0
                        || !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    // Returns without cancelling, so the alarm fires again and the check is
                    // retried while the app stays in the background.
                    return;
                }
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                Logger.e(decodeString(BondingService.encoded[104] + 1,
                        BondingService.encoded[96] + 1, BondingService.encoded[104] + 1),
                    decodeString(BondingService.encoded[90], 0x38 | BondingService.encoded[90], 49));
                return;
            } else if (!adapter.isEnabled()) {
                Logger.e(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1),
                    decodeString(BondingService.encoded[67], 0xb6, BondingService.encoded[104] + 1));
                return;
            }
            int bondedCount = 0;
            Iterator iterator = devices.iterator();
            while (iterator.hasNext()) {
                MedicalDevice device = (MedicalDevice)iterator.next();
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // ends this run before later devices are visited.
                BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(device.getAddress());
                int bondState = bluetoothDevice.getBondState();
                // Bonded devices are only counted. Devices already in the middle of bonding are
                // left untouched, and only those with no bond start bonding.
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    bondedCount++;
                } else if (bondState != BluetoothDevice.BOND_BONDING && bondState == BluetoothDevice.BOND_NONE) {
                    BluetoothBonder.INSTANCE.bondDevice(bluetoothDevice);
                }
            }
            // Equality means every listed device was bonded at this run's check. Any device still
            // bonding keeps the alarm alive, so a later run counts it.
            if (bondedCount == devices.size()) {
                BondingService.cancelRepeating(this);
            }
        }
    }

    public static void scheduleRepeating(Context context, long interval) {
        if (!BondingService.scheduled) {
            Logger.v(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1),
                decodeString(BondingService.encoded[10], codeSeed & 0x3e0, 48));
            Intent intent = new Intent(decodeString(BondingService.encoded[132], 155, BondingService.encoded[5] + 1));
            intent.setClass(context, BondingService.class);
            // Request code 0, the same class and the same action make this PendingIntent match the
            // one in cancelRepeating, which is how that method finds the alarm.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            AlarmManager alarmManager
                = (AlarmManager)context.getSystemService(decodeString(40, 219, 62));
            // Clearing any earlier alarm for the same PendingIntent first leaves exactly one
            // repeating alarm.
            alarmManager.cancel(pendingIntent);
            // Type 2 is ELAPSED_REALTIME_WAKEUP: the first delivery is due now on the
            // boot-relative clock, and the system may batch and shift later ones.
            alarmManager.setInexactRepeating(2, SystemClock.elapsedRealtime(),
                interval, pendingIntent);
            BondingService.scheduled = true;
        }
    }

    public static void cancelRepeating(Context context) {
        Logger.i(decodeString(BondingService.encoded[104] + 1, BondingService.encoded[96] + 1, BondingService.encoded[104] + 1),
            decodeString(-BondingService.encoded[98], 100, 32));
        Intent intent = new Intent(decodeString(BondingService.encoded[132], 155, BondingService.encoded[5] + 1));
        intent.setClass(context, BondingService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager
            = (AlarmManager)context.getSystemService(decodeString(40, 219, 62));
        alarmManager.cancel(pendingIntent);

        // Reset so the next scheduleRepeating call arms a new alarm.
        BondingService.scheduled = false;
    }

    // Builds a string from the encoded table as a running sum of byte deltas.
    private static String decodeString(int start, int delta, int seedOffset) {
        byte[] block = BondingService.encoded;
        int length = 45 - start;
        int seed = seedOffset + 35;
        int blockOffset = delta + 4;
        byte[] plaintext = new byte[length];
        int i = 0;

        if (block == null) {
            seed += length;
            blockOffset++;
        }

        do {
            plaintext[i] = (byte)seed;

            if (++i == length) {
                // The hibyte constructor with 0 maps each byte to the char whose upper eight bits
                // are zero, so negative bytes become chars 128 to 255.
                return new String(plaintext, 0);
            }

            // The table is read only after the length check, so the last output byte consumes no
            // entry.
            seed += block[blockOffset];
            blockOffset++;
        } while (true);
    }
}
