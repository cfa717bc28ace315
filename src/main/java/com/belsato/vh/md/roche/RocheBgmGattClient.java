/*
 * Handles Roche blood glucose GATT callbacks on top of the shared blood glucose client. Each value
 * callback first runs the base handling, then logs and stops on insufficient authentication and
 * disconnects on any other failure status. It waits until the inherited control, measurement and
 * record descriptor flags are all set, then reads measurements, or disconnects if no control
 * characteristic is known. Record bytes go to the native Decoder as ROCHE_ACCU_CHEK_BLE, a failed
 * record read disconnects, and log texts are rebuilt at run time by decodeString.
 */
package com.belsato.vh.md.roche;

import android.bluetooth.BluetoothGatt;

import com.belsato.vh.ble.BloodGlucoseGattClient;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.Logger;

import java.util.UUID;

public class RocheBgmGattClient extends BloodGlucoseGattClient {
	private static final String TAG = RocheBgmGattClient.class.getSimpleName();
	
	@Override
	public final void onValueNotified(
			final BluetoothGatt bg,
			final UUID descriptorUuid,
			final byte[] value,
			final int permissions,
			final UUID characteristicUuid,
			final int status) {
		
		// Base handling runs before any status check, so it sees failed callbacks too.
		super.onValueNotified(bg, descriptorUuid, value, permissions, characteristicUuid, status);
		
		// Unlike other failures, this status only logs and returns without disconnecting.
		if(status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
			Logger.w(TAG, decodeString(138, encodedBytes[54], 27) + String.valueOf(characteristicUuid) + decodeString(seed & 0x1b, encodedBytes[56], encodedBytes[56] | 0x37) + status);
			return;
		}
		
		if(status != BluetoothGatt.GATT_SUCCESS) {
			onDisconnected(bg);
			return;
		}
		
		/* proceed only after all descriptors have been written */
		if(controlDescriptorWritten == false) {
			return;
		}
		if(measurementDescriptorWritten == false) {
			return;
		}
		if(recordDescriptorWritten == false) {
			return;
		}

		Logger.d(TAG, decodeString(encodedBytes[40], seed & 0x23, encodedBytes[56]));
		
		// A measurement read needs the control characteristic, so its absence ends the connection.
		if(controlCharacteristic != null) {
			Logger.d(TAG, decodeString(seed & 0x3b, 50, seed & 0x27));
			
			readMeasurement(bg);
			
		} else {
			Logger.w(TAG, decodeString(encodedBytes[16], encodedBytes[4], encodedBytes[4] & 0xf9));
			
			onDisconnected(bg);
		}
	}
	
	/**
	 * Decodes the raw record bytes; returns null when the decoder library cannot be linked.
	 */
	@Override
	protected final String decodePayload(byte[] payload) {
		String hL7 = null;
		// Only UnsatisfiedLinkError is caught; any other throwable from decode reaches the caller.
		try {
			hL7 = Decoder.decode(payload, DeviceType.ROCHE_ACCU_CHEK_BLE);
			
		} catch(UnsatisfiedLinkError ule) {
			Logger.e(TAG, decodeString(seed & 0x1f, encodedBytes[103], encodedBytes[117] - 1) + ule.getMessage());
		} 
		
		return hL7;
	}
	
	/**
	 * always disconnected when failed to read a record.
	 */
	@Override
	protected final void advanceRequest(BluetoothGatt bg) {
		onDisconnected(bg);
	}
	
	/**
	 * Each entry plus 2 is the step from one output character to the next within a decodeString
	 * run.
	 */
	private static final byte[] encodedBytes = {10, 17, -62, -63, 39, 11, -16, 14, 6, -12, -67, 72, 1, -2, 21, 3, -1, -11, -67,
			87, -5, -11, 23, -19, 10, 5, -9, 3, 12, -5, 71, 15, 2, -80, 14, 8, -7, -6, 12, -69, 79, -82, 72, 5, 7, -8,
			-66, 80, -11, 21, -9, 15, -15, -67, 70, 3, 0, 14, -9, 3, 15, -67, 21, -2, 5, 7, 7, -5, -69, 73, 7, 11, -16,
			14, 6, -12, -67, 85, -12, 15, 6, -11, -4, 4, 45, 2, -74, 69, 7, -5, 19, -15, 4, 19, -13, 15, -7, 12, 3, -9,
			-4, 18, -81, 67, 19, -11, -67, 71, 11, -11, 3, 12, -5, 1, -52, -12, 54, 32, 9, -87, 86, -3, -77, 84, -11,
			-2, 5, -66, 73, 7, 11, -16, 14, 6, -12, -67, 85, -12, 15, 6, -11, -4, 4, -3, 10, 5, -5, 1, -66, 86, -3, -77,
			71, 11, -11, 3, 12, -5, -67, 80, 3, 7, -9, -1, 5, -4, 0, 21, -9, 8, 1, -76, 81, 1, -76};
	private static int seed = 0xfd;
	
	// decodes one entry of the encoded string table
	private static String decodeString(int offset, int first, int lengthKey) {
		byte[] table = encodedBytes;
		int index = offset + 4;
		int value = first + 32;
		// lengthKey must stay below 60, and offset + 4 + length - 1 must stay inside the table.
		// For example, lengthKey 57 yields 3 characters, reading two steps at offset + 5 and
		// offset + 6.
		int length = 60 - lengthKey;
		byte[] buffer = new byte[length];
		int end = length - 1;
		int point;
		if (table == null) {
			value = index + end - 2;
			point = 0;
		} else {
			point = 0;
		}
		while (true) {
			index++;
			buffer[point] = (byte) value;
			int next = point + 1;
			if (point == end) {
				// The one-argument high byte String constructor maps each byte to byte & 0xff, so
				// negative sums become characters 128 to 255.
				return new String(buffer, 0);
			}
			// The step is read only after the end check, so the last character consumes no table
			// entry.
			value = table[index] + value - 2;
			point = next;
		}
	}
}
