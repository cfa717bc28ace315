package com.belsato.vh.ble.server;

import java.util.UUID;

/**
 * The Bluetooth current time profile that the hub serves to its sensors.
 */
public final class GattProfile {

	/** Current Time Service. */
	public static final UUID SERVICE_UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");

	/** Current Time characteristic. */
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("00002a2b-0000-1000-8000-00805f9b34fb");

	/** Client characteristic configuration descriptor. */
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private GattProfile() {
	}
}
