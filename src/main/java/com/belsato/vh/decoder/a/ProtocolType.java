/*
 * Protocols a decoded result can be tagged with; ContinuaDecoder uses PCD01.
 */
package com.belsato.vh.decoder.a;

public enum ProtocolType {
	PCD01,
	PROPRIETARY,
	IEEE_11073
	
}
