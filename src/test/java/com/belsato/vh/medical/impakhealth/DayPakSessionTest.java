/*
 * Tests the secured session between the hub's Bluetooth LE service and a simulated medication box.
 * connectBox brings the service up against shadow Bluetooth, delivers one scan result so the
 * service connects, and gives the box a GATT service with clock, challenge, response and record
 * characteristics. Each test then puts a challenge in place and signals the connection. The
 * challenge is built so that encrypting it under the right key gives back the security id and two
 * counters. The tests then check what the hub writes back, whether it enables notifications and
 * stores a reading, or whether it disconnects.
 */
package com.belsato.vh.medical.impakhealth;

import static com.belsato.vh.ble.HubReaderTestSupport.await;
import static com.belsato.vh.ble.HubReaderTestSupport.readings;
import static com.belsato.vh.ble.HubReaderTestSupport.registerDevice;
import static org.junit.Assert.assertArrayEquals;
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
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.ble.EnhancedBleService;
import com.belsato.vh.ble.HubReaderTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A DayPak medication box opens a secured session before it hands over its records: the hub reads
 * the box's security id and challenge, proves it holds the key made of the box's serial number and
 * PIN, and then stores the records the box notifies. A challenge that does not come from that key
 * ends the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class DayPakSessionTest {

    /**
     * The address is used three times and must match in each: to register the device, to select
     * the devices row that gets the serial and PIN, and to look up the remote device and its
     * connection.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";
    /**
     * Sensor id under which the device is registered; the stored readings are counted by this id.
     */
    private static final long SENSOR = 4601;
    /**
     * Four bytes served as the clock characteristic's value and also placed at the start of every
     * challenge plaintext and session key, so the hub only gets a matching plaintext if it reads
     * the same id.
     */
    private static final byte[] SECURITY_ID = { 0x51, 0x52, 0x53, 0x54 };

    /**
     * Set up in connectBox; the service controller is kept so disconnect can destroy the service
     * after each test.
     */
    private ServiceController<EnhancedBleService> controller;
    /**
     * The first GATT connection the service opened to the box, together with its shadow, which the
     * tests use to signal the connection, read descriptor writes and deliver notifications.
     */
    private BluetoothGatt gatt;
    private ShadowBluetoothGatt box;
    /**
     * The box's four characteristics are kept so each test can set values before the connection
     * and read what the hub wrote afterwards.
     */
    private BluetoothGattCharacteristic clock;
    private BluetoothGattCharacteristic challenge;
    private BluetoothGattCharacteristic response;
    private BluetoothGattCharacteristic records;

    /** The box's key: zeros, the serial number's seven bytes and the PIN's two, where the box puts them. */
    private static byte[] boxKey(String serial, byte pinHigh, byte pinLow) {
        // The serial must give at least seven bytes or the indexing below throws. For "DPK0042"
        // they go to positions 3, 6, 7, 10, 11, 14 and 15, and every other position except the
        // PIN's stays zero.
        byte[] id = serial.getBytes();
        byte[] key = new byte[16];
        key[3] = id[0];
        key[6] = id[1];
        key[7] = id[2];
        key[10] = id[3];
        key[11] = id[4];
        key[14] = id[5];
        key[15] = id[6];
        // The PIN's low byte comes before its high byte. The stored PIN "1234" appears here as
        // 0x12 high and 0x34 low, so 0x34 lands at position 4 and 0x12 at position 5.
        key[4] = pinLow;
        key[5] = pinHigh;
        return key;
    }

    /**
     * With NoPadding both modes need data whose length is a multiple of 16. Here every input is
     * exactly one 16-byte block.
     */
    private static byte[] aes(int mode, String transformation, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        if (transformation.contains("CBC")) {
            // CBC gets an all-zero IV. With one block this is the plain block cipher, but the hub
            // must use the same IV for the response to match.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        } else {
            cipher.init(mode, new SecretKeySpec(key, "AES"));
        }
        return cipher.doFinal(data);
    }

    /**
     * The order matters. The LE feature and the adapter must be on before the service starts, or
     * it does not scan. The serial and PIN must be in the devices row before it connects, since
     * the key is made from them.
     */
    @Before
    public void connectBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        registerDevice(app, ADDRESS, SENSOR, "iMPakHealth-DayPak_BLE_Server");
        // the box's serial number and PIN as the hub keeps them
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("serialNumber", "DPK0042");
        values.put("password", "1234");
        app.getContentResolver().update(com.belsato.vh.content.VirtualHubProvider.getDevicesUri(app), values,
                "address=?", new String[] { ADDRESS });

        // Creates the service and delivers one start command with flags 0 and start id 1.
        controller = Robolectric.buildService(EnhancedBleService.class).create().startCommand(0, 1);
        // The scan result can only be delivered once the service has registered a scan callback,
        // so this waits for one.
        assertTrue("scan started", await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // Callback type 1 with an RSSI of -40 and no scan record; the service answers by
        // connecting to the device.
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(device, null, -40, 0));
        // The service's connectGatt call is recorded on the device's shadow, and the first
        // recorded connection is the one under test.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        box = shadowOf(gatt);

        // The service only needs to exist before the connection is signalled, because service
        // discovery happens after that.
        BluetoothGattService service = new BluetoothGattService(DayPakGattClient.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        clock = new BluetoothGattCharacteristic(DayPakGattClient.CLOCK_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        challenge = new BluetoothGattCharacteristic(DayPakGattClient.CHALLENGE_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        response = new BluetoothGattCharacteristic(DayPakGattClient.RESPONSE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        records = new BluetoothGattCharacteristic(DayPakGattClient.NOTIFICATION_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The client configuration descriptor is where the hub writes ENABLE_NOTIFICATION_VALUE;
        // without it there is nothing to write.
        records.addDescriptor(new BluetoothGattDescriptor(BaseGattClient.clientConfigDescriptorUuid,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[] { clock, challenge, response, records }) {
            service.addCharacteristic(c);
        }
        box.addDiscoverableService(service);
        // Without this the shadow refuses to turn on notifications for the record characteristic.
        box.allowCharacteristicNotification(records);
        clock.setValue(SECURITY_ID);
    }

    @After
    public void disconnect() {
        // Destroying the service and clearing the shared Bluetooth test state keeps one test's
        // connection from leaking into the next.
        controller.destroy();
        HubReaderTestSupport.forgetBluetooth();
    }

    /** The challenge as the box sends it: four bytes, then the counters under the box's key. */
    private static byte[] challengeOf(byte[] key, byte[] securityId, int first, int second) throws Exception {
        // The plaintext is 16 bytes, little-endian: the four-byte id, then the two counters as
        // four-byte ints.
        byte[] plain = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .put(securityId).putInt(first).putInt(second).array();
        byte[] value = new byte[20];
        // The plaintext is decrypted with the box key to make the challenge. A hub that encrypts
        // the challenge with the same key gets the plaintext back and can read the counters. The
        // result goes into bytes 4 to 19, and bytes 0 to 3 stay zero.
        System.arraycopy(aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, plain), 0, value, 4, 16);
        return value;
    }

    @Test
    public void securedSessionStoresTheRecords() throws Exception {
        // Serial "DPK0042" with PIN bytes 0x12 and 0x34, the same values connectBox stored for
        // this address.
        byte[] key = boxKey("DPK0042", (byte) 0x12, (byte) 0x34);
        challenge.setValue(challengeOf(key, SECURITY_ID, 1001, 2002));

        // Signalling the connection starts service discovery, the reads of clock and challenge,
        // and the hub's key derivation.
        box.notifyConnection(ADDRESS);
        assertTrue("response written", await(() -> response.getValue() != null));

        // the box checks the answer: both counters one less, under the session key, after EE EE
        byte[] plain = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .put(SECURITY_ID).putInt(1001).putInt(2002).array();
        byte[] sessionKey = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .put(SECURITY_ID).putInt(1000).putInt(2001).array();
        byte[] written = response.getValue();
        assertEquals((byte) 0xEE, written[0]);
        assertEquals((byte) 0xEE, written[1]);
        assertArrayEquals(aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", sessionKey, plain),
                Arrays.copyOfRange(written, 2, 18));

        // secured: the clock is read again and the record notifications are turned on
        assertTrue("notifications on", await(() -> Arrays.equals(box.getLatestWrittenBytes(),
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)));
        // The four bytes are delivered as a notification, and the hub must store them as exactly
        // one reading for the sensor.
        records.setValue(new byte[] { 7, 1, 2, 3 });
        box.getGattCallback().onCharacteristicChanged(gatt, records);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("record stored", await(() -> readings(app, SENSOR) == 1));
    }

    @Test
    public void challengeFromAnotherKeyEndsTheConnection() throws Exception {
        // The serial differs only in its last byte, which changes key position 15. Encrypting this
        // challenge with the hub's key therefore does not give back the id and counters.
        byte[] otherKey = boxKey("DPK0043", (byte) 0x12, (byte) 0x34);
        challenge.setValue(challengeOf(otherKey, SECURITY_ID, 1001, 2002));

        box.notifyConnection(ADDRESS);
        assertTrue("disconnected", await(() -> !box.isConnected()));
        // Not even a partial response is written before the hub disconnects.
        assertEquals(null, response.getValue());
    }
}
