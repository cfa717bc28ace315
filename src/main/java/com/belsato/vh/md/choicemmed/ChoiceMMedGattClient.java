/*
 * A Bluetooth LE GATT client built on BaseGattClient that frames byte commands as a two-byte
 * header, a length byte and a payload, finds its service by the upper 64 bits of the service UUID,
 * enables notifications on one characteristic and writes a frame to another. A successful
 * connection starts service discovery and schedules a keep-alive Runnable on a Handler 15 seconds
 * out. Every received value pushes that Runnable back another 15 seconds, so it only fires after a
 * quiet period. Notifications that begin with the response header are compared with prebuilt
 * frames and logged. The static block must assign both headers before building any frame, because
 * both framing methods read them.
 */
package com.belsato.vh.md.choicemmed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.util.Log2;
import com.belsato.vh.utility.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ChoiceMMedGattClient extends BaseGattClient {
	private static final byte[] stringTable = {};
	private Handler handler;
	/**
	 * The two headers hold the same bytes in opposite order (0xAA 0x55 for requests, 0x55 0xAA for
	 * responses); buildRequest and buildCommand each prefix one of them.
	 */
	private static byte[] requestHeader_, responseHeader_;
	private ChoiceMMedGattClient.KeepAliveTask keepAliveTask;
	private UUID serviceUuid_;
	/**
	 * Only the most significant 64 bits are kept, so onServicesReady can match any service UUID
	 * whose upper half is equal, whatever its lower half.
	 */
	private static long serviceMsb = UUID.fromString(decodeString(stringTable[215] - 1, stringTable[23], stringTable[2] + 1)).getMostSignificantBits();
	private static UUID notifyCharUuid = buildUuid(decodeString(stringTable[78], -stringTable[151], stringTable[19]));
	private static UUID writeCharUuid = buildUuid(decodeString(stringTable[78], -stringTable[151], 0xc9));

	private static byte[] initCommand, keepAliveCommand, authCommand, stopCommand;

	static {
		// These assignments must come first: every buildRequest and buildCommand call below reads
		// these arrays, and a null header would throw during class initialization.
		requestHeader_ = new byte[]{-86, 85};
		responseHeader_ = new byte[]{85, -86};

		{
			byte[] initRequest = new byte[]{-80, -78};
			buildRequest(initRequest);

			{
				byte[] initData = {};
				initCommand = buildCommand(initData);
			}

			buildCommand(new byte[]{});
			buildCommand(new byte[]{});

			{
				byte[] authData = {};
				authCommand = buildCommand(authData);
			}

			{
				byte[] stopData = {};
				stopCommand = buildCommand(stopData);
			}
		}

		{
			byte[] keepAliveData = {};
			// Unlike the other frames, the keep-alive uses the request header, so with an empty
			// payload it becomes {-86, 85, 0}.
			keepAliveCommand = buildRequest(keepAliveData);
		}
	}

    @Override
    protected final boolean validateData(byte[] data) {
        return data != null;
    }

    @Override
    protected final boolean handleData(byte[] data) {
        return data != null;
    }

	@Override
	public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChanged(gatt, status, newState);

		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();

				// Handler() binds to the Looper of the thread delivering this callback. A new
				// Handler and task are created on each successful connect, and the task keeps this
				// gatt.
				handler = new Handler();
				keepAliveTask = new KeepAliveTask(gatt);
				handler.removeCallbacks(keepAliveTask);
				handler.postDelayed(keepAliveTask, 15000);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// This relies on an earlier connected callback having created handler and
				// keepAliveTask; it cancels the pending keep-alive so it doesn't run after
				// disconnect.
				handler.removeCallbacks(keepAliveTask);
			}
		} else {
			Log.e(decodeString(48, stringTable[78], stringTable[78] | 0xf), decodeString(stringTable[16], stringTable[90], 94) + status +  decodeString(83, stringTable[42], stringTable[21]) + newState);
		}
	}

	@Override
	protected final void onServicesReady(BluetoothGatt gatt) {
        Log2.info(decodeString(48, stringTable[78], stringTable[78] | 0xf), decodeString(stringTable[10], stringTable[72], 0x95));

		for (BluetoothGattService s : gatt.getServices()) {
			// The first service whose upper 64 bits equal serviceMsb wins; if none matches,
			// serviceUuid_ keeps whatever value it already had.
			if (s.getUuid().getMostSignificantBits() == serviceMsb) {
				serviceUuid_ = s.getUuid();
				break;
			}
		}

        BluetoothGattService gattService = gatt.getService(serviceUuid_);
        BluetoothGattCharacteristic c = (gattService != null ? gattService
                .getCharacteristic(notifyCharUuid) : null);
        if (c != null) {
            // Notifications are enabled on the notify characteristic before the keep-alive frame
            // is set on the write characteristic and handed to enableCharacteristic.
            enableNotification(gatt, c);

			byte[] command = keepAliveCommand;
			Log2.verbose(decodeString(48, stringTable[78], stringTable[78] | 0xf), decodeString(stringTable[32], stringTable[32] | 21, 163) + ByteUtils.toHexString(command));
			BluetoothGattService service = gatt.getService(serviceUuid_);
			if (service != null) {
				c = service.getCharacteristic(writeCharUuid);
				c.setValue(command);
				enableCharacteristic(gatt, c);
			}
		}
	}

    @Override
    public final void onValueRead(BluetoothGatt gatt, UUID characteristicUuid,
                                  byte[] responseData, int properties, int permissions,
                                  List<BluetoothGattDescriptor> descriptorList, int status) {
    }

    @Override
    public final void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid,
                                      byte[] responseData, int properties, int permissions,
                                      List<BluetoothGattDescriptor> descriptorList) {
		// The header check reads the first two bytes, so it assumes every received value is at
		// least two bytes long.
		if (responseData[0] == responseHeader_[0]) {
			if (responseData[1] == responseHeader_[1]) {
				if (characteristicUuid.equals(notifyCharUuid)) {
					// Whole-array equality: a notification matches only if it is byte-for-byte one
					// of the frames built with responseHeader_ in the static block.
					if (Arrays.equals(initCommand, responseData)) {
                        Log2.info(decodeString(48, stringTable[78], stringTable[78] | 0xf),  decodeString(stringTable[155], stringTable[15], stringTable[32]));
					} else if (Arrays.equals(authCommand, responseData)) {
                        Log2.info(decodeString(48, stringTable[78], stringTable[78] | 0xf),  decodeString(stringTable[155], stringTable[16], stringTable[16] | 121));
					} else if (Arrays.equals(stopCommand, responseData)) {
						Log2.error(decodeString(48, stringTable[78], stringTable[78] | 0xf), decodeString(stringTable[155], stringTable[18], 0xe5));
					}
				}
			}
		}

		// This runs for every received value, matched or not, so any traffic restarts the
		// 15-second keep-alive countdown.
		handler.removeCallbacks(keepAliveTask);
		handler.postDelayed(keepAliveTask, 15000);
	}

	/**
	 * Runs on the owner's Handler with the gatt captured at connect time; attempts counts
	 * successful keep-alive sends.
	 */
	final class KeepAliveTask implements Runnable {
		private BluetoothGatt gatt;
		private ChoiceMMedGattClient owner = ChoiceMMedGattClient.this;
		private int attempts = 0;
		private int count = 0;

		public KeepAliveTask(BluetoothGatt gatt) {
			this.gatt = gatt;
		}

		@Override
		public final void run() {
			boolean sent = false;

			// Writes are attempted only while attempts is below zero; otherwise sent stays false
			// and the branch at the end calls onDisconnected.
			if (attempts < 0) {
				BluetoothGattCharacteristic c = null;
				BluetoothGattService service = gatt.getService(this.owner.serviceUuid_);
				c = (service != null ? service
							.getCharacteristic(this.owner.writeCharUuid) : null);
				if (c != null) {
					List<byte[]> packets = new ArrayList<byte[]>();
					{
						byte[] keepAliveData = {};
						packets.add(keepAliveData);
					}

					// Each packet is set on the same characteristic and passed to
					// enableCharacteristic in list order.
					if (packets.size() != 0) {
						for (byte[] commandData : packets) {
							c.setValue(commandData);
							enableCharacteristic(gatt, c);
						}

						sent = true;
					}
				}
			}

			// After a send, the task reposts itself 15 seconds out and bumps attempts; when
			// nothing was sent it reports the connection as lost via onDisconnected.
			if (sent) {
				handler.removeCallbacks(keepAliveTask);
				handler.postDelayed(keepAliveTask, 15000);
				this.attempts++;
			} else {
				onDisconnected(gatt);
			}
		}
	}

	// Frames data as: request header, payload length, payload.
	private static byte[] buildRequest(byte[] data) {
		// The length is cast to byte, so payloads over 127 bytes give a negative length and over
		// 255 wrap; for data {1, 2, 3} the result is {-86, 85, 3, 1, 2, 3}.
		byte[] result = new byte[requestHeader_.length + data.length + 1];
		System.arraycopy(requestHeader_, 0, result, 0, requestHeader_.length);
		result[requestHeader_.length] = (byte) data.length;
		System.arraycopy(data, 0, result, requestHeader_.length + 1, data.length);
		return result;
	}

	// Frames data as: response header, payload length, payload.
	private static byte[] buildCommand(byte[] data) {
		// Same layout as buildRequest but with responseHeader_; an empty payload yields {85, -86,
		// 0}, which is what the init, auth and stop frames are compared against.
		byte[] result = new byte[responseHeader_.length + data.length + 1];
		System.arraycopy(responseHeader_, 0, result, 0, responseHeader_.length);
		result[responseHeader_.length] = (byte) data.length;
		System.arraycopy(data, 0, result, responseHeader_.length + 1, data.length);
		return result;
	}

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected final ScanFilter createScanFilter() {
        // ScanFilter exists only from API 21, so older devices get null from this method.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The two-argument setServiceUuid takes a UUID and a mask, so only the bits set in the
            // mask must match the advertised service UUID.
            return new ScanFilter.Builder()
                    .setServiceUuid(
                    ParcelUuid.fromString(decodeString(stringTable[215] - 1, stringTable[23], stringTable[2] + 1)),
                    ParcelUuid.fromString(decodeString(stringTable[140] + 1, stringTable[32], stringTable[32] | 0xc6))
                    ).build();
        }
        return null;
    }

    // Builds a string from the byte table, each character derived from the previous one.
    private static String decodeString(int seed, int size, int offset) {
        // The output has 36 - size bytes; the first byte is 115 - seed, and table reads start at
        // index 233 - offset. With size 35 the result is one character, 115 - seed, and no table
        // entry is read.
        int length = 36 - size;
        int key = 115 - seed;
        byte[] table = stringTable;
        int tableIndex = 233 - offset;
        byte[] result = new byte[length];

        int index;
        int n = length - 1;

        if (table == null) {
            index = 0;
            key = tableIndex++ - n + 1;
        } else {
            index = 0;
        }

        while (true) {
            result[index] = ((byte) key);

            if (index == n) {
                // The hibyte constructor maps each byte b to the char (b & 0xff) without any
                // charset, so every value 0 to 255 survives unchanged.
                return new String(result, 0);
            }

            // The next byte is the previous key minus the table entry plus one, in int arithmetic;
            // storing it as a byte keeps only the low 8 bits.
            key = key - table[tableIndex++] + 1;
            ++index;
        }
    }
}
