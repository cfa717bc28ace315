package com.belsato.vh.ble;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.VirtualHubProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * What the device reader tests share: an active, started hub with one registered device, and
 * waiting while the readers' own threads work.
 */
public final class HubReaderTestSupport {

    private HubReaderTestSupport() {
    }

    /** Activates and starts the hub and registers one device of the seeded class. */
    public static void registerDevice(Context context, String address, long sensorId, String deviceClass) {
        long now = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("vh_config", Context.MODE_PRIVATE).edit()
                .putLong("activation_start_date", now - 3600)
                .putLong("activation_end_date", now + 86400)
                .commit();
        VirtualHubPreferences.setHubStartedState(context, true);
        new DeviceManager(context).addDevice(address, sensorId, "SN" + sensorId, "", "test device", deviceClass);
    }

    /** The readings stored for the sensor. */
    public static int readings(Context context, long sensorId) {
        Cursor cursor = context.getContentResolver().query(VirtualHubProvider.getReadingsUri(context),
                new String[] { "_id" }, "sensorId=?", new String[] { Long.toString(sensorId) }, null);
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The BLE service keeps the Bluetooth manager and adapter of the process; each test has its own. */
    public static void forgetBluetooth() {
        BleService.bluetoothAdapter = null;
        ReflectionHelpers.setStaticField(BleService.class, "bluetoothManager", null);
    }

    /** Runs the main looper until the condition holds; false after 20 seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
