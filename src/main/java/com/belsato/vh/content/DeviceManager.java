/*
 * Stores sensors and their device classes as rows behind the app's content provider, and reads
 * device rows back as MedicalDevice objects. Sensor writes go through putSensorValues and its
 * helpers, which turn a Sensor into ContentValues, while most device lookups share
 * DEVICE_PROJECTION and cursorToDevice. Poll interval and cool-off time are kept on device-class
 * rows, so updatePollInterval runs on every add or update and changes the setting for all devices
 * of that class. The only state is the Context and the two provider URIs fixed in the constructor,
 * and each public method does its own resolver call.
 */
package com.belsato.vh.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belsato.vh.codec.SystemPropertyReader;
import com.belsato.vh.content.diagnostics.DiagnosticEventType;
import com.belsato.vh.device.model.BluetoothConfig;
import com.belsato.vh.device.model.BluetoothLEConfig;
import com.belsato.vh.device.model.Sensor;
import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.device.model.SensorKind;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.device.model.UploadMode;
import com.belsato.vh.device.model.UsbConfig;
import com.belsato.vh.service.DiagnosticService;
import com.belsato.vh.utility.ByteUtils;
import com.belsato.vh.utility.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager {

	private Context context;
	/**
	 * Columns read for every device row, including class-level columns such as isBle and
	 * pollInteval that are later written through deviceClassesUri. _id and deviceClassName carry
	 * the devices table prefix because both names would otherwise be ambiguous in that query.
	 * cursorToDevice looks up each column by name, so a column it reads must stay in this list.
	 */
	private static String[] DEVICE_PROJECTION = { "devices._id",
    	"sensorId",
    	"address",
    	"serialNumber",
        "channelMode",
        "channelNumber",
        "devices.deviceClassName",
        "deviceAdapter",
        "isBonded",
        "isMaster",
        "isSlave",
        "isAlwaysOn",
        "requiresExplicitBonding",
        "requiresDiscovery",
        "isInsecure",
        "pollInteval",
        "auto_connect_cool_off_time",
        "heartbeatInteval",
        "name",
        "password",
        "serviceName",
        "uuidLsbs",
        "uuidMsbs",
        "uuidString",
        "isContinua",
        "isBle",
        "usbDeviceClass",
        "lastReadingTime",
        "lastSeenTime",
        "lastConnectAttemptTime",
        "lastSetDateTime",
        "timeSetFrequency",
        "timeSetType",
        "filterInvalidFrames",
        "sensorConfig",
        "interfaceType",
        "verifySerialNum",
        "filterInvalidReadings",
        "lastSuccessfulDisconnectTime",
        "lastUnsuccessfulDisconnectTime",
        "decodeData",
        "uploadDecodedData"
    };
    /**
     * Only the class name is needed: it is enough for the existence check in hasDeviceClass and
     * for building the IN list in findExplicitBondingDevices.
     */
    private static String[] DEVICE_CLASS_PROJECTION = { "deviceClassName" };
    
    /**
     * Both URIs are resolved once from the Context in the constructor. Device rows are inserted,
     * updated and deleted through devicesUri, and class rows through deviceClassesUri.
     */
    private Uri devicesUri;
    private Uri deviceClassesUri;

	/**
	 * Sensor config key whose numeric value overrides the class poll interval and also sets the
	 * cool-off time. It is applied unscaled, unlike the BLE and USB config poll intervals, which
	 * are multiplied by 1000.
	 */
	public static String CONN_INTERVAL = "CONN_INTERVAL";
	/**
	 * Sensor config key that putSensorConfigItems moves into the heartbeatInteval column instead
	 * of the JSON config list.
	 */
	public static String HEART_BEAT_INTERVAL = "HEART_BEAT_INTERVAL";
    
    /**
     * The context must be able to reach a ContentResolver, because every method below gets one
     * from it on each call.
     */
    public DeviceManager(Context context) {
    	this.context = context;
    	this.devicesUri = VirtualHubProvider.getDevicesUri(this.context);
        this.deviceClassesUri = VirtualHubProvider.getDeviceClassesUri(this.context);
    }
    
    /**
     * @param pollingInterval in milliseconds
     */
    public Uri addBleDeviceClass(String deviceClassName, boolean alwayOn, boolean requiresDiscovery, 
    		boolean requiresExplicitBonding, int pollingInterval, int autoConnectCoolOffTime, String deviceAdapter) {
    	
    	// A BLE class is stored with isBle set and isContinua, master, slave and insecure cleared,
    	// with zero UUID halves and channel mode -1. The caller controls only the connection
    	// flags, the timings and the adapter.
    	Uri deviceClassUri = addDeviceClass(deviceClassName, false, true, 0, 0, null, null, false, false,
    			alwayOn, requiresDiscovery, requiresExplicitBonding, false,
    			-1, pollingInterval, autoConnectCoolOffTime, deviceAdapter);
    	return deviceClassUri;
    }
    
    public Uri addContinuaDeviceClass(String deviceClassName, boolean requiresExplicitBonding) {
    	// A Continua class has no polling (-1), no cool-off (0), no adapter and no UUID. Only
    	// explicit bonding can be chosen.
    	Uri deviceClassUri = addDeviceClass(deviceClassName, true, false, 0, 0, null, null, false, false,
    			false, false, requiresExplicitBonding, false,
    			-1, -1, 0, null);
    	return deviceClassUri;
    }
    
    public Uri addDeviceClass(String deviceClassName, long uuidLeastSigBits, long uuidMostSigBits,
    		String uuidString, String serviceName, boolean isMaster, boolean isSlave, 
    		boolean requiresExplicitBonding, boolean isInsecure,
    		int channelMode, long pollingInterval, String deviceAdapter) {
    	
    	// A classic Bluetooth class, neither Continua nor BLE. It is never always-on, never needs
    	// discovery and always has a zero cool-off, and the caller supplies the UUID, service name
    	// and channel mode.
    	Uri deviceClassUri = addDeviceClass(deviceClassName, false, false, uuidLeastSigBits, uuidMostSigBits,
    			uuidString, serviceName, isMaster, isSlave,
    			false, false, requiresExplicitBonding, isInsecure,
    			channelMode, pollingInterval, 0, deviceAdapter);
    	return deviceClassUri;
    }
    
    /**
     * Every overload ends here. The method writes one class row holding all flags and timings and
     * returns the inserted row's URI from the resolver.
     */
    public Uri addDeviceClass(String deviceClassName, boolean isContinua, boolean isBle, long uuidLsbs, long uuidMsbs,
    		String uuidString, String serviceName, boolean isMaster, boolean isSlave, 
    		boolean isAlwaysOn, boolean requiresDiscovery, boolean requiresExplicitBonding,
    		boolean isInsecure, int inChannelMode, long pollingInterval, int coolOffTime, String deviceAdapter) {

    	ContentValues values = new ContentValues();
    	values.put("deviceClassName", deviceClassName);
    	// Booleans are stored as 1/0 integers, which is why the finders pass the string "1" or "0"
    	// as the selection argument.
    	values.put("isContinua", isContinua ? 1 : 0);
    	values.put("isBle", isBle ? 1 : 0);
    	values.put("uuidLsbs", uuidLsbs);
    	values.put("uuidMsbs", uuidMsbs);
    	values.put("uuidString", uuidString);
    	values.put("serviceName", serviceName);
    	values.put("isMaster", isMaster ? 1 : 0);
    	values.put("isSlave", isSlave ? 1 : 0);
        values.put("isAlwaysOn", isAlwaysOn ? 1 : 0);
    	values.put("requiresDiscovery", requiresDiscovery ? 1 : 0);
        values.put("requiresExplicitBonding", requiresExplicitBonding ? 1 : 0);
    	values.put("isInsecure", isInsecure ? 1 : 0);
    	values.put("pollInteval", pollingInterval);
    	values.put("auto_connect_cool_off_time", coolOffTime);
    	values.put("channelMode", inChannelMode);
    	values.put("deviceAdapter", deviceAdapter);
    	// The creation time is stamped here in epoch milliseconds. The caller has no way to set
    	// it.
    	values.put("dateCreated", System.currentTimeMillis());

    	ContentResolver cr = context.getContentResolver();
    	Uri deviceClassUri = cr.insert(deviceClassesUri, values);
    	
    	return deviceClassUri;
	}

	/**
	 * Checks whether any class row has exactly this name. With a null projection all columns come
	 * back, but only the row count is used. A null cursor counts as not added.
	 */
	public boolean isDeviceClassAdded(String deviceClassName) {
		String whereClause = "deviceClassName=?";
		String[] selectionArgs = new String[] { deviceClassName };
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(deviceClassesUri, null, whereClause, selectionArgs, null);
			if (cursor != null) {
				return cursor.getCount() != 0;
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Inserts a USB device row directly, with no device-class check and no poll-interval update.
	 * verifySerialNum is stored as 1 when the serial number must be checked against the device.
	 */
	public Uri addUsbDevice(String deviceId, long sensorId, String serialNumber, boolean isSerialNumberRequired, String name,
							String deviceClass) {
		ContentValues values = new ContentValues();
		values.put("address", deviceId);
		values.put("name", name);
		values.put("deviceClassName", deviceClass);
		values.put("sensorId", sensorId);
		values.put("serialNumber", serialNumber);
		values.put("verifySerialNum", isSerialNumberRequired ? 1 : 0);

		ContentResolver cr = context.getContentResolver();
		Uri deviceUri = cr.insert(devicesUri, values);

		return deviceUri;
	}
    
    public Uri addDevice(String macAddress, long sensorId, int pin, String name, String deviceClass) {
    	
    	// The PIN is stored as its decimal text in the password column, with an empty serial
    	// number. For example PIN 1234 is stored as "1234", and cursorToDevice parses it back into
    	// pin.
    	return addDevice(macAddress, sensorId, "", Integer.toString(pin), name, deviceClass);
    }

    /**
     * Inserts a device row with only these columns set. Class-level settings come from the class
     * row named by deviceClass, which this method does not check exists.
     */
    public Uri addDevice(String macAddress, long sensorId, String serialNumber, String password, String name, String deviceClass) {
    	
    	ContentValues values = new ContentValues();
    	values.put("address", macAddress);
    	values.put("password", password);
    	values.put("name", name);
    	values.put("deviceClassName", deviceClass);
    	values.put("sensorId", sensorId);
    	values.put("serialNumber", serialNumber);
    	
    	ContentResolver cr = context.getContentResolver();
    	Uri deviceUri = cr.insert(devicesUri, values);

    	return deviceUri;
    }

    /**
     * Inserts a sensor row and returns its URI. The interface type chooses how the class poll
     * interval is refreshed and which values builder is used. An unsupported type inserts nothing
     * and returns null.
     */
    public Uri addSensor(Sensor sensor) {
    	// A missing device class only raises a diagnostic event. The insert below still runs, so a
    	// row can exist for a class that has no class row.
    	if (hasDeviceClass(sensor) == false) {
    		DiagnosticService.addDiagnosticRequest(context, DiagnosticEventType.SENSOR_NOT_SUPPORTED_DA_MISSING, "Device class for device " + sensor.getAddress() + "(" + sensor.getDeviceClassName() + ") not supported!");
    	}
    	Uri uri = null;

    	switch(sensor.getSensorInterfaceType()) {
			case BLUETOOTH:
				BluetoothConfig config = sensor.getBluetoothConfig();
				// The config poll interval is multiplied by 1000 before it goes into the class
				// row: 30 becomes 30000. Zero, a negative value or a missing config leaves the
				// class row as it is.
				if (config !=null && config.getPollInterval() > 0) {
					if (!updatePollInterval(sensor.getDeviceClassName(), config.getPollInterval() * 1000, false)) {
						Logger.e("DeviceManager", "Failed to update poll interval for " + sensor.getId());
					}
				} else {
					Logger.w("DeviceManager", "Bluetooth config is not valid");
				}
				// Classic Bluetooth gets no CONN_INTERVAL override here, unlike the BLE path and
				// the USB update path.
				ContentValues values = buildBluetoothSensorValues(sensor);
				ContentResolver cr = context.getContentResolver();
				uri = cr.insert(devicesUri, values);
				break;
			case BLUETOOTHLE:
				uri = addBleSensor(sensor);
				break;
			case USB:
				UsbConfig usbConfig = sensor.getUsbConfig();
				if (usbConfig !=null && usbConfig.getPollInterval() > 0) {
					if (!updatePollInterval(sensor.getDeviceClassName(), usbConfig.getPollInterval() * 1000, false)) {
						Logger.e("DeviceManager", "Failed to update poll interval for " + sensor.getId());
					}
				} else {
					Logger.w("DeviceManager", "Usb config is not valid");
				}
				ContentValues usbValues = buildUsbSensorValues(sensor);
				ContentResolver cr2 = context.getContentResolver();
				uri = cr2.insert(devicesUri, usbValues);
				break;
			// An unknown interface type falls through with uri still null.
			default:
				Logger.w("DeviceManager", "!!! Unsupported sensor type !!!");
				break;
		}

    	return uri;
	}

	/**
	 * Same lookup as isDeviceClassAdded, but it fetches only the name column. If the cursor is
	 * null, the class is treated as missing.
	 */
	private boolean hasDeviceClass(Sensor sensor) {
    	boolean hasDeviceClass = false;
    	Cursor cursor = null;
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(deviceClassesUri, DEVICE_CLASS_PROJECTION, "deviceClassName=?", new String[] { sensor.getDeviceClassName() }, null);
    		if (cursor != null) {
    			hasDeviceClass = cursor.getCount() > 0;
    		}

    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}

    	}
    	return hasDeviceClass;
	}

	/**
	 * For BLE, the scaled config poll interval is written first and then any CONN_INTERVAL entry,
	 * so the override wins. For example, poll 30 gives 30000, and CONN_INTERVAL "5000" then sets
	 * both pollInteval and the cool-off to 5000.
	 */
	private Uri addBleSensor(Sensor sensor) {
		BluetoothLEConfig config = sensor.getBluetoothLEConfig();
		if (config !=null && config.getPollInterval() > 0) {
			if (!updatePollInterval(sensor.getDeviceClassName(), config.getPollInterval() * 1000, false)) {
				Logger.e("DeviceManager", "Failed to update poll interval for " + sensor.getId());
			}
		} else {
			Logger.w("DeviceManager", "bluetooth LE config is not valid");
		}
		List<SensorConfig> configs = sensor.getSensorConfigs();
		if (configs != null) {
			for(SensorConfig config2 : configs) {
				if (CONN_INTERVAL.equals(config2.getKey())) {
					// Long.valueOf throws NumberFormatException on a non-numeric value, and that
					// ends the insert before any row is written.
					if (!updatePollInterval(sensor.getDeviceClassName(), Long.valueOf(config2.getValueString()), true)) {
						Logger.e("DeviceManager", "Failed to override poll interval for " + sensor.getId());
					}
				}
			}
		}
		ContentValues values = buildBleSensorValues(sensor);
        ContentResolver cr = context.getContentResolver();
        return cr.insert(devicesUri, values);
	}

	/**
	 * verifySerialNum is written only when a USB config exists. Otherwise the column is absent, so
	 * an insert takes the provider default and an update keeps the stored value.
	 */
	private ContentValues buildUsbSensorValues(Sensor sensor) {
		ContentValues values = new ContentValues();
		UsbConfig config = sensor.getUsbConfig();
		if (config != null) {
			// getAuthWithSerialNumber decides whether the serial number must be verified; it is
			// stored as 1 or 0.
			values.put("verifySerialNum", config.getAuthWithSerialNumber() ? 1 : 0);
		}

		putSensorValues(sensor, values);
		return values;
	}

	private ContentValues buildBleSensorValues(Sensor sensor) {
		ContentValues values = new ContentValues();
        BluetoothLEConfig config = sensor.getBluetoothLEConfig();
        // The password is set only when a BLE config is present. Without one the password column
        // is not touched.
        if (config != null) {
            values.put("password", config.getPassword());
        }
		putSensorValues(sensor, values);
		return values;
	}

	private ContentValues buildBluetoothSensorValues(Sensor sensor) {
		ContentValues values = new ContentValues();
        BluetoothConfig config = sensor.getBluetoothConfig();
        // Same rule as the BLE builder: the password comes from the classic Bluetooth config only
        // when that config exists.
        if (config != null) {
            values.put("password", config.getPassword());
        }
		putSensorValues(sensor, values);
		return values;
	}

	/**
	 * Fills the columns shared by all interface types. Each builder calls it after its own
	 * type-specific column, so both land in the same ContentValues.
	 */
	private void putSensorValues(Sensor sensor, ContentValues values) {
		// A sensor with no address gets a synthetic address and serial number from its id: id 42
		// becomes "dynamic_42". Only these rows store modelId and customerId, which
		// findByModelAndCompanyId searches.
		if (sensor.getAddress() == null || sensor.getAddress().isEmpty()) {
			values.put("address", "dynamic_" + sensor.getId());
			values.put("serialNumber", "dynamic_" + sensor.getId());
			values.put("modelId", sensor.getDeviceModel());
			values.put("customerId", sensor.getCustomerId());
		} else {
			values.put("address", sensor.getAddress());
			values.put("serialNumber", sensor.getSerialNumber());
		}
		values.put("deviceModel", sensor.getModel());
		values.put("deviceType", sensor.getType());
		// The display name is worked out from model, class and type, not taken from the sensor.
		// See buildDeviceName.
		values.put("name", buildDeviceName(sensor.getModel(), sensor.getDeviceClassName(), sensor.getType()));
		values.put("deviceClassName", sensor.getDeviceClassName());
		values.put("sensorId", sensor.getId());
		Boolean decodeData = sensor.getDecodeData();
		// A missing decodeData flag means client-side decoding: null and true both store 1, and
		// only an explicit false stores 0.
		boolean isClientSideDecoding = decodeData == null || decodeData;
		values.put("decodeData", isClientSideDecoding ? 1 : 0);
		Boolean shouldUploadDecodedData = sensor.getUploadDecodedData();
		boolean uploadDecodedData;
		if (shouldUploadDecodedData != null) {
			uploadDecodedData = shouldUploadDecodedData;
		} else {
			// When the sensor does not say, decoded data is uploaded only if this system property
			// reads as non-empty. A null or empty reading stores 0.
			String version = SystemPropertyReader.KeyUtil.get("ro.qm8626.version");
			uploadDecodedData = version != null && !version.isEmpty();
		}
		values.put("uploadDecodedData", uploadDecodedData ? 1 : 0);
		Boolean filterInvalidFrames = sensor.getFilterInvalidPackets();
		// A null filter flag is stored as 0, so filtering is off unless it is asked for
		// explicitly.
		values.put("filterInvalidFrames", (filterInvalidFrames == null ? false : filterInvalidFrames) ? 1 : 0);
		Boolean filterInvalidReadings = sensor.getFilterInvalidReadings();
		values.put("filterInvalidReadings", (filterInvalidReadings == null ? false : filterInvalidReadings) ? 1 : 0);

		UploadMode uploadMode = sensor.getTimeSetType();
		// A null time-set type leaves the column unset, and cursorToDevice then falls back to
		// NEVER. The frequency is stored only for SCHEDULED with a non-null frequency.
		if (uploadMode != null) {
			values.put("timeSetType", uploadMode.getValue());
			if (uploadMode == UploadMode.SCHEDULED && sensor.getTimeSetFrequency() != null) {
				values.put("timeSetFrequency", sensor.getTimeSetFrequency());
			}
		}

		// This must come after address is put above, because putSensorState reads
		// values.getAsString("address") to find the stored state.
		putSensorConfig(sensor, values);
		putSensorState(sensor, values);
	}

	/**
	 * A null config list leaves sensorConfig and heartbeatInteval untouched, while an empty list
	 * still writes "[]".
	 */
	private static void putSensorConfig(Sensor sensor, ContentValues values) {
        ArrayList<SensorConfig> configs = sensor.getSensorConfigs();
        if (configs != null) {
            putSensorConfigItems(values, configs);
        }
    }

    /**
     * Serializes the config list into a JSON array of {key, value, target} objects in the
     * sensorConfig column, except that the heartbeat key goes into its own column.
     */
    private static void putSensorConfigItems(ContentValues values, ArrayList<SensorConfig> configs) {
        JSONArray jsonArr = new JSONArray();
        for(SensorConfig config : configs) {
        	if (HEART_BEAT_INTERVAL.equals(config.getKey())) {
        		// The heartbeat value must parse as a long, or NumberFormatException ends the
        		// whole build. If the key appears twice, the last value wins.
        		values.put("heartbeatInteval", Long.valueOf(config.getValueString()));
        	} else {
        		JSONObject json = new JSONObject();
        		try {
    	            json.put("key", config.getKey());
    	            json.put("value", config.getValueString());
    	            // target is stored as the enum ordinal and read back by
    	            // SensorKind.fromOrdinal, so reordering that enum would change the meaning of
    	            // rows already stored.
    	            json.put("target", config.getTarget().ordinal());
    	            jsonArr.put(json);
    	        } catch (JSONException e) {
    	            Logger.w("DeviceManager", "failed to parse sensor configuration", e);
    	        }
        	}
        }
        // The column is overwritten with the full array on every call, so config entries missing
        // from the sensor are dropped from the row.
        String configString = jsonArr.toString();
        values.put("sensorConfig", configString);
    }

	/**
	 * Writes sensor state only when it is newer than what is already stored for the same address.
	 * A null state leaves the state columns untouched.
	 */
	private void putSensorState(Sensor sensor, ContentValues values) {
		SensorState state = sensor.getSensorState();
		if (state != null) {
			long persistedTS = 0;
			// If no row has this address yet, as on a first insert, the stored timestamp stays 0,
			// so any positive incoming timestamp is written.
			SensorState persistedState = getSensorState(values.getAsString("address"));
			if (persistedState != null) {
				persistedTS = persistedState.getTimestamp();
			}
			// An incoming timestamp of 0 clears the stored state whatever its age.
			if (state.getTimestamp() == 0) {
				Logger.i("DeviceManager", "clearing sensor state");
				values.put("sensorState", "");
				values.put("sensorStateTime", 0);
			} else if (state.getTimestamp() > persistedTS) {
				ByteUtils.writeSensorState(state, values);
			} else {
				Logger.i("DeviceManager", String.format(Locale.US, "rececived stale state for %d, ignoring", sensor.getId()));
			}
		}
	}

    /**
     * Deletes all rows whose sensorId matches any sensor in the set, in one delete call. A null or
     * empty set returns without querying.
     */
    public void removeSensors(Set<Sensor> devices) {
    	if (devices == null) return;
    	if (devices.size() == 0) return;
    	
    	String[] senderIds = new String[devices.size()];

    	Iterator<Sensor> dit = devices.iterator();
    	// The first id starts the clause without " OR ", and the loop adds one " OR sensorId=?"
    	// for each remaining sensor.
    	Sensor sensor = dit.next();
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("sensorId=?");
    	senderIds[0] = Integer.toString(sensor.getId());
    	int i = 1;
    	
    	// For sensors 4, 7 and 9 the clause becomes "sensorId=? OR sensorId=? OR sensorId=?" with
    	// arguments ["4","7","9"]. The argument array is sized from the set, so it fits exactly.
    	while (dit.hasNext()) {
    		sb.append(" OR sensorId=?");
    		senderIds[i++] = Integer.toString(dit.next().getId());
    	}
    	
    	String where = sb.toString();
    	
    	Logger.v("DeviceManager", "delete " + where + "--" + Arrays.toString(senderIds));
    	
    	deleteSensors(where, senderIds);
    }

    /**
     * Deletes by sensorId alone. Only getId is read from the sensor.
     */
    public void removeSensor(Sensor sensor) {
    	String whereClause = "sensorId=?";
    	String[] selectionArgs = new String[] { Integer.toString(sensor.getId()) };

		deleteSensors(whereClause, selectionArgs);
	}

	/**
	 * The count is only logged. Callers get no result and cannot tell whether anything was
	 * deleted.
	 */
	private void deleteSensors(String whereClause, String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
    	int deleteCount = cr.delete(devicesUri, whereClause, selectionArgs);
    	
    	Logger.v("DeviceManager", "# of sensors deleted " + deleteCount);
	}
	
	/**
	 * A null where clause deletes every row behind devicesUri. Class rows are not touched.
	 */
	public void deleteAllDevices() {
    	ContentResolver cr = context.getContentResolver();
    	int deleteCount = cr.delete(devicesUri, null, null);
    	
    	Logger.v("DeviceManager", "# of devices deleted " + deleteCount);

	}
	
	/**
	 * Tries the model name first, then the class name, and falls back to "Unknown " + type. With
	 * no match and type "Scale", the result is "Unknown Scale".
	 */
	private static String buildDeviceName(String modelName, String deviceClass, String type) {
		String defaultName = "Unknown " + type;
		String vendorPrefixedName = vendorPrefixedName(modelName, type);
		String vendorWithType;
		if (vendorPrefixedName != null) {
			vendorWithType = vendorPrefixedName;
		} else {
			vendorWithType = vendorPrefixedName(deviceClass, type);
		}
		return vendorWithType != null ? vendorWithType : defaultName;
	}

	/**
	 * Returns a vendor label plus the type when the lower-cased name contains a known keyword, or
	 * null when nothing matches or the name is null.
	 */
	private static String vendorPrefixedName(String deviceClass, String type) {
		String vendorPrefixedName = null;
		if (deviceClass != null) {
			// Locale.US keeps lower-casing the same on every device locale. The checks run in
			// order and the first match wins, so a name containing two keywords gets the earlier
			// label.
			String testStr = deviceClass.toLowerCase(Locale.US);

			if (testStr.contains("nonin")) {
				vendorPrefixedName = "Nonin " + type;
			} else if (testStr.contains("fora")) {
				vendorPrefixedName = "Fora " + type;
			} else if (testStr.contains("zephyr")) {
				vendorPrefixedName = "Zephyr " + type;
			} else if (testStr.contains("asthmapolis")) {
				vendorPrefixedName = "Asthmapolis " + type;
			} else if (testStr.contains("entra")) {
				vendorPrefixedName = "Entra " + type;
			} else if (testStr.contains("choicemmed")) {
				vendorPrefixedName = "ChoiceMMed " + type;
			} else if (testStr.contains("mir")) {
				vendorPrefixedName = "MirSpirotel " + type;
			} else if (testStr.contains("omron")) {
				vendorPrefixedName = "Omron " + type;
			} else if (testStr.contains("a&d") || testStr.contains("and")) {
				vendorPrefixedName = "A&D " + type;
			} else if (testStr.contains("continua")) {
				vendorPrefixedName = "Continua " + type;
			} else if (testStr.contains("propeller")) {
				vendorPrefixedName = "PropellerHealth " + type;
			} else if (testStr.contains("idt")) {
				vendorPrefixedName = "IDT " + type;
			} else if (testStr.contains("impak")) {
				vendorPrefixedName = "DayPak " + type;
			} else if (testStr.contains("polymap")) {
				vendorPrefixedName = "Polymap " + type;
			} else if (testStr.contains("wgn") || testStr.contains("calberel")) {
				vendorPrefixedName = "Calberel " + type;
			} else if (testStr.contains("nipro")){
				vendorPrefixedName = "Nipro " + type;
			} else if (testStr.contains("roche")){
				vendorPrefixedName = "Roche " + type;
			} else if (testStr.contains("jnj")){
				vendorPrefixedName = "J&J " + type;
			} else if (testStr.contains("massstorage")) {
				vendorPrefixedName = "Mass Storage " + type;
			}else if (testStr.contains("striiv")){
				vendorPrefixedName = "Striiv " + type;
			}
		}
		return vendorPrefixedName;
	}
    
    /**
     * Returns the first matching device row, or null when none matches.
     */
    public MedicalDevice findBySensorId(int sensorId) {
    	String whereClause = "sensorId=?";
    	String[] arguments = new String[] { Integer.toString(sensorId) };
    	return findOne(whereClause, arguments);
    }

    /**
     * Matches the stored address exactly, which for dynamic sensors is the "dynamic_" form written
     * by putSensorValues.
     */
    public MedicalDevice findByAddress(String address) {
        String whereClause = "address=?";
        String[] arguments = new String[] { address };
        return findOne(whereClause, arguments);
    }

	/**
	 * Only rows inserted without an address carry modelId and customerId, so only dynamic sensors
	 * are found here.
	 */
	public MedicalDevice findByModelAndCompanyId(int modelId, int companyId) {
		String whereClause = "modelId=? and customerId=?";
		String[] arguments = new String[] { Integer.toString(modelId), Integer.toString(companyId) };
		return findOne(whereClause, arguments);
	}

	/**
	 * Looks up the row to learn its sensorId, then reuses removeSensor through a throwaway Sensor
	 * that carries only the id. An unknown address does nothing.
	 */
	public void removeByAddress(String address) {
		MedicalDevice medicalDevice = findByAddress(address);
		if (medicalDevice != null) {
			Sensor sensor = new Sensor();
			// The stored sensorId is a long and is narrowed to int here to match Sensor's id.
			sensor.setId((int)medicalDevice.sensorId);
			removeSensor(sensor);
		}
	}

	/**
	 * Collects every device whose deviceAdapter equals the given value. No match gives an empty
	 * set, not null.
	 */
	public Set<MedicalDevice> findByAdapter(String deviceAdapter) {
		String whereClause = "deviceAdapter=?";
    	String[] arguments = new String[] { deviceAdapter };
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * Reads only the first row, so if several rows match, the rest are ignored. Returns null when
     * the cursor is null or empty.
     */
    private MedicalDevice findOne(String whereClause, String[] arguments) {
    	MedicalDevice medicalDevice = null;
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				medicalDevice = cursorToDevice(cursor);
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return medicalDevice;
    }
    
    /**
     * Every device row. The returned set is empty, never null, when there are no rows.
     */
    public Set<MedicalDevice> findAll() {
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, null, null, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * Devices whose isContinua column is 1, as set by addContinuaDeviceClass.
     */
    public Set<MedicalDevice> findContinuaDevices() {
    	String whereClause = "isContinua=?";
    	String[] arguments = new String[] {"1"};
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * Every device with isBle 1, whether always-on or not.
     */
    public Set<MedicalDevice> findAllBleDevices() {
    	String whereClause = "isBle=?";
    	String[] arguments = new String[] {"1"};
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * Matches on the numeric USB interface type value that the provider enum defines.
     */
    public Set<MedicalDevice> findAllUsbDevices() {
    	String whereClause = "interfaceType=?";
    	String[] arguments = new String[] { Integer.toString(VirtualHubProvider.InterfaceType.USB.getValue()) };
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * BLE devices kept always on; findAutoConnectBleDevices returns the rest of the BLE devices.
     */
    public Set<MedicalDevice> findAlwaysOnBleDevices() {
    	String whereClause = "isBle=? and isAlwaysOn=?";
    	String[] arguments = new String[] { "1", "1" };
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * BLE devices with isAlwaysOn 0. Together with findAlwaysOnBleDevices, this covers every row
     * where isBle is 1 and isAlwaysOn is 0 or 1.
     */
    public Set<MedicalDevice> findAutoConnectBleDevices() {
    	String whereClause = "isBle=? and isAlwaysOn=?";
    	String[] arguments = new String[] { "1", "0" };
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * Devices whose isSlave column is 1.
     */
    public Set<MedicalDevice> findSlaves() {
    	String whereClause = "isSlave=?";
    	String[] arguments = new String[] {"1"};
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }
    
    /**
     * Devices whose isMaster column is 1.
     */
    public Set<MedicalDevice> findMasters() {
    	String whereClause = "isMaster=?";
    	String[] arguments = new String[] {"1"};
    	Set<MedicalDevice> mds = new HashSet<MedicalDevice>();
    	Cursor cursor = null;
    	
    	try {
    		ContentResolver cr = context.getContentResolver();
    		cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

    		if (cursor != null) {
    			if (cursor.moveToFirst()) {
    				do {
    					MedicalDevice md = cursorToDevice(cursor);
    					mds.add(md);
    				} while (cursor.moveToNext());
    			}
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return mds;
    }

	/**
	 * Finds USB device rows whose address starts with the given vendor and product ids written as
	 * four-digit hex.
	 */
	public Set<MedicalDevice> findUsbDevicesByVidPid(int vid, int pid) {
		Set<MedicalDevice> mds = new HashSet<>();
		// Get a Vid-pid match pattern for SQl LIKE query.
		String vidPidPattern = String.format("%04x", vid) + ":" + String.format("%04x", pid) + ":%";
		String whereClause = "interfaceType=? and address like ? COLLATE NOCASE";
		String[] arguments = new String[] {Integer.toString(VirtualHubProvider.InterfaceType.USB.getValue()), vidPidPattern};
		Cursor cursor = null;

		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						MedicalDevice md = cursorToDevice(cursor);
						mds.add(md);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mds;
	}

	/**
	 * Finds USB rows whose usbDeviceClass column equals the given number.
	 */
	public Set<MedicalDevice> findUsbDevicesByInterfaceClass(int interfaceClass) {
		Set<MedicalDevice> mds = new HashSet<>();
		String whereClause = "interfaceType=? and usbDeviceClass=?";
		String[] arguments = new String[] {Integer.toString(VirtualHubProvider.InterfaceType.USB.getValue()), Integer.toString(interfaceClass)};
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, arguments, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						MedicalDevice md = cursorToDevice(cursor);
						mds.add(md);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mds;
	}

    /**
     * Works in two queries: first the names of Bluetooth classes that need explicit bonding, then
     * every device row in one of those classes.
     */
    public Set<MedicalDevice> findExplicitBondingDevices() {
		Set<MedicalDevice> mds = new HashSet<>();
		String whereClause = "interfaceType=? and  requiresExplicitBonding=?";
		String[] arguments = new String[] { Integer.toString(VirtualHubProvider.InterfaceType.BLUETOOTH.getValue()), "1" };
    	Cursor cursor = null;

		try {
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(deviceClassesUri, DEVICE_CLASS_PROJECTION, whereClause, arguments, null);

			if (cursor != null) {
				// The array is sized to the row count, so every class name gets exactly one slot
				// and one matching placeholder.
				String[] deviceClasses = new String[cursor.getCount()];
				int i = 0;
				if (cursor.moveToFirst()) {
					do {
						deviceClasses[i++] = cursor.getString(cursor.getColumnIndex("deviceClassName"));
					} while(cursor.moveToNext());
				}
				// The first cursor is closed here because the variable is reused for the second
				// query, and the finally block closes only the cursor it holds last.
				cursor.close();

				StringBuilder sb = new StringBuilder();
				sb.append("(");
				// One "?" is added per class name, separated by commas: two classes give "(?,?)",
				// bound to the names in the same order.
				for (i = 0; i < deviceClasses.length; i++) {
					sb.append("?");
					if (i < deviceClasses.length - 1) {
						sb.append(",");
					}
				}
				sb.append(")");

				whereClause = "devices.deviceClassName IN " + sb.toString();
                Logger.d("DeviceManager", " query to get explicit bonding devices " + whereClause + " " + Arrays.toString(deviceClasses));

				cursor = cr.query(devicesUri, DEVICE_PROJECTION, whereClause, deviceClasses, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							MedicalDevice md = cursorToDevice(cursor);
							mds.add(md);
						} while (cursor.moveToNext());
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mds;
    }
    
    /**
     * The in-memory device is changed before the write and is not rolled back if the update fails.
     * Returns true only when exactly one row with this _id was updated.
     */
    public boolean updateChannel(MedicalDevice device, int channelNumber, boolean notifyChange) {
    	device.channel = channelNumber;
    	
    	ContentValues values = new ContentValues();
        values.put("channelNumber", channelNumber);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id);
        
        // When the caller asks for no change notification, the URI is tagged with notify=false for
        // the provider to read.
        if (!notifyChange) {
        	uri = uri.buildUpon().appendQueryParameter("notify", "false").build();
        }
        
        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);
        
        return updateCount == 1;
    }
    
    /**
     * Same pattern as updateChannel, for the bond flag.
     */
    public boolean updateBondStatus(MedicalDevice device, boolean bondStatus, boolean notifyChange) {
    	device.bonded = bondStatus;
    	
    	ContentValues values = new ContentValues();
        // The Boolean is stored directly. cursorToDevice reads isBonded back as an int greater
        // than 0.
        values.put("isBonded", bondStatus);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id);
        
        if (!notifyChange) {
        	uri = uri.buildUpon().appendQueryParameter("notify", "false").build();
        }
        
        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);
        
        return updateCount == 1;
    }
    
    /**
     * Same pattern, for the last-seen timestamp in milliseconds.
     */
    public boolean updateLastSeenTime(MedicalDevice device, long lastSeenTime, boolean notifyChange) {
    	device.lastSeenTime = lastSeenTime;
    	
    	ContentValues values = new ContentValues();
        values.put("lastSeenTime", lastSeenTime);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id);
        
        if (!notifyChange) {
        	uri = uri.buildUpon().appendQueryParameter("notify", "false").build();
        }
        
        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);
        
        return updateCount == 1;
    }

    /**
     * Same pattern, for the last successful disconnect time.
     */
    public boolean updateLastSuccessfulDisconnectTime(MedicalDevice device, long lastDisconnectTime, boolean notifyChange) {
        device.lastSuccessfulDisconnectTime = lastDisconnectTime;

        ContentValues values = new ContentValues();
        values.put("lastSuccessfulDisconnectTime", lastDisconnectTime);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id);

        if (!notifyChange) {
            uri = uri.buildUpon().appendQueryParameter("notify", "false").build();
        }

        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);

        return updateCount == 1;
    }

    /**
     * Same pattern, for the last unsuccessful disconnect time.
     */
    public boolean updateLastUnsuccessfulDisconnectTime(MedicalDevice device, long lastDisconnectTime, boolean notifyChange) {
        device.lastUnsuccessfulDisconnectTime = lastDisconnectTime;

        ContentValues values = new ContentValues();
        values.put("lastUnsuccessfulDisconnectTime", lastDisconnectTime);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id);

        if (!notifyChange) {
            uri = uri.buildUpon().appendQueryParameter("notify", "false").build();
        }

        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);

        return updateCount == 1;
    }
    
    /**
     * Same pattern, for the last reading time.
     */
    public boolean updateLastReadingTime(MedicalDevice device, long lastReadingTime, boolean notifyChange) {
    	device.lastReadingTime = lastReadingTime;
    	
    	ContentValues values = new ContentValues();
        values.put("lastReadingTime", lastReadingTime);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id);
        
        if (!notifyChange) {
        	uri = uri.buildUpon().appendQueryParameter("notify", "false").build();
        }
        
        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);
        
        return updateCount == 1;
    }
    
    /**
     * Unlike the other timestamp updates, the URI here always carries notify=false, and the caller
     * cannot turn it off.
     */
    public boolean updateLastConnectAttemptTime(MedicalDevice device, long lastConnectAttemptTime) {
    	device.lastConnectAttemptTime = lastConnectAttemptTime;
    	
    	ContentValues values = new ContentValues();
        values.put("lastConnectAttemptTime", lastConnectAttemptTime);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id).buildUpon().appendQueryParameter("notify", "false").build();
        
        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);
        
        return updateCount == 1;
    }

    /**
     * Stores the last time the device clock was set, always with notify=false. The in-memory field
     * is named lastTimeSetTime.
     */
    public boolean updateLastSetDateTime(MedicalDevice device, long lastSetTime) {
    	device.lastTimeSetTime = lastSetTime;

    	ContentValues values = new ContentValues();
        values.put("lastSetDateTime", lastSetTime);

        Uri uri = ContentUris.withAppendedId(devicesUri, device._id)
        		.buildUpon().appendQueryParameter("notify", "false").build();

        ContentResolver cr = context.getContentResolver();
        int updateCount = cr.update(uri, values, null, null);

        return updateCount == 1;
    }

	/**
	 * Sets the cool-off on the named class row, which affects every device of that class. Returns
	 * true only when exactly one class row matched.
	 */
	public boolean updateCoolOffTime(String deviceClass, int coolOffTime) {
		ContentValues values = new ContentValues();
		values.put("auto_connect_cool_off_time", coolOffTime);
		String[] whereArgs = new String[] {deviceClass};
		String selection = "deviceClassName=?";
		int updateCount = context.getContentResolver().update(deviceClassesUri, values, selection, whereArgs);
		return updateCount == 1;
	}

	/**
	 * Updates each sensor in turn. Failures are only logged by updateSensor, so the loop always
	 * runs to the end.
	 */
	public void updateSensors(Set<Sensor> sensor) {
    	for(Sensor device : sensor) {
    		updateSensor(device);
    	}
	}
	
	/**
	 * Update version of addSensor: it refreshes the class poll interval and then updates the
	 * device row matched by sensorId rather than inserting one. A missing class still raises only
	 * a diagnostic event.
	 */
	public void updateSensor(Sensor sensor) {
		if (hasDeviceClass(sensor) == false) {
    		DiagnosticService.addDiagnosticRequest(context, DiagnosticEventType.SENSOR_NOT_SUPPORTED_DA_MISSING, "Device class for device " + sensor.getAddress() + "(" + sensor.getDeviceClassName() + ") not supported!");
    	}
		switch(sensor.getSensorInterfaceType()) {
			case BLUETOOTH:
				BluetoothConfig bConfig = sensor.getBluetoothConfig();
				if (bConfig !=null && bConfig.getPollInterval() > 0) {
					if (!updatePollInterval(sensor.getDeviceClassName(), bConfig.getPollInterval() * 1000, false)) {
						Logger.e("DeviceManager", "Failed to update poll interval for " + sensor.getId());
					}
				} else {
					Logger.w("DeviceManager", "Bluetooth config is not valid");
				}
				ContentValues values = buildBluetoothSensorValues(sensor);
				String whereClause = "sensorId=?";
				String[] selectionArgs = new String[] { sensor.getId().toString() };

				ContentResolver cr = context.getContentResolver();

				int updateCount = cr.update(devicesUri, values, whereClause, selectionArgs);

				// Anything other than exactly one updated row is logged. An unknown sensorId
				// updates nothing and adds no row.
				if (updateCount != 1) {
					Logger.e("DeviceManager", "!!! Failed to update sensor !!! " + sensor.getId());
				}
				break;
			case BLUETOOTHLE:
				if (!updateBleSensor(sensor)) {
					Logger.e("DeviceManager", "!!! Failed to update sensor !!! " + sensor.getId());
				}
				break;
			case USB:
				if (!updateUsbSensor(sensor)) {
					Logger.e("DeviceManager", "!!! Failed to update sensor !!! " + sensor.getId());
				}
				break;
			default:
				Logger.w("DeviceManager", "!!! Unsupported sensor type !!!");
				break;
		}
	}

	/**
	 * Same two-step poll update as the BLE path, then updates the row by sensorId. Returns true
	 * only for exactly one updated row.
	 */
	private boolean updateUsbSensor(Sensor sensor) {
		UsbConfig uConfig = sensor.getUsbConfig();
		if (uConfig !=null && uConfig.getPollInterval() > 0) {
			if (!updatePollInterval(sensor.getDeviceClassName(), uConfig.getPollInterval() * 1000, false)) {
				Logger.e("DeviceManager", "Failed to update poll interval for " + sensor.getId());
			}
		} else {
			Logger.w("DeviceManager", "bluetooth Usb config is not valid");
		}
		List<SensorConfig> configs = sensor.getSensorConfigs();
		if (configs != null) {
			for(SensorConfig config : configs) {
				// The literal equals CONN_INTERVAL. Its value is applied unscaled and also becomes
				// the cool-off time.
				if ("CONN_INTERVAL".equals(config.getKey())) {
					if (!updatePollInterval(sensor.getDeviceClassName(), Long.valueOf(config.getValueString()), true)) {
						Logger.e("DeviceManager", "Failed to override poll interval for " + sensor.getId());
					}
				}
			}
		}
		ContentValues values = buildUsbSensorValues(sensor);
		String whereClause = "sensorId=?";
		String[] selectionArgs = new String[] { sensor.getId().toString() };

		ContentResolver cr = context.getContentResolver();

		int updateCount = cr.update(devicesUri, values, whereClause, selectionArgs);

		return updateCount == 1;
	}

	/**
	 * Mirrors addBleSensor, but updates the existing row by sensorId instead of inserting.
	 */
	private boolean updateBleSensor(Sensor sensor) {
		BluetoothLEConfig bleConfig = sensor.getBluetoothLEConfig();
		if (bleConfig !=null && bleConfig.getPollInterval() > 0) {
			if (!updatePollInterval(sensor.getDeviceClassName(), bleConfig.getPollInterval() * 1000, false)) {
				Logger.e("DeviceManager", "Failed to update poll interval for " + sensor.getId());
			}
		} else {
			Logger.w("DeviceManager", "bluetooth LE config is not valid");
		}
		List<SensorConfig> configs = sensor.getSensorConfigs();
		if (configs != null) {
			for(SensorConfig config : configs) {
				if ("CONN_INTERVAL".equals(config.getKey())) {
					if (!updatePollInterval(sensor.getDeviceClassName(), Long.valueOf(config.getValueString()), true)) {
						Logger.e("DeviceManager", "Failed to override poll interval for " + sensor.getId());
					}
				}
			}
		}
		ContentValues values = buildBleSensorValues(sensor);
		String whereClause = "sensorId=?";
		String[] selectionArgs = new String[] { sensor.getId().toString() };

		ContentResolver cr = context.getContentResolver();

		int updateCount = cr.update(devicesUri, values, whereClause, selectionArgs);

		return updateCount == 1;
	}

	/**
	 * Writes the interval, in the milliseconds its callers pass, onto the class row. All devices
	 * of that class see the change through the shared class columns.
	 */
	private boolean updatePollInterval(String deviceClass, Long config, boolean setCoolOff) {
		String whereClause = "deviceClassName=?";
		String[] selectionArgs = new String[] { deviceClass };
		ContentValues values = new ContentValues();
		values.put("pollInteval", config);
		// Only CONN_INTERVAL overrides ask for this, and they make the cool-off equal to the poll
		// interval.
		if (setCoolOff) {
			values.put("auto_connect_cool_off_time", config);
		}
		ContentResolver cr = context.getContentResolver();
		int updateCount = cr.update(deviceClassesUri, values, whereClause, selectionArgs);
		// Zero matches, or more than one, counts as failure. Callers only log it.
		return updateCount == 1;
	}

	/**
	 * Reads the state columns of the first row with this address and decodes them through
	 * ByteUtils. Returns null when no row matches.
	 */
	public SensorState getSensorState(String address) {
		SensorState state = null;
		String[] projection = new String[] {
					"sensorState",
					"sensorStateTime"
			};
		String whereClause = "address=?";
		String[] selectionArgs = new String[] { address }; //$NON-NLS-1$

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(devicesUri, projection, whereClause, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				state = ByteUtils.readSensorState(cursor);
			}
			cursor.close();
		}

		return state;
	}

	/**
	 * Writes the state unconditionally with notify=false. Unlike putSensorState, it makes no
	 * timestamp comparison, so an older state can replace a newer one.
	 */
	public boolean updateSensorState(String address, SensorState state) {
		String whereClause = "address=?";
		String[] selectionArgs = new String[] { address }; //$NON-NLS-1$

		ContentValues values = new ContentValues();
		ByteUtils.writeSensorState(state, values);
		Uri uri = devicesUri.buildUpon().appendQueryParameter("notify", "false").build(); //$NON-NLS-1$
		ContentResolver cr = context.getContentResolver();
		int updateCount = cr.update(uri, values, whereClause, selectionArgs);
		return updateCount == 1;
	}

    /**
     * Builds a MedicalDevice from the cursor's current row. The cursor must carry every column
     * named below, which DEVICE_PROJECTION provides.
     */
    private static MedicalDevice cursorToDevice(Cursor cursor) {
    	MedicalDevice medicalDevice = new MedicalDevice();

		medicalDevice._id = cursor.getLong(cursor.getColumnIndex("_id"));
		medicalDevice.sensorId = cursor.getLong(cursor.getColumnIndex("sensorId"));
		medicalDevice.serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
		medicalDevice.address = cursor.getString(cursor.getColumnIndex("address"));
		medicalDevice.bonded = cursor.getInt(cursor.getColumnIndex("isBonded")) > 0;
		medicalDevice.channel = cursor.getInt(cursor.getColumnIndex("channelNumber"));
		medicalDevice.channelMode = cursor.getInt(cursor.getColumnIndex("channelMode"));
	
		medicalDevice.discreteAdapterClassName = cursor.getString(cursor.getColumnIndex("deviceAdapter"));
		medicalDevice.continua = cursor.getInt(cursor.getColumnIndex("isContinua")) > 0;
		medicalDevice.ble = cursor.getInt(cursor.getColumnIndex("isBle")) > 0;
		medicalDevice.insecure = cursor.getInt(cursor.getColumnIndex("isInsecure")) > 0;
		medicalDevice.master = cursor.getInt(cursor.getColumnIndex("isMaster")) > 0;
		medicalDevice.name = cursor.getString(cursor.getColumnIndex("name"));
		medicalDevice.password = cursor.getString(cursor.getColumnIndex("password"));
		// The PIN is parsed from the password text. A null or non-numeric password gives PIN 0.
		try {
			medicalDevice.pin = Integer.parseInt(medicalDevice.password);
		} catch (NumberFormatException nfe) {
			medicalDevice.pin = 0;
		}
		medicalDevice.pollingInterval = cursor.getLong(cursor.getColumnIndex("pollInteval"));
		medicalDevice.coolOffTime = cursor.getLong(cursor.getColumnIndex("auto_connect_cool_off_time"));
		medicalDevice.heartBeatInterval = cursor.getLong(cursor.getColumnIndex("heartbeatInteval"));
		// A zero heartbeat, which is also what an unset column reads as, becomes 12 hours, or
		// 43,200,000 ms.
		if (medicalDevice.heartBeatInterval == 0) {
			medicalDevice.heartBeatInterval = 12 * 60 * 60 * 1000; // 12 hours
		}
		medicalDevice.serviceName = cursor.getString(cursor.getColumnIndex("serviceName"));
		medicalDevice.slave = cursor.getInt(cursor.getColumnIndex("isSlave")) > 0;
        medicalDevice.alwaysOn = cursor.getInt(cursor.getColumnIndex("isAlwaysOn")) > 0;
		medicalDevice.discoveryRequired = cursor.getInt(cursor.getColumnIndex("requiresDiscovery")) > 0;
		medicalDevice.uuidLeastSigBits = cursor.getLong(cursor.getColumnIndex("uuidLsbs"));
		medicalDevice.uuidMostSigBits = cursor.getLong(cursor.getColumnIndex("uuidMsbs"));
		medicalDevice.uuidString = cursor.getString(cursor.getColumnIndex("uuidString"));
		medicalDevice.lastReadingTime = cursor.getLong(cursor.getColumnIndex("lastReadingTime"));
		medicalDevice.lastSeenTime = cursor.getLong(cursor.getColumnIndex("lastSeenTime"));
        medicalDevice.lastSuccessfulDisconnectTime = cursor.getLong(cursor.getColumnIndex("lastSuccessfulDisconnectTime"));
        medicalDevice.lastUnsuccessfulDisconnectTime = cursor.getLong(cursor.getColumnIndex("lastUnsuccessfulDisconnectTime"));
		medicalDevice.lastConnectAttemptTime = cursor.getLong(cursor.getColumnIndex("lastConnectAttemptTime"));
		medicalDevice.lastTimeSetTime = cursor.getLong(cursor.getColumnIndex("lastSetDateTime"));
		// An unknown or unset stored value makes fromValue return null, which is then replaced
		// below.
		medicalDevice.timeSetPolicy =
				UploadMode.fromValue(cursor.getInt(cursor.getColumnIndex("timeSetType")));
		if (medicalDevice.timeSetPolicy == null) {
            // the default is NEVER
            medicalDevice.timeSetPolicy = UploadMode.NEVER;
        }
		medicalDevice.timeSetIntervalHours = cursor.getLong(cursor.getColumnIndex("timeSetFrequency"));
		medicalDevice.frameFilterEnabled = cursor.getInt(cursor.getColumnIndex("filterInvalidFrames")) > 0;
		medicalDevice.dataFilterEnabled = cursor.getInt(cursor.getColumnIndex("filterInvalidReadings")) > 0;
		medicalDevice.requiresSNVerification = cursor.getInt(cursor.getColumnIndex("verifySerialNum")) > 0;
		medicalDevice.interfaceType = VirtualHubProvider.InterfaceType.fromValue(cursor.getInt(cursor.getColumnIndex("interfaceType")));
		medicalDevice.usbDeviceClass = cursor.getInt(cursor.getColumnIndex("usbDeviceClass"));
		// These two flags count as true only for exactly 1, whereas the other flags accept any
		// positive value.
		medicalDevice.decodeData = cursor.getInt(cursor.getColumnIndex("decodeData")) == 1;
		medicalDevice.uploadDecodedData = cursor.getInt(cursor.getColumnIndex("uploadDecodedData")) == 1;
		String sensorConfig = cursor.getString(cursor.getColumnIndex("sensorConfig"));
		// Rebuilds the config list from the JSON written by putSensorConfigItems. The heartbeat
		// entry is not in the list; it comes back through heartBeatInterval above.
		if (sensorConfig != null) {
	        try {
				JSONArray jsonArr = new JSONArray(sensorConfig);
				for (int index = 0; index < jsonArr.length(); index++) {
					JSONObject jsonObj = jsonArr.getJSONObject(index);
					String key = jsonObj.getString("key");
					String value = jsonObj.getString("value");
					SensorKind target = SensorKind.fromOrdinal(jsonObj.getInt("target"));
					SensorConfig config = new SensorConfig();
					config.setKey(key);
					config.setTarget(target);
					// The value is rebuilt with the platform default charset, the one
					// putSensorConfigItems wrote it with through config.getValueString().
					config.setValue(value.getBytes());
					medicalDevice.sensorConfig.add(config);
				}
			} catch (JSONException e) {
				Logger.w("DeviceManager", "failed to read sensor config from persistence", e);
			}
		}

    	return medicalDevice;
    }

}
