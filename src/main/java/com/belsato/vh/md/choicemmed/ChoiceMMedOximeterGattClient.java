/*
 * A Bluetooth LE GATT client for an oximeter that finds its service by the upper 64 bits of its
 * UUID and then runs a fixed sequence. Notifications are enabled on the first of four channel
 * characteristics; each descriptor-write callback enables the next, and the callback for the
 * fourth writes a key command to the control characteristic. A reply on the first channel either
 * records a successful crypto check or ends the connection. Once success is recorded, a
 * fourth-channel value whose leading bytes match frameHeader is queued, combined by
 * decodeStoredValues, optionally decoded, sent with a timestamp, and the client then disconnects.
 * The calls must arrive in this order, because each step depends on the one before it.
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
import android.os.ParcelUuid;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.util.Log2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ChoiceMMedOximeterGattClient extends BaseGattClient {
	private static final byte[] stringTable = {};
	/**
	 * Used only in a log call, as offsetBase + 2.
	 */
	private static int offsetBase = 206;
	private static final long serviceMsb = UUID.fromString(decodeString(stringTable[171], stringTable[1], 279)).getMostSignificantBits();
	/**
	 * Starts null; the success reply on the first channel sets it, and until then onValueReceived
	 * ignores frames on the fourth channel.
	 */
	private CryptoCheckState cryptoState;
	private UUID serviceUuid_;
	private ByteArrayOutputStream frameBuffer;
	private static final UUID[] channelUuids;
	private static final UUID controlUuid;
	private static final byte[] keyCommand, successReply, failureReply, frameHeader;

	static {
		// All four channel UUIDs use the same seed and size; their offsets are size ORed with
		// constants that step by 3 (0x10b, 0x10e, 0x111, 0x114). onValueNotified rebuilds the same
		// four UUIDs in this order rather than reading channelUuids.
		UUID[] uuids = new UUID[4];
        int seed0 = -stringTable[10];
        byte size0 = stringTable[25];
        uuids[0] = buildUuid(decodeString(seed0, size0, size0 |  0x10b));

        int seed1 = -stringTable[10];
        byte size1 = stringTable[25];
        uuids[1] = buildUuid(decodeString(seed1, size1, size1 | 0x10e));

        int seed2 = -stringTable[10];
        byte size2 = stringTable[25];
        uuids[2] = buildUuid(decodeString(seed2, size2, size2 | 0x111));

        int seed3 = -stringTable[10];
        byte size3 = stringTable[25];
        uuids[3] = buildUuid(decodeString(seed3, size3, size3 | 0x114));
        channelUuids = uuids;
		// The control UUID takes its offset from a table entry, not from size ORed with a constant
		// like the channels.
		controlUuid = buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[145]));
		keyCommand = new byte[] {};
		successReply = new byte[] {};
		failureReply = new byte[] {};
		frameHeader = new byte[] {};
	}

	/**
	 * Holds (characteristic, bytes) chunks for decodeStoredValues; it is cleared after each
	 * decode, so a frame never carries chunks from an earlier one.
	 */
	private LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pendingChunks = new LinkedList<>();

    @Override
    protected final boolean validateData(byte[] data) {
        return data != null;
    }

    @Override
    protected final boolean handleData(byte[] data) {
        return data != null;
    }

    @Override
    public final void onValueNotified(BluetoothGatt gatt, UUID descriptorUuid, byte[] responseData, int permissions, UUID characteristicUuid, int status) {
        // The base class handles the callback first; the chain below only moves the setup on.
        super.onValueNotified(gatt, descriptorUuid, responseData, permissions, characteristicUuid, status);

        // Enables notifications on the channels one after another, then sends the key command.
        if (clientConfigDescriptorUuid.equals(descriptorUuid)) {
            // Each branch matches the channel whose notification was just enabled and enables the
            // next. If the next characteristic is missing, the chain stops there and the key
            // command is never written.
            if (characteristicUuid.equals(buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x10b)))) {
                UUID nextUuid = buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x10e));
                BluetoothGattService s = gatt.getService(serviceUuid_);
                BluetoothGattCharacteristic c = (s != null ? s.getCharacteristic(nextUuid) : null);
                if (c != null) {
                    enableNotification(gatt, c);
                }
            } else {
                if (characteristicUuid.equals(buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x10e)))) {
                    UUID nextUuid = buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x111));
                    BluetoothGattService s = gatt.getService(serviceUuid_);
                    BluetoothGattCharacteristic c = (s != null ? s.getCharacteristic(nextUuid) : null);
                    if (c != null) {
                        enableNotification(gatt, c);
                    }
                } else {
                    if (characteristicUuid.equals(buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x111)))) {
                        UUID nextUuid = buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x114));
                        BluetoothGattService s = gatt.getService(serviceUuid_);
                        BluetoothGattCharacteristic c = (s != null ? s.getCharacteristic(nextUuid) : null);
                        if (c != null) {
                            enableNotification(gatt, c);
                        }
                    } else {
                        // After the fourth channel's notifications are on, the key command goes to
                        // the control characteristic; its reply arrives on the first channel.
                        if (characteristicUuid.equals(buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x114)))) {
                            Log2.info(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(stringTable[75], stringTable[194], offsetBase + 2));
                            byte[] command = keyCommand;
                            BluetoothGattService s = gatt.getService(serviceUuid_);
                            BluetoothGattCharacteristic c = (s != null ? s.getCharacteristic(controlUuid) : null);
                            if (c != null) {
                                c.setValue(command);
                                enableCharacteristic(gatt, c);
                            }
                        }
                    }
                }
            }
        }
    }

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected final ScanFilter createScanFilter() {
		// Below API 21 this returns null; otherwise it filters on the service UUID under a mask
		// given as the second argument.
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(decodeString(stringTable[171], stringTable[1], 279)), ParcelUuid.fromString(decodeString(38, stringTable[1], -stringTable[300])
		)).build() : null;
	}

	@Override
	public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChanged(gatt, status, newState);

		// This only logs state changes; no timer or discovery is started in this method.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log2.info(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(stringTable[207] - 1, stringTable[79], stringTable[79] << 2));
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log2.info(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(stringTable[207], stringTable[190], 240));
			}
		} else {
			Log2.error(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(stringTable[9], stringTable[3], 150) + status + decodeString(stringTable[25], stringTable[101], stringTable[101] | 0xc1) + newState);
		}
	}

	@Override
	protected final void onServicesReady(BluetoothGatt gatt) {
        Log2.info(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(stringTable[66], stringTable[62], 98));
		// The first service whose upper 64 bits equal serviceMsb is used; the channel setup below
		// depends on serviceUuid_.
		for (BluetoothGattService s : gatt.getServices()) {
			if (s.getUuid().getMostSignificantBits() == serviceMsb) {
				serviceUuid_ = s.getUuid();
				break;
			}
		}

		// Only the first channel is enabled here; onValueNotified enables channels two to four,
		// one per descriptor callback.
		UUID rcharUuid = buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x10b));
		BluetoothGattService s = gatt.getService(serviceUuid_);
		BluetoothGattCharacteristic rchar = s != null ? s.getCharacteristic(rcharUuid) : null;
		if (rchar != null) {
			enableNotification(gatt, rchar);
		}
	}

	@Override
	public final void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] responseData, int properties, int permissions, List<BluetoothGattDescriptor> descriptorList) {
		if (characteristicUuid.equals(buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x10b)))) {
			// Replies are compared whole; a value equal to neither reply is ignored and leaves
			// cryptoState unchanged.
			if (Arrays.equals(successReply, responseData)) {
				this.cryptoState = CryptoCheckState.CRYPTO_CHECK_SUCCESS;
			} else if (Arrays.equals(failureReply, responseData)) {
				Log2.error(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(stringTable[207] - 1, stringTable[87], stringTable[22]));
				onDisconnected(gatt);
			}
		} else if (characteristicUuid.equals(buildUuid(decodeString(-stringTable[10], stringTable[25], stringTable[25] | 0x114))) && this.cryptoState == CryptoCheckState.CRYPTO_CHECK_SUCCESS) {
			// head is every byte except the last three, so an 8-byte value gives a 5-byte head.
			// copyOfRange throws for values shorter than three bytes.
			byte[] head = Arrays.copyOfRange(responseData, 0, responseData.length - 3);
			if (Arrays.equals(frameHeader, head)) {
				try {
					// A new buffer per frame means only this one notification is stored, tagged
					// with the fourth channel's UUID.
					frameBuffer = new ByteArrayOutputStream();
					frameBuffer.write(responseData);
					pendingChunks.add(new AbstractMap.SimpleEntry<UUID, byte[]>(channelUuids[3], frameBuffer.toByteArray()));
					byte[] payload = decodeStoredValues(pendingChunks);
					pendingChunks.clear();
					String decoded = null;

					// Decoding is optional. If the native decoder can't be linked, the error is
					// logged, decoded stays null, and the raw payload is still sent.
					if (isDecodeEnabled()) {
                        DeviceType deviceType = DeviceType.CHOICEMMED_BLE;
                        try {
                            decoded = Decoder.decode(payload, deviceType);
                        } catch (UnsatisfiedLinkError e) {
                            Log2.error(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(-stringTable[10], stringTable[32], 122) + e.getMessage());
                        }
                    }

					// The timestamp is taken when the frame arrives, not when it was measured.
					sendRequestNoWait(new TimedPayload(System.currentTimeMillis(), payload, decoded));
					startNetworkService();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// This runs for every frame that matches the header, even after an IOException, so
				// each connection delivers at most one reading.
				frameBuffer = null;
				onDisconnected(gatt);
			}
		} else {
			// Values on other characteristics, and fourth-channel values that arrive before the
			// crypto check succeeds, are only logged.
			Log2.info(decodeString(stringTable[207] - 1, stringTable[117], stringTable[117] | 0xa4), decodeString(-stringTable[199], stringTable[299], stringTable[299] | 37));
		}
	}

	enum CryptoCheckState {
		/**
		 * There is one constant, and the constructor ignores its code.
		 */
		CRYPTO_CHECK_SUCCESS(0);

		CryptoCheckState(int code) {
		}
	}

	// Builds a string from the byte table, each character derived from the previous one.
	private static String decodeString(int seed, int size, int offset) {
		byte[] table = stringTable;
		// tableIndex is incremented before each read, so with size 0 the four output bytes use
		// table entries offset + 5, offset + 6 and offset + 7 after a first byte of seed + 32.
		int tableIndex = offset + 4;
		int key = seed + 32;
		int length = size + 4;
		byte[] result = new byte[length];

		int index;

		if (table == null) {
			key -= length;
			index = 0;
		} else {
			index = 0;
		}

		while (true) {
			int next = index + 1;
			result[index] = ((byte) key);
			tableIndex++;

			if (next == length) {
				return new String(result, 0);
			}

			// Each byte is the previous key minus the next table entry, in int arithmetic; only
			// the low 8 bits are stored.
			key -= table[tableIndex];
			index = next;
		}
	}
}
