package com.belsato.vh.ble.server;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.belsato.vh.utility.Logger;

import java.util.UUID;

/**
 * The GATT server manager.
 */
@TargetApi(18)
public class GattServerManager {
	private static final String TAG = GattServerManager.class.getSimpleName();

	private static GattServerManager instance = null;
	private BluetoothGattServer server = null;
	private Context context = null;

	private GattServerManager(Context ctxt) {
		context = ctxt;
	}

	/**
	 * Get the singleton instance of the GATT server.
	 * @param ctxt The context.
	 * @return The instance.
	 */
	public static synchronized GattServerManager getInstance(Context ctxt) {
		// Returns null below API 18, since the instance is only created there, so callers must
		// handle a null manager. Once created, the context passed to later calls is ignored.
		if (instance == null && Build.VERSION.SDK_INT >= 18) {
			instance = new GattServerManager(ctxt);
		}
		return instance;
	}

	/**
	 * Start the GATT server.
	 * @param bleManager The BLE manager.
	 * @return True if the server started, false otherwise.
	 */
	public synchronized final boolean startServer(BluetoothManager bleManager) {
		// Calling this while a server is open does nothing and reports success.
		if (server != null) {
			return true;
		}
		boolean result = false;
		CurrentTimeServerCallback cb = new CurrentTimeServerCallback();

		if (bleManager != null) {
			server = bleManager.openGattServer(context, cb);
			if (server != null) {
				Logger.d(TAG, "Created a Gatt server");
				// The callback exists before the server does, so it is given the server only after
				// openGattServer returns.
				cb.setGattServer(server);

				if (server != null) {
					BluetoothGattService timeService = initService();

					result = timeService != null
							? server.addService(timeService)
							: false;
				} else {
					Logger.d(TAG, "Gatt server not initialized");
				}
				// Any failure after opening closes the server and resets the field, so the next
				// call starts over from scratch.
				if (!result) {
					stopServer();
				}
			}
		} else {
			Logger.e(TAG, "Could not get the manager instance");
		}
		return result;
	}

	/**
	 * Stops the GATT server.
	 */
	public synchronized final void stopServer() {
		if (server != null) {
			// Services are removed before closing. Nulling the field lets startServer open a fresh
			// server later.
			server.clearServices();
			server.close();
			server = null;
		}
	}

	/**
	 * Initialize the GATT service for this server.
	 * @return The service, or null if it could not be created.
	 */
	private BluetoothGattService initService() {
		UUID serviceUid = GattProfile.SERVICE_UUID;
		BluetoothGattService service = null;

		// Builds the service only on API 18+ and only when getSession gives a session for the
		// profile service UUID. Otherwise it returns null, which makes startServer stop the
		// server.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& serviceUid != null && serviceUid.equals(GattProfile.SERVICE_UUID)
				&& getSession(serviceUid) != null
				&& serviceUid.equals(GattProfile.SERVICE_UUID)) {
			service = new BluetoothGattService(GattProfile.SERVICE_UUID,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);

			// notifying characteristic with a client configuration descriptor
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
					GattProfile.CHARACTERISTIC_UUID,
					BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_READ);
			BluetoothGattDescriptor descriptor = new BluetoothGattDescriptor(
					GattProfile.CLIENT_CONFIG_UUID,
					BluetoothGattDescriptor.PERMISSION_READ |
							BluetoothGattDescriptor.PERMISSION_WRITE);
			// The client configuration descriptor starts out holding the enable-notification
			// value, not an empty value.
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			characteristic.addDescriptor(descriptor);
			service.addCharacteristic(characteristic);
		}
		return service;
	}

	/**
	 * Gets the session associated with a specified service.
	 * @param serviceUid The service UID.
	 * @return The session, or null if the service is not supported.
	 */
	private ServerSession getSession(UUID serviceUid) {
		// Only the profile service UUID has a session, and every call creates a new ServerSession.
		return serviceUid != null && serviceUid.equals(GattProfile.SERVICE_UUID)
				? new ServerSession() : null;
	}
}
