/*
 * Checks that a sensor connecting in over Bluetooth is both broadcast and recorded. The test signs
 * the hub in through HubTestSupport and sends a config through HubServer that names one sensor at
 * ADDRESS. It then waits until ListeningService has a server socket and uses the Robolectric
 * shadow to make the remote device connect to it. A receiver registered before sign-in collects
 * each connection-state extra in arrival order, so the test can check the sequence it expects. The
 * listening helper reads the service's private accept threads by reflection and returns null until
 * a socket exists, which is what the first wait polls for.
 */
package com.belsato.vh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.content.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** A sensor the server configures as one that connects in reaches the hub's listening socket. */
@RunWith(RobolectricTestRunner.class)
public class ListeningServiceTest extends HubTestSupport {

    private static final String ADDRESS = "00:11:22:33:44:66";

    @Test
    public void sensorConnectingInIsSeenAndReportedConnectedThenDisconnected() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Filled from the receiver in arrival order; the receiver is registered before sign-in so
        // no state broadcast sent later is missed, and a broadcast without the extra records 0.
        List<Integer> states = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(BroadcastNotifier.EXTRA_CONNECTION_STATE, 0));
            }
        }, new IntentFilter(BroadcastNotifier.ACTION_CONNECTION_STATE_CHANGED));
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-listening");
        // Epoch seconds; the config below carries values 60 seconds before and 3600 seconds after
        // this moment.
        long now = System.currentTimeMillis() / 1000;
        // The sensor entry uses ADDRESS, so the device connected later matches the one the server
        // configured.
        Proto sensor = new Proto().put(1, 12).put(2, ADDRESS).put(4, "Asthmapolis_Insecure").put(5, 1);
        HubServer.send(hub.hubId, HubServer.CONFIG, new Proto().put(1, now - 60).put(2, now + 3600).put(3, sensor).put(6, 3600));

        // Polls for up to 20 until the reflected socket exists; connecting earlier would leave no
        // socket to shadow.
        HubTestSupport.await("listening socket", () -> listening() != null, 20);
        // The shadow hands the remote device to the service's pending accept as if it had
        // connected in.
        shadowOf(listening()).deviceConnected(adapter.getRemoteDevice(ADDRESS));
        // Waits for exactly two broadcasts; the list comparison then checks both values and their
        // order.
        HubTestSupport.await("connected, then done", () -> states.size() == 2, 20);
        assertEquals(List.of(BroadcastNotifier.CONNECTED, BroadcastNotifier.DISCONNECTED), states);
        // A fresh DeviceManager reads the stored device; a last-seen time above zero shows the
        // connection was recorded as well as broadcast.
        assertTrue(new DeviceManager(app).findByAddress(ADDRESS).getLastSeenTime() > 0);
    }

    /**
     * Returns null while the service is not running or has no accept thread yet; otherwise it
     * returns the server socket of the first thread in the collection, so only that one is used.
     */
    private static BluetoothServerSocket listening() {
        ListeningService service = HubTestSupport.service(ListeningService.class);
        if (service == null) {
            return null;
        }
        Collection<?> threads = ReflectionHelpers.getField(service, "acceptThreads");
        return threads.isEmpty() ? null : ReflectionHelpers.getField(threads.iterator().next(), "serverSocket");
    }
}
