/*
 * Holds a single enabled flag as a Boolean, so null means never set and unboxing it then throws
 * NullPointerException.
 */
package com.belsato.vh.device.model;

public class BuzzerConfig {

	private Boolean enabled;

	public final Boolean getEnabled() {
		return enabled;
	}

	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return "BuzzerConfig{" +
				"enabled=" + enabled +
				'}';
	}
}
