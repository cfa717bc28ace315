/*
 * Mutable holder for a poll interval and a password; both start as null and change only through
 * the setters.
 */
package com.belsato.vh.device.model;

public class BluetoothConfig {

	/**
	 * Boxed Long, so null means not set, and unboxing it while unset throws NullPointerException.
	 */
	private Long pollInterval;
	private String password;

	@Override
	public String toString() {
		return "BluetoothConfig{" +
				"password='" + password + '\'' +
				", pollInterval=" + pollInterval +
				'}';
	}

	public final Long getPollInterval() {
		return pollInterval;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPollInterval(Long pollInterval) {
		this.pollInterval = pollInterval;
	}

	public final void setPassword(String password) {
		this.password = password;
	}
}
