/*
 * Adapts ForaGattClient to a glucose meter. Incoming values and records are logged before the
 * superclass handles them, and record bytes are decoded by the native Decoder as FORA_BLE. Scans
 * are filtered on the session characteristic UUID, and a session key is returned. Every log text
 * and the key are built at runtime by decodeString from encodedTable instead of being stored as
 * literals.
 */
package com.belsato.vh.md.fora;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.Logger;

import java.util.List;
import java.util.UUID;

/**
 * Implementation of ForaGattClient for the Fora TestNGo Blood Glucose Meter (BGM)
 */
public class ForaTestNGoBGMGattClient extends ForaGattClient {

	/**
	 * Each entry is read by decodeString as a step between successive characters, and single
	 * entries also serve as numeric arguments to decodeString calls.
	 */
	private static final byte[] encodedTable = { 64, -23, -73, -18, 2, -40, 40, -4, 20, -14, 5, 20, -12, 16, -6, 13, 4,
			-8, -3, -29, 40, -4, 16, -4, 1, 2, 12, 6, -14, 1, 6, 8, 9, -11, 16, -8, 21, 4, -18, 22, -10, 1, 15, 6, -11,
			-2, 16, -10, 15, 9, -6, -5, 13, -68, 80, -81, 73, 6, 8, -7, -65, 81, -10, 22, -8, 16, -14, -66, 71, 4, 1,
			15, -8, 4, 16, -66, 27, -1, 21, 5, 0, -10, 11, -5, 12, 9, -81, 71, 0, 22, -12, -40, -23, 21, 1 };

	private static final String TAG = ForaTestNGoBGMGattClient.class.getSimpleName();

	@Override
	public void onValueReceived(BluetoothGatt gatt, UUID uuid, byte[] value, int properties, int permissions,
			List<BluetoothGattDescriptor> descriptors) {
		// Logs first and then delegates, so the base class still does all its processing of the
		// value.
		Logger.d(TAG, decodeString(encodedTable[80], encodedTable[27], 36));
		super.onValueReceived(gatt, uuid, value, properties, permissions, descriptors);
	}

	@Override
	protected String decodeRecord(byte[] data) {
		try {
			// UnsatisfiedLinkError means the native decoder could not be linked; the error is
			// logged and null is returned instead of a decoded record.
			return Decoder.decode(data, DeviceType.FORA_BLE);
		} catch (UnsatisfiedLinkError e) {
			Logger.e(TAG, decodeString(encodedTable[26], encodedTable[80], -encodedTable[9]) + e.getMessage());
			return null;
		}
	}

	/**
	 * Logs five values taken from the record. They are byte 3's upper 7 bits, then a 4-bit value
	 * with byte 2's bits 5–7 as its low bits and byte 3's bit 0 as its high bit, then byte 2's low
	 * 5 bits, byte 5's low 5 bits and byte 4's low 6 bits. With byte 2 = 0x6A and byte 3 = 0x31,
	 * the first three are 24, 11 and 10.
	 */
	@Override
	protected void onRecordReceived(byte[] record) {
		// Date and time fields are bit-packed in bytes 2 to 5
		Logger.d(TAG,
				decodeString(34, encodedTable[32], encodedTable[80]) + (record[3] >> 1 & 0x7f)
						+ decodeString(encodedTable[0], encodedTable[76] + 1, encodedTable[80])
						+ ((record[2] >> 5 & 7) | ((record[3] & 1) << 3))
						+ decodeString(encodedTable[0], encodedTable[76] + 1, encodedTable[80]) + (record[2] & 31)
						+ decodeString(encodedTable[54] - 1, encodedTable[76] - 1, encodedTable[42]) + (record[5] & 31)
						+ decodeString(53, encodedTable[76] + 1, encodedTable[80]) + (record[4] & 63));
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected ScanFilter createScanFilter() {
		// ScanFilter exists only from API 21, so older platforms get null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(sessionCharacteristicUuid)).build();
		} else {
			return null;
		}
	}

	@Override
	public String ensureSessionKey() {
		// Takes no input and keeps no state, so the same key string is returned on every call.
		return decodeString(encodedTable[32], encodedTable[31], encodedTable[31] | 0x11);
	}

	// Decodes a string from the offset table
	private static String decodeString(int loc2, int pos, int length) {
		// The result has 29 - pos characters, so pos must be at most 28. The first character is
		// 111 - loc2, and each later one adds the next table entry minus 3, starting at index 76 -
		// 2 * length. Each value is kept as a byte and widened with a zero high byte, so pos 26
		// yields three characters.
		byte[] tempResult = new byte[29 - pos];
		int local0 = -1;
		int local2 = 111 - loc2;
		int local1 = 76 - length * 2;
		int len1 = tempResult.length - 1;

		if (encodedTable == null) {
			local2 = local2 + local1 - 3;
			local1++;
		}
		while (true) {
			tempResult[++local0] = (byte) local2;
			if (local0 == len1)
				break;
			local2 = local2 + encodedTable[local1++] - 3;
		}
		return new String(tempResult, 0);
	}
}
