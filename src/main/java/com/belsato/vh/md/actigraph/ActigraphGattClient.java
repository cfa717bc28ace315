/*
 * Runs one BLE session with an activity-logging device. Once services are ready it enables
 * notifications on one characteristic, then writes a fixed list of GET commands one at a time,
 * sending each only after the previous reply on that characteristic is accepted. Replies build up
 * in a shared byte buffer. Status and feature bytes captured along the way decide between two
 * paths: writing UTC offset, time of day, a zero target stop time and an INIT command, or reading
 * epoch blocks from a resume index kept in shared preferences. The state field chooses how each
 * notification is handled, while lastCommand and retryCount let a rejected reply resend the same
 * bytes. A later successful connection-state callback packages the buffer with the device name and
 * sends it on.
 */
package com.belsato.vh.md.actigraph;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.ParcelUuid;

import com.belsato.vh.codec.CryptoUtils;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.util.Log2;
import com.belsato.vh.ble.BaseGattClient;
import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.content.TimedPayload;
import com.belsato.vh.decoder.Decoder;
import com.belsato.vh.decoder.DeviceType;
import com.belsato.vh.utility.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds per-session mutable state and the shared reply buffer, so one instance serves one device
 * session at a time.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ActigraphGattClient extends BaseGattClient implements CommandsAdapter {

	private static String logTag = ActigraphGattClient.class.getSimpleName();
	/**
	 * Byte table read by decodeString as successive differences; single entries of it are also
	 * passed as arguments to decodeString.
	 */
	private static final byte[] payloadTable;
	static {
		// Static initializers run in textual order, so this block must stay above the UUID fields
		// that call decodeString; otherwise decodeString would read a null table.
		byte[] temp = new byte[] { 21, -81, -75, -38, -44, 78, -79, -2, -6, 83, -73, 6, -22, 16, 68, -66, 64, -67,
				-11, -4, 11, -9, 74, -68, -13, -7, 6, -7, 83, -71, -13, 2, 1, 76, -85, 11, 2, 68, -69, -2, -18, 12, 5,
				-3, 67, -1, -40, 7, 10, -4, -14, 81, -80, 8, 69, -83, 12, -16, 1, 8, 3, -15, 82, -70, -20, 20, -3, -1,
				0, -2, 0, 67, -85, 11, 2, 68, -78, 11, -24, 87, -83, 12, -16, 1, 8, 3, -15, 82, -80, 8, 69, -20, -34,
				78, -69, -2, -18, 12, 5, -3, 68, -79, 12, -13, 7, 68, -71, -10, -7, 6, 9, 66, -1, -14, 1, 15, -17, -3,
				13, 3, 3, -13, 5, -6, 1, 8, -8, -2, -3, 1, 7, -21, 10, -16, 17, 5, -8, -3, 1, -1, -19, 12, 8, -22, 16,
				0, -15, 16, -34, -18, 12, 5, -3, 68, -74, -11, 82, -73, 6, -12, -9, 14, 0, 66, -1, 11, -84, -2, 18, -20,
				-2, 1, 82, -51, 2, -1, 12, -10, -7, 83, -52, -34, 18, -20, 14, 68, -74, -11, 82, -29, 4, 8, -12, 14, 18,
				-20, -13, -5, 15, -15, -2, 22, 34, -13, -28, -9, -4, 6, 0, 67, -85, 4, 78, -84, 13, -16, 83, -87, 20,
				-12, -10, 15, 67, -29, 4, 8, -12, 14, 18, -20, -13, -5, 15, -15, -2, 22, 34, 25, -36, -45, -7, 8, 7, 67,
				-79, -2, -6, 83, -71, -4, -6, 9, 67, -53, -31, 16, -14, -6, 12, 0, -14, 81, -36, -45, 1, -1, 11, -14, 9,
				67, -34, -52, -1, 1, 8, 6, -20, 0, 14, 68, -36, -38, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5,
				-17, 81, -41, -4, -5, -6, 88, -67, -11, -4, 11, -9, 74, -71, -10, -7, 6, 9, 53, 13, -56, -15, 68, -88,
				13, -4, -1, 75, -83, 12, 3, -4, 67, -66, -12, -1, 75, -85, 11, 2, 68, -69, 2, -20, 18, 64, -66, -7, 5,
				-9, -6, -19, 21, -23, 19, -1, -5, -2, 9, -4, -18, 15, -4, 6, -8, 3, -23, 4, 19, -21, 7, 0, -2, 11, -4,
				-23, 20, -5, -13, 12, -5, 1, -1, 3, -3, -4, -3, -18, 10, 1, -12, 16, -16, 7, 8, -14, 10, -19, -2, 20,
				-4, -11, -4, 11, -9, 11, -29, 4, 8, -12, 14, 18, -20, -13, -5, 15, -15, -2, 22, 34, -13, -28, -9, -4,
				6, 0, 67, -85, 4, 78, -82, -5, 15, -17, 15, 68, -88, 4, 8, -12, 14, 33, -38, 6, -18, 16, -3, -18, 14,
				-14, 8, -11, -2, 10, 5, 65, -13, -7, 8, 7, -11, 70, -78, 83, -71, -4, -6, 9, 67, -79, 12, -20, 10, -14,
				16, 68, -69, -2, 1, -13, 10, -2, -14, 68, -38, 6, -18, 16, -3, -18, 14, -14, 8, -11, -2, 10, 5, 66, -88,
				4, 8, -12, -1, 14, -10, 77, 44, -49, 46, -47, 45, -4, -45, 55, -11, -45, 1, -1, 51, -13, 7, -50, -3, 54,
				-5, -7, 2, -4, 9, -55, 45, 1, -52, 51, -51, -3, 0, 51, -52, 48, -2, -20, -13, -5, 15, -15, -2, 10, -6,
				6, 70, -67, -11, -4, 11, -9, 74, -35, -18, 10, 1, -12, 16, -16, 7, 20, -34, 18, -20, 14, -34, -18, 12,
				5, -3, 68, -74, -11, 82, -79, -2, -6, 83, -74, -6, 77, -73, 6, -12, -9, 83, -78, -3, 10, -2, 56, 11,
				-80, -4, 81, -85, 11, 2, 68, -69, -2, -18, 12, 5, -3, 68, -69, -12, 9, -15, 82, -79, -2, -6, 83, -84,
				-3, 4, -1, 0, -4, -3, 83, -83, 12, -15, -3, 7, 7, 68, -71, -13, 2, 1, 76, -73, 6, -12, -9, 69, -20, 3,
				-4, -6, -6, 6, 70, -68, -13, -7, 8, 7, 67, -79, -2, -6, 83, -67, -4, 68, -84, 17, -22, 16, 0, 66, -1,
				-8, -14, 3, -1, 13, -19, 16, 7, -8, -2, 1, -19, 23, -8, -3, -3, 5, 4, -12, -13, -2, 17, 5, -25, 17, -18,
				12, -14, 18, -4, -18, 11, -12, 18, 0 };
		payloadTable = temp;
	}

	/**
	 * Order in which device-info GETs are written, walked by commandIndex. The readiness check
	 * runs after the last entry, so the device-state, battery-state, halt-reason and feature
	 * replies must all come earlier. The block count comes last and is parsed just before that
	 * check.
	 */
	private final static ActigraphCommand[] commandSequence;
	static {
		commandSequence = new ActigraphCommand[] { ActigraphCommand.GET_FW_VERSION,
				ActigraphCommand.GET_BATTERY_VOLTAGE, ActigraphCommand.GET_TARGET_START_TIME,
				ActigraphCommand.GET_UTC_OFFSET, ActigraphCommand.GET_SAMPLE_RATE,
				ActigraphCommand.GET_ACTUAL_STOP_TIME, ActigraphCommand.GET_BATTERY_STATE,
				ActigraphCommand.GET_DEVICE_STATE, ActigraphCommand.GET_ERROR_STATE,
				ActigraphCommand.GET_REASON_FOR_HALT, ActigraphCommand.GET_UNEXPECTED_RESETS,
				ActigraphCommand.GET_WATCHDOG_RESETS, ActigraphCommand.GET_HARDFAULT_RESETS,
				ActigraphCommand.GET_TIME_OF_DAY, ActigraphCommand.GET_DAILY_STEP_TOTAL,
				ActigraphCommand.GET_DAILY_CALORIE_TOTAL, ActigraphCommand.GET_FEATURE_CAPABILITIES,
				ActigraphCommand.GET_EPOCH_BLOCK_COUNT };
	}
	
	/**
	 * Current phase of the session; onValueReceived switches on it to interpret each notification
	 * from the notify characteristic.
	 */
	enum ActigraphGattState {
		SETTING_STOP_TIME,
		SETTING_TIME_OF_DAY,
		SETTING_TIME_ZONE,
		SETTING_TARGET_STOP_TIME,
		REQUESTING_INIT,
		READING_DEVICE_INFO,
		REQUESTING_EPOCH_LOG_DATA,
		READING_EPOCH_LOG_DATA
	}

	/**
	 * Combined as baseOffset | 0x14d, which is 495, by both serviceUuid2 and createScanFilter, so
	 * both decode the same service string.
	 */
	private static int baseOffset = 162;

	/**
	 * createScanFilter repeats these exact decodeString arguments, so a change here must be
	 * mirrored there.
	 */
	private static UUID serviceUuid2 = UUID.fromString(decodeString(27, baseOffset | 0x14d, payloadTable[32]));
	private static UUID characteristicUuid = UUID.fromString(decodeString(27, 108, payloadTable[504]));
	private static UUID writeCharacteristicUuid = UUID.fromString(decodeString(27, 661, -payloadTable[501]));
	static {
		UUID.fromString(decodeString(27, 340, -payloadTable[503]));
	}

	/**
	 * Null until onValueNotified sets READING_DEVICE_INFO.
	 */
	private ActigraphGattState state = null;
	/**
	 * Last bytes handed to writeCommand; replies are matched against it and retryCommand resends
	 * it.
	 */
	private byte lastCommand[];
	/**
	 * Four little-endian bytes of the block index loaded from preferences, or null when none was
	 * stored.
	 */
	private byte savedResumePoint[] = null;
	/**
	 * Index of the epoch block being read; -1 means restart from block 0 at the next end marker.
	 */
	private int epochIndex = -1;
	/**
	 * Stays -1 until a GET_EPOCH_BLOCK_COUNT reply is parsed; the epoch read is skipped while it
	 * is -1.
	 */
	private int epochBlockCount = -1;
	private String deviceName = null;
	/**
	 * Consecutive resends of lastCommand; reset to 0 whenever a reply is accepted.
	 */
	private int retryCount = 0;
	/**
	 * Set once any block end marker arrives; gates the upload in onConnectionStateChanged.
	 */
	private boolean epochLogDone = false;

	/**
	 * Starts at -1 so the first pre-increment selects entry 0 of commandSequence.
	 */
	private int commandIndex = -1;
	/**
	 * Bytes 4 and 5 of an 8-byte feature-capabilities reply; stay zero if that reply never
	 * matches.
	 */
	private byte featureBytes[] = new byte[2];
	/**
	 * Byte 4 of the device-state, battery-state and halt-reason replies, stored at indexes 0, 1
	 * and 2.
	 */
	private byte statusBytes[] = new byte[3];
	
	/**
	 * Collects the marker byte, device-info replies and every epoch notification until uploaded
	 * and reset.
	 */
	private ByteArrayOutputStream receivedData = new ByteArrayOutputStream();

	/**
	 * Accepts any non-null payload; contents are not inspected.
	 */
	@Override
	protected final boolean validateData(byte[] payload) {
		return payload != null;
	}

	@Override
	protected final boolean handleData(byte[] payload) {
		return payload != null;
	}

	/**
	 * Resetting commandIndex makes every service discovery restart the GET sequence at its first
	 * entry. A missing device name is only logged, and the upload then omits the name entry. If
	 * the service is absent, no notification is enabled and nothing further is sent.
	 */
	@Override
	protected final void onServicesReady(BluetoothGatt gatt) {
		commandIndex = -1;
		deviceName = gatt.getDevice().getName();
		if (deviceName == null)
			Log2.error(logTag, decodeString(payloadTable[118], payloadTable[79], payloadTable[0]));

		BluetoothGattService sv = gatt.getService(serviceUuid2);
		if (sv != null) {
			BluetoothGattCharacteristic ch = sv.getCharacteristic(characteristicUuid);
			enableNotification(gatt, ch);
		}
	}

	/**
	 * Runs after a descriptor write completes; only a successful write for the notify
	 * characteristic starts the session. Example: commandIndex -1 becomes 0 and GET_FW_VERSION is
	 * written; once the index already points at the last entry, nothing is sent.
	 */
	@Override
	public final void onValueNotified(BluetoothGatt gatt, UUID descriptorUuid, byte[] value, int permissions, UUID characteristic,
			int status) {
		super.onValueNotified(gatt, descriptorUuid, value, permissions, characteristic, status);
		if (status == BluetoothGatt.GATT_SUCCESS && characteristic.equals(characteristicUuid) == true) {
			setState(ActigraphGattState.READING_DEVICE_INFO);
			// A leading byte 1 goes into the buffer before any reply data, and each successful
			// notification-enable adds another.
			receivedData.write(1);
			ActigraphCommand next;
			if (commandIndex >= commandSequence.length - 1)
				next = null;
			else
				next = commandSequence[++commandIndex];
			if (next != null)
				writeCommand(gatt, next.getBytes());
		}
	}

	@Override
	public final void onConnectionStateChanged(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChanged(gatt, status, newState);
		// Uploads only after a block end marker was seen and the buffer holds data; status is
		// checked but newState is not.
		if (status == BluetoothGatt.GATT_SUCCESS && epochLogDone == true && receivedData.size() > 0)	{
			List<Entry<UUID, byte[]>> values = new LinkedList<Entry<UUID, byte[]>>();
			// The name entry uses the inherited dataCharacteristicUuid and precedes the buffer
			// entry, which uses the notify characteristic UUID.
			if (deviceName != null) values.add(new AbstractMap.SimpleEntry<UUID, byte[]>(this.dataCharacteristicUuid, deviceName.getBytes()));
			values.add(new AbstractMap.SimpleEntry<UUID, byte[]>(characteristicUuid, receivedData.toByteArray()));
			byte[] payload = decodeStoredValues(values);
			String decoded = null;
			if (isDecodeEnabled()) decoded = decodeBytes(payload);
			sendRequestNoWait(new TimedPayload(System.currentTimeMillis(), payload, decoded));
			// Cleared after queuing so the next session's data does not include this one's.
			receivedData.reset();
			startNetworkService();
		}
	}

	/**
	 * Reads are ignored; all device data arrives through notifications handled in onValueReceived.
	 */
	@Override
	public final void onValueReadHook(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int properties, int permissions,
			List<BluetoothGattDescriptor> descriptors, int status) {
	}

	/**
	 * lastCommand is recorded before the write is attempted, so a failed write can still be resent
	 * by retryCommand. Write failures are only logged, and no retry is scheduled from here.
	 */
	private void writeCommand(BluetoothGatt gatt, byte[] command) {
		BluetoothGattService sv = gatt.getService(serviceUuid2);
		BluetoothGattCharacteristic ch =  sv.getCharacteristic(writeCharacteristicUuid);
		lastCommand = command;
		if (ch != null) {
			if (ch.setValue(command) == true) {
				if (enableCharacteristic(gatt, ch) == false) 
					Log2.error(logTag, decodeString(42, 395, payloadTable[53]));
			} else 
				Log2.error(logTag, decodeString(payloadTable[237] + 1, 184, payloadTable[53]));
		} else
			Log2.error(logTag, decodeString(payloadTable[449], 218, payloadTable[53]));
	}

	/**
	 * Synchronized so notifications are handled one at a time against the shared state, buffer and
	 * counters.
	 */
	@Override
	public final synchronized void onValueReceived(BluetoothGatt gatt, UUID uuid, byte[] value, int properties,
			int permissions, List<BluetoothGattDescriptor> descriptors) {
		byte[] command;

		if (uuid.equals(characteristicUuid) == true) {
			switch (state) {
			case SETTING_TIME_ZONE:
				// Once the UTC offset is acknowledged, the current epoch seconds are sent
				// little-endian; for example, 0x01020304 becomes bytes 04 03 02 01 after the
				// command bytes.
				if(isResponseFor(ActigraphCommand.PUT_UTC_OFFSET.getBytes(), value) == true) {
					retryCount = 0;
					/* current time in seconds */
					int time = (int) (System.currentTimeMillis() / 1000L);

					ByteOrder order = ByteOrder.LITTLE_ENDIAN;
					ByteBuffer bb = ByteBuffer.allocate(4);
					bb.order(order);
					bb.putInt(time);
					bb.position(0);
					byte[] utcTimeBytes = bb.array();

					byte[] baseCmd = ActigraphCommand.PUT_TIME_OF_DAY.getBytes();
					// Sized for a base command of at most 3 bytes plus the 4-byte value; a longer
					// base would make the second copy throw.
					command = new byte[7];

					System.arraycopy(baseCmd, 0, command, 0, baseCmd.length);
					System.arraycopy(utcTimeBytes, 0, command, baseCmd.length, utcTimeBytes.length);
					setState(ActigraphGattState.SETTING_TIME_OF_DAY);
					writeCommand(gatt, command);
				} else 
					retryCommand(gatt);
				break;
			// Replies in this state are dropped without changing state.
			case SETTING_STOP_TIME:
				/* ignore */
				break;
			case SETTING_TARGET_STOP_TIME:
				// An acknowledged target stop time is followed by INIT.
				if(isResponseFor(ActigraphCommand.PUT_TARGET_STOP_TIME.getBytes(), value) == true) {
					retryCount = 0;
					command = ActigraphCommand.INIT.getBytes();
					setState(ActigraphGattState.REQUESTING_INIT);
					writeCommand(gatt, command);
				} else 
					retryCommand(gatt);
				break;
			case SETTING_TIME_OF_DAY:
				// An acknowledged time of day is followed by a target stop time of four zero
				// bytes.
				if(isResponseFor(ActigraphCommand.PUT_TIME_OF_DAY.getBytes(), value) == true) {
					retryCount = 0;
					/* 0 target stop time */
					byte[] targetStartTime = { 0, 0, 0, 0 };
					byte[] baseCmd = ActigraphCommand.PUT_TARGET_STOP_TIME.getBytes();
					command = new byte[7];

					System.arraycopy(baseCmd, 0, command, 0, baseCmd.length);
					System.arraycopy(targetStartTime, 0, command, baseCmd.length, targetStartTime.length);

					setState(ActigraphGattState.SETTING_TARGET_STOP_TIME);
					writeCommand(gatt, command);
				} else 
					retryCommand(gatt);
				break;
			case READING_DEVICE_INFO:
				// A reply is accepted only if it starts with lastCommand's bytes and carries the
				// success flag for that command type.
				if (isResponseFor(lastCommand, value) == true) {
					retryCount = 0;
					if (Arrays.equals(lastCommand, ActigraphCommand.GET_EPOCH_BLOCK_COUNT.getBytes())) {
						// Bytes 4 to 7 are read little-endian, so 05 00 00 00 gives 5 blocks.
						// Neither this reply nor the feature reply is appended to the buffer.
						byte[] epochCountBytes = { value[4], value[5], value[6], value[7] };
						ByteOrder order = ByteOrder.LITTLE_ENDIAN;
						ByteBuffer bb = ByteBuffer.allocate(4);
						bb.order(order);
						bb.put(epochCountBytes);
						bb.position(0);
						epochBlockCount = bb.getInt();
					} else if (Arrays.equals(lastCommand, ActigraphCommand.GET_FEATURE_CAPABILITIES.getBytes())) {
						// Only an 8-byte reply updates featureBytes; any other length leaves the
						// previous values.
						if (value != null && value.length == 8) {
							featureBytes[0] = value[4];
							featureBytes[1] = value[5];
						}
					} else {
						// These three replies are both captured into statusBytes and appended,
						// like every other info reply.
						if (Arrays.equals(lastCommand, ActigraphCommand.GET_DEVICE_STATE.getBytes())
								|| Arrays.equals(lastCommand, ActigraphCommand.GET_BATTERY_STATE.getBytes())
								|| Arrays.equals(lastCommand, ActigraphCommand.GET_REASON_FOR_HALT.getBytes())) {
							if (Arrays.equals(lastCommand, ActigraphCommand.GET_DEVICE_STATE.getBytes()))
								statusBytes[0] = value[4];
							if (Arrays.equals(lastCommand, ActigraphCommand.GET_BATTERY_STATE.getBytes()))
								statusBytes[1] = value[4];
							if (Arrays.equals(lastCommand, ActigraphCommand.GET_REASON_FOR_HALT.getBytes()))
								statusBytes[2] = value[4];
						}
						appendData(value);
					}

					// After the last entry, command becomes null and the ready or epoch decision
					// below runs instead of another GET.
					if (commandIndex >= commandSequence.length - 1)
						command = null;
					else
						command = commandSequence[++commandIndex].getBytes();
					
					if (command == null) {
						// Masking with 0xff compares the bytes as unsigned. Example: statusBytes
						// {3, 1, 0} counts as ready, while {3, 4, 0} does not.
						boolean deviceReady = ((statusBytes[0] & 0x000000ff) == 3
								&& (statusBytes[1] & 0x000000ff) != 4
								&& (statusBytes[1] & 0x000000ff) != 5
								&& (statusBytes[2] & 0x000000ff) != 1
								&& (statusBytes[2] & 0x000000ff) != 2
								);
						// Bit 0x08 of the second feature byte; for example, 0x0C sets it and 0x04
						// does not.
						boolean needTime = (featureBytes[1] & 0x08) != 0;
						if (deviceReady == true && needTime == true) {
							Log2.debug(logTag, decodeString(payloadTable[110], payloadTable[110] | 0x86,
									-payloadTable[254]));
							// The zone offset in milliseconds becomes seconds; for example, +2
							// hours gives 7200, sent as 20 1C 00 00.
							int ts = TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000;
							ByteOrder order = ByteOrder.LITTLE_ENDIAN;
							ByteBuffer bb = ByteBuffer.allocate(4);
							bb.order(order);
							bb.putInt(ts);
							bb.position(0);
							byte[] utcOffset = bb.array();

							byte[] baseCmd = ActigraphCommand.PUT_UTC_OFFSET.getBytes();
							command = new byte[7];

							System.arraycopy(baseCmd, 0, command, 0, baseCmd.length);
							System.arraycopy(utcOffset, 0, command, baseCmd.length, utcOffset.length);
							setState(ActigraphGattState.SETTING_TIME_ZONE);
							writeCommand(gatt, command);
						} else {
							Log2.verbose(logTag, decodeString(payloadTable[44], 559, -payloadTable[254]));
							// A block count of -1 means its reply was never parsed, so the session
							// disconnects instead of reading epochs.
							if (epochBlockCount != -1) {
								/* check if a resume point exists */
								String key = getMedicalDevice().getAddress();
								key = CryptoUtils.Digester.digest("MD5", (logTag + key).getBytes());
								SharedPreferences sp = context.getSharedPreferences(decodeString(payloadTable[42], 546, payloadTable[202]), Context.MODE_PRIVATE);
								String temp = sp.getString(decodeString(payloadTable[41], 375, payloadTable[31]) + key, null);
								savedResumePoint = temp != null ? android.util.Base64.decode(temp.getBytes(),
										android.util.Base64.NO_WRAP) : null;

								// With no saved point the read starts at block 0. A saved point is
								// the 4-byte array written by requestEpochBlock; more than 4 bytes
								// would overflow the buffer.
								byte[] resumeBytes = savedResumePoint == null ? new byte[] { 0, 0, 0, 0 }
										: savedResumePoint;

								ByteOrder order = ByteOrder.LITTLE_ENDIAN;
								ByteBuffer bb = ByteBuffer.allocate(4);
								bb.order(order);
								bb.put(resumeBytes);
								bb.position(0);
								epochIndex = bb.getInt();

								// Re-encodes epochIndex into a fresh 4-byte little-endian array
								// for requestEpochBlock.
								ByteOrder intOrder = ByteOrder.LITTLE_ENDIAN;
								ByteBuffer intBb = ByteBuffer.allocate(4);
								int index = epochIndex;
								intBb.order(intOrder);
								intBb.putInt(index);
								intBb.position(0);
								byte[] tempEpochIndexBytes = intBb.array();


								setState(ActigraphGattState.REQUESTING_EPOCH_LOG_DATA);
								requestEpochBlock(gatt, tempEpochIndexBytes);
							} else {
								Log2.error(logTag, decodeString(payloadTable[202], payloadTable[45],
										-payloadTable[254]));
								onDisconnected(gatt);
							}
						}
					} else {
						writeCommand(gatt, command);
					}
				} else {
					retryCommand(gatt);
				}
				break;
			case READING_EPOCH_LOG_DATA:
				// Every notification in this state is buffered before its first byte is examined.
				appendData(value);
				// A first byte of 0x1A marks the end of a block; setting epochLogDone lets the
				// next successful connection-state callback upload the buffer.
				if(value[0] == 0x1A) {
					/* next epoch block */
					epochLogDone = true;

					byte[] epochIndexBytes = null;
					// Example: with 5 blocks, index 3 moves to 4 and block 4 is requested; at
					// index 4 no bytes are built and the session disconnects.
					if (epochIndex < epochBlockCount - 1) {
						epochIndex++;

						int index = epochIndex;

						ByteOrder order = ByteOrder.LITTLE_ENDIAN;
						ByteBuffer bb = ByteBuffer.allocate(4);
						bb.order(order);
						bb.putInt(index);
						bb.position(0);
						epochIndexBytes = bb.array();
					}

					if (epochIndexBytes != null) {
						setState(ActigraphGattState.REQUESTING_EPOCH_LOG_DATA);
						requestEpochBlock(gatt, epochIndexBytes);
					} else {
						/* no more epoch blocks */
						onDisconnected(gatt);
					}
				} else {
					/* check buffer for empty data */
					if (value[0] == 0x00) {
						int start = 0;
						if (savedResumePoint != null) {
							byte[] bytes = savedResumePoint;

							ByteOrder order = ByteOrder.LITTLE_ENDIAN;
							ByteBuffer bb = ByteBuffer.allocate(4);
							bb.order(order);
							bb.put(bytes);
							bb.position(0);
							start = bb.getInt();
						}
						if (epochIndex == start) {
							byte[] empty = new byte[20];
							Arrays.fill(empty, (byte)0);
							if (Arrays.equals(value, empty) == true) {
								/* if empty set epoch index to -1 */
								Log2.info(logTag, decodeString(-payloadTable[296], 291, 30));
								epochIndex = -1;
								savedResumePoint = null;
							}
						}
					}
				}
				break;
			case REQUESTING_EPOCH_LOG_DATA:
				// The acknowledgement moves to READING_EPOCH_LOG_DATA, where the block's data
				// notifications are collected.
				if (isResponseFor(lastCommand, value) == true) {
					retryCount = 0;
					setState(ActigraphGattState.READING_EPOCH_LOG_DATA);
				} else 
					retryCommand(gatt);
				break;
			}
		}
	}
	
	/**
	 * Each rejected reply resends lastCommand while retryCount is 0, 1 or 2. The fourth
	 * consecutive rejection disconnects instead, for at most four attempts of one command.
	 */
	private void retryCommand(final BluetoothGatt gatt) {
		if (retryCount < 3) {
			writeCommand(gatt, lastCommand);
			retryCount++;
		} else {
			Log2.error(logTag, decodeString(-payloadTable[3], -payloadTable[296], payloadTable[0]));
			onDisconnected(gatt);
		}
	}

	/**
	 * Does not store the address; it removes that address's saved resume point, so the next epoch
	 * read starts at block 0.
	 */
	@Override
	public final void setAddress(String deviceAddress) {
		String key = CryptoUtils.Digester.digest("MD5", (logTag + deviceAddress).getBytes());
		SharedPreferences sp = context.getSharedPreferences(decodeString(payloadTable[42], 546, payloadTable[202]), Context.MODE_PRIVATE);
		sp.edit().remove(decodeString(payloadTable[41], 375, payloadTable[31]) + key).commit();
	}

	/**
	 * Stored as NO_WRAP Base64 under the same digest-suffixed key read in onValueReceived; commit
	 * writes synchronously.
	 */
	private void saveResumePoint(byte[] resumePoint) {
		String key = getMedicalDevice().getAddress();
		key = CryptoUtils.Digester.digest("MD5", (logTag + key).getBytes());

		SharedPreferences sp = context.getSharedPreferences(decodeString(payloadTable[42], 546, payloadTable[202]), Context.MODE_PRIVATE);
		String temp = android.util.Base64.encodeToString(resumePoint, android.util.Base64.NO_WRAP);
		sp.edit().putString(decodeString(payloadTable[41], 375, payloadTable[31]) + key, temp).commit();
	}
	
	/**
	 * Returns whether the bytes were written; a failure is logged and the buffer keeps its earlier
	 * contents.
	 */
	private boolean appendData(byte[] data) {
		boolean responded = false;
		try {
			receivedData.write(data);
			responded = true;
		} catch (IOException e) {
			Log2.error(logTag, decodeString(payloadTable[348], 634, payloadTable[134]), e);
		}
		return responded;
	}

	/**
	 * Builds an 11-byte zero-filled command. The first two index bytes go to positions 3 and 4,
	 * and position 7 is set to 1. Example: index 258 gives block 02 01 00 00, so positions 3 and 4
	 * hold 02 01, and indexes above 65535 lose their upper bytes.
	 */
	private void requestEpochBlock(BluetoothGatt gatt, byte[] block) {
		byte[] baseCmd = ActigraphCommand.READ_EPOCH_BLOCK.getBytes();
		byte[] command = new byte[11];
		Arrays.fill(command, (byte)0);

		System.arraycopy(baseCmd, 0, command, 0, baseCmd.length);
		command[3] = block[0];
		command[4] = block[1];
		command[7] = 1;

		Log2.info(logTag, decodeString(payloadTable[53], 530, payloadTable[134]) + ByteUtils.toHex(block));

		/* save the epoch index to shared preferences */
		saveResumePoint(block);

		writeCommand(gatt, command);
	}

	/**
	 * The response must be strictly longer than the command and begin with its exact bytes. The
	 * command's first byte then picks GET, READ or PUT for the success check, and any other first
	 * byte yields false.
	 */
	private static boolean isResponseFor(byte[] command, byte[] response) {
		boolean passed = false;
		if (response.length > command.length) {
			byte[] prefix = new byte[command.length];
			System.arraycopy(response, 0, prefix, 0, command.length);

			if (Arrays.equals(command, prefix) == true) {
				if (GattCommandType.GET.getCode() == command[0])
					passed = isSuccessResponse(response, GattCommandType.GET);
				else if (GattCommandType.READ.getCode() == command[0])
					passed = isSuccessResponse(response, GattCommandType.READ);
				else if (GattCommandType.PUT.getCode() == command[0])
					passed = isSuccessResponse(response, GattCommandType.PUT);
			}
		}
		return passed;
	}

	/**
	 * The length must equal the type's expected length, and the byte at getIndex used as a
	 * one-based position must equal 1.
	 */
	private static boolean isSuccessResponse(byte response[], GattCommandType type) {
		return response != null && response.length == type.getLength() ? response[type.getIndex() - 1] == 1 ? true : false
				: false;
	}

	/**
	 * Returns null when decoding cannot link its native code, and the upload then carries the raw
	 * payload only.
	 */
	private static String decodeBytes(byte[] payload) {
		String decoded = null;
		try {
			decoded = Decoder.decode(payload, DeviceType.ACTIGRAPH_BLE);
		} catch (UnsatisfiedLinkError e) {
			Log2.error(logTag, decodeString(payloadTable[65], payloadTable[65] | 0x1a9,
					payloadTable[68]) + e.getMessage());
		}
		return decoded;
	}

	/**
	 * Every transition is logged with the new state name appended.
	 */
	private void setState(ActigraphGattState state) {
		this.state = state;
		Log2.info(logTag, decodeString(payloadTable[53], payloadTable[53] | 0xa0,
				(payloadTable[53] | 0xa0) & 0x70) + this.state);
	}

	/**
	 * Returns null below Lollipop, where ScanFilter is unavailable; otherwise it filters on the
	 * same service UUID string as serviceUuid2.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected final ScanFilter createScanFilter() {
		ScanFilter filter = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			filter = new ScanFilter.Builder().setServiceUuid(
					ParcelUuid.fromString(decodeString(27, baseOffset | 0x14d, payloadTable[32]))).build();
		return filter;
	}

	/**
	 * Command responses are not read through this adapter; both overloads return null.
	 */
	@Override
	public final CommandResponse readCommandResponse(byte[] data, String usbId) throws Exception {
		return null;
	}

	@Override
	public final CommandResponse readCommandResponse(BluetoothSocket socket, byte[] data, String usbId)
			throws IOException {
		return null;
	}

	/**
	 * Builds length + 9 bytes. The first byte is 99 - seed, and each later byte is the previous
	 * one minus table[offset + 4 + k] minus 1 for byte k. Example with made-up values: seed 0 and
	 * table entries 2 then 3 yield 99, 96, 92. The bytes become chars through the high-byte
	 * constructor with high byte 0.
	 */
	private static String decodeString(int length, int offset, int seed) {
		int index = offset + 4;
		int value = 99 - seed;
		byte[] table = payloadTable;
		int size = length + 9;
		int pos = -1;
		byte[] out = new byte[size];
		int last = size - 1;
		if (table == null) {
			value = value - index - 1;
		}
		while (true) {
			index++;
			pos++;
			out[pos] = (byte) value;
			if (pos == last)
				return new String(out, 0);
			value = value - table[index] - 1;
		}
	}
}
