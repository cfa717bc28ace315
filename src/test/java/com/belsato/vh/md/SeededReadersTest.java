package com.belsato.vh.md;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.belsato.vh.content.DeviceAdapterFactory;
import com.belsato.vh.content.VirtualHubProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeSet;

/**
 * Every device class that the hub's provider seeds names a reader that the factory can make,
 * wherever the reader's class stands.
 */
@RunWith(RobolectricTestRunner.class)
public class SeededReadersTest {

    @Test
    public void factoryMakesTheReaderOfEverySeededClass() {
        Application app = RuntimeEnvironment.getApplication();
        TreeSet<String> missing = new TreeSet<String>();
        int seeded = 0;
        Cursor cursor = app.getContentResolver().query(VirtualHubProvider.getDeviceClassesUri(app),
                new String[] { "deviceAdapter" }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String reader = cursor.getString(0);
                if (reader != null) {
                    seeded++;
                    Object made;
                    try {
                        made = DeviceAdapterFactory.forContext(app).create(reader);
                    } catch (LinkageError e) {
                        made = null;
                    }
                    if (made == null) {
                        missing.add(reader);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        assertEquals(true, seeded > 30);
        // the Ping meter's reader is not part of the program, and the ChoiceMMed BLE readers come
        // without the table of their hidden texts, so their classes can't be initialized
        assertEquals("[com.belsato.vh.md.choicemmed.ChoiceMMedGattClient, "
                + "com.belsato.vh.md.choicemmed.ChoiceMMedOximeterGattClient, "
                + "com.belsato.vh.md.jnj.PingMeterDeviceAdapter]", missing.toString());
    }
}
