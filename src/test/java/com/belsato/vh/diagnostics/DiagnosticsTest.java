/*
 * Runs the diagnostic path against the stub hub server. It covers a server log request answered
 * with the gzipped log, a log file compressed whole, and events that either raise an alert or wait
 * for the health report. It also covers a failed alert that leaves its request to be taken again.
 * Extending the hub test support ends the services started through it after each test. Requests
 * and events are checked through the diagnostics tables of the hub's provider.
 */
package com.belsato.vh.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.content.VirtualHubPreferences;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.device.model.UploadReason;
import com.belsato.vh.diagnostics.reader.AppLogMetadataReader;
import com.belsato.vh.messaging.DiagnosticEventUploader;
import com.belsato.vh.service.DiagnosticService;
import com.belsato.vh.service.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** The diagnostic service collects the logs of requests and events, which then go to the server. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest extends HubTestSupport {

    /**
     * Inflates a gzip payload and decodes it as UTF-8, so uploads and compressed logs can be
     * compared with plain text.
     */
    private static String gunzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    private static int requestCount(Application app) {
        try (Cursor requests = app.getContentResolver().query(ContentDecoder.RequestsTable.uri, null, null, null, null)) {
            return requests.getCount();
        }
    }

    /**
     * Counts requests at status 3 while leaving out the write error raised earlier in the same
     * test. The count then covers just the two later events.
     */
    private static int collectedCount(Application app) {
        try (Cursor requests = app.getContentResolver().query(ContentDecoder.RequestsTable.uri, null,
                "requestStatus=? AND eventType<>?", new String[] {"3", "FILE_SYSTEM_WRITE_ERROR"}, null)) {
            return requests.getCount();
        }
    }

    @Test
    public void logRequestIsAnsweredWithTheHubsLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-logs");
        HubTestSupport.await("diagnostic service", () -> HubTestSupport.service(DiagnosticService.class) != null, 20);
        // send returns the id of the server's request, which the upload must carry back in its
        // field 1.
        int request = HubServer.send(hub.hubId, HubServer.LOG_REQUEST, new Proto());
        HubTestSupport.await("logs uploaded", () -> hub.received(HubServer.LOG_UPLOAD).size() == 1, 30);
        Proto upload = hub.received(HubServer.LOG_UPLOAD).get(0);
        // the upload answers the request, with the hub's gzipped log
        assertEquals(request, upload.getInt(1));
        assertTrue(gunzip(upload.getMessage(4).getBytes(1)).contains("NetworkService"));
        // Once answered, the request is removed, leaving the requests table empty.
        HubTestSupport.await("request done", () -> requestCount(app) == 0, 20);
    }

    @Test
    public void logEndingInAStackTraceIsCompressedWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder text = new StringBuilder("2024-01-02 03:04:05.678+0000 NetworkService stopped\n")
                .append("java.lang.IllegalStateException: socket closed\n");
        for (int line = 100; line < 140; line++) {
            text.append("\tat com.belsato.vh.service.NetworkService.run(NetworkService.java:").append(line).append(")\n");
        }
        File log = new File(app.getFilesDir(), "VHMessages-1.log");
        Files.write(log.toPath(), text.toString().getBytes("UTF-8"));

        // no dated line after the middle of the file: the search must still end
        FutureTask<byte[]> compress = new FutureTask<>(() -> new AppLogMetadataReader(app).compressLogs(log.getPath()));
        // A daemon thread with a ten-second wait turns a search that never ends into a timeout
        // failure. Without it the test would hang, and the stuck thread would keep the JVM alive.
        Thread reader = new Thread(compress);
        reader.setDaemon(true);
        reader.start();
        // The whole file, stack trace included, must come back unchanged after decompression.
        assertEquals(text.toString(), gunzip(compress.get(10, TimeUnit.SECONDS)));
    }

    @Test
    public void eventsAreReportedWithTheLevelsOfTheirSeverities() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-alert");
        HubTestSupport.await("diagnostic service", () -> HubTestSupport.service(DiagnosticService.class) != null, 20);
        DiagnosticService.addDiagnosticRequest(app, DiagnosticEventType.FILE_SYSTEM_WRITE_ERROR, "storage full");
        HubTestSupport.await("alert", () -> hub.received(HubServer.ALERT).size() == 1, 30);
        // The alert's details sit in the nested message at field 10. Fields 1 and 2 are checked
        // against fixed numbers and field 4 against the description given.
        Proto alert = hub.received(HubServer.ALERT).get(0).getMessage(10);
        assertEquals(2, alert.getInt(1));
        assertEquals(1, alert.getInt(2));
        assertEquals("storage full", alert.getString(4));

        // a major and a minor event wait for the health report, each summed up with its level
        DiagnosticService.addDiagnosticRequest(app, DiagnosticEventType.BT_PAIRING_FAILURE, "pairing failed");
        DiagnosticService.addDiagnosticRequest(app, DiagnosticEventType.CELLULAR_TPUT_DEGRADED, "slow network");
        // The health report is asked for only once both new requests have reached status 3.
        HubTestSupport.await("logs collected", () -> collectedCount(app) == 2, 30);
        // as the half-hourly timer asks for it
        ReflectionHelpers.callInstanceMethod(HubTestSupport.service(NetworkService.class), "requestHealthUpload",
                ReflectionHelpers.ClassParameter.from(UploadReason.class, UploadReason.SCHEDULED));
        HubTestSupport.await("health report", () -> hub.received(HubServer.HEALTH_INFO).size() == 1, 20);
        Map<Integer, Integer> levels = new HashMap<>();
        // Summaries sit under field 8, then field 3, then the repeated field 14. Each is keyed by
        // its field 1 with its field 2 as value; a repeated key keeps the last.
        for (Proto summary : hub.received(HubServer.HEALTH_INFO).get(0).getMessage(8).getMessage(3).getMessages(14)) {
            levels.put(summary.getInt(1), summary.getInt(2));
        }
        // Two different keys with different values must both be present, so a single summary
        // covering both events would fail here.
        assertEquals(Integer.valueOf(2), levels.get(7));
        assertEquals(Integer.valueOf(3), levels.get(6));
    }

    @Test
    public void criticalEventWhoseAlertFailsIsTakenAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // the hub's provider, which names the diagnostics tables, starts at its first use
        app.getContentResolver().query(VirtualHubProvider.getReadingsUri(app), null, null, null, null).close();
        DiagnosticService.addDiagnosticRequest(app, DiagnosticEventType.FILE_SYSTEM_WRITE_ERROR, "storage full");
        // The null selection marks every request as collected, with a one-byte log snippet. The
        // uploader therefore finds it ready without the diagnostic service having run.
        ContentValues collected = new ContentValues();
        collected.put("requestStatus", 3);
        collected.put("logSnippet", new byte[] {1});
        app.getContentResolver().update(ContentDecoder.RequestsTable.uri, collected, null, null);
        // the alert fails as it is queued: the network service has no network
        ReflectionHelpers.setStaticField(NetworkService.class, "networkConnected", false);
        // Created with no start command and outside the support's runServices, so the support's
        // teardown would not destroy it; the finally block does.
        ServiceController<NetworkService> network = Robolectric.buildService(NetworkService.class).create();
        try {
            new DiagnosticEventUploader().uploadPendingEvents(app, network.get());
        } finally {
            network.destroy();
        }
        // The event is not recorded as uploaded and its request stays at status 3, so the
        // uploader's next pass takes it again.
        assertFalse(VirtualHubPreferences.isEventUploaded(app, "FILE_SYSTEM_WRITE_ERROR"));
        try (Cursor requests = app.getContentResolver().query(ContentDecoder.RequestsTable.uri, null,
                "requestStatus=?", new String[] {"3"}, null)) {
            assertEquals(1, requests.getCount());
        }
    }
}
