package com.belsato.vh.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.diagnostics.reader.AppLogMetadataReader;
import com.belsato.vh.service.DiagnosticService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** The diagnostic service collects the logs of requests and events, which then go to the server. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest extends HubTestSupport {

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

    @Test
    public void logRequestIsAnsweredWithTheHubsLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-logs");
        HubTestSupport.await("diagnostic service", () -> HubTestSupport.service(DiagnosticService.class) != null, 20);
        int request = HubServer.send(hub.hubId, HubServer.LOG_REQUEST, new Proto());
        HubTestSupport.await("logs uploaded", () -> hub.received(HubServer.LOG_UPLOAD).size() == 1, 30);
        Proto upload = hub.received(HubServer.LOG_UPLOAD).get(0);
        // the upload answers the request, with the hub's gzipped log
        assertEquals(request, upload.getInt(1));
        assertTrue(gunzip(upload.getMessage(4).getBytes(1)).contains("NetworkService"));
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
        Thread reader = new Thread(compress);
        reader.setDaemon(true);
        reader.start();
        assertEquals(text.toString(), gunzip(compress.get(10, TimeUnit.SECONDS)));
    }

    @Test
    public void criticalEventIsReportedAsAnAlert() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-alert");
        HubTestSupport.await("diagnostic service", () -> HubTestSupport.service(DiagnosticService.class) != null, 20);
        DiagnosticService.addDiagnosticRequest(app, DiagnosticEventType.FILE_SYSTEM_WRITE_ERROR, "storage full");
        HubTestSupport.await("alert", () -> hub.received(HubServer.ALERT).size() == 1, 30);
        Proto alert = hub.received(HubServer.ALERT).get(0).getMessage(10);
        assertEquals(2, alert.getInt(1));
        assertEquals(1, alert.getInt(2));
        assertEquals("storage full", alert.getString(4));
    }
}
