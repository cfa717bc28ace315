/*
 * Mutable command record holding a device class name, the raw command bytes, a DeviceType and a
 * sensor id. toString prints the bytes through HexFormatter.toHex rather than the array's default
 * identity string.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.codec.ByteFormatter.HexFormatter;

public class Command {

	private String deviceClassName;
	private byte[] command;
	private DeviceType commandType;
	/**
	 * Defaults to -1 rather than null, so a command with no sensor assigned still returns a number
	 * from getSensorId.
	 */
	private Integer sensorId = new Integer(-1);

	public final String getDeviceClassName() {
		return deviceClassName;
	}

	public final Integer getSensorId() {
		return sensorId;
	}

	public final byte[] getCommand() {
		return command;
	}

	public final DeviceType getCommandType() {
		return commandType;
	}

	public final void setCommandType(DeviceType commandType) {
		this.commandType = commandType;
	}

	public final void setSensorId(Integer sensorId) {
		this.sensorId = sensorId;
	}

	public final void setDeviceClassName(String deviceClassName) {
		this.deviceClassName = deviceClassName;
	}

	public final void setCommand(byte[] command) {
		this.command = command;
	}

	@Override
	public String toString() {
		return "Command{" +
				"commandType=" + commandType +
				", command=" + HexFormatter.toHex(command) +
				", sensorId=" + sensorId +
				", deviceClassName='" + deviceClassName + '\'' +
				'}';
	}
}
