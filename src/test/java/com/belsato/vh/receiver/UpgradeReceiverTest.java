/*
 * Tests that the hub restarts its sensor services after an app upgrade. The sensor is configured
 * while Bluetooth is off, and no listening service starts. Then Bluetooth is turned on and the
 * package-replaced broadcast is sent to the app, and only then does the test expect
 * ListeningService to start. Turning Bluetooth on alone is not waited for, so the start is tied to
 * the broadcast.
 */
package com.belsato.vh.receiver;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.service.ListeningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** After an upgrade, with Bluetooth on, the hub starts the services of its sensors again. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeReceiverTest extends HubTestSupport {

    @Test
    public void upgradeWithBluetoothOnStartsTheSensorServices() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off before sign-in and configuration, so nothing can start before the
        // upgrade broadcast.
        shadowOf(adapter).setEnabled(false);
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-upgrade");
        long now = System.currentTimeMillis() / 1000;
        // Sensor 15, with a nested settings message holding 30 in field 1.
        Proto sensor = new Proto().put(1, 15).put(2, "00:11:22:33:44:99").put(4, "Asthmapolis_Insecure").put(5, 1)
                .put(7, new Proto().put(1, 30));
        HubServer.send(hub.hubId, HubServer.CONFIG, new Proto().put(1, now - 60).put(2, now + 3600).put(3, sensor).put(6, 3600));
        // Two ACKs at the stub show that the hub has handled this configuration before the check
        // below runs.
        HubTestSupport.await("sensor configured", () -> hub.received(HubServer.ACK).size() == 2, 20);
        // Bluetooth was off: nothing listens for the sensor yet
        assertFalse(HubTestSupport.started(ListeningService.class));

        // Bluetooth is turned on first and the broadcast sent after, so the receiver sees
        // Bluetooth on when it runs.
        shadowOf(adapter).setEnabled(true);
        // The broadcast is limited to this package, as the platform sends
        // ACTION_MY_PACKAGE_REPLACED only to the upgraded app.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        HubTestSupport.await("listening after the upgrade", () -> HubTestSupport.started(ListeningService.class), 20);
    }
}
