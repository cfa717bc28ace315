/*
 * Runs the hub's EnhancedBleService against Robolectric Bluetooth shadows. Each test starts the
 * service, waits for it to register an LE scan callback, and reports one scan result for a
 * registered address; the GATT connection that follows is then driven by hand. Each test adds
 * discoverable services and notifies the connection, then sends characteristic changes through the
 * captured GATT callback. It waits (await) after each step for the write, read or stored reading
 * the client should produce. The A&D and Striiv tests use reflection to read private UUIDs and
 * client state that the assertions need. The field controller is shared between the tests and
 * tearDown, so each test's service is destroyed after it.
 */
package com.belsato.vh.md.propellerhealth;

import static com.belsato.vh.ble.HubReaderTestSupport.await;
import static com.belsato.vh.ble.HubReaderTestSupport.readings;
import static com.belsato.vh.ble.HubReaderTestSupport.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.ble.EnhancedBleService;
import com.belsato.vh.ble.HubReaderTestSupport;
import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.content.BroadcastNotifier;
import com.belsato.vh.discrete.and.AndWeightScaleGattClient;
import com.belsato.vh.md.striiv.StriivTouchGattClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A Propeller inhaler sensor found by the LE scan is connected by the hub's BLE service; the
 * reader the factory makes from the seeded class counts the sensor's stored events, reads each
 * one and stores them as one reading. An A&D scale's reading carries the values read before it,
 * each under its own characteristic, and a Striiv tracker's file read with success is kept and
 * acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class BleReaderTest {

    /**
     * The Propeller sensor's address. The other two tests register their own addresses and sensor
     * ids.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final long SENSOR = 4101;

    /**
     * Set by whichever test starts the service, so tearDown can destroy it.
     */
    private ServiceController<EnhancedBleService> controller;

    /**
     * BLE is turned on both as a package feature and on the adapter before the service is started.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        registerDevice(app, ADDRESS, SENSOR, "PropellerHealth_BLE_Server");
    }

    /**
     * controller stays null if a test failed before starting the service, so the null check keeps
     * tearDown from throwing.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        HubReaderTestSupport.forgetBluetooth();
    }

    @Test
    public void inhalerEventsAreReadAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(EnhancedBleService.class).create().startCommand(0, 1);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The scan result can only be delivered once the service has registered its scan callback,
        // so this wait must come first.
        assertTrue("scan started", await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));

        // the sensor advertises
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettingsCallbackType.ALL, new ScanResult(device, null, -40, 0));
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        assertEquals(1, gatts.size());
        BluetoothGatt gatt = gatts.get(0);
        ShadowBluetoothGatt sensor = shadowOf(gatt);

        // its service: the event count (notified) and the event records (read)
        BluetoothGattService service = new BluetoothGattService(PropellerGenericGattClient.serviceUuid,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The count characteristic gets a client configuration descriptor so that the client can
        // enable notifications through it. allowCharacteristicNotification below lets the shadow
        // accept that request.
        BluetoothGattCharacteristic count = new BluetoothGattCharacteristic(PropellerGenericGattClient.countCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        count.addDescriptor(new BluetoothGattDescriptor(BaseGattClient.clientConfigDescriptorUuid,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(PropellerGenericGattClient.dataCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(count);
        service.addCharacteristic(data);
        sensor.addDiscoverableService(service);
        sensor.allowCharacteristicNotification(count);

        sensor.notifyConnection(ADDRESS);
        // The first bytes written after connecting are the ones that enable notification. The
        // count notifications below would be lost if they arrived before this write.
        assertTrue("count notification enabled", await(() -> sensor.getLatestWrittenBytes() != null));

        // two stored events, each a 14-byte record
        data.setValue(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 });
        // A count of 2 starts the client reading records from the data characteristic.
        count.setValue(new byte[] { 0, 2 });
        sensor.getGattCallback().onCharacteristicChanged(gatt, count);
        // This only shows that some read happened, not how many.
        assertTrue("record read", await(() -> sensor.getLatestReadBytes() != null));

        // nothing more: the records go into the hub
        count.setValue(new byte[] { 0, 0 });
        sensor.getGattCallback().onCharacteristicChanged(gatt, count);
        assertTrue("reading stored", await(() -> readings(app, SENSOR) == 1));
    }

    @Test
    public void scaleReadingCarriesTheTimeUnderTheTimeCharacteristic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String address = "00:11:22:33:44:66";
        // This scale has its own address and sensor id 4102, so it does not interfere with the
        // Propeller registration made in setUp.
        registerDevice(app, address, 4102, "A&D_WeightScale_BLE_Server");
        BluetoothGatt gatt = scannedGatt(app, address);
        ShadowBluetoothGatt scale = shadowOf(gatt);

        // the hub's main characteristic, then its service with the scale's clock
        scale.addDiscoverableService(readable("mainServiceUuid", BaseGattClient.mainCharacteristicUuid, new byte[] { 5 }));
        // The time characteristic UUID is a private static field, so it is read by reflection. The
        // assertion at the end compares against it.
        UUID time = ReflectionHelpers.getStaticField(BaseGattClient.class, "timeCharacteristicUuid");
        byte[] clock = { 7, -24, 5, 17 };
        scale.addDiscoverableService(readable("serviceUuid", time, clock));
        scale.notifyConnection(address);
        // The client has read the clock once getLatestReadBytes equals it, so it is holding that
        // value when the weight arrives.
        assertTrue("clock read", await(() -> Arrays.equals(clock, scale.getLatestReadBytes())));

        // an 80 kg measurement
        BluetoothGattCharacteristic weight = new BluetoothGattCharacteristic(
                ReflectionHelpers.getStaticField(AndWeightScaleGattClient.class, "WEIGHT_MEAS_CHAR"),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        weight.setValue(new byte[] { 0, 32, 3, 0, 0, 0, 0, 0, 0, 0 });
        scale.getGattCallback().onCharacteristicChanged(gatt, weight);
        // The reading is sent by broadcast, not through the provider, so sentReading inspects the
        // broadcasts.
        assertTrue("reading sent", await(() -> sentReading(app) != null));

        // the payload is a list of characteristic, length, value
        ByteBuffer payload = ByteBuffer.wrap(sentReading(app));
        UUID clockTag = null;
        while (payload.hasRemaining()) {
            UUID tag = new UUID(payload.getLong(), payload.getLong());
            byte[] value = new byte[payload.getShort()];
            payload.get(value);
            // The clock is identified by its bytes. If no entry matches, clockTag stays null and
            // the assertion fails.
            if (Arrays.equals(clock, value)) {
                clockTag = tag;
            }
        }
        assertEquals(time, clockTag);
    }

    @Test
    public void striivFileReadWithTheSuccessStatusIsStoredAndAcknowledged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String address = "00:11:22:33:44:77";
        registerDevice(app, address, 4103, "Striiv-Touch_BLE_Server");
        BluetoothGatt gatt = scannedGatt(app, address);
        ShadowBluetoothGatt tracker = shadowOf(gatt);

        // the tracker's service: a command characteristic and the info characteristic it notifies on
        BluetoothGattService service = new BluetoothGattService(
                ReflectionHelpers.getStaticField(StriivTouchGattClient.class, "serviceUuid"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(
                ReflectionHelpers.getStaticField(StriivTouchGattClient.class, "characteristicUuid"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(
                ReflectionHelpers.getStaticField(StriivTouchGattClient.class, "infoUuid"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        info.addDescriptor(new BluetoothGattDescriptor(BaseGattClient.clientConfigDescriptorUuid,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(info);
        tracker.addDiscoverableService(service);
        tracker.allowCharacteristicNotification(info);
        tracker.notifyConnection(address);
        // written returns 0 before any write, so the wait holds until the first byte written is
        // 0x86.
        assertTrue("device info asked", await(() -> written(tracker) == (byte) 0x86));

        // device info and one streamed status; the last file was read today, so it asks for the next
        Object client = ReflectionHelpers.getField(tracker.getGattCallback(), "adapterClient");
        String today = ReflectionHelpers.getField(client, "today");
        // The key is prefKeyPrefix plus the MD5 digest of the client's simple class name followed
        // by the address. It matches the key the client reads for its last-file date.
        app.getSharedPreferences(ReflectionHelpers.<String>getField(client, "prefsName"), Context.MODE_PRIVATE).edit()
                .putString(ReflectionHelpers.<String>getField(client, "prefKeyPrefix") + CryptoUtils.Digester.digest("MD5",
                        (StriivTouchGattClient.class.getSimpleName() + address).getBytes()), today)
                .commit();
        // Opcode 0x86, length 1 and payload byte 9. In the reply to the streaming request, opcode
        // 0x07 has length 0.
        reply(gatt, command, packet(0x86, 1, 9));
        assertTrue("streaming on", await(() -> tracker.getLatestWrittenBytes()[1] == (byte) 0x80));
        reply(gatt, command, packet(0x07, 0));
        // The on and off checks look at different positions (byte 1 and byte 3) of the latest
        // write.
        assertTrue("streaming off", await(() -> tracker.getLatestWrittenBytes()[3] == (byte) 0x80));
        // An all-zero 20-byte reply. After it the client moves to FILE_READ_RESP, which the wait
        // reads from currentCommand.
        reply(gatt, command, new byte[20]);
        assertTrue("file asked", await(() -> "FILE_READ_RESP".equals(String.valueOf(
                ReflectionHelpers.<Object>getField(client, "currentCommand")))));

        // the file's four bytes, then the read's status 1 with no name
        reply(gatt, command, packet(0x83, 4, 41, 42, 43, 44));
        reply(gatt, command, packet(0x9e, 2, 1, 0));
        // Masking with 0x7f compares the command without its top bit. The wait ends on the first
        // answer after the file, which must then be 0x05.
        assertTrue("answered", await(() -> (written(tracker) & 0x7f) != 0x03));
        assertEquals("file acknowledged", 0x05, written(tracker) & 0x7f);

        // The session is sent as a reading only after the disconnect.
        tracker.notifyDisconnection(address);
        assertTrue("session sent", await(() -> sentReading(app) != null));
        byte[] sent = sentReading(app);
        boolean stored = false;
        // Looks at every 4-byte window. Stopping at i + 4 <= length keeps copyOfRange inside the
        // array.
        for (int i = 0; i + 4 <= sent.length; i++) {
            stored |= Arrays.equals(new byte[] { 41, 42, 43, 44 }, Arrays.copyOfRange(sent, i, i + 4));
        }
        assertTrue("file stored", stored);
    }

    /** Starts the hub's BLE service and lets the device at address answer its scan. */
    private BluetoothGatt scannedGatt(Application app, String address) throws Exception {
        // This assigns the shared controller, so tearDown destroys this service too.
        controller = Robolectric.buildService(EnhancedBleService.class).create().startCommand(0, 1);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        assertTrue("scan started", await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettingsCallbackType.ALL, new ScanResult(device, null, -40, 0));
        // The first GATT is taken without checking the count, unlike the Propeller test.
        return shadowOf(device).getBluetoothGatts().get(0);
    }

    /** A first reply packet: opcode, the payload length in three bytes, the payload from byte 5. */
    private static byte[] packet(int opcode, int length, int... payload) {
        // Only byte 4 of the length field is set, so lengths above 255 wrap. Payloads longer than
        // 15 bytes would run past the 20-byte array.
        byte[] packet = new byte[20];
        packet[0] = (byte) opcode;
        packet[4] = (byte) length;
        for (int i = 0; i < payload.length; i++) {
            packet[5 + i] = (byte) payload[i];
        }
        return packet;
    }

    /**
     * The notification is delivered on the test thread through the same callback the client
     * registered.
     */
    private static void reply(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    /**
     * Returns 0 when nothing has been written yet, which the waits above rely on.
     */
    private static byte written(ShadowBluetoothGatt gatt) {
        byte[] written = gatt.getLatestWrittenBytes();
        return written == null ? 0 : written[0];
    }

    /**
     * service is the name of a static UUID field on BaseGattClient, so the lookup fails if that
     * field does not exist.
     */
    private static BluetoothGattService readable(String service, UUID characteristic, byte[] value) {
        BluetoothGattService gattService = new BluetoothGattService(
                ReflectionHelpers.getStaticField(BaseGattClient.class, service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic gattCharacteristic = new BluetoothGattCharacteristic(characteristic,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        gattCharacteristic.setValue(value);
        gattService.addCharacteristic(gattCharacteristic);
        return gattService;
    }

    private static byte[] sentReading(Application app) {
        // Returns the data of the first ACTION_READING_RECEIVED broadcast, or null while there is
        // none; the waits poll on that null.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BroadcastNotifier.ACTION_READING_RECEIVED.equals(sent.getAction())) {
                return sent.getByteArrayExtra(BroadcastNotifier.EXTRA_DATA);
            }
        }
        return null;
    }

    /** ScanSettings.CALLBACK_TYPE_ALL_MATCHES. */
    private static final class ScanSettingsCallbackType {
        /**
         * Passed as the callbackType of every onScanResult call in this class.
         */
        static final int ALL = 1;
    }
}
