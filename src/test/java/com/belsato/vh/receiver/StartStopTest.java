/*
 * Tests that the start and stop broadcasts start and stop the hub's services. Bluetooth is turned
 * on and the hub signs in. A configuration with one sensor is sent, and the test waits for
 * ListeningService to start and checks that DiagnosticService is running. stopVhFramework then
 * sends the stop broadcast, and the test waits until ListeningService is gone.
 */
package com.belsato.vh.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.service.DiagnosticService;
import com.belsato.vh.service.ListeningService;
import com.calberel.connector.qcl.sdk.QualcommSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** The app's start broadcast (sent as it starts) and its stop broadcast start and stop the hub's services. */
@RunWith(RobolectricTestRunner.class)
public class StartStopTest extends HubTestSupport {

    @Test
    public void startBroadcastStartsDeviceServicesAndStopBroadcastEndsThem() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth must be on before the configuration arrives, or the hub holds back the
        // listening service.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-start");

        // The configuration times are in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // Sensor 11 with its address, type name and 1 in field 5.
        Proto sensor = new Proto().put(1, 11).put(2, "00:11:22:33:44:55").put(4, "Asthmapolis_Insecure").put(5, 1);
        // Field 1 is a minute before now and field 2 an hour after, so the current time lies
        // between them. Field 6 is 3600.
        HubServer.send(hub.hubId, HubServer.CONFIG, new Proto().put(1, now - 60).put(2, now + 3600).put(3, sensor).put(6, 3600));
        HubTestSupport.await("listening for the sensor", () -> HubTestSupport.started(ListeningService.class), 20);
        assertNotNull(HubTestSupport.service(DiagnosticService.class));

        // This sends the stop broadcast, and the await below gives the service time to end.
        QualcommSDKUtil.stopVhFramework(app);
        HubTestSupport.await("listening ended", () -> HubTestSupport.service(ListeningService.class) == null, 20);
        assertNull(HubTestSupport.service(ListeningService.class));
    }
}
