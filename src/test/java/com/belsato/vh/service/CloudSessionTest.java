/*
 * Tests the hub's first contact with the server from start to finish. The test points the auth and
 * hub server settings at one stub server, sets the device id, and sends NetworkService an
 * authenticate intent with an app id and an auth code. It then waits for a hub id to be stored and
 * for the configuration to be taken. Finally it checks that the hub is active, that it asked for
 * its configuration exactly once, and that it acknowledged the configuration.
 */
package com.belsato.vh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.content.ConfigManager;
import com.belsato.vh.utility.PersistenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.hub.HubServer;

/** The hub signs in to its server, opens a session and takes the server's configuration. */
@RunWith(RobolectricTestRunner.class)
public class CloudSessionTest extends HubTestSupport {

    @Test
    public void signsInThenTakesConfiguration() {
        Application app = RuntimeEnvironment.getApplication();
        // The one stub address serves as both the auth server and the hub server.
        String server = HubServer.start();
        PersistenceUtil.setAuthServer(app, server);
        PersistenceUtil.setVhServer(app, server);
        // The device id is set before the authenticate intent is sent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "mcd-session");

        // Setting the class makes the intent explicit, so it reaches NetworkService directly.
        Intent authenticate = new Intent(NetworkService.ACTION_AUTHENTICATE).setClass(app, NetworkService.class);
        authenticate.putExtra(NetworkService.EXTRA_APP_ID, "app-1");
        authenticate.putExtra(NetworkService.EXTRA_AUTH_CODE, "code-1");
        app.startService(authenticate);

        // A stored hub id means authentication succeeded. The id is then used to find this hub's
        // records at the stub.
        HubTestSupport.await("hub id", () -> PersistenceUtil.getVhId(app) != null, 30);
        ConfigManager config = new ConfigManager(app);
        // Waits until the configuration from the session is in place.
        HubTestSupport.await("configuration", config::isHubInitialized, 30);
        assertTrue(config.isHubActive());
        HubServer.Hub hub = HubServer.hub(PersistenceUtil.getVhId(app));
        // Exactly one CONFIG_REQUEST shows that the hub asked for its configuration once and did
        // not repeat the request.
        assertEquals(1, hub.received(HubServer.CONFIG_REQUEST).size());
        HubTestSupport.await("ack of the configuration", () -> hub.received(HubServer.ACK).size() == 1, 10);
    }
}
