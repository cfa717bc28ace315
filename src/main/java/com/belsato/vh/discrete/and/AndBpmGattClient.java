/*
 * Specializes the base client for a blood pressure monitor by naming its service and measurement
 * characteristics, checking frame length from the frame's flag byte, and reading three or four
 * little-endian 16-bit values whose presence and positions depend on that byte. handleData rejects
 * a frame when any of its parsed values equals 2047. Only frames from the alarm characteristic are
 * queued. Scanning is filtered on the same UUID that serves as the service.
 */
package com.belsato.vh.discrete.and;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.UUID;

public class AndBpmGattClient extends AndBaseGattClient {
	/**
	 * Source bytes for this class's decodeString.
	 */
	private static final byte[] bpmTable = {28, -17, -56, 88, 10, 6, -11, 47, -47, 0, 17, -11, 11, 10, -9, 30, -32, 15, -12, 2, 0, 5, 15, -3, 10, -16, 1, 7, 5, 5, 8, -3, 11, -5, 16, 21, -13, -17, 17, -4, 8, 1, 7, 5, 5, 8};

	/**
	 * Uses historyCharacteristicUuid as the service and alarmCharacteristicUuid as the measurement
	 * characteristic; createScanFilter and addFrame rely on the same pair.
	 */
	@Override
	protected final void ensureSessionKey() {
		serviceUuid3 = historyCharacteristicUuid;
		characteristicUuid = alarmCharacteristicUuid;
	}

	@Override
	protected final void setFrameLengths() {
		frameLength = 18;
		altFrameLength = 11;
	}

	/**
	 * Replaces the base fixed-length check. A frame must be longer than 7 bytes and hold every
	 * field its flag byte announces. For example, an 8-byte frame with flag 0x01 fails because 13
	 * bytes are required.
	 */
	@Override
	protected final boolean validateData(byte[] data) {
		return data != null && data.length > 7 && data.length >= requiredLength(data[0]);
	}

	// Number of bytes that parseFields reads for the given flag byte
	private static int requiredLength(byte indicator) {
		// Bit 0 decides whether the three leading values end at byte 7 or byte 13. Bit 1 moves
		// later fields 7 bytes on, but only bits 2 to 4 raise the requirement. For example, flag
		// 0x06 gives pos 14, then 16 for bit 2, so 16 bytes are required.
		int required = (indicator & 1) == 0 ? 7 : 13;
		int pos = 7;
		if ((indicator >>> 1 & 1) == 1) {
			pos += 7;
		}
		if ((indicator >>> 2 & 1) == 1) {
			pos += 2;
			required = Math.max(required, pos);
		}
		if ((indicator >>> 3 & 1) == 1) {
			pos += 1;
			required = Math.max(required, pos);
		}
		if ((indicator >>> 4 & 1) == 1) {
			pos += 1;
			required = Math.max(required, pos);
		}
		return required;
	}

	/**
	 * Looks up the four values under the same keys parseFields stored them with. The fourth value
	 * is -1 when flag bit 2 is clear, so only a real 2047 in any of the four makes this return
	 * false.
	 */
	@Override
	protected final boolean handleData(byte[] data) {
		HashMap<String, Integer> fields = parseFields(data);
		Integer diastolicPressure = fields.get(decodeString(bpmTable[9], -bpmTable[18], bpmTable[9]));
		Integer systolicPressure = fields.get(decodeString(bpmTable[21], bpmTable[12], bpmTable[34]));
		int keyOffset = bpmTable[19];
		byte keySeed = bpmTable[9];
		Integer pulseRate = fields.get(decodeString(keyOffset, keySeed, keySeed | 0x23));
		Integer averageCompression = fields.get(decodeString(bpmTable[26], bpmTable[12], bpmTable[30]));
		return diastolicPressure != 2047 && systolicPressure != 2047 && pulseRate != 2047 && averageCompression != 2047;
	}

	/**
	 * Frames from any other characteristic are silently dropped, not queued.
	 */
	@Override
	protected final void addFrame(UUID uuid, byte[] frame) {
		if (uuid.equals(alarmCharacteristicUuid)) {
			pending.add(new AbstractMap.SimpleEntry<>(alarmCharacteristicUuid, frame));
		}
	}

