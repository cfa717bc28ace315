package com.belsato.vh.zigbee;

import static com.belsato.vh.ble.HubReaderTestSupport.await;
import static com.belsato.vh.ble.HubReaderTestSupport.readings;
import static com.belsato.vh.ble.HubReaderTestSupport.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.os.Handler;

import com.belsato.protocol.DeviceId;
import com.belsato.vh.content.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * A Breezhaler inhaler joins the hub's Zigbee network through the UART dongle: it says hello,
 * its extended address is looked up, and the medical data of its association request is stored as
 * the reading of the registered inhaler. Data of an inhaler that is not registered is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeReaderTest {

    private static final long SENSOR = 4501;
    private static final DeviceId INHALER = DeviceId.fromBytes(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
    private static final byte[] HELLO = { 0x11, 0x02, 0, 0 };

    /** A dongle packet: 0xFE, length, type, subtype, payload, XOR of all but the marker. */
    private static byte[] packet(int type, int subtype, byte[] payload) {
        byte[] packet = new byte[payload.length + 5];
        packet[0] = (byte) 0xFE;
        packet[1] = (byte) payload.length;
        packet[2] = (byte) type;
        packet[3] = (byte) subtype;
        System.arraycopy(payload, 0, packet, 4, payload.length);
        int check = payload.length ^ type ^ subtype;
        for (byte b : payload) {
            check ^= b;
        }
        packet[packet.length - 1] = (byte) check;
        return packet;
    }

    /** A message of the health cluster 0x0614 from short address 0x1234, endpoint 1 to 8. */
    private static byte[] healthMessage(byte[] message) {
        byte[] payload = new byte[17 + message.length];
        payload[2] = 0x34;
        payload[3] = 0x12;
        payload[4] = 0x14;
        payload[5] = 0x06;
        payload[6] = 1;
        payload[7] = 8;
        payload[16] = (byte) message.length;
        System.arraycopy(message, 0, payload, 17, message.length);
        return packet(0x44, 0x81, payload);
    }

    @Test
    public void associationDataOfRegisteredInhalerIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registerDevice(app, "00:00:00:00:00:00", 1, "Nonin-9560BT_Slave");
        new DeviceManager(app).addUsbDevice("15a2:0300:" + INHALER, SENSOR, "BH1", false, "Breezhaler",
                "Novartis-Breezhaler_Zigbee");

        ZigbeeService service = Robolectric.buildService(ZigbeeService.class).create().startCommand(0, 1).get();
        // bytes from the dongle reach the driver through its serial handler
        Handler serial = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "controller"), "serialHandler");

        serial.obtainMessage(1, healthMessage(HELLO)).sendToTarget();
        serial.obtainMessage(1, packet(0x67, 0x41, INHALER.toBytes())).sendToTarget();
        byte[] association = { 0x11, 0x06, (byte) 0xE2, 0x00, 0x00, 0x32, (byte) 0x80, 0x00 };
        serial.obtainMessage(1, healthMessage(association)).sendToTarget();
        assertTrue("reading stored", await(() -> readings(app, SENSOR) == 1));

        // a hello from another inhaler that no one registered: its data goes nowhere
        serial.obtainMessage(1, healthMessage(HELLO)).sendToTarget();
        serial.obtainMessage(1, packet(0x67, 0x41, new byte[] { 9, 9, 9, 9, 9, 9, 9, 9 })).sendToTarget();
        serial.obtainMessage(1, healthMessage(association)).sendToTarget();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, readings(app, SENSOR));
    }

    @Test
    public void extendedPanIdIsNotResentWithoutEndToAnInhalerThatNeverTakesIt() {
        ZigbeeService service = Robolectric.buildService(ZigbeeService.class).create().startCommand(0, 1).get();
        Object driver = ReflectionHelpers.getField(service, "controller");
        Handler serial = ReflectionHelpers.getField(driver, "serialHandler");

        // the hello is answered with the Extended PAN ID frame; the dongle acks each one it sends
        // as failed, as when the inhaler went out of reach
        serial.obtainMessage(1, healthMessage(HELLO)).sendToTarget();
        idleMainLooper();
        for (int ack = 0; ack < 10; ack++) {
            int msgId = ReflectionHelpers.<Integer>getField(driver, "sequence");
            serial.obtainMessage(1, packet(0x44, 0x80, new byte[] { 1, 8, (byte) msgId })).sendToTarget();
            idleMainLooper();
        }
        Map<?, ?> pending = ReflectionHelpers.getField(driver, "pendingRequests");
        assertTrue("driver gave up", pending.isEmpty());
    }
}
