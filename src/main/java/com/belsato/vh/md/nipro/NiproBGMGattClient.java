/*
 * Speaks a vendor command protocol to a blood glucose meter over BLE, on top of the generic
 * glucose client it extends. onValueNotified drives the setup chain. Once notifications are on for
 * the info characteristic, it finds the vendor service and data characteristic and enables
 * notifications on that too. Once those are on, it writes a one-byte command, 11 if a time sync is
 * due and 1 otherwise. onValueReceived then parses each reply from the data characteristic and
 * writes the next command or starts a measurement read. Both methods share the characteristic
 * field. All log text and the three UUIDs are rebuilt at runtime by decodeString from the
 * encodedData table.
 */
package com.belsato.vh.md.nipro;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.belsato.vh.ble.BloodGlucoseGattClient;
import com.belsato.vh.util.Log2;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class NiproBGMGattClient extends BloodGlucoseGattClient {
	/**
	 * Read only through decodeString. Some entries are also passed directly as numeric arguments
	 * to decodeString, so changing any byte can change both the text produced and the offsets and
	 * lengths of other strings.
	 */
	private static final byte[] encodedData = new byte[] { (byte) 70, (byte) 13,
			(byte) -126, (byte) 72, (byte) 12, (byte) 1, (byte) -3, (byte) -5,
			(byte) -14, (byte) 16, (byte) 0, (byte) 67, (byte) -86, (byte) 6,
			(byte) 8, (byte) -20, (byte) 7, (byte) 10, (byte) 1, (byte) -18,
			(byte) 14, (byte) 0, (byte) 67, (byte) -83, (byte) 12, (byte) -15,
			(byte) 2, (byte) 0, (byte) 0, (byte) -6, (byte) 13, (byte) 4,
			(byte) -9, (byte) -4, (byte) 6, (byte) 0, (byte) 67, (byte) -85,
			(byte) 4, (byte) 78, (byte) -70, (byte) -10, (byte) 12, (byte) -2,
			(byte) -11, (byte) 6, (byte) 68, (byte) -79, (byte) -2, (byte) -6,
			(byte) 10, (byte) 2, (byte) -4, (byte) 5, (byte) 1, (byte) -20,
			(byte) 10, (byte) -7, (byte) 0, (byte) 77, (byte) -80, (byte) 0,
			(byte) 77, (byte) -70, (byte) -14, (byte) -1, (byte) 81, (byte) 13,
			(byte) -15, (byte) 14, (byte) -1, (byte) -1, (byte) -2, (byte) -13,
			(byte) 20, (byte) -23, (byte) -4, (byte) 1, (byte) 18, (byte) 3,
			(byte) -8, (byte) -16, (byte) 13, (byte) -15, (byte) 21, (byte) -13,
			(byte) -14, (byte) 0, (byte) 1, (byte) 21, (byte) -8, (byte) 2,
			(byte) -7, (byte) -13, (byte) -4, (byte) 21, (byte) -3, (byte) -2,
			(byte) -15, (byte) 10, (byte) -14, (byte) 1, (byte) -44, (byte) -1,
			(byte) 75, (byte) -84, (byte) -2, (byte) 18, (byte) -14, (byte) 9,
			(byte) 2, (byte) -18, (byte) 13, (byte) 67, (byte) -68, (byte) -6,
			(byte) 6, (byte) -18, (byte) 16, (byte) -3, (byte) -18, (byte) 14,
			(byte) -14, (byte) 8, (byte) -11, (byte) -2, (byte) 10, (byte) 5,
			(byte) -17, (byte) 82, (byte) -66, (byte) -18, (byte) 12, (byte) 68,
			(byte) -79, (byte) -2, (byte) -6, (byte) 10, (byte) 2, (byte) -4,
			(byte) 5, (byte) 1, (byte) -20, (byte) 10, (byte) -7, (byte) 0,
			(byte) 77, (byte) -70, (byte) -10, (byte) 12, (byte) -2, (byte) -11,
			(byte) 6, (byte) 0, (byte) 53, (byte) 13, (byte) -38, (byte) -42,
			(byte) 12, (byte) -2, (byte) -11, (byte) 6, (byte) 68, (byte) -74,
			(byte) -6, (byte) 9, (byte) -6, (byte) 5, (byte) 1, (byte) -20,
			(byte) 10, (byte) -7, (byte) 0, (byte) 77, (byte) -80, (byte) 0,
			(byte) 77, (byte) -78, (byte) 7, (byte) -16, (byte) 14, (byte) -14,
			(byte) 81, (byte) -68, (byte) -13, (byte) 0, (byte) -7, (byte) 1,
			(byte) 2, (byte) 2, (byte) 75, (byte) -68, (byte) -13, (byte) 1,
			(byte) -1, (byte) 11, (byte) -14, (byte) 9, (byte) -13, (byte) -7,
			(byte) 8, (byte) 7, (byte) -11, (byte) 70, (byte) -78, (byte) 83,
			(byte) -71, (byte) -4, (byte) -6, (byte) 9, (byte) 67, (byte) -79,
			(byte) 12, (byte) -20, (byte) 10, (byte) -14, (byte) 16, (byte) 68,
			(byte) -69, (byte) -2, (byte) 1, (byte) -13, (byte) 10, (byte) -2,
			(byte) -14, (byte) 68, (byte) -1, (byte) -18, (byte) 14, (byte) 0,
			(byte) -5, (byte) -14, (byte) -3, (byte) 22, (byte) -13, (byte) -10,
			(byte) 17, (byte) -3, (byte) 4, (byte) -8, (byte) -18, (byte) 15,
			(byte) -13, (byte) 19, (byte) -13, (byte) -9, (byte) 10, (byte) 0,
			(byte) 7, (byte) -13, (byte) 0, (byte) -15, (byte) 20, (byte) 0,
			(byte) -10, (byte) 3, (byte) -18, (byte) 17, (byte) -4, (byte) 1,
			(byte) -1, (byte) 12, (byte) 1, (byte) -3, (byte) -5, (byte) -14,
			(byte) 16, (byte) 0, (byte) 67, (byte) -74, (byte) -6, (byte) -9,
			(byte) 20, (byte) -12, (byte) 2, (byte) 4, (byte) 67, (byte) -83,
			(byte) 12, (byte) -15, (byte) 2, (byte) 0, (byte) 0, (byte) -6,
			(byte) 13, (byte) 68, (byte) -6, (byte) -64, (byte) 67, (byte) -85,
			(byte) 4, (byte) 78, (byte) -68, (byte) -13, (byte) 1, (byte) -1,
			(byte) 11, (byte) -14, (byte) 9, (byte) 4, (byte) -9, (byte) -4,
			(byte) 6, (byte) 0, (byte) 67, (byte) -85, (byte) 4, (byte) 78,
			(byte) -84, (byte) 13, (byte) -16, (byte) 83, (byte) -69, (byte) -2,
			(byte) -18, (byte) 12, (byte) 5, (byte) -3, (byte) 68, (byte) -85,
			(byte) 10, (byte) -5, (byte) 7, (byte) -2, (byte) -18, (byte) 12,
			(byte) 5, (byte) -3, (byte) 68, (byte) -85, (byte) 10, (byte) -5,
			(byte) 7, (byte) 68, (byte) -88, (byte) 21, (byte) -19, (byte) 82,
			(byte) -84, (byte) 13, (byte) -16, (byte) 12, (byte) 1, (byte) -3,
			(byte) -5, (byte) -14, (byte) 16, (byte) 0, (byte) 67, (byte) -74,
			(byte) -6, (byte) -9, (byte) 20, (byte) -12, (byte) 2, (byte) 4,
			(byte) 67, (byte) -83, (byte) 12, (byte) -15, (byte) 2, (byte) 0,
			(byte) 0, (byte) -6, (byte) 13, (byte) 68, (byte) -80, (byte) -2,
			(byte) 12, (byte) -13, (byte) 10, (byte) -2, (byte) 68, (byte) 0,
			(byte) -20, (byte) -1, (byte) 14, (byte) -14, (byte) 5, (byte) -14,
			(byte) 88, (byte) -77, (byte) 6, (byte) -18, (byte) 16, (byte) -8,
			(byte) 75, (byte) -6, (byte) -64, (byte) 62, (byte) -1, (byte) -1,
			(byte) -5, (byte) -10, (byte) -6, (byte) 19, (byte) -19, (byte) 11,
			(byte) 10, (byte) -7, (byte) -4, (byte) -12, (byte) 14, (byte) 4,
			(byte) -8, (byte) 1, (byte) -16, (byte) 15, (byte) 3, (byte) -12,
			(byte) 1, (byte) -13, (byte) 12, (byte) 7, (byte) -26, (byte) 16,
			(byte) 3, (byte) -2, (byte) 1, (byte) -8, (byte) -13, (byte) 15,
			(byte) -4, (byte) -2, (byte) 0, (byte) 5, (byte) 12, (byte) 1,
			(byte) -3, (byte) -5, (byte) -14, (byte) 16, (byte) 0, (byte) 67,
			(byte) -74, (byte) -6, (byte) -9, (byte) 20, (byte) -12, (byte) 2,
			(byte) 4, (byte) 67, (byte) -87, (byte) 20, (byte) -12, (byte) -10,
			(byte) 15, (byte) 68, (byte) -71, (byte) -10, (byte) -4, (byte) 81,
			(byte) -68, (byte) -13, (byte) 0, (byte) 7, (byte) -4, (byte) 1,
			(byte) -15, (byte) 2, (byte) 16, (byte) -20, (byte) 10, (byte) -7,
			(byte) 0, (byte) 77, (byte) -86, (byte) 4, (byte) 11, (byte) 2,
			(byte) -20, (byte) 14 };

	private static String logTag = NiproBGMGattClient.class.getSimpleName();

	/**
	 * Assigned only in onValueNotified, after the info characteristic's notification is enabled.
	 * Every setValue and writeCharacteristic in this class goes through it, so the setup chain
	 * must run before any reply is handled.
	 */
	private BluetoothGattCharacteristic characteristic;
	private static UUID serviceUuid8;
	private static UUID dataCharacteristicUuid2;
	private static UUID responseUuid;
	static {
		serviceUuid8 = UUID.fromString(decodeString(222, encodedData[389] - 1,
				-encodedData[130]));
		// Two decodeString arguments are derived from one table entry: the length is two less than
		// the index.
		int i = encodedData[389] + 1;
		responseUuid = UUID.fromString(decodeString(i, i - 2, 46));

		dataCharacteristicUuid2 = UUID.fromString(decodeString(387,
				encodedData[389] - 1, encodedData[389]));
	}

	/**
	 * The superclass handles the value first, then this method reacts only to the data
	 * characteristic. The responseUuid branch at the end is an empty statement, so those values
	 * get nothing beyond the superclass handling.
	 */
	@Override
	public final void onValueReceived(BluetoothGatt gatt,
			UUID uuid, byte[] value, int properties,
			int permissions, List<BluetoothGattDescriptor> descriptors) {
		super.onValueReceived(gatt, uuid, value,
				properties, permissions, descriptors);

		if (uuid.equals(dataCharacteristicUuid2)) {
			// Byte 0 of every accepted reply must be 7; any other leading byte is logged and the
			// whole value is ignored.
			byte b = value[0];
			if (b != 7) {
				Log2.error(logTag, String.format(decodeString(257, 58,
						encodedData[10]), new Object[] { Byte.valueOf(b) }));

				return;
			}

			// Byte 1 is the reply type. Value 11 is a time request, 0 is the result of a time
			// write, and 1 carries the record count. Any other value is only logged.
			switch (value[1]) {
			default:

				Log2.warn(
						logTag,
						decodeString(encodedData[10], -encodedData[218],
								encodedData[10]));

				break;

			case 11:

				// The date-time frame is sent back only when byte 2 is 1; otherwise nothing is
				// written and the exchange stops here.
				if (value[2] == 1) {

					// The numeric Calendar constants are YEAR (1), MONTH (2, zero-based, hence the
					// +1), DAY_OF_MONTH (5), HOUR_OF_DAY (11), MINUTE (12) and SECOND (13).
					// Subtracting 2000 makes the year fit in one byte, so the year 2000 + n is
					// sent as n.
					GregorianCalendar gc = new GregorianCalendar();
					int year = gc.get(1) - 2000;
					byte month = (byte) (gc.get(2) + 1);
					byte day = (byte) gc.get(5);
					byte hour = (byte) gc.get(11);
					byte min = (byte) gc.get(12);
					byte sec = (byte) gc.get(13);

					// Seven bytes go out: the 7 header, then year, month, day, hour, minute and
					// second.
					byte[] status2 = { 7, (byte) year, month, day, hour, min,
							sec };

					this.characteristic.setValue(status2);
					gatt.writeCharacteristic(this.characteristic);
				} else {
					Log2.warn(logTag, decodeString(422, 50, encodedData[10]));
				}

				break;

			case 0:

				// The date is marked as set only when byte 2 echoes 7 and byte 3 is 0. Either way
				// the code falls through to write command 1, so reading continues even after a
				// failed time set.
				byte status = value[2];
				if (status == 7) {
					if (value[3] == 0) {
						Log2.info(logTag,
								decodeString(319, encodedData[39],
										encodedData[20]));
						markDateTimeSet();
					} else {
						Log2.error(
								logTag,
								decodeString(295, encodedData[3],
										encodedData[4]));
					}
				} else
					Log2.error(logTag, decodeString(337, -encodedData[287],
							encodedData[10])
							+ status);

				this.characteristic.setValue(new byte[] { 1 });
				gatt.writeCharacteristic(this.characteristic);

				break;

			case 1:

				// wrap(value, 2, 2) sets position 2 and limit 4, so getShort reads bytes 2 and 3
				// little-endian. For example, bytes 0x05 0x00 give 5. The reply needs at least 4
				// bytes, or wrap throws IndexOutOfBoundsException.
				ByteBuffer buffer = ByteBuffer.wrap(
						value, 2, 2);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				Log2.info(
						logTag,
						String.format(
								decodeString(369, encodedData[39],
										encodedData[9]),
								new Object[] { Short.valueOf(buffer
										.getShort()) }));
				// The whole raw reply is kept, keyed by the data characteristic UUID, before
				// readMeasurement starts the measurement read.
				this.extraEntries.add(new AbstractMap.SimpleEntry(
						dataCharacteristicUuid2, value));
				readMeasurement(gatt);

			}

		}

		else if (uuid.equals(responseUuid));
	}

	/**
	 * Hands the bytes to the native Decoder for this device type. If the native library cannot be
	 * linked, the error is logged and null is returned, so callers must accept a null payload.
	 */
	@Override
	protected final String decodePayload(byte[] value) {
		String str = null;
		try {
			str = Decoder.decode(value, DeviceType.NIPRO_BLE);
		} catch (UnsatisfiedLinkError e) {
			Log2.error(
					logTag,
					decodeString(194, encodedData[46], encodedData[241])
							+ e.getMessage());

		}
		return str;
	}

	/**
	 * A failed read ends the session through onDisconnected; a successful read needs no extra work
	 * here.
	 */
	@Override
	public final void onValueReadHook(BluetoothGatt gatt,
			UUID uuid, byte[] value, int properties,
			int permissions, List<BluetoothGattDescriptor> descriptors,
			int status) {
		if (status != BluetoothGatt.GATT_SUCCESS)
			onDisconnected(gatt);
	}

	/**
	 * Ends the session instead of issuing another request, so this client makes no follow-up
	 * requests through the base class.
	 */
	@Override
	protected final void advanceRequest(BluetoothGatt gatt) {
		onDisconnected(gatt);
	}

	@Override
	public final void onValueNotified(BluetoothGatt gatt,
			UUID descriptorUuid, byte[] value, int permissions,
			UUID characteristicUuid, int status) {
		super.onValueNotified(gatt, descriptorUuid, value,
				permissions, characteristicUuid, status);
		// An authentication failure is only logged and the connection stays up, while any other
		// non-success status disconnects. Only a successful client-config descriptor write
		// continues the setup chain.
		if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
			Log2.warn(
					logTag,
					decodeString(27, -encodedData[287], encodedData[4])
							+ characteristicUuid + decodeString(59, 92, encodedData[129])
							+ status);

		} else if (status != BluetoothGatt.GATT_SUCCESS) {
			onDisconnected(gatt);
		} else if (descriptorUuid.equals(clientConfigDescriptorUuid))
			if (characteristicUuid.equals(infoCharacteristicUuid)) {

				String str = logTag;
				byte b = encodedData[10];
				// The seed is the same table byte with bits 0x31 ORed in.
				Log2.debug(str, decodeString(98, b, b | 0x31));
				BluetoothGattService service = gatt
						.getService(serviceUuid8);
				// If the service or the data characteristic is missing, the chain stops silently:
				// no notification is enabled and no command is sent.
				if (service != null) {
					this.characteristic = service
							.getCharacteristic(dataCharacteristicUuid2);
					if (this.characteristic != null)
						enableNotification(gatt, this.characteristic);
				}

			} else if (characteristicUuid.equals(dataCharacteristicUuid2)) {

				// Command 11 leads to the type-11 time exchange handled in onValueReceived, and
				// command 1 leads to the type-1 count reply.
				if (isTimeSyncDue()) {
					this.characteristic.setValue(new byte[] { 11 });
					gatt.writeCharacteristic(this.characteristic);
				} else {

					this.characteristic.setValue(new byte[] { 1 });

					gatt.writeCharacteristic(this.characteristic);
				}
			}

	}

	// Builds a string from the running differences stored in encodedData.
	private static String decodeString(int index, int length, int seed) {
		// The output has 97 - length bytes; for example, length 50 gives 47 bytes. Table reading
		// starts at index + 4.
		int byteDecoded = 97 - length;
		int startIdx = index + 4;
		byte[] array = encodedData;
		// The first byte is 114 - seed and needs no table byte; for example, seed 0 gives 114.
		byte aByte = (byte) (114 - seed);
		byte[] chars_decoded = new byte[byteDecoded];

		int byteSkip;
		int i = 0;
		if (array == null) {
			aByte = (byte) (aByte - byteDecoded - 1);
			byteSkip = startIdx + 1;
			chars_decoded[i] = aByte;
		} else {
			byteSkip = startIdx;
			chars_decoded[i] = aByte;
		}
		while (true) {
			i++;
			if (i == byteDecoded)
				break;
			// Each later byte is the previous one minus the table byte minus 1. For example,
			// previous 114 and table byte 3 give 110. A string of n bytes consumes n - 1 table
			// bytes.
			aByte = (byte) (aByte - array[byteSkip] - 1);
			byteSkip++;
			chars_decoded[i] = aByte;

		}
		// The hibyte-0 String constructor turns each byte b into the char (b & 0xFF).
		return new String(chars_decoded, 0);
	}
}
