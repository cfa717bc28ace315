/*
 * Contract for turning one protocol's raw bytes into JSON, failing with DecodeException.
 */
package com.belsato.vh.decoder.a;

import org.json.JSONObject;

public interface ProtocolDecoder {
	public abstract JSONObject decode(byte [] data) throws DecodeException;	
}
