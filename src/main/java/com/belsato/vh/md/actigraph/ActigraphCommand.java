package com.belsato.vh.md.actigraph;

/**
 * The ActiGraph commands that the client sends: the kind's code, then a 2-byte command number.
 */
enum ActigraphCommand {
	GET_FW_VERSION(GattCommandType.GET, 0x01),
	GET_BATTERY_VOLTAGE(GattCommandType.GET, 0x02),
	GET_TARGET_START_TIME(GattCommandType.GET, 0x03),
	GET_UTC_OFFSET(GattCommandType.GET, 0x04),
	GET_SAMPLE_RATE(GattCommandType.GET, 0x05),
	GET_ACTUAL_STOP_TIME(GattCommandType.GET, 0x06),
	GET_BATTERY_STATE(GattCommandType.GET, 0x07),
	GET_DEVICE_STATE(GattCommandType.GET, 0x08),
	GET_ERROR_STATE(GattCommandType.GET, 0x09),
	GET_REASON_FOR_HALT(GattCommandType.GET, 0x0a),
	GET_UNEXPECTED_RESETS(GattCommandType.GET, 0x0b),
	GET_WATCHDOG_RESETS(GattCommandType.GET, 0x0c),
	GET_HARDFAULT_RESETS(GattCommandType.GET, 0x0d),
	GET_TIME_OF_DAY(GattCommandType.GET, 0x0e),
	GET_DAILY_STEP_TOTAL(GattCommandType.GET, 0x0f),
	GET_DAILY_CALORIE_TOTAL(GattCommandType.GET, 0x10),
	GET_FEATURE_CAPABILITIES(GattCommandType.GET, 0x11),
	GET_EPOCH_BLOCK_COUNT(GattCommandType.GET, 0x12),
	PUT_UTC_OFFSET(GattCommandType.PUT, 0x04),
	PUT_TIME_OF_DAY(GattCommandType.PUT, 0x0e),
	PUT_TARGET_STOP_TIME(GattCommandType.PUT, 0x13),
	INIT(GattCommandType.PUT, 0x14),
	READ_EPOCH_BLOCK(GattCommandType.READ, 0x01);

	private final GattCommandType type;
	private final int number;

	ActigraphCommand(GattCommandType type, int number) {
		this.type = type;
		this.number = number;
	}

	/** A new array each call: the kind's code and the command number, high byte first. */
	final byte[] getBytes() {
		return new byte[] { type.getCode(), (byte) (number >> 8), (byte) number };
	}
}
