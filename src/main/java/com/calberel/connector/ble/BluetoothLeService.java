/*
 * A client binds and gets this instance from LocalBinder, then calls initialize, which must return
 * true, before connect. Once connected, service discovery starts by itself. After
 * ACTION_GATT_SERVICES_DISCOVERED, the client reads getSupportedGattServices and asks for reads or
 * notifications, whose values come back asynchronously as ACTION_DATA_AVAILABLE broadcasts.
 * mBluetoothGatt and mBluetoothDeviceAddress hold the single current connection, and every
 * broadcast carries that address. Unbinding closes the connection.
 */
package com.calberel.connector.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.veltatia.mobile.walgreen.app.util.Common;

import java.util.List;

/**
 * Local service that connects to one Bluetooth LE device over GATT for the Nipro pairing screen,
 * apart from the virtual hub. Connection, service discovery and every characteristic value are
 * broadcast as com.walgreen.bluetooth.le.* actions. A value travels in EXTRA_DATA as its text, a
 * line break and its bytes in hex ("%02X " each).
 */
public class BluetoothLeService extends Service {

	private static final String TAG = BluetoothLeService.class.getSimpleName();

	public static final String ACTION_GATT_CONNECTED = "com.walgreen.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.walgreen.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.walgreen.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.walgreen.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_UUID = "com.walgreen.bluetooth.le.EXTRA_UUID";
	public static final String EXTRA_DATA = "com.walgreen.bluetooth.le.EXTRA_DATA";
	/**
	 * Unlike the other extras, this key is a plain "Device Address" with no package prefix.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "Device Address";

	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Set by connect even when connectGatt returns null, and kept by close. Every broadcast
	 * carries it.
	 */
	private String mBluetoothDeviceAddress;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing on unbind drops the connection, so a later connect to the same address builds a
		// new GATT client instead of reusing one.
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts as soon as the link is up; its outcome arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery is not broadcast, only logged in debug builds, so clients see no
			// discovered event.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else if (Common.DEBUG) {
				Log.w(TAG, "onServicesDiscovered status " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Failed reads send nothing.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastData(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Changed values are broadcast exactly like reads.
			broadcastData(characteristic);
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action).putExtra(EXTRA_DEVICE_ADDRESS, mBluetoothDeviceAddress));
	}

	private void broadcastData(BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DEVICE_ADDRESS, mBluetoothDeviceAddress);
		intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
		byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			// For example, bytes 0x41 0x42 give the text "AB" (default charset), a line break and
			// "41 42 ", with a trailing space. A null or empty value sends the intent with the
			// UUID but no EXTRA_DATA.
			StringBuilder hex = new StringBuilder(data.length * 3);
			for (byte b : data) {
				hex.append(String.format("%02X ", b));
			}
			intent.putExtra(EXTRA_DATA, new String(data) + "\n" + hex);
		}
		sendBroadcast(intent);
	}

	/** False when the phone has no Bluetooth adapter. */
	public boolean initialize() {
		// The adapter is looked up once and then reused. It stays null when there is no Bluetooth
		// system service or no adapter.
		if (mBluetoothAdapter == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	public boolean connect(String address) {
		// This returns false when initialize has not succeeded or no address is given.
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// If this address already has a GATT client, it reconnects through that client rather than
		// opening a second one.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		// autoConnect is false, so this is a direct connection attempt. The address is recorded
		// only after connectGatt returns.
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return mBluetoothGatt != null;
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * This does nothing before connect or after close. A successful result arrives later as an
	 * ACTION_DATA_AVAILABLE broadcast.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	/**
	 * Only sets the local notification flag on the current GATT client; changed values then reach
	 * onCharacteristicChanged.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Returns null before connect and after close.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}
}
