/*
 * Tests how stored readings travel from the hub's reading store to the stub server. Each test
 * saves one reading the way a device service does, with a fresh data key and that key wrapped for
 * the server. Then it starts the network service and waits until the stub has the reading. The
 * first test checks that the server recovers the raw bytes and that the row is then deleted from
 * the provider. The second checks the decoded JSON that travels with the reading: it is gzipped,
 * then AES-CBC encrypted under the reading's data key, and sent with its IV.
 */
package com.belsato.vh.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** Readings the device services store go to the server, which can read them, and leave the hub. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest extends HubTestSupport {

    /**
     * Counts every row the readings URI returns. The cursor is closed by try-with-resources even
     * while await keeps polling.
     */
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
        // Sensor 11, its address, the raw bytes with the current time, no extra value and false.
        // This gives one row holding no decoded data.
        PersistenceUtil.encryptAndSaveReading(app, key, wrapped, 11, "00:11:22:33:44:55",
                new TimedPayload(System.currentTimeMillis(), reading), null, System.currentTimeMillis(), false);
        assertEquals(1, readingCount(app));

        // Nothing is uploaded until the network service runs, so the row count before this is
        // still 1.
        NetworkService.start(app);
        HubTestSupport.await("reading at the server", () -> hub.readings.size() == 1, 20);
        // The stub decrypts with the unwrapped key, so getting back the exact bytes of "120/80 72"
        // proves the key wrapping and the encryption fit together.
        assertArrayEquals(reading, hub.readings.get(0));
        // Deletion follows the upload, so the row is expected to disappear only after the server
        // has the reading.
        HubTestSupport.await("reading deleted", () -> readingCount(app) == 0, 20);
        // Field 1 of the first record in the upload's field 3 holds the sensor id 11 that was
        // given at save time.
        assertEquals(11, hub.received(HubServer.DATA_UPLOAD).get(0).getMessage(3).getMessage(1).getInt(1));
    }

    @Test
    public void decodedDataGoesUpCompressedUnderTheReadingsKeyAndIv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-decoded");
        SecretKeySpec key = SystemPropertyReader.KeyUtil.generateDataKey();
        byte[] wrapped = SystemPropertyReader.KeyUtil.encryptDataKey(app, key);
        String decoded = "{\"systolic\":120,\"diastolic\":80,\"pulse\":72}";
        // This time the payload also carries the decoded JSON and the last flag is true, so the
        // upload gets a blob of decoded data besides the raw reading.
        PersistenceUtil.encryptAndSaveReading(app, key, wrapped, 12, "00:11:22:33:44:66",
                new TimedPayload(System.currentTimeMillis(), "120/80 72".getBytes(StandardCharsets.UTF_8), decoded),
                null, System.currentTimeMillis(), true);

        NetworkService.start(app);
        HubTestSupport.await("reading at the server", () -> hub.readings.size() == 1, 20);
        // Field 5 of the record is repeated and the first entry is taken. Its field 1 is the
        // ciphertext and field 2 the IV.
        Proto blob = hub.received(HubServer.DATA_UPLOAD).get(0).getMessage(3).getMessage(1).getMessages(5).get(0);
        assertNotNull(blob.getBytes(1));
        // Decryption comes first and gunzip second, the reverse of how the hub prepared the data.
        // It uses the same data key as the raw reading, but the IV sent in the blob.
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(blob.getBytes(2)));
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(aes.doFinal(blob.getBytes(1))))) {
            in.transferTo(json);
        }
        assertEquals(decoded, json.toString("UTF-8"));
    }
}
