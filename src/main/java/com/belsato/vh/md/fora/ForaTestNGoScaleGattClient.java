/*
 * Adapts ForaGattClient to a weight scale. Received values and records are logged before the
 * superclass handles them, and records are decoded natively as FORA_BLE. Scans are filtered on the
 * settings characteristic UUID, and synchronisation starts in READING_DATA. Log texts and the
 * session key come from decodeString over encodedTable.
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
 * Implementation of ForaGattClient for the Fora TestNGo Weight Scale
 */
public class ForaTestNGoScaleGattClient extends ForaGattClient {

	/**
	 * Read by decodeString as steps between successive characters; single entries also act as
	 * numeric arguments to its calls.
	 */
	private static final byte[] encodedTable = { 57, 34, 25, -121, 2, -40, 40, -4, 20, -14, 5, 20, -12, 16, -6, 13, 4,
			-8, -3, -29, 40, -4, 16, -4, 1, 2, 16, -10, 15, 9, -6, -5, 13, -68, 80, -81, 73, 6, 8, -7, -65, 81, -10, 22,
			-8, 16, -14, -66, 71, 4, 1, 15, -8, 4, 16, -66, 12, 6, -14, 1, 27, -1, -17, 16, -8, 21, 4, -18, 22, -10, 1,
			15, 6, -11, -2, 27, -1, 21, 5, 0, -10, 11, -5, 12, 9, -81, 71, 0, 22, -12, -40, -23, 21, 1 };

	private static final String TAG = ForaTestNGoScaleGattClient.class.getSimpleName();

	@Override
	public void onValueReceived(BluetoothGatt gatt, UUID uuid, byte[] value, int properties, int permissions,
			List<BluetoothGattDescriptor> descriptors) {
		Logger.d(TAG, decodeString(encodedTable[43], encodedTable[34] - 1, encodedTable[48]));
		// Delegates after logging, so the base class still handles every received value.
		super.onValueReceived(gatt, uuid, value, properties, permissions, descriptors);
	}

	@Override
	protected String decodeRecord(byte[] data) {
		try {
			// Falls back to null with an error log when the native decoder cannot be linked.
			return Decoder.decode(data, DeviceType.FORA_BLE);
		} catch (UnsatisfiedLinkError e) {
			Logger.e(TAG, decodeString(encodedTable[60] + 1, 67, 47) + e.getMessage());
			return null;
		}
	}

	/**
	 * Logs record bytes 4 to 8 as signed values between separator texts, so the record must hold
	 * at least 9 bytes.
	 */
	@Override
	protected void onRecordReceived(byte[] record) {
		// Logs the raw measurement bytes 4 to 8
		Logger.d(TAG,
				decodeString(encodedTable[8] - 1, 45, encodedTable[79]) + record[4] + decodeString(encodedTable[79], encodedTable[28],
						encodedTable[28] + 4)
						+ record[5]
						+ decodeString(encodedTable[79], encodedTable[28], encodedTable[28] + 4)
						+ record[6] + decodeString(encodedTable[4], encodedTable[79], encodedTable[79] | 49) + record[7]
						+ decodeString(encodedTable[79], encodedTable[79] | 26, encodedTable[79]) + record[8]);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected ScanFilter createScanFilter() {
		// Below API 21 ScanFilter is unavailable, so null is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(settingsCharacteristicUuid)).build();
		} else {
			return null;
		}
	}

	@Override
	public String ensureSessionKey() {
		// Same arguments on every call, so the key is a constant string.
		return decodeString(encodedTable[8] - 1, encodedTable[48] - 1, encodedTable[8] - 1);
	}

	@Override
	protected SyncState getInitialState() {
		// Synchronisation for this device begins directly in READING_DATA.
		return SyncState.READING_DATA;
	}

	// Decodes a string from the offset table
	private static String decodeString(int length, int pos, int loc2) {
		// The result has length + 1 characters. The first is pos + 32, and each later one adds a
		// table entry minus 3, beginning at index 75 - loc2 because local1 is incremented before
		// each lookup.
		byte[] tempResult = new byte[length + 1];
		int len1 = 0;
		int local2 = pos + 32;
		int local1 = 74 - loc2;

		if (encodedTable == null) {
			local2 = local2 + (tempResult.length - 1) - 3;
		}

		while (true) {
			tempResult[len1] = (byte) local2;
			if (len1 == tempResult.length - 1)
				break;
			len1 += 1;
			local2 = local2 + encodedTable[++local1] - 3;
		}

		return new String(tempResult, 0);
	}
}
