/*
 * Reads stored measurement records from a Bluetooth LE device for two users and passes the new
 * ones on as payloads. onServicesReady enables notifications on the data characteristic and writes
 * to the control characteristic. onValueReceived then runs a state machine kept in readState: a
 * config phase, a record phase for user 0, then one for user 1. At the end of each user phase,
 * resolveLastHash walks that user's ring of records back from the newest slot and queues every
 * record newer than the last one seen. flushQueue then builds and sends one payload per queued
 * record and saves the sensor state.
 */
package com.belsato.vh.md.calberel;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.util.Log2;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WgnBPMGenericGattClient extends BaseGattClient {

	private static String logTag = WgnBPMGenericGattClient.class.getSimpleName();
	/**
	 * Read only by decodeString, which adds entries one after another from a start offset, so
	 * changing any byte changes every decoded string whose range covers it.
	 */
	private static byte[] encoded = new byte[] {
		0x7F, -52, 90, 91, -6, -8, 20, -7, -10, -1, 18, -14, 0, -67, 71, 13, -16,
		13, -7, -68, 60, -53, 79, -21, -60, 83, -12, -1, 3, 5, 14, -16, 0, -55,
		-11, 69, 6, 11, -15, 13, 0, 1, -8, -1, 18, -10, 6, -6, -56, 1, 1, -12,
		-1, 3, 5, 14, -16, 0, -67, 74, 6, -10, 13, -1, 4, -3, -6, 16, -14, -68,
		83, -12, -1, 13, 4, -13, -6, -2, 4, 2, 9, -8, -77, 81, 3, -2, -8, 4, 4,
		-6, -7, 9, 3, 4, 8, -88, 85, 6, -8, -10, -68, 1, 6, 64, -67, 74, 11,
		-82, 79, 2, 6, -83, 84, 3, -4, 1, 0, 4, 3, -14, 0, -5, 20, 1, -51, 69,
		6, 11, -15, 13, 0, 1, -8, -1, 18, -14, 0, -67, 60, 13, 7, -8, -7, 11,
		-70, 78, -83, 71, 4, 6, -9, -67, 79, -12, 20, -10, 14, -16, -68, 69, 2,
		-1, 13, -10, 2, 14, -68, 4, 3, 3, 6, -77, 83, -12, -1, 13, 4, -13, -67,
		81, 0, -5, 6, 7, -14, 14, -81, -14, 3, 9, -1, 6, -6, -70, 6, 64, -67,
		83, -12, -3, 4, 6, 6, -6, 13, -82, 71, 10, 4, -81, 86, -1, -13, 14, -81,
		17, -14, 3, 9, -1, 6, -6, -70, 6, 64, -67, 83, -12, -3, 4, 6, 6, -6, 13,
		-82, 71, 10, 4, -81, 86, -1, -13, 14, -81, 18, -1, 8, 2, 4, -8, 6, -6,
		-70, 74, 6, 9, -20, 12, -2, -4, -67, 77, -6, 10, -6, 14, -11, -71, 69,
		-2, 20, -18, -64, 20, -1, 2, -67, 69, -2, 20, -18, -64, 74, 6, -77, 86,
		-6, -2, 4, 2, 9, -8, -77, 84, 2, -18, 20, -14, -6, -8, 20, -7, -10, -1,
		18, -14, 0, -67, 78, -7, 9, 3, 4, 8, -88, 68, 13, 0, -7, 4, -1, 15, -2,
		-16, 20, -10, 7, 0, -77, 1, 60, -53, 79, -21, -60, 83, -12, -1, 3, 5,
		14, -16, 0, -55, -11, 69, 6, 11, -15, 13, 0, 1, -8, -1, 18, -10, 6, -6,
		-56, 1, 1, 17, 8, -26, 34, -18, 20, -14, 20, -1, 3, 5, 14, -16, 0, -67,
		86, -1, -13, 14, -81, 69, -2, 20, -18, -64, 74, 6, -77, 88, -4, -2, 0,
		-6, -70, 84, 2, -18, 20, -14, -68, 19, -25, 0, 19, -25, -8, 19, -25, -9,
		1, 1, -53, -6, 19, -10, -54, -6, 19, -10, -55, 1, 1, -49, -12, -3, 3, 6,
		-2, 0, -67, 70, 10, -9, -67, 80, -8, -69, 69, -2, 20, -18, 1, 1, -48,
		-17, 22, -12, 6, -6, -70, 83, -12, -1, 13, 4, -13, -67, 4, 3, 64, -67,
		1, 69, -2, 20, -18, -64, 6, 79, -82, 1, 73, -6, 19, -10, -71, 6, 79, -6,
		19, -10, -8, 17, -8, -6, 14, -10, 19, 2, -20, 20, -12, -1, 13, 4, -13,
		-4, -12, 13, 5, -15, 15, 2, -10, 6, -6, -70, 69, -2, 20, -18, -64, 74, 6,
		-77, 86, -6, -8, 20, -7, -10, -1, 18, -14, 0, -67, 84, 2, -18, 20, -14,
		-1, -42, 42, -44, 48, -47, -3, -2, 13, 43, -48, 7, -10, 5, 1, 53, -48,
		-6, 13, -5, 6, 47, -56, 4, 1, 1, 3, 48, -43, 48, -46, 47, -45, -3, 50,
		-1, -13, 14, -65, -1, -13, 14, -64,
	};
	/**
	 * Used only as a bit mask inside decodeString arguments, so changing it moves the start
	 * offsets of several strings.
	 */
	private static int seed = 0xBB;

	/**
	 * Each UUID is built once at class load from a decoded string; the three device UUIDs share
	 * the length and end arguments and differ only in start offset.
	 */
	final static UUID serviceUuid13 = buildUuid(
			decodeString(seed & 0x3E5, encoded[28], encoded[321]));
	final static UUID dataCharUuid = buildUuid(
			decodeString(0x96, encoded[28], encoded[321]));
	final static UUID configCharUuid = buildUuid(
			decodeString(seed & 0x3C5, encoded[28], encoded[321]));
	/**
	 * Used only as a key in the command lists that flushQueue builds, never looked up on the
	 * device.
	 */
	final static UUID typeUuid = UUID.fromString(
			decodeString(0x27, 0x23, encoded[321]));

	/**
	 * Notification values are compared whole with Arrays.equals, so a value matches only if it is
	 * exactly these eight bytes.
	 */
	private static byte[] ackPattern =
			new byte[] {-6, 'Z', -15, -14, -6, 'Z', -13, -12,};
	private static byte[] endPattern =
			new byte[] {-11, -91, -11, -10, -11, -91, -9, -8,};

	/**
	 * readState leaves null only after this field is found, so requestRecords can write through
	 * it.
	 */
	private BluetoothGattCharacteristic controlChar;

	/**
	 * onValueReceived moves through these in the order CONFIG, USER_0, USER_1; any other value
	 * reaches the switch's default branch.
	 */
	enum ReadStep {
		READING_CONFIG,
		READING_USER_0,
		READING_USER_1,
		DONE
	}
	
	private WgnBPMGenericGattClient.ReadStep readState;
	
	/**
	 * Newest-slot index and wrap flag for each user, taken from the config block; a wrap of 1 lets
	 * resolveLastHash continue from the top slot after slot zero.
	 */
	private int user0Index = 0;
	private int user1Index = 0;
	private int user0Wrap = 0;
	private int user1Wrap = 0;
	private String user0Name;
	private String user1Name;
	/**
	 * Either 60 or 120, set from the low nibble of config byte 14.
	 */
	private int slotCount;
	/**
	 * Reset on each ack and incremented for each record notification in the current user phase.
	 */
	private int receivedCount;
	
	
	/**
	 * Records in arrival order, so list position i-1 holds slot i; resolveLastHash needs exactly
	 * slotCount entries.
	 */
	private ArrayList<byte[]> user0Records;
	private ArrayList<byte[]> user1Records;

	/**
	 * Entries are added at the front while resolveLastHash walks from newest to oldest, so each
	 * queue ends up oldest first.
	 */
	protected LinkedList<AbstractMap.SimpleEntry<byte[], String>> user0Queue =
			new LinkedList<AbstractMap.SimpleEntry<byte[], String>>();
	protected LinkedList<AbstractMap.SimpleEntry<byte[], String>> user1Queue =
			new LinkedList<AbstractMap.SimpleEntry<byte[], String>>();
	
	/**
	 * Set once any record has been flushed; on disconnect, onDisconnected is called only if it is
	 * set.
	 */
	protected boolean dirty = false;

	/**
	 * The 16-byte config value from the config phase; it supplies the slot fields and is added to
	 * every flushed command list.
	 */
	protected byte[] sessionKey3;
	
	@Override
	protected final boolean validateData(byte[] value) {
		return value != null;
	}

	@Override
	protected final boolean handleData(byte[] value) {
		return value != null;
	}
	
	@Override
	public final void onConnectionStateChanged(BluetoothGatt gatt, 
            int status, int newState) {
		super.onConnectionStateChanged(gatt, status, newState);
		if (newState == BluetoothGatt.STATE_DISCONNECTED) {
			Log2.debug(logTag, 
					decodeString(0x1C2, encoded[10], -encoded[562])
					+ gatt.getDevice()
					+ decodeString(seed & 0x3E5, encoded[12], encoded[12] | 0x18));
			// The phases also call onDisconnected directly, so this path covers a link dropped
			// after records were sent.
			if (dirty) onDisconnected(gatt);
		}
	}

	@Override
	protected void onServicesReady(BluetoothGatt mGatt) {
		BluetoothGattService service = mGatt.getService(serviceUuid13);
		if (service != null) {
			// Notifications are enabled before the control write because every reply is handled in
			// onValueReceived, and only for this UUID.
			BluetoothGattCharacteristic dataChar = service.getCharacteristic(dataCharUuid);
			if (dataChar != null) {
				enableNotification(mGatt, dataChar);
			}
			
			controlChar = service.getCharacteristic(configCharUuid);
			if (controlChar != null) {
				// Set before the write so the first reply goes to the config branch.
				readState = ReadStep.READING_CONFIG;
				controlChar.setValue(decodeString(seed & 0x3EE, encoded[28], -encoded[124]));
				enableCharacteristic(mGatt, controlChar);
			}
		}
	}

	@Override
	public void onValueReceived(BluetoothGatt mGatt, UUID uuid, byte[] value,
			int properties, int permissions, List<BluetoothGattDescriptor> descriptors) {
		// Values from any other characteristic are ignored.
		if (uuid.equals(dataCharUuid)) {
			switch (readState) {
			case READING_CONFIG:
				byte[] config;
				if (Arrays.equals(value, ackPattern)) {
					// ack
				} else if (Arrays.equals(value, endPattern)) {					
					// The config fields come from the earlier 16-byte value, not from this end
					// value; if none arrived, the code logs and disconnects.
					config = sessionKey3;
					if (config == null) {
						Log2.error(logTag,
								String.format(
								decodeString(0x111, encoded[103] - 1, encoded[12]),
									ByteUtils.toHex(value)));
						onDisconnected(mGatt);
						break;
					}
					// Bytes are signed, so a slot byte above 127 gives a negative index that
					// resolveLastHash rejects. For example, config[6] = 2 gives user0Wrap 0 and
					// user1Wrap 1.
					user0Index = config[7];
					user1Index = config[4];
					user0Wrap = (config[6] & 1);
					user1Wrap = (config[6] & 2) != 0 ? 1 : 0;
					
					boolean success = true;
					// For example, config[14] = 0x38 gives 0x38 & 0xF = 8, which means 120 slots;
					// any value other than 4 or 8 logs and disconnects.
					int dataSize = config[14] & 0xF;
					if (dataSize == 4) {
						slotCount = 60;
					} else if (dataSize == 8) {
						slotCount = 120;
					} else {
						Log2.warn(logTag, 
								String.format(
										decodeString(0x1E1, 0x1F, encoded[94]),
										dataSize));
						success = false;
					}
					
					if (success) {
						user0Records = new ArrayList<byte[]>(slotCount);
						user1Records = new ArrayList<byte[]>(slotCount);
						
						readState = ReadStep.READING_USER_0;
						requestRecords(mGatt);
					} else {
						Log2.error(logTag,
								String.format(
								decodeString(0x111, encoded[103] - 1, encoded[12]),
									ByteUtils.toHex(value)));
						onDisconnected(mGatt);
					}
				} else if (value.length == 16) {
					sessionKey3 = Arrays.copyOf(value, 16);
				} else {					
					Log2.error(logTag,
							String.format(
									decodeString(0x237, encoded[553], encoded[12]),
									ByteUtils.toHex(value)));					
					onDisconnected(mGatt);
				}
				break;
				
			case READING_USER_0:
			case READING_USER_1:				
				if (readState != ReadStep.READING_USER_0
						&& readState != ReadStep.READING_USER_1) {
					Log2.warn(logTag, decodeString(0xCB, seed & 0x65, (seed & 0x65) + 2) + readState);
					onDisconnected(mGatt);
				} else {
					ReadStep nextState = ReadStep.READING_USER_0;
					
					if (Arrays.equals(value, ackPattern)) {
						// ack
						receivedCount = 0;
					} else if (Arrays.equals(value, endPattern)) {
						// The saved name hash for this user is loaded; if none is saved, the
						// current sensor value in hex is used instead. A saved hash is written
						// into sensor state and its preference removed, so it is used once. If
						// both are missing, the name is null, no record matches it, and the walk
						// runs to its limits.
						if (readState == ReadStep.READING_USER_0) {
							user0Name = loadUserName(getPrefName(deviceAddress, 0));
							if (user0Name.isEmpty()) {
								user0Name = getSensorHash(decodeString(seed & 0x3DE, encoded[64], encoded[15]));
							} else {
								SensorState oldRecord = createRecord(
										decodeString(seed & 0x3DE, encoded[64], encoded[15]), user0Name);
								saveSensorState(oldRecord);
								
								clearUserName(getPrefName(deviceAddress, 0));
							}
							
							resolveLastHash(user0Records, 0, user0Index, user0Name, user0Wrap);
						} else if (readState == ReadStep.READING_USER_1) {
							user1Name = loadUserName(getPrefName(deviceAddress, 1));
							if (user1Name.isEmpty()) {
								user1Name = getSensorHash(decodeString(0x9E, encoded[64], encoded[15]));
							} else {
								SensorState oldRecord = createRecord(
										decodeString(0x9E, encoded[64], encoded[15]), user1Name);
								saveSensorState(oldRecord);
								
								clearUserName(getPrefName(deviceAddress, 1));
							}
							
							resolveLastHash(user1Records, 1, user1Index, user1Name, user1Wrap);
						}
						
						// This user's queue is flushed, then user 1 is requested, or the
						// connection ends after user 1.
						if (readState == ReadStep.READING_USER_0) {
							Log2.info(logTag, String.format(
									decodeString(0x180, 0x1D, encoded[29]),
									user0Queue.size()));
							flushQueue(0);
						} else if (readState == ReadStep.READING_USER_1) {
							Log2.info(logTag, String.format(
									decodeString(0x163, 0x1D, encoded[29]),
									user1Queue.size()));
							flushQueue(1);
						}
						
						if (readState == ReadStep.READING_USER_0) {
							readState = ReadStep.READING_USER_1;
							requestRecords(mGatt);
						} else if (readState == ReadStep.READING_USER_1) {							
							onDisconnected(mGatt);
						}
					} else {
						// Every value that is neither ack nor end is stored as a record for the
						// current user.
						receivedCount++;
						if (readState == ReadStep.READING_USER_0) {
							user0Records.add(Arrays.copyOf(value, value.length));
						} else if (readState == ReadStep.READING_USER_1) {
							user1Records.add(Arrays.copyOf(value, value.length));
						} 
					}
				}				
				break;
				
			default:
				Log2.warn(logTag, 
						decodeString(0x12A, -encoded[402], seed & 0x67));
				break;
			}
		}
	}

	/**
	 * Writes the request for the current user; in any other state it only logs and writes nothing.
	 */
	private void requestRecords(BluetoothGatt mGatt) {
		if (readState == ReadStep.READING_USER_0) {
			controlChar.setValue(decodeString(0xA4, encoded[28], -encoded[124]));
		} else if (readState == ReadStep.READING_USER_1) {
			controlChar.setValue(decodeString(0xA7, encoded[28], -encoded[124]));
		} else {
			Log2.warn(logTag, 
					decodeString(encoded[472], encoded[364], encoded[28]));
			return;
		}
		
		enableCharacteristic(mGatt, controlChar);
	}

	protected final void enqueueRecord(int user, byte[] value, String hash) {
		// Any user other than 0 or 1 is dropped without notice.
		if (user == 0) {
			user0Queue.addFirst(
					new AbstractMap.SimpleEntry<byte[], String>(value, hash));
		} else if (user == 1) {
			user1Queue.addFirst(
					new AbstractMap.SimpleEntry<byte[], String>(value, hash));
		}
	}
	
	private void flushQueue(int user) {
		LinkedList<AbstractMap.SimpleEntry<byte[], String>> queue;
		String key;
		if (user == 0) {
			queue = user0Queue;
			key = decodeString(seed & 0x3DE, encoded[64], encoded[15]);
		} else if (user == 1) {
			queue = user1Queue;
			key = decodeString(0x9E, encoded[64], encoded[15]);
		} else {
			Log2.warn(logTag, decodeString(0x1EF, encoded[30], encoded[12]));
			return;
		}
		
		// Each record gets its own command list in this order: stored values, session key, user
		// byte, then the record itself. decodeStoredValues turns the list into the payload bytes.
		for (AbstractMap.SimpleEntry<byte[], String> entry : queue) {
			LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> commands =
					new LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>>();
			
			addStoredValues(commands);
			
			if (sessionKey3 != null) {
				commands.add(new AbstractMap.SimpleEntry<UUID, byte[]>(dataCharUuid, sessionKey3));
			}

			byte[] typeValue = new byte[] { (byte) user, };
			commands.add(new AbstractMap.SimpleEntry<UUID, byte[]>(typeUuid, typeValue));
			commands.add(new AbstractMap.SimpleEntry<UUID, byte[]>(dataCharUuid, entry.getKey()));
			
			byte[] output = decodeStoredValues(commands);

			String sanity = null;
			if (isDecodeEnabled()) {
				try {
					// Decoding is skipped when disabled, and an UnsatisfiedLinkError from native
					// linking is only logged, so sanity stays null.
					sanity = Decoder.decode(output, DeviceType.HOMEDICS_BLE);
				} catch (UnsatisfiedLinkError e) {
					Log2.error(logTag, 
							decodeString(0x1B0, 0x1C, encoded[10]) + e.getMessage());
				}
			}

			// Uses the same keys as the end-of-phase branch for each user. Since the queue runs
			// oldest first, the last saved state holds the newest record's hash.
			SensorState sensorState = createRecord(key, entry.getValue());
			sendRequestWithState(new TimedPayload(System.currentTimeMillis(), output, sanity), sensorState);
			
			saveSensorState(sensorState);
			
			dirty = true;
		}
		
		// Cleared only after every entry is sent, so a second flush for the same user sends
		// nothing.
		queue.clear();
	}
	
	/**
	 * Adds the session key entry only when one was received, the same step flushQueue does inline.
	 */
	protected final void addSessionKeyEntry(LinkedList<AbstractMap.SimpleEntry<UUID, byte[]>> commands) {
		if (sessionKey3 != null) {
			commands.add(new AbstractMap.SimpleEntry<UUID, byte[]>(dataCharUuid, sessionKey3));
		}
	}
	
	private static String getPrefName(String mac, int user) {
		// The device address, a decoded separator and the user index, so each user on each device
		// gets its own key.
		return mac + decodeString(0x9E, encoded[12], encoded[446]) + user;
	}
	
	private String loadUserName(String prefName) {
		// The preference key is a decoded prefix plus the MD5 digest of the class's simple name
		// and prefName; the method returns "" when the key is absent.
		String nameHash = CryptoUtils.Digester.digest("MD5", (logTag + prefName).getBytes());
		return context
				.getSharedPreferences(decodeString(0xD2, encoded[140], 0x1E), 0)
				.getString(decodeString(encoded[3] + 1, encoded[401], encoded[15]) + nameHash, "");
	}
	
	private void clearUserName(String prefName) {
		String nameHash = CryptoUtils.Digester.digest("MD5", (logTag + prefName).getBytes());
		context
		.getSharedPreferences(decodeString(0xD2, encoded[140], 0x1E), 0)
		.edit()
		.remove(decodeString(encoded[3] + 1, encoded[401], encoded[15]) + nameHash)
		.commit();
	}
	
	/**
	 * With slotCount 60, index 5 and wrap 1, end is 6 and the walk visits slots 5 to 1, then 60
	 * down to 6, where 6 % 60 == end stops it. With wrap 0 it stops after slot 1. A record whose
	 * SHA digest equals username stops the walk and is not queued. The method returns the newest
	 * slot's digest if it was queued, otherwise null.
	 */
	private String resolveLastHash(ArrayList<byte[]> records, int userIdx, int index, String username, int wrap) {
		int end = (index + 1) % slotCount;
		String result = null;
		
		if (records.size() != slotCount) {			
			Log2.warn(logTag, decodeString(0x208, -encoded[402], encoded[28]));
			return null;
		}
		
		if (index < 0 || index > slotCount) {
			Log2.warn(logTag, decodeString(0x208, -encoded[402], encoded[28]));
			return null;
		}
		
		Log2.debug(logTag, decodeString(0x194, encoded[6], encoded[401]) + index);
		
		// Walk the ring buffer backwards from the newest slot
		int i = index;
		while (true) {
			if (i == 0) {
				if (wrap == 1) {
					i = slotCount;
				} else {
					Log2.debug(logTag, decodeString(seed & 0x3D7, encoded[10], encoded[28]));
					break;
				}
			}
			byte[] rawHashValue = records.get(i - 1);
			
			// Records of any length other than 8 are logged and skipped, and the walk goes on past
			// them.
			if (rawHashValue.length != 8) {
				Log2.warn(logTag, decodeString(0x146, 28, encoded[257]) + rawHashValue.length);
			} else {
				String rawHashString = CryptoUtils.Digester.digest("SHA", rawHashValue);
				if (rawHashString.equalsIgnoreCase(username)) {
					break;
				} else {
					enqueueRecord(userIdx, rawHashValue, rawHashString);
					Log2.verbose(logTag, String.format(
							decodeString(encoded[0] - 1, encoded[364], encoded[79]), i,
							ByteUtils.toHex(rawHashValue), rawHashString));
					if (i == index) {
						result = rawHashString;
					}
					if (i % slotCount == end) {
						break;
					}
				}
			}
			
			i--;
		}
		
		return result;
	}
	
	final String getSensorHash(String sensorId) {
		byte[] sensorValue = getSensorValue(sensorId);
		// Returns lowercase hex of the stored sensor value, or null if there is none.
		return sensorValue != null ? ByteUtils.toHex(sensorValue).toLowerCase(Locale.US) : null;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected final ScanFilter createScanFilter() {
		// Below API 21 it returns null, so scanning has no service filter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid13)).build();
		} else {
			return null;
		}
	}
	

	final SensorState createRecord(String username, String nameHash) {
		// Stores the hex-decoded bytes of nameHash under the username key through setSensorValue.
		return setSensorValue(username, ByteUtils.decodeHex(nameHash));
	}

	// Rebuilds a string from the running deltas stored in the encoded table
	private static String decodeString(int a, int b, int c) {
		// Starts at table offset 0x23B - a, with a first byte of 0x75 - c; each later byte adds
		// the next entry minus one, giving b + 1 bytes in all.
		int key = 0x23B - a;
		int xor = 0x75 - c;
		byte[] input = WgnBPMGenericGattClient.encoded;
		int count = b + 1;
		byte[] tmp = new byte[count];
		int i = 0;
		if (input == null) {
			xor += key - 1;
			key += 1;
		}
		while (true) {
			tmp[i] = (byte) xor;
			i += 1;
			if (i == count) break;
			xor += input[key];
			xor -= 1;
			key += 1;
		}
		// This constructor maps each byte to the char of its unsigned value and uses no charset.
		return new String(tmp, 0);
	}
}
