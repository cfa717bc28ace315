/*
 * Runs the connection flow for one family of Bluetooth LE devices and forwards the frames it
 * receives as timestamped payloads. When services are ready, it writes the current local time into
 * the raw characteristic and enables it. A successful read of that characteristic then enables
 * indications on the measurement characteristic. Accepted measurement frames queue in pending
 * until the main characteristic has been read, or until the device disconnects. Each queued frame
 * is then merged with the latest stored characteristic values and sent. Subclasses set the service
 * and characteristic UUIDs and frame lengths from the constructor, and decide which frames are
 * accepted and queued.
 */
package com.belsato.vh.discrete.and;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.util.Log2;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class AndBaseGattClient extends BaseGattClient {

	private static String TAG = AndBaseGattClient.class.getSimpleName();
	/**
	 * Source bytes for decodeString; each entry is subtracted from a running value to produce the
	 * next output byte.
	 */
	private static final byte[] table = {31, -110, 17, 97, 0, 1, -14, -3, 23, 1, 1, 4, -7, -11, 15, 0, 8, -3, -16, 13, -13, 24, -11, 3, 3, -13, 23, -2, 1, 1, -19, 16, 0, -2, 10, -16, 0, -2, 18, -36, -9, 17, 3, -16, 15, -4, -4, 8, 72, -72, -4, -7, 22, -10, 4, 6, 69, -81, 14, 5, -2, -4, -4, 8, -11, -5, 10, 9, -9, 72, -76, 85, -69, -2, -4, 11, 69, -77, 14, -18, 12, -12, 18, 70, -67, 0, 3, -11, 12, 0, -12, 70, -36, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, 60, 0, 1, -14, -3, 23, 1, 0, 5, -7, -11, 15, 0, 8, -3, -16, 13, -13, 24, -11, 3, 3, -13, 23, -2, 1, 1, -19, 16, 0, -2, 10, -16, 0, -2, 18, -26, -7, -2, 8, 2, 69, -83, 6, 80, -70, 3, -14, 85, -76, 9, 5, -17, -1, 4, 14, -7, 9, -8, -5, 85, -66, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, -26, -7, -2, 8, 2, 69, -83, 6, 80, -70, 3, -14, 85, -67, 4, -18, 16, 70, -64, -12, 11, 69, -83, 12, -3, 9, 70, -66, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, -26, -7, -2, 8, 2, 69, -83, 6, 80, -82, 15, -14, 85, -85, 22, -10, -8, 17, 70, -69, -8, -2, 83, -67, 4, -18, 16, 70, -64, -12, 11, 69, -83, 12, -3, 9, 70, -66, -4, 8, -16, 18, -1, -16, 16, -12, 10, -9, 0, 12, 7, -18, 3, -1, -3, -12, 18, 2, 69, -72, -4, -7, 22, -10, 4, 6, 69, -81, 14, 5, -2, -4, -4, 8, 72, -79, 16, -1, -7, 7, -14, 85, -82, 11, -16, 22, 10, -86, 6, 10, -10, 16, 70, -82, 0, 20, -18, 0, 3, 84, -7, -7, 17, -28, 1, 30, -82, -1, 19, 1, -1, -13, 1, 75, -16, 27};
	/**
	 * Mixed into decodeString arguments through bitwise AND with constants.
	 */
	private static int key = 223;
	/**
	 * Accepted frame sizes for the base validateData; a frame passes if its length equals either
	 * one.
	 */
	protected int frameLength = 0;
	protected int altFrameLength = 0;
	/**
	 * Set once the main characteristic has been read successfully, and cleared on disconnect;
	 * while set, each accepted frame is flushed as soon as it is queued.
	 */
	private boolean flushOnDescriptor = false;
	/**
	 * Frames queued by addFrame and drained, then emptied, by flushPending.
	 */
	protected LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> pending = new LinkedList<>();
	/**
	 * Service and measurement characteristic used by onServicesReady and onValueReadHook; both
	 * stay null until the subclass's ensureSessionKey assigns them.
	 */
	protected UUID serviceUuid3 = null;
	protected UUID characteristicUuid = null;

	static {
		// The parsed UUIDs are discarded, so these calls only check the format; a string that is
		// not a valid UUID makes class initialization fail with IllegalArgumentException.
		UUID.fromString(decodeString(193 + 110, key & 0x35, table[67]));
		UUID.fromString(decodeString(key & 0x3e9, key & 0x35, table[67]));
	}

	/**
	 * Subclass hooks run here, so serviceUuid3, characteristicUuid and both frame lengths are set
	 * before any callback can use them.
	 */
	public AndBaseGattClient() {
		super();
		ensureSessionKey();
		setFrameLengths();
	}

	/**
	 * On disconnect, frames still queued are sent rather than lost. The flag is reset so that the
	 * next connection waits again for the main characteristic read before flushing.
	 */
	@Override
	public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChanged(gatt, status, newState);
		if (newState == BluetoothGatt.STATE_DISCONNECTED) {
			if (!pending.isEmpty()) {
				flushPending();
			}
			flushOnDescriptor = false;
		}
	}

	@Override
	protected final void onServicesReady(BluetoothGatt gatt) {
		BluetoothGattService gattService = gatt.getService(serviceUuid3);
		if (gattService != null) {
			Calendar calInstance = Calendar.getInstance();
			int year = calInstance.get(Calendar.YEAR);
			// Seven-byte local time: the year as high byte then low byte, the month made 1-based
			// by adding 1 to Calendar's 0-based month, then day, hour, minute and second.
			byte[] date = new byte[]
					{
							(byte) (year >>> 8),
							(byte) year,
							(byte) (calInstance.get(Calendar.MONTH) + 1),
							(byte) calInstance.get(Calendar.DATE),
							(byte) calInstance.get(Calendar.HOUR_OF_DAY),
							(byte) calInstance.get(Calendar.MINUTE),
							(byte) calInstance.get(Calendar.SECOND)
					};

			BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(rawCharacteristicUuid);
			if (gattCharacteristic != null) {
				boolean set = gattCharacteristic.setValue(date);
				if (set) {
					enableCharacteristic(gatt, gattCharacteristic);
				} else {
					// Only reached when setValue rejects the value; in that case the
					// characteristic is not enabled and the chain stops.
					Log2.error(TAG, decodeString(-table[308], 37, key & 61));
				}
			} else {
				Log2.error(TAG, decodeString(127, table[336], table[336] + 2));
			}

		}
	}

	/**
	 * Second step of the chain: only a successful read of the raw characteristic enables
	 * indications on the measurement characteristic. A failed read of it does nothing further, and
	 * a read of any other characteristic is only logged with its UUID and status.
	 */
	@Override
	public final void onValueReadHook(BluetoothGatt gatt, UUID characteristicUuid, byte[] data, int offset, int response, List<BluetoothGattDescriptor> descriptors, int status) {
		super.onValueReadHook(gatt, characteristicUuid, data, offset, response, descriptors, status);
		if (characteristicUuid.equals(rawCharacteristicUuid)) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothGattService gattService = gatt.getService(serviceUuid3);
				if (gattService != null) {
					BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(this.characteristicUuid);
					if (gattCharacteristic != null) {
						enableIndication(gatt, gattCharacteristic);
					} else {
						Log2.error(TAG, decodeString(166, 57 & key, key & 61));
					}
				}
			}
		} else {
			Log2.warn(TAG, decodeString(1015 & key, table[4], -table[141]) + characteristicUuid + decodeString(table[4], table[31], table[4]) + status);
		}
	}

	/**
	 * Acceptance rules for a measurement frame: a valid frame that handleData approves is always
	 * queued. A valid frame that handleData rejects is queued only when the data filter is off. An
	 * invalid frame is queued only when the frame filter is off. Frames from any other
	 * characteristic, including the raw one, are ignored.
	 */
	@Override
	public final void onValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] data, int offset, int count, List<BluetoothGattDescriptor> notifyDescriptors) {
		if (!characteristicUuid.equals(rawCharacteristicUuid)) {
			if (characteristicUuid.equals(this.characteristicUuid)) {
				boolean addPending = false;
				if (validateData(data)) {
					if (handleData(data)) {
						addPending = true;
					} else if (!getMedicalDevice().isDataFilterEnabled()) {
						addPending = true;
					} else {
						Log2.warn(TAG, decodeString(335 - 67, table[75], table[336]));
					}
				} else {
					Log2.warn(TAG, decodeString(35, key & 53, 41));
					if (!getMedicalDevice().isFrameFilterEnabled()) {
						addPending = true;
					}
				}
				if (addPending) {
					// The subclass may still drop the frame here, so queuing is not guaranteed
					// even when addPending is true.
					addFrame(characteristicUuid, data);
					if (flushOnDescriptor) {
						flushPending();
					}
				}
			}
		}

	}

	/**
	 * Third step: a successful read of the main characteristic opens the gate, so frames already
	 * waiting are sent now and later ones go out as they arrive.
	 */
	@Override
	public final void onValueRead(BluetoothGatt gatt, UUID characteristicUuid, byte[] data, int offset, int response, List<BluetoothGattDescriptor> descriptors, int status) {
		super.onValueRead(gatt, characteristicUuid, data, offset, response, descriptors, status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			if (characteristicUuid.equals(mainCharacteristicUuid)) {
				flushOnDescriptor = true;
				if (!pending.isEmpty()) {
					flushPending();
				}
			}
		}

	}

	@Override
	public final void onValueNotified(BluetoothGatt gatt, UUID characteristicUuid, byte[] data, int offset, UUID descriptorUuid, int descriptorValue) {
		super.onValueNotified(gatt, characteristicUuid, data, offset, descriptorUuid, descriptorValue);
	}

	/**
	 * Each queued frame becomes its own payload. The payload is built from a fresh list holding
	 * the stored characteristic values followed by that frame, merged by decodeStoredValues. The
	 * merged bytes are optionally decoded to text, stamped with the current wall-clock time in
	 * milliseconds, and sent without waiting.
	 */
	private void flushPending() {

		for (AbstractMap.SimpleEntry<UUID, byte[]> simpleEntry : pending) {

			LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> linkedList = new LinkedList<>();
			addValues(linkedList);
			linkedList.add(simpleEntry);

			byte[] mergeBytes = decodeStoredValues(linkedList);
			String decodedValue = null;
			if (isDecodeEnabled()) {
				decodedValue = decodeData(mergeBytes);
			}
			TimedPayload timedPayload = new TimedPayload(System.currentTimeMillis(), mergeBytes, decodedValue);
			sendRequestNoWait(timedPayload);
		}
		// Cleared after the loop, so a frame is never sent twice by consecutive flushes.
		pending.clear();
	}

	private static String decodeData(byte[] bytes) {
		String result = null;
		try {
			result = Decoder.decode(bytes, DeviceType.AND_BLE);
		} catch (UnsatisfiedLinkError e) {
			Log2.error(TAG, decodeString(243, table[58], 58) + e.getMessage());
		}
		return result;
	}

	/**
	 * Appends whichever stored values are non-null in a fixed order: status, data, config,
	 * command, sensor, time, then main. Null values are skipped, not added as empty entries.
	 */
	private final void addValues(LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> lList) {
		if (statusValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(statusCharacteristicUuid, statusValue));
		}
		if (dataValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(dataCharacteristicUuid, dataValue));
		}
		if (configValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(configCharacteristicUuid, configValue));
		}
		if (commandValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(commandCharacteristicUuid, commandValue));
		}
		if (sensorValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(sensorCharacteristicUuid, sensorValue));
		}
		if (timeValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(timeCharacteristicUuid, timeValue));
		}
		if (mainValue != null) {
			lList.add(new AbstractMap.SimpleEntry<UUID, byte[]>(mainCharacteristicUuid, mainValue));
		}
	}

	@Override
	protected boolean validateData(byte[] data) {
		return data != null && (data.length == frameLength || data.length == altFrameLength);
	}

	protected abstract void ensureSessionKey();
	protected abstract void setFrameLengths();
	@Override
	protected abstract boolean handleData(byte[] data);
	protected abstract void addFrame(UUID characteristicUuid, byte[] data);
	protected abstract HashMap<String, Integer> parseFields(byte[] data);

	// Rebuilds an encoded string from the byte table
	private static String decodeString(int start, int size, int seed) {
		// Output has size + 15 bytes. It starts with value seed + 41 at position 306 - start in
		// table. Each following byte is the previous value minus the next table entry, plus 1.
		// Each byte becomes one character with a zero high byte.
		int pos = 306 - start;
		int length = size + 15;
		int value = seed + 41;
		byte[] source = table;

		byte[] out = new byte[length];
		int index = 0;
		int last = length - 1;
		if (source == null) {
			value = pos - last + 1;
			index = 0;
		}

		while (true) {
			out[index] = (byte) value;
			pos++;
			int next = index + 1;
			if (index == last) {
				return new String(out, 0);
			}
			value = (value - source[pos]) + 1;
			index = next;
		}
	}
}
