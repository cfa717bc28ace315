/*
 * Adapts ForaGattClient to a thermometer and logs through Log2 instead of Logger. Received values
 * and records are logged before delegation, and records are decoded natively as FORA_BLE. Scans
 * are filtered on the settings characteristic UUID, and a session key is returned. Log texts and
 * the key are built by a decodeString that subtracts table steps instead of adding them.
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
import com.belsato.vh.util.Log2;

import java.util.List;
import java.util.UUID;

/**
 * Implementation of ForaGattClient for the Fora TestNGo Thermometer
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ForaThermometerGattClient extends ForaGattClient {

	private static final byte[] encodedTable = { 85, -85, 61, -30, -2, 40, -40, 4, -20, 14, -5, -20, 12, -16, 6, -13, -4, 8,
			3, 29, -40, 4, -16, 4, -1, -2, -12, -6, 14, -1, -13, -12, 61, -1, -50, -16, 8, -21, -4, 18, -22, 10, -1, -15,
			-6, 11, 2, -16, 10, -15, -9, 6, 5, -13, 68, -80, 81, -73, -6, -8, 7, 65, -81, 10, -22, 8, -16, 14, 66, -71,
			-4, -1, -15, 8, -4, -16, 66, -40, 6, 8, 66, -32, 26, -27, 1, -21, -5, 0, 10, -11, 5, -12, -9, 81, -71, 0, -22,
			12, 40, 23, -21, -1 };

	/**
	 * Mutable static value used in several decodeString calls, as offset2 & 239 and offset2 + 3;
	 * changing it changes those strings.
	 */
	private static int offset2 = 50;

	private static final String TAG = ForaThermometerGattClient.class.getSimpleName();

	@Override
	public void onValueReceived(BluetoothGatt gatt, UUID uuid, byte[] value, int properties, int permissions,
			List<BluetoothGattDescriptor> descriptors) {
		Log2.debug(TAG, decodeString(79, encodedTable[14], encodedTable[87]));
		// The superclass still processes every value after it is logged.
		super.onValueReceived(gatt, uuid, value, properties, permissions, descriptors);
	}

	@Override
	protected void onRecordReceived(byte[] record) {
		// Date and time fields are bit-packed in bytes 2 to 5
		Log2.debug(TAG,
				decodeString(encodedTable[87], -encodedTable[50], offset2 & 239)
						+ (record[3] >> 1 & 127) + decodeString(encodedTable[87],
								encodedTable[87] | 28, encodedTable[61] - 1)
						+ ((record[2] >> 5 & 7) + (record[3] & 1)) + decodeString(encodedTable[87], encodedTable[87] | 28, encodedTable[61] - 1)
						+ (record[2] & 31) + decodeString(36, encodedTable[82], 79) + record[5]
						+ decodeString(encodedTable[87], encodedTable[87] | 28, offset2 + 3)
						+ (record[4] & 63));

		// Shifts the signed byte 4 arithmetically by 6, so the logged value is between -2 and 1.
		Log2.debug(TAG,
				decodeString(encodedTable[14], -encodedTable[40], -encodedTable[83]) + (record[4] >> 6));

	}

	@Override
	protected String decodeRecord(byte[] data) {
		try {
			// A native linkage failure is logged and turned into a null result.
			return Decoder.decode(data, DeviceType.FORA_BLE);
		} catch (UnsatisfiedLinkError e) {
			Log2.error(TAG, decodeString(offset2 & 239, encodedTable[87], encodedTable[12]) + e.getMessage());
			return null;
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected ScanFilter createScanFilter() {
		// ScanFilter needs API 21, so older platforms get null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(settingsCharacteristicUuid)).build();
		} else {
			return null;
		}
	}

	@Override
	public String ensureSessionKey() {
		return decodeString(57, encodedTable[60], -encodedTable[50]);
	}

	// Decodes a string from the offset table
	private static String decodeString(int loc3, int pos, int loc2) {
		// The result has 29 - pos characters. The first is 111 - loc2, and each later one
		// subtracts the next table entry and 3, starting at index 83 - loc3 because of the
		// pre-increment.
		byte[] tempResult = new byte[29 - pos];
		int local2 = 111 - loc2;
		int local1 = 82 - loc3;
		int len2 = tempResult.length - 1;
		int local0 = -1;
		if (encodedTable == null) {
			local2 = len2 - local1 - 3;
		}

		while (true) {
			tempResult[++local0] = (byte) local2;
			if (local0 == len2)
				break;
			local2 = local2 - encodedTable[++local1] - 3;
		}
		return new String(tempResult, 0);
	}

}
