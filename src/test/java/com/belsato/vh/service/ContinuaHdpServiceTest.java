/*
 * Tests that configuring a Continua device brings up the hub's 11073 manager. After sign-in a
 * configuration with sensor 14 of type "Continua_Generic" is sent. The test waits until
 * ContinuaHdpService has published its adapter, then checks that the adapter's Bluetooth support
 * check returns false.
 */
package com.belsato.vh.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.belsato.vh.HubTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/**
 * A Continua device starts the hub's 11073 manager, which checks the platform's Bluetooth Health
 * profile first: Android dropped it in API 29, so on this platform the manager ends there.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuaHdpServiceTest extends HubTestSupport {

    @Test
    public void continuaDeviceStartsTheManagerWhichFindsNoHealthProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth must be on for the configured sensor's service to start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-continua");
        long now = System.currentTimeMillis() / 1000;
        // The type name in field 4 selects the device family, which is what makes the hub start
        // ContinuaHdpService.
        Proto sensor = new Proto().put(1, 14).put(2, "00:11:22:33:44:88").put(4, "Continua_Generic").put(5, 1)
                .put(7, new Proto().put(1, 30));
        HubServer.send(hub.hubId, HubServer.CONFIG, new Proto().put(1, now - 60).put(2, now + 3600).put(3, sensor).put(6, 3600));

        // The adapter is held statically by the service, so a non-null value means the service has
        // started.
        HubTestSupport.await("manager adapter", () -> ContinuaHdpService.getHdpAdapter() != null, 20);
        assertFalse(ContinuaHdpService.getHdpAdapter().checkForBluetoothSupport());
    }
}