	@Override
	protected final HashMap<String, Integer> parseFields(byte[] bytes) {
		HashMap<String, Integer> fields = new HashMap<>();
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		byte indicator = byteBuffer.get();
		int userFrames = indicator >>> 1 & 1;
		int timestampFrames = indicator >>> 2 & 1;
		int pulseRateFrame = indicator >>> 3 & 1;
		int userIdFrame = indicator >>> 4 & 1;

		int compressionPeriod;
		int averageDisablePressure;
		int averageDisabledPressure;

		// flag bit 0 selects the offset of the three leading values
		if ((indicator & 1) == 0) {
			// ByteBuffer reads big-endian, so reverseBytes turns the little-endian field around.
			// Bytes 0x78 0x00 read as 0x7800 and become 120; values of 0x8000 or more become
			// negative when widened from short.
			compressionPeriod = Short.reverseBytes(byteBuffer.getShort(1));
			averageDisablePressure = Short.reverseBytes(byteBuffer.getShort(3));
			averageDisabledPressure = Short.reverseBytes(byteBuffer.getShort(5));
		} else {
			compressionPeriod = Short.reverseBytes(byteBuffer.getShort(7));
			averageDisablePressure = Short.reverseBytes(byteBuffer.getShort(9));
			averageDisabledPressure = Short.reverseBytes(byteBuffer.getShort(11));
		}
		fields.put(decodeString(bpmTable[9], -bpmTable[18], bpmTable[9]), compressionPeriod);
		fields.put(decodeString(bpmTable[21], bpmTable[12], bpmTable[34]), averageDisablePressure);
		int keyOffset = bpmTable[19];
		byte keySeed = bpmTable[9];
		fields.put(decodeString(keyOffset, keySeed, keySeed | 0x23), averageDisabledPressure);

		// Optional fields follow the fixed values starting at byte 7, each shifted by the sizes of
		// the optional fields before it.
		int BASE_INDEX = 7;

		int userFramesIndex = 0;
		if (userFrames == 1) {
			parseDateTime(bytes, BASE_INDEX);
			userFramesIndex = BASE_INDEX;
		}

		int averageDisablePressureShort = -1;
		int timestampFramesSize = 0;

		if (timestampFrames == 1) {
			// With flag bit 1 set, this value sits at 7 + 7 = 14, matching the position
			// requiredLength checked.
			averageDisablePressureShort = Short.reverseBytes(byteBuffer.getShort(BASE_INDEX + userFramesIndex));
			timestampFramesSize = 2;
		}

		fields.put(decodeString(bpmTable[26], bpmTable[12], bpmTable[30]), averageDisablePressureShort);

		int pulseRateFrameIndex = 0;
		if (pulseRateFrame == 1) {
			// Read with an absolute get whose result is discarded, so the buffer position is
			// unchanged; a frame too short for this offset throws IndexOutOfBoundsException.
			byteBuffer.get(BASE_INDEX + userFramesIndex + timestampFramesSize);
			pulseRateFrameIndex = 1;
		}

		if (userIdFrame == 1) {
			byteBuffer.get(BASE_INDEX + userFramesIndex + timestampFramesSize + pulseRateFrameIndex);
		}
		return fields;
	}

	/**
	 * On API levels below 21 no filter is built and null is returned.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected final ScanFilter createScanFilter() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(historyCharacteristicUuid)).build();
		}
		return null;
	}

	// Rebuilds an encoded string from the byte table
	private static String decodeString(int start, int size, int seed) {
		// Output has 20 - size bytes, starting with 115 - 3 × start at position 39 - seed; each
		// later byte is the previous value minus the next bpmTable entry, plus 2.
		int value = 115 - (start * 3);
		int pos = 39 - seed;
		int length = 20 - size;

		byte[] source = bpmTable;
		byte out[] = new byte[length];
		int index = 0;
		int last = length - 1;
		if (source == null) {
			value = (value - last) + 2;
			pos++;
		}

		while (true) {
			out[index] = (byte) value;
			if (index == last) {
				return new String(out, 0);
			}
			index++;
			value = (value - source[pos]) + 2;
			pos++;
		}
	}
}
