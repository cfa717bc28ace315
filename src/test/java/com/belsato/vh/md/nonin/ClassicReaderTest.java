/*
 * Drives a Nonin 9560 reader against a Robolectric RFCOMM socket whose input the test feeds by
 * hand. setUp registers the oximeter under ADDRESS and makes one socket to it; every test writes
 * bytes into that socket's input feeder before the code under test reads them. The first test runs
 * the whole poll on its own thread, because the reader blocks on the socket, while the test thread
 * checks the request written to the socket and waits for two stored readings. The other tests call
 * the reader methods directly: frame filtering before and after the provider's filter columns are
 * set, and a reply that arrives in two parts.
 */
package com.belsato.vh.md.nonin;

import static com.belsato.vh.ble.HubReaderTestSupport.await;
import static com.belsato.vh.ble.HubReaderTestSupport.readings;
import static com.belsato.vh.ble.HubReaderTestSupport.registerDevice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.service.PollingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.junit.rules.TimeoutRule;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hub polls a Nonin 9560 oximeter over classic Bluetooth: the reader the factory makes from
 * the seeded class asks for the stored readings and keeps each whole 31-byte frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicReaderTest {

    /**
     * Must match the address used in registerDevice, the socket's device, and the provider
     * update's where clause.
     */
    private static final String ADDRESS = "00:1C:05:00:00:01";
    private static final long SENSOR = 4201;

    private Application app;
    private BluetoothSocket socket;

    /** A read of the sensor's pipe that nothing feeds any more blocks for good: the test fails instead. */
    @Rule
    public final TimeoutRule timeout = TimeoutRule.seconds(90);

    /**
     * Runs before each test, so every test gets its own registered device and a new socket.
     */
    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        registerDevice(app, ADDRESS, SENSOR, "Nonin-9560BT_Slave");
        // The socket uses the service UUID stored for the registered device, so setUp depends on
        // registerDevice having run first.
        socket = adapter.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(
                new DeviceManager(app).findByAddress(ADDRESS).getUuid());
        // the stand-in socket is the oximeter's
        ReflectionHelpers.setField(socket, "mDevice", adapter.getRemoteDevice(ADDRESS));
    }

    /** A reading frame: header 00 02 00 0D 00, data, the sum of bytes 6 to 28, ETX. */
    static byte[] frame(int pulse, int spo2, boolean badChecksum) {
        // Bytes not set here stay zero, including the header bytes the Javadoc lists as 00.
        byte[] frame = new byte[31];
        frame[1] = 2;
        frame[3] = 13;
        frame[17] = (byte) pulse;
        frame[19] = (byte) spo2;
        // The sum is kept in a byte, so it wraps. For frame(72, 97, false) it is 72 + 97 = 169,
        // stored as -87, and the bad-checksum version stores -86.
        byte sum = 0;
        for (int i = 6; i < 29; i++) {
            sum += frame[i];
        }
        frame[29] = (byte) (badChecksum ? sum + 1 : sum);
        frame[30] = 3;
        return frame;
    }

    /**
     * Reports -1 instead of throwing, so the await condition below just stays false if the sink
     * fails.
     */
    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Makes a new copy for every part. That is fine here because only a few short frames are
     * joined.
     */
    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + part.length);
            System.arraycopy(part, 0, all, at, part.length);
        }
        return all;
    }

    @Test
    public void polledReadingsAreStored() throws Exception {
        // Scheduling the repeating poll is the only way the test gets the real Intent that
        // PollingService receives. That Intent is read back from the next scheduled alarm's
        // PendingIntent.
        PollingService.scheduleRepeating(app, 60000);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

        ShadowBluetoothSocket oximeter = shadowOf(socket);
        // The two leading 9 bytes come before the first frame. The test expects exactly two
        // readings, one for each whole frame.
        oximeter.getInputStreamFeeder().write(concat(new byte[] { 9, 9 }, frame(72, 97, false), frame(75, 96, false)));
        PollingService service = Robolectric.buildIntentService(PollingService.class, poll).create().get();
        // onHandleIntent runs on a separate thread because it blocks reading the socket, and the
        // test thread has to drain the request and watch the store meanwhile.
        Thread run = new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, poll)));
        run.start();

        InputStream asked = oximeter.getOutputStreamSink();
        // Waits for the full 8-byte request. A shorter read could pass on an incomplete write.
        assertTrue("asked for the readings", await(() -> available(asked) >= 8));
        byte[] request = new byte[8];
        assertEquals(8, asked.read(request));
        assertArrayEquals(new byte[] { 2, 112, 4, 2, 13, -127, 4, 3 }, request);
        assertTrue("readings stored", await(() -> readings(app, SENSOR) == 2));
        // The join is bounded so a reader that never returns cannot hold the test beyond 20 s.
        run.join(20000);
    }

    @Test
    public void framesWithBadChecksumOrNoDataAreFilteredOnRequest() throws Exception {
        NoninDiscreteReadingsAdapter reader = new NoninDiscreteReadingsAdapter();
        reader.setContext(app);
        // Four frames: one good frame, one with a bad checksum, one with the 255/127 values the
        // test name calls no data, and one cut to 20 of its 31 bytes.
        byte[] stream = concat(frame(72, 97, false), frame(80, 95, true), frame(255, 127, false),
                Arrays.copyOf(frame(70, 99, false), 20));

        shadowOf(socket).getInputStreamFeeder().write(stream);
        ArrayList<TimedPayload> all = reader.readFrames(socket, false, false);
        // with no filter every whole frame is kept, the cut one is not
        assertEquals(3, all.size());
        assertArrayEquals(frame(72, 97, false), all.get(0).data);

        // Turns on both filter columns for this device row. The next readFrames call reads them
        // and drops the bad-checksum frame and the no-data frame.
        app.getContentResolver().update(com.belsato.vh.content.VirtualHubProvider.getDevicesUri(app),
                values("filterInvalidFrames", 1, "filterInvalidReadings", 1), "address=?", new String[] { ADDRESS });
        // The same bytes are fed again because the first read used them up.
        shadowOf(socket).getInputStreamFeeder().write(stream);
        ArrayList<TimedPayload> filtered = reader.readFrames(socket, false, false);
        assertEquals(1, filtered.size());
        assertArrayEquals(frame(72, 97, false), filtered.get(0).data);
    }

    /** A ChoiceMMed meter's 37-byte reply to a command comes in two reads; it is kept whole. */
    @Test
    public void aCommandReplyInPiecesIsKeptWhole() throws Exception {
        // 20 + 17 = 37 bytes, delivered 300 ms apart. readCommandResponse has to keep reading
        // after the first part instead of returning it.
        byte[] whole = new byte[37];
        Arrays.fill(whole, (byte) 7);
        java.io.OutputStream meter = shadowOf(socket).getInputStreamFeeder();
        meter.write(whole, 0, 20);
        new Thread(() -> {
            try {
                Thread.sleep(300);
                meter.write(whole, 20, 17);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        com.belsato.vh.device.model.CommandResponse response =
                new com.belsato.vh.md.choicemmed.ChoiceMMedDiscreteAdapter().readCommandResponse(socket, new byte[] { 1 }, ADDRESS);
        assertArrayEquals(whole, response.getResponse());
    }

    /**
     * Builds the two-column update for the provider; both values are written as integers.
     */
    private static android.content.ContentValues values(String a, int x, String b, int y) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(a, x);
        values.put(b, y);
        return values;
    }
}
