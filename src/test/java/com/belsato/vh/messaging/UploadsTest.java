package com.belsato.vh.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.PersistenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import stubserver.hub.HubServer;

/** Readings the device services store go to the server, which can read them, and leave the hub. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest extends HubTestSupport {

    private static int readingCount(Application app) {
        try (Cursor readings = app.getContentResolver().query(VirtualHubProvider.getReadingsUri(app), null, null, null, null)) {
            return readings.getCount();
        }
    }

    @Test
    public void storedReadingsAreUploadedEncryptedAndThenDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-uploads");
        // as a device service stores a reading: one key a session, wrapped for the server
        SecretKeySpec key = SystemPropertyReader.KeyUtil.generateDataKey();
        byte[] wrapped = SystemPropertyReader.KeyUtil.encryptDataKey(app, key);
        byte[] reading = "120/80 72".getBytes(StandardCharsets.UTF_8);
        PersistenceUtil.encryptAndSaveReading(app, key, wrapped, 11, "00:11:22:33:44:55",
                new TimedPayload(System.currentTimeMillis(), reading), null, System.currentTimeMillis(), false);
        assertEquals(1, readingCount(app));

        NetworkService.start(app);
        HubTestSupport.await("reading at the server", () -> hub.readings.size() == 1, 20);
        assertArrayEquals(reading, hub.readings.get(0));
        HubTestSupport.await("reading deleted", () -> readingCount(app) == 0, 20);
        assertEquals(11, hub.received(HubServer.DATA_UPLOAD).get(0).getMessage(3).getMessage(1).getInt(1));
    }
}
