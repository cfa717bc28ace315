/*
 * Pairs a string key with a raw byte value; the array is held by reference, and toString shows it
 * through HexFormatter.toHex.
 */
package com.belsato.vh.device.model;

import com.belsato.vh.codec.ByteFormatter.HexFormatter;

public class KeyValue {

	private String key;
	private byte[] value;

	@Override
	public String toString() {
		return "KeyValue{" +
				"key='" + key + '\'' +
				", value=" + HexFormatter.toHex(value) +
				'}';
	}

	public final byte[] getValue() {
		return value;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setValue(byte[] value) {
		this.value = value;
	}
}
