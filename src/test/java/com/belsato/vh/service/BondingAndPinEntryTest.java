/*
 * Tests that the hub bonds a sensor whose settings carry a PIN, and then answers the sensor's
 * pairing request. The sensor arrives in a configuration, and the hub schedules BondingService
 * through AlarmManager. The test fires that alarm at once and waits for the bond. Then it sends a
 * pairing request broadcast and expects the hub to enter the configured PIN.
 */
package com.belsato.vh.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.belsato.vh.HubTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** A sensor that needs explicit bonding is bonded by the hub, and its pairing request gets its PIN. */
@RunWith(RobolectricTestRunner.class)
public class BondingAndPinEntryTest extends HubTestSupport {

    /**
     * The same address serves the remote device and the sensor in the configuration, so the
     * bonding and the PIN go to the same device.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";

    /**
     * Looks through the scheduled alarms for one whose pending intent names the given service
     * class, and returns null if there is none. The result is used both for waiting on the alarm
     * and for firing it.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Application app, Class<?> service) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Intents without a component are passed over before the class name is compared.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void hubBondsTheSensorAndAnswersItsPairingRequestWithThePin() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice sensorDevice = adapter.getRemoteDevice(ADDRESS);
        // Makes the shadow's createBond report success, so the bond state can reach BOND_BONDED.
        shadowOf(sensorDevice).setCreatedBond(true);
        // bonding goes on while the app is in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The app's splash activity is reported as the top task.
        task.topActivity = new ComponentName(app, "com.calberel.customui.activity.SplashActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-bonding");
        long now = System.currentTimeMillis() / 1000;
        // Sensor 13, whose settings carry the PIN "4321" in field 2 beside 30 in field 1.
        Proto sensor = new Proto().put(1, 13).put(2, ADDRESS).put(4, "Asthmapolis_Insecure").put(5, 1)
                .put(7, new Proto().put(1, 30).put(2, "4321"));
        HubServer.send(hub.hubId, HubServer.CONFIG, new Proto().put(1, now - 60).put(2, now + 3600).put(3, sensor).put(6, 3600));

        HubTestSupport.await("bonding scheduled", () -> alarmFor(app, BondingService.class) != null, 20);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is fired directly so the bonding runs now instead of at its scheduled time.
        shadowOf(alarms).fireAlarm(alarmFor(app, BondingService.class));
        HubTestSupport.await("bonded", () -> sensorDevice.getBondState() == BluetoothDevice.BOND_BONDED, 20);

        // The broadcast names the sensor's device. The hub must answer it by setting the PIN on
        // that device.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, sensorDevice));
        HubTestSupport.await("pin entered", () -> shadowOf(sensorDevice).getPin() != null, 20);
        // The PIN is compared as the UTF-8 bytes of the configured string.
        assertArrayEquals("4321".getBytes(StandardCharsets.UTF_8), shadowOf(sensorDevice).getPin());
        assertEquals(BluetoothDevice.BOND_BONDED, sensorDevice.getBondState());
    }
}
