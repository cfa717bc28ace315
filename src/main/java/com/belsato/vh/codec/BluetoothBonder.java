package com.belsato.vh.codec;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import com.belsato.vh.device.model.FileSystemInfo;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Protobuf adapter for FileSystemInfo. The rest of the class bonds Bluetooth devices and opens and waits on their sockets. Fields in declaration order: name 1, size 2, available 3.
 */
public final class BluetoothBonder extends ProtoAdapter implements TypeAdapter<FileSystemInfo> {

    @Override
    public final ProtoReader.Reader getReader() {
        return in -> {
            final FileSystemInfo value = new FileSystemInfo();
            readFields(in, (field, data) -> {
                switch (field) {
                    case 1: value.setName(ProtoReader.readString(data)); break;
                    case 2: value.setSize(readInt(data)); break;
                    case 3: value.setAvailable(readInt(data)); break;
                    default: return false;
                }
                return true;
            });
            return value;
        };
    }

    @Override
    public final ProtoWriter.Writer getWriter() {
        return (stream, o) -> {
            final FileSystemInfo value = (FileSystemInfo) o;
            getProtoWriter().writeField(stream, 1, value.getName());
            getProtoWriter().writeField(stream, 2, value.getSize());
            getProtoWriter().writeField(stream, 3, value.getAvailable());
        };
    }

    public static final BluetoothBonder INSTANCE = new BluetoothBonder();
    public static final SocketOpener socketOpener = new SocketOpener();

    /**
     * Starts bonding with the device; false if the stack refused to start.
     */
    public final boolean bondDevice(BluetoothDevice device) {
        return device.createBond();
    }

    public static final class SocketOpener {

        /**
         * Answers a pairing request of the device with the PIN.
         */
        public final boolean open(BluetoothDevice device, String pin) {
            return device.setPin(pin.getBytes(StandardCharsets.UTF_8));
        }

        public static boolean isEnabled(Context context) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        }

        /**
         * The RFCOMM channel a server socket listens on, or null if the platform does not tell.
         */
        public static Integer channelOf(BluetoothServerSocket socket) {
            try {
                return (Integer) BluetoothServerSocket.class.getMethod("getChannel").invoke(socket);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A server socket on a fixed RFCOMM channel, or null if the platform does not give one.
         */
        public static BluetoothServerSocket openSocket(BluetoothAdapter adapter, int channel) {
            try {
                return (BluetoothServerSocket) BluetoothAdapter.class.getMethod("listenUsingRfcommOn", int.class)
                        .invoke(adapter, channel);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A bond that lists no services is stale: the device forgot the pairing.
         */
        public static boolean isStaleBond(BluetoothDevice device) {
            return device.getBondState() == BluetoothDevice.BOND_BONDED && device.getUuids() == null;
        }

        public static boolean unbond(BluetoothDevice device) {
            try {
                return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Waits up to timeoutMillis for input; true as soon as bytes are available.
         */
        public static boolean awaitData(InputStream in, long timeoutMillis) throws IOException {
            long end = System.currentTimeMillis() + timeoutMillis;
            while (in.available() <= 0) {
                if (System.currentTimeMillis() >= end) {
                    return false;
                }
                if (!pause(10)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Checks for input up to tries times, sleepMillis apart; true as soon as bytes are
         * available.
         */
        public static boolean awaitAvailable(InputStream in, int tries, int sleepMillis) throws IOException {
            for (int i = 0; i < tries; i++) {
                if (in.available() > 0) {
                    return true;
                }
                if (!pause(sleepMillis)) {
                    return false;
                }
            }
            return in.available() > 0;
        }

        /**
         * False if interrupted.
         */
        private static boolean pause(long millis) {
            try {
                Thread.sleep(millis);
                return true;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
