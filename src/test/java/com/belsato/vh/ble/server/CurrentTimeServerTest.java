/*
 * Starts the hub's enhanced BLE service with Bluetooth LE on, an enabled shadow adapter and one
 * registered device. It waits until the GATT server manager has opened its server, then plays a
 * sensor through the server callback Robolectric captured: a read at offset 0, a read at offset 8
 * and a notification switch-on. The shadow server keeps responses in the order they were sent, so
 * each step reads the next index.
 */
package com.belsato.vh.ble.server;

import static com.belsato.vh.ble.HubReaderTestSupport.await;
import static com.belsato.vh.ble.HubReaderTestSupport.registerDevice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belsato.vh.ble.EnhancedBleService;
import com.belsato.vh.ble.HubReaderTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The hub's BLE service opens the current time server; a sensor that reads the time, or turns
 * on its notifications, gets the hub's clock in the Current Time format.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentTimeServerTest {

    /**
     * Built here rather than through the hub's test support, so this class's teardown has to
     * destroy it.
     */
    private ServiceController<EnhancedBleService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // Clears the adapter and manager held in the BLE service's statics, which would otherwise
        // carry into the next test's environment.
        HubReaderTestSupport.forgetBluetooth();
    }

    @Test
    public void sensorsGetTheHubsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        registerDevice(app, "00:11:22:33:44:66", 4102, "PropellerHealth_BLE_Server");

        controller = Robolectric.buildService(EnhancedBleService.class).create().startCommand(0, 1);
        GattServerManager manager = GattServerManager.getInstance(app);
        // The support's await idles the main looper and polls for up to 20 seconds until the
        // manager's private server field is set; it returns false, failing the assertion, if the
        // field never is.
        assertTrue(await(() -> ReflectionHelpers.getField(manager, "server") != null));
        BluetoothGattServer server = ReflectionHelpers.getField(manager, "server");
        ShadowBluetoothGattServer shadow = shadowOf(server);
        BluetoothGattServerCallback callback = shadow.getGattServerCallback();
        BluetoothGattCharacteristic time = server.getService(GattProfile.SERVICE_UUID)
                .getCharacteristic(GattProfile.CHARACTERISTIC_UUID);
        assertNotNull(time);
        BluetoothDevice sensor = adapter.getRemoteDevice("00:11:22:33:44:66");

        long before = System.currentTimeMillis();
        callback.onCharacteristicReadRequest(sensor, 7, 0, time);
        byte[] value = shadow.getResponses().get(0);
        assertEquals(10, value.length);
        // Bytes 0 and 1 hold the year, low byte first: 2024 arrives as 0xE8, 0x07. Byte 2 is a
        // month counted from 1, hence the minus one for Calendar. Hour, minute and second follow
        // the day.
        Calendar sent = new GregorianCalendar((value[0] & 0xff) | (value[1] & 0xff) << 8, value[2] - 1, value[3],
                value[4], value[5], value[6]);
        assertTrue(Math.abs(sent.getTimeInMillis() - before) < 5000);
        // Calendar numbers Sunday 1 to Saturday 7, while the value numbers Monday 1 to Sunday 7.
        // So Sunday maps to 7, Monday (2) to 1 and Saturday (7) to 6.
        int dayOfWeek = sent.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : sent.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(dayOfWeek, value[7]);

        // a read past the value's end gets what is left
        callback.onCharacteristicReadRequest(sensor, 8, 8, time);
        // Offset 8 into the 10-byte value leaves bytes 8 and 9.
        assertEquals(2, shadow.getResponses().get(1).length);

        // turning on notifications sends the time at once
        BluetoothGattDescriptor config = time.getDescriptor(GattProfile.CLIENT_CONFIG_UUID);
        callback.onDescriptorWriteRequest(sensor, 9, config, false, true, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The write asked for a response, so the descriptor value comes back as the third
        // response. The characteristic then holds a full 10-byte time.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadow.getResponses().get(2));
        assertEquals(10, time.getValue().length);
    }
}
