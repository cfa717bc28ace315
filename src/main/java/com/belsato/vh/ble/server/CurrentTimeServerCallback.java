/*
 * Serves the Current Time characteristic from a GATT server. A read of that characteristic is
 * answered with a freshly built time value. A client that writes the enable-notifications value to
 * the client configuration descriptor is sent the time once, as a notification. setGattServer must
 * be called before the first request arrives, because every handler answers through the stored
 * server. currentTime packs a Calendar into the ten-byte layout that both the read and the
 * notification paths send.
 */
package com.belsato.vh.ble.server;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import com.belsato.vh.utility.Logger;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Answers the sensors' current time requests: a read gets the hub's time, and a client that
 * enables notifications is sent it at once.
 */
@TargetApi(18)
class CurrentTimeServerCallback extends BluetoothGattServerCallback {
	private static final String TAG = CurrentTimeServerCallback.class.getSimpleName();

	/**
	 * Set through setGattServer. Every callback calls sendResponse or notifyCharacteristicChanged
	 * on it.
	 */
	private BluetoothGattServer server;

	final void setGattServer(BluetoothGattServer server) {
		this.server = server;
	}

	@Override
	public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
			BluetoothGattCharacteristic characteristic) {
		// Only the Current Time characteristic is served; a read of any other characteristic falls
		// through to a failure status.
		if (GattProfile.CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
			byte[] value = currentTime(Calendar.getInstance());
			// A long read comes back with a growing offset, so only the bytes from offset on are
			// sent. Math.min turns an offset past the end into an empty slice instead of an
			// exception. For offset 4, the last 6 of the 10 bytes go back.
			server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset,
					Arrays.copyOfRange(value, Math.min(offset, value.length), value.length));
		} else {
			// A refused read carries no value.
			server.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, null);
		}
	}

	@Override
	public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
			BluetoothGattDescriptor descriptor) {
		// Descriptor reads echo whatever value the descriptor holds, without checking which
		// descriptor it is.
		server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, descriptor.getValue());
	}

	@Override
	public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
			BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
			int offset, byte[] value) {
		// Only the client configuration descriptor is accepted; a write to any other descriptor
		// gets a failure status.
		boolean known = GattProfile.CLIENT_CONFIG_UUID.equals(descriptor.getUuid());
		// A response is sent only when the client asked for one, and it echoes the written value
		// back.
		if (responseNeeded) {
			server.sendResponse(device, requestId,
					known ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE, offset, value);
		}
		// Only the enable-notifications value triggers a send; any other value gets just the
		// response above. Arrays.equals gives false for a null value.
		if (known && Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
			// The characteristic's value is set just before notifying, so the client receives the
			// time as of this write.
			characteristic.setValue(currentTime(Calendar.getInstance()));
			Logger.d(TAG, "Sending the current time to " + device.getAddress());
			// Passing false requests a notification, not an indication, so the client sends no
			// confirmation.
			server.notifyCharacteristicChanged(device, characteristic, false);
		}
	}

	/**
	 * The Current Time characteristic: year (little endian), month, day, hours, minutes,
	 * seconds, day of week (Monday 1 to Sunday 7), fractions of 1/256 s, adjust reason.
	 */
	static byte[] currentTime(Calendar now) {
		// The year takes two bytes, low byte first, then the next eight bits by shifting right.
		int year = now.get(Calendar.YEAR);
		// Calendar numbers the week Sunday 1 to Saturday 7. The result maps Sunday to 7, Monday
		// (2) to 1 and Saturday (7) to 6.
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
		// Calendar months start at 0, hence the +1. Milliseconds scale to 1/256 s units: 500 ms
		// gives 500*256/1000 = 128, and 999 ms gives 255, so the result fits a byte. The last
		// byte, the adjust reason, is always 0.
		return new byte[] {
				(byte) year, (byte) (year >> 8),
				(byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH),
				(byte) now.get(Calendar.HOUR_OF_DAY),
				(byte) now.get(Calendar.MINUTE),
				(byte) now.get(Calendar.SECOND),
				(byte) dayOfWeek,
				(byte) (now.get(Calendar.MILLISECOND) * 256 / 1000),
				0 };
	}
}
