package com.belsato.vh.md.jnj;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.belsato.vh.content.ContextAwareAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.usb.UsbCaptureListener;
import com.belsato.vh.usb.UsbDeviceAdapter;
import com.belsato.vh.usb.UsbService;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Common link of the insulin pump adapters. The pump is reached through a usb serial port and
 * talks in packets that begin with 0xC0 and end with 0xC1. A poll packet wakes the pump, which
 * answers with its status; each request of a session then gets one response packet. The
 * responses are kept in the record store, behind the status as its metadata.
 */
@TargetApi(12)
public abstract class PumpDeviceAdapter implements ContextAwareAdapter, UsbCaptureListener, UsbDeviceAdapter {

    private static final String TAG = PumpDeviceAdapter.class.getSimpleName();

    private static final byte BEGIN = (byte) 0xC0;
    private static final byte END = (byte) 0xC1;

    /** Poll at the normal rate; the pump answers with its status. */
    private static final byte[] RESET_POLL = { 0x01 };
    /** Poll at the fast rate; the pump answers with its status. */
    private static final byte[] FAST_POLL = { 0x02 };

    protected Context context;
    protected UsbDeviceConnection connection;
    protected UsbDevice device;
    protected RecordStore commandSink;
    protected final PumpState state = new PumpState();
    /** The requests of this session, sent in order. */
    protected LinkedList<byte[]> pending = state.newQueue();
    /** Index in pending of the request being answered; -1 before the first. */
    protected int currentIndex = -1;
    /** The status packet of the session. */
    protected byte[] statusBuf = new byte[0];
    protected final ArrayList<TimedPayload> stateList = new ArrayList<TimedPayload>();

    private UsbSerialDevice serial;

    /**
     * Installs the requests of a session as pending.
     */
    protected abstract void onReady();

    @Override
    public abstract void bindSession(UsbService.DeviceReaderThread session, String deviceId);

    @Override
    public final void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void close() {
        if (serial != null) {
            try {
                serial.close();
            } catch (IOException e) {
                Logger.w(TAG, "pump port already closed");
            }
            serial = null;
        }
    }

    /**
     * Opens the serial port of the pump at 9600 baud.
     */
    protected final void open() {
        serial = new UsbSerialDevice(connection, device);
        try {
            if (serial.open()) {
                serial.setBaudRate(9600);
            } else {
                Logger.w(TAG, "could not open the pump port");
            }
        } catch (IOException e) {
            Logger.e(TAG, "could not open the pump port: " + e.getLocalizedMessage());
        }
    }

    protected final void enableFastPoll() {
        send(FAST_POLL);
    }

    protected final void resetPoll() {
        send(RESET_POLL);
    }

    /**
     * Reads the next packet from the pump, or null when none comes.
     */
    protected final byte[] readResponse() throws IOException, InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        return serial.readPacket();
    }

    /**
     * Reads the status that answers the poll, then sends each pending request and keeps its
     * response. A request that gets no response ends the session.
     */
    protected final void collectResponses() throws IOException, InterruptedException {
        byte[] status = readResponse();
        statusBuf = status != null ? status : new byte[0];
        for (currentIndex = 0; currentIndex < pending.size(); currentIndex++) {
            send(pending.get(currentIndex));
            byte[] response = readResponse();
            if (response == null) {
                Logger.w(TAG, "no response to request " + currentIndex);
                break;
            }
            commandSink.storeData(response);
        }
        // the collected responses are packed by compressData
        commandSink.reading = true;
    }

    private void send(byte[] request) {
        byte[] packet = new byte[request.length + 2];
        packet[0] = BEGIN;
        System.arraycopy(request, 0, packet, 1, request.length);
        packet[packet.length - 1] = END;
        try {
            serial.write(packet);
        } catch (IOException e) {
            Logger.e(TAG, "could not write " + Arrays.toString(request) + ": " + e.getLocalizedMessage());
        }
    }

    /**
     * The requests that the pumps are asked, as new lists each time.
     */
    protected static final class PumpState {

        /** Pump status. */
        private static final byte[] STATUS = { 0x10 };
        /** Delivery history. */
        private static final byte[] HISTORY = { 0x11 };
        /** Blood glucose results kept by the pump's meter remote. */
        private static final byte[] METER = { 0x12 };

        LinkedList<byte[]> newQueue() {
            return new LinkedList<byte[]>();
        }

        LinkedList<byte[]> getQueue() {
            LinkedList<byte[]> queue = newQueue();
            queue.add(STATUS);
            queue.add(HISTORY);
            return queue;
        }

        /** The queue of a pump that pairs with a meter remote. */
        LinkedList<byte[]> getPingQueue() {
            LinkedList<byte[]> queue = getQueue();
            queue.add(METER);
            return queue;
        }
    }
}
