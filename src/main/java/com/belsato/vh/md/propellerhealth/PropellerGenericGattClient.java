/*
 * Provides the shared base for Propeller GATT clients. It holds the queue and counter that
 * subclasses fill and flush, and it builds the service, data and count UUIDs when the class loads.
 * Once services are ready, it enables notifications on the count characteristic, which starts a
 * subclass's read cycle. It also answers byte-array command responses: if the decoded text matches
 * a fixed string, it runs RemoveBondCommand and maps that command's result to SUCCESS or FAILED.
 * On Lollipop and later, scanning is filtered by the service UUID.
 */
package com.belsato.vh.md.propellerhealth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.util.Log2;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.md.asthmapolis.RemoveBondCommand;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class PropellerGenericGattClient extends BaseGattClient implements CommandsAdapter {
    /**
     * Declared before the UUID fields, so the array is already set when their static initializers
     * call decodeString. A malformed UUID string would make UUID.fromString throw during class
     * initialization.
     */
    private static final byte[] encodedBytes = new byte[]{37, -106, -113, 100, -33, 4, 0, 12, -6,
            1, 8, -12, 44, -29, -8, 10, -12, 10, 7, 29, -25, -18, 1, 50, -40, 4, 5, -8, -5, -5,
            -45, 49, 7, -6, -44, 49, 8, -5, -2, 3, -49, 58, -6, 2, 4, -2, 7, -51, 49, -1, -49, 57,
            -9, -42, -3, 46, -42, 45, 2, 7, -3, -47, 50, 4, -2, 2, 2, 46, -45, 48, -47, 56, -8, 5,
            -50, 3, 55, -6, -2, 4, -48, 57, -10, -44, 52, -3, 10, -10, 7, -3, -1, 8, -1, -1, -47, 5,
            41, 5, 5, -44, 20, 67, -84, 8, 13, -12, -5, 8, 11, 0, 2, 69, -86, 15, -10, 13, 73, -67,
            0, -16, 14, 7, -1, 70, -82, -1, 19, 1, -1, -13, 1, 14, -14, 10, 1, -12, -42, 42, -44,
            52, -3, -44, -1, 57, -5, 1, 1, -45, 53, -6, -44, 45, 0, 10, -10, 6, 4, -51, 56, -6, -48,
            53, -5, -1, 6, -46, 2, 49, -48, 0, 3, -11, 3, 1, 13, -12, 11, 69, -72, -9, 84, -77, 0,
            -4, 85, -82, -1, 6, 1, 2, -2, -1, 16, 2, 69, -12, 14, 14, -7, -1, -6, 18, -25, 30, -12,
            2, 11};
    private static int decodeSeed = 46;

    /**
     * Holds pairs of characteristic UUID and raw bytes in insertion order. Subclasses append to it
     * and clear it.
     */
    protected LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingEntries = new LinkedList<>();
    /**
     * Counts data reads since the last flush. Subclasses reset it to zero after sending.
     */
    protected int pendingCount = 0;

    /* UUID for the custom service */
    protected final static UUID serviceUuid = UUID.fromString(decodeString(-encodedBytes[61], encodedBytes[43], 60));

    /* UUID for the Data characteristic of the custom service */
    protected final static UUID dataCharacteristicUuid = UUID.fromString(decodeString(encodedBytes[6], encodedBytes[43], -encodedBytes[20]));

    /* UUID for the Count characteristic of the custom service */
    protected final static UUID countCharacteristicUuid = UUID.fromString(decodeString(encodedBytes[5], encodedBytes[43], 132));

    @Override
    protected final void onServicesReady(BluetoothGatt gatt) {
        // If the service is missing, no notification is enabled, so no count arrives and no reads
        // start.
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service != null) {
            enableNotification(gatt, service.getCharacteristic(countCharacteristicUuid));
        }
    }

    @Override
    protected final boolean validateData(byte[] value) {
        // A null value, or any length other than 14, is rejected.
        return value != null && value.length == 14;
    }

    @Override
    public void onValueRead(BluetoothGatt gatt, UUID characteristicUuid, byte[] newValue,
                               int properties, int permissions, List<BluetoothGattDescriptor> descriptors, int status) {
        super.onValueRead(gatt, characteristicUuid, newValue, properties, permissions, descriptors, status);
    }

    @Override
    public final void setAddress(String message) {
    }

    @Override
    protected final boolean handleData(byte[] newValue) {
        // Always reports success without inspecting the value.
        return true;
    }

    @Override
    public final CommandResponse readCommandResponse(byte[] decoded, String requestBody) throws Exception {
        // The String(byte[]) constructor uses the platform default charset.
        String result = new String(decoded);
        CommandResponse ret = null;
        // If the decoded text does not match, the mismatch is logged and the method returns null.
        if (!decodeString(decodeSeed & 240, (decodeSeed & 240) - 5, 193).equals(result)) {
            Log2.error(decodeString(encodedBytes[203], encodedBytes[7], encodedBytes[6]), decodeString(encodedBytes[31], encodedBytes[108], 167) + result);
        } else {
            ret = new CommandResponse();
            String removeBondResult = new RemoveBondCommand().execute(requestBody);

            if (removeBondResult
                    .equalsIgnoreCase(decodeString(22, encodedBytes[6], encodedBytes[6] | 95))) {
                ret.setResponseType(RenewalResult.SUCCESS);
            } else {
                ret.setResponseType(RenewalResult.FAILED);
            }
            ret.setDescription(removeBondResult);
        }
        return ret;
    }

    /**
     * @see CommandsAdapter#parseResponse(android.bluetooth.BluetoothSocket, byte[], String)
     */
    @Override
    public CommandResponse readCommandResponse(BluetoothSocket socket, byte[] decoded,
                                         String requestBody) throws IOException {
        // The socket-based variant always returns null.
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected final ScanFilter createScanFilter() {
        // Below API 21 ScanFilter is unavailable, so null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build();
        }
        return null;
    }

    // Rebuilds an obfuscated string from the running differences stored in encodedBytes.
    private static String decodeString(int seed, int lengthKey, int offset) {
        int c = seed + 50;
        int length = 38 - lengthKey;
        int index = offset + 4;
        byte[] data = encodedBytes;
        byte[] result = new byte[length];

        int len = length - 1;
        int k = 0;
        if (data == null) {
            index++;
            c = c - len + 1;
        }
        while (true) {
            result[k] = (byte) c;
            if (k == len) {
                return new String(result, 0);
            }
            byte b = data[index];
            k++;
            index++;
            c = c - b + 1;
        }
    }
}
