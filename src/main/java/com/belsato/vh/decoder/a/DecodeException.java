/*
 * Checked exception that carries the message of a decoding failure.
 */
package com.belsato.vh.decoder.a;

public final class DecodeException extends Exception {

	private String message = null;
	
	public DecodeException(String message) {
		super(message);
		this.message = message;
	}
}
