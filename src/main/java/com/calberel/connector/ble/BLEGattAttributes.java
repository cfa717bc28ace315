package com.calberel.connector.ble;

import java.util.HashMap;

/**
 * Names of the GATT services and characteristics that the Nipro pairing reads, by UUID. The
 * characteristic names are the keys the pairing screen looks for (ConnectorAppConstants).
 */
public class BLEGattAttributes {

	private static final HashMap<String, String> attributes = new HashMap<String, String>();

	static {
		attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
		attributes.put("00002a23-0000-1000-8000-00805f9b34fb", "System ID");
		attributes.put("00002a24-0000-1000-8000-00805f9b34fb", "Model Number String");
		attributes.put("00002a25-0000-1000-8000-00805f9b34fb", "Serial Number String");
		attributes.put("00002a26-0000-1000-8000-00805f9b34fb", "Firmware Revision String");
		attributes.put("00002a27-0000-1000-8000-00805f9b34fb", "Hardware Revision String");
		attributes.put("00002a28-0000-1000-8000-00805f9b34fb", "Software Revision String");
		attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
	}

	public static String getAttributeName(String uuid, String defaultName) {
		String name = uuid == null ? null : attributes.get(uuid.toLowerCase());
		return name == null ? defaultName : name;
	}
}
