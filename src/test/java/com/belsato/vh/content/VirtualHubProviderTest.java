/*
 * Runs one test against the hub's content provider. It checks the seeded device classes, an insert
 * and read-back on three configuration tables, and a diagnostic request that lands in the events
 * table with its name, severity and status.
 */
package com.belsato.vh.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.belsato.vh.codec.ConfigSchemaRegistrar;
import com.belsato.vh.codec.ProviderContracts;
import com.belsato.vh.content.diagnostics.ContentDecoder;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.device.codec.BuzzerContract;
import com.belsato.vh.service.DiagnosticService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub's provider serves both authorities, as the app's manifest installs it. */
@RunWith(RobolectricTestRunner.class)
public class VirtualHubProviderTest {

    @Test
    public void servesHubTablesAndDiagnostics() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        // The test inserts nothing here, so a count above zero can only come from rows the
        // provider seeds itself.
        try (Cursor classes = resolver.query(VirtualHubProvider.getDeviceClassesUri(app), null, null, null, null)) {
            assertTrue("device classes are seeded", classes.getCount() > 0);
        }
        for (android.net.Uri uri : new android.net.Uri[] {ProviderContracts.DeviceSchemaRegistrar.getWifiUri(),
                BuzzerContract.Buzzer.getUri(), ConfigSchemaRegistrar.UpdateConfig.getUri()}) {
            ContentValues values = new ContentValues();
            // The column is chosen by path, buzzer before wifi. Any other path is treated as the
            // update configuration table, so a new URI added to the list needs its own branch.
            if (uri.getPath().contains("buzzer")) {
                values.put("enabled", 1);
            } else if (uri.getPath().contains("wifi")) {
                values.put("ssid", "home");
            } else {
                values.put("update_check_interval", 60);
            }
            assertNotNull(uri.toString(), resolver.insert(uri, values));
            try (Cursor rows = resolver.query(uri, null, null, null, null)) {
                // Exactly one row after one insert, which holds only because each table starts
                // empty in the test's fresh application.
                assertEquals(uri.toString(), 1, rows.getCount());
            }
        }

        DiagnosticService.addDiagnosticRequest(app, DiagnosticEventType.HUB_INACTIVE, "hub inactive");
        try (Cursor events = resolver.query(ContentDecoder.EventsTable.uri,
                new String[] {"eventType", "eventSeverity", "requestStatus"}, null, null, null)) {
            // The request is read back as its type name, its severity and its status. HUB_INACTIVE
            // is expected as MAJOR with status 1.
            assertTrue(events.moveToFirst());
            assertEquals("HUB_INACTIVE", events.getString(0));
            assertEquals("MAJOR", events.getString(1));
            assertEquals(1, events.getInt(2));
        }
    }
}
