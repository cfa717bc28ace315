package com.belsato.vh.md.jnj;

import static com.belsato.vh.ble.HubReaderTestSupport.readings;
import static com.belsato.vh.ble.HubReaderTestSupport.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.ble.HubReaderTestSupport;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.usb.UsbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.LinkedList;

/**
 * An Animas Vibe insulin pump plugged into the hub: the usb receiver hands it to the usb service,
 * which asks the reader the factory makes from the seeded class for the pump's id, finds the pump
 * registered under it, and stores what the reader collects from the pump as one reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbReaderTest.Meter.class)
public class UsbReaderTest extends HubTestSupport {

    private static final long SENSOR = 4301;

    /** The pump's side of the usb link: each bulk read gets the next packet it has, or none. */
    @Implements(UsbDeviceConnection.class)
    public static class Meter extends ShadowUsbDeviceConnection {
        static final LinkedList<byte[]> frames = new LinkedList<byte[]>();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() != UsbConstants.USB_DIR_IN) {
                return length;
            }
            synchronized (frames) {
                byte[] frame = frames.poll();
                if (frame == null) {
                    return -1;
                }
                System.arraycopy(frame, 0, buffer, 0, frame.length);
                return frame.length;
            }
        }
    }

    /** A pump packet: 0xC0, the body, 0xC1. */
    private static byte[] packet(String body) {
        byte[] text = body.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] packet = new byte[text.length + 2];
        packet[0] = (byte) 0xC0;
        System.arraycopy(text, 0, packet, 1, text.length);
        packet[packet.length - 1] = (byte) 0xC1;
        return packet;
    }

    private static UsbDevice meter(final String serial) {
        UsbEndpoint in = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface serialPort = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        serialPort.setEndpoints(new Parcelable[] { in, out });
        UsbConfiguration configuration = new UsbConfiguration(1, "meter", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] { serialPort });
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0a4e, 0x0001, 0, 0, 0, "Animas", "Vibe", "1.0",
                new UsbConfiguration[] { configuration }, serial, false, false, false, false, false)
                .build(new IUsbSerialReader.Default() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }

    @Test
    public void pluggedPumpIsReadAndStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the hub wraps each reading key for its server, so it signs in first
        HubTestSupport.signIn(app, "usb-hub");
        registerDevice(app, "00:00:00:00:00:00", 1, "Nonin-9560BT_Slave");
        new DeviceManager(app).addUsbDevice("0a4e:0001:pump0016", SENSOR, "PUMP0016", false, "Vibe", "JnJ-AnimasVibe_Usb");
        UsbDevice device = meter("");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        synchronized (Meter.frames) {
            Meter.frames.clear();
            // the status that answers the poll carries the pump's id (model 16 at its end)
            Meter.frames.add(packet("STATUSPUMP0016 ok"));
            // the session: the status again, then the answers to the two requests
            Meter.frames.add(packet("STATUSPUMP0016 ok"));
            Meter.frames.add(packet("RESERVOIR 120U"));
            Meter.frames.add(packet("BOLUS 2.5U 08:15"));
        }

        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        Intent[] attached = new Intent[1];
        assertTrue(HubReaderTestSupport.await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && UsbService.class.getName().equals(started.getComponent().getClassName())) {
                attached[0] = started;
            }
            return attached[0] != null;
        }));
        assertEquals("com.belsato.vh.usb.action.DEVICE_ATTACHED", attached[0].getAction());
        ServiceController<UsbService> usb = Robolectric.buildService(UsbService.class, attached[0]).create().startCommand(0, 1);

        assertTrue("reading stored", HubReaderTestSupport.await(() -> readings(app, SENSOR) == 1));
        synchronized (Meter.frames) {
            assertTrue(Meter.frames.isEmpty());
        }

        // a quarter of an hour on, the pump is still plugged in and the next poll reads it again
        SharedPreferences records = app.getSharedPreferences("JNJRecords", 0);
        assertTrue(HubReaderTestSupport.await(() -> records.contains("lastDeviceCommTime")));
        long past = System.currentTimeMillis() - 16 * 60 * 1000L;
        records.edit().putLong("lastDeviceCommTime", past).commit();
        synchronized (Meter.frames) {
            Meter.frames.add(packet("STATUSPUMP0016 ok"));
            Meter.frames.add(packet("STATUSPUMP0016 ok"));
            Meter.frames.add(packet("RESERVOIR 110U"));
            Meter.frames.add(packet("BOLUS 4.0U 12:30"));
        }
        assertTrue(HubReaderTestSupport.await(() -> records.getLong("lastDeviceCommTime", 0) > past));
        assertEquals("only the second session's reading is added", 2, readings(app, SENSOR));
        usb.destroy();
    }
}
