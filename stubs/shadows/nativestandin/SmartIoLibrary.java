package nativestandin;

import com.lorriren.uartjni.UARTJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native UART library of the Zigbee dongle (libSMART_IO.so), which can't be had:
 * it takes the place of UARTJni's native methods under Robolectric. Every command succeeds
 * (status 0). Command 0x12 hands its bytes to the dongle, where {@link #sent()} keeps them;
 * command 0x11 polls the dongle and returns the next bytes given to {@link #receive(byte[])},
 * waiting up to 50 ms for them.
 */
@Implements(UARTJni.class)
public class SmartIoLibrary {

    private static final List<byte[]> sent = new ArrayList<byte[]>();
    private static final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();

    @Resetter
    public static synchronized void reset() {
        sent.clear();
        received.clear();
    }

    /** Bytes that the dongle receives over the air, for the hub to poll. */
    public static void receive(byte[] bytes) {
        received.add(bytes);
    }

    /** What the hub wrote to the dongle, in order. */
    public static synchronized List<byte[]> sent() {
        return new ArrayList<byte[]>(sent);
    }

    @Implementation
    public int VerifyAuthorizedCode(byte[] authorizedCode, int length) {
        return 0;
    }

    @Implementation
    public boolean CheckCMDStatus(int status, byte[] statusBuffer) {
        return status == 0;
    }

    @Implementation
    public int GetSOVersion() {
        return 1;
    }

    @Implementation
    public int ListDev(char[] folder, int size) {
        return 0;
    }

    @Implementation
    public int ExIOCommand(int device, int pipe, int command, int code, byte[] data, int length,
            byte[] receiveBuffer, int receiveLength, int[] outLength, byte[] result, int[] resultLength,
            byte[] extension) {
        if (code == 0x12) {
            synchronized (SmartIoLibrary.class) {
                sent.add(Arrays.copyOf(data, length));
            }
        } else if (code == 0x11) {
            try {
                byte[] bytes = received.poll(50, TimeUnit.MILLISECONDS);
                if (bytes != null) {
                    System.arraycopy(bytes, 0, result, 0, bytes.length);
                    resultLength[0] = bytes.length;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }
}
